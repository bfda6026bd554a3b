/*
 * Base RxJava Single observer for API calls that turns any failure into a SyncResult and an
 * overridable message callback. onError prefers the message inside an HTTP error body and falls
 * back to the exception's own message. It posts a SyncResult with that text when a LiveData was
 * given, then calls onErrorMessage. Subclasses supply onSuccess.
 */
package com.dorvazo.android.network.client;

import androidx.lifecycle.MutableLiveData;

import app.sync.model.SyncResult;

import com.dorvazo.android.network.base.response.BaseResponse;

import okhttp3.ResponseBody;

import io.reactivex.observers.DisposableSingleObserver;

public abstract class ApiObserver<T extends BaseResponse> extends DisposableSingleObserver<T>{
    private MutableLiveData<SyncResult> resultLiveData;

    public ApiObserver(MutableLiveData<SyncResult> resultLiveData) {
        this.resultLiveData = resultLiveData;
    }

    /**
     * Reads and consumes the error body, then returns apiResult.message from it. Any failure, such
     * as invalid JSON, a missing key or a null body, returns that exception's message instead.
     */
    private String extractApiMessage(ResponseBody response) {
        try {
            org.json.JSONObject jObj = new org.json.JSONObject(response.string());
            return jObj.getJSONObject("apiResult").getString("message");
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * An empty hook called last in onError, after the LiveData post, for subclasses that need the
     * error text.
     */
    public void onErrorMessage(String message) {

    }

    @Override
    public void onError(Throwable e) {
        String errorMessage;
        if(e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            if(exception.getResponse() != null) {
                ResponseBody response = exception.getResponse().errorBody();
                errorMessage = extractApiMessage(response);
            } else {
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = e.getMessage();
        }
        SyncResult result = new SyncResult(2);
        result.setMessage(errorMessage);
        // A null LiveData skips only the post; onErrorMessage still runs.
        if(resultLiveData != null)
            resultLiveData.postValue(result);
        onErrorMessage(errorMessage);
    }
}
