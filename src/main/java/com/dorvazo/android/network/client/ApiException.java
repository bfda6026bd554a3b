package com.dorvazo.android.network.client;

import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class ApiException extends RuntimeException {

    /**
     * Tells callers which factory built the exception. Only HTTP carries a response.
     */
    public enum ErrorKind {
        /** A {@link IOException} occurred while communicating to the server. */
        NETWORK,
        /** An HTTP error status code was received from the server. */
        HTTP,
        /** An internal error occurred while attempting to execute a request. */
        UNEXPECTED
    }

    /**
     * The message joins response.code() and response.message() with a space. There is no cause, only the
     * response.
     */
    public static ApiException fromHttpResponse(String url, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new ApiException(message, url, response, ErrorKind.HTTP, null, retrofit);
    }

    /**
     * Network and unexpected errors keep the original throwable as cause. Their url, response and
     * retrofit are null.
     */
    public static ApiException fromNetworkException(IOException exception) {
        return new ApiException(exception.getMessage(), null, null, ErrorKind.NETWORK, exception, null);
    }

    public static ApiException fromUnexpected(Throwable throwable) {
        return new ApiException(throwable.getMessage(), null, null, ErrorKind.UNEXPECTED, throwable, null);
    }

    private final ErrorKind errorKind;
    private final Response response;
    private final Retrofit retrofit;
    private final String url;

    ApiException(String message, String url, Response response, ErrorKind errorKind,
                        Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.errorKind = errorKind;
        this.retrofit = retrofit;
    }

    /**
     * Non-null only for ErrorKind.HTTP; ApiObserver relies on this to decide whether to parse a
     * body.
     */
    public Response getResponse() {
        return response;
    }
}
