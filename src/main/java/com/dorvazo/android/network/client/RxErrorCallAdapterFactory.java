package com.dorvazo.android.network.client;

import i.t;
import i.u;

import io.reactivex.Single;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converts failed requests into {@link ApiException}.
 */
public class RxErrorCallAdapterFactory extends i.e_2.a {

    /**
     * The constructor is private, so instances come only from here.
     */
    public static i.e_2.a create() {
        return new RxErrorCallAdapterFactory();
    }

    private RxErrorCallAdapterFactory() {}

    private final i.z.a.h_2 delegateFactory = i.z.a.h_2.d();

    @Override
    public i.e_2<?, ?> a(Type returnType, Annotation[] annotations, u retrofit) {
        // Non-Single return types go straight to the delegate and are not rewrapped.
        Class<?> rawType = i.e_2.a.c(returnType);
        if (rawType != Single.class) {
            return delegateFactory.a(returnType, annotations, retrofit);
        }

        // The cast assumes that, for a Single return type, the delegate adapter yields a Single.
        i.e_2<Object, Single> delegate =
                (i.e_2<Object, Single>) delegateFactory.a(returnType, annotations, retrofit);

        return new RxErrorCallAdapter<>(retrofit, delegate);
    }

    private static class RxErrorCallAdapter<R> implements i.e_2<R, Single> {

        private final u retrofit;
        private final i.e_2<R, ?> delegateAdapter;

        public RxErrorCallAdapter(u retrofit, i.e_2<R, ?> delegateAdapter) {
            this.retrofit = retrofit;
            this.delegateAdapter = delegateAdapter;
        }

        @Override
        public Type a() {
            return delegateAdapter.a();
        }

        @Override
        public Single b(i.d_2<R> call) {

            Single delegateReturn = (Single) delegateAdapter.b(call);
            // Every failure of the delegate Single is replaced by an ApiException, so subscribers
            // never see the raw error type.
            return delegateReturn.onErrorResumeNext(throwable -> errorSingle(throwable));
        }

        private Object errorSingle(Object throwable) {
            return Single.error(toApiException((Throwable) throwable));
        }

        private ApiException toApiException(Throwable thrown) {
            // The j_2 check must come first: it is the only branch that keeps the response and
            // produces ErrorKind.HTTP.
            if (thrown instanceof i.j_2) {
                i.j_2 exception = (i.j_2) thrown;
                t response = exception.b();
                return ApiException.fromHttpResponse(response.g().A().k().toString(), response, retrofit);
            }

            // Any other IOException becomes NETWORK. Everything else becomes UNEXPECTED.
            if (thrown instanceof IOException) {
                return ApiException.fromNetworkException((IOException) thrown);
            }

            return ApiException.fromUnexpected(thrown);
        }
    }

}
