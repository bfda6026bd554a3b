/*
 * Retrofit call adapter factory that wraps the standard RxJava2 factory. For Single return types
 * it adapts the call as usual, then replaces any error with an ApiException classed as HTTP,
 * network or unexpected. Every other return type is delegated untouched. The adapter keeps the
 * Retrofit instance so HTTP errors carry it along with the response and the request URL.
 */
package com.dorvazo.android.network.client;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import io.reactivex.Single;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converts failed requests into {@link ApiException}.
 */
public class RxErrorCallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapter.Factory create() {
        return new RxErrorCallAdapterFactory();
    }

    /**
     * Instances come only from create().
     */
    private RxErrorCallAdapterFactory() {}

    private final retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory delegateFactory = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = CallAdapter.Factory.getRawType(returnType);
        if (rawType != Single.class) {
            return delegateFactory.get(returnType, annotations, retrofit);
        }

        CallAdapter<Object, Single> delegate =
                (CallAdapter<Object, Single>) delegateFactory.get(returnType, annotations, retrofit);

        // The delegate chooses the response type and body handling; this wrapper changes only how
        // errors are emitted.
        return new RxErrorCallAdapter<>(retrofit, delegate);
    }

    private static class RxErrorCallAdapter<R> implements CallAdapter<R, Single> {

        private final Retrofit retrofit;
        private final CallAdapter<R, ?> delegateAdapter;

        public RxErrorCallAdapter(Retrofit retrofit, CallAdapter<R, ?> delegateAdapter) {
            this.retrofit = retrofit;
            this.delegateAdapter = delegateAdapter;
        }

        @Override
        public Type responseType() {
            return delegateAdapter.responseType();
        }

        @Override
        public Single adapt(retrofit2.Call<R> call) {

            Single delegateReturn = (Single) delegateAdapter.adapt(call);
            // Errors are mapped, never swallowed: each failure is re-emitted as Single.error of an
            // ApiException, while successful values pass through unchanged.
            return delegateReturn.onErrorResumeNext(throwable -> errorSingle(throwable));
        }

        private Object errorSingle(Object throwable) {
            return Single.error(toApiException((Throwable) throwable));
        }

        private ApiException toApiException(Throwable thrown) {
            // The HttpException check must come first: it is the only branch that keeps the response and
            // produces ErrorKind.HTTP.
            if (thrown instanceof retrofit2.HttpException) {
                retrofit2.HttpException exception = (retrofit2.HttpException) thrown;
                Response response = exception.response();
                // The URL comes from the raw response's request. For a Single<Response<T>> return
                // type the delegate emits non-2xx replies as values, so those replies never reach
                // this branch.
                return ApiException.fromHttpResponse(response.raw().request().url().toString(), response, retrofit);
            }

            if (thrown instanceof IOException) {
                return ApiException.fromNetworkException((IOException) thrown);
            }

            return ApiException.fromUnexpected(thrown);
        }
    }

}
