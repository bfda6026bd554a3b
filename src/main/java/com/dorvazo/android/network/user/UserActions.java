/*
 * Sends user-setting requests through UserService: call forwarding on or off and push
 * notifications on or off. Each runs on the io scheduler, is observed on the main thread and
 * returns its Disposable. On success it first updates local state, either the session info from
 * the response or the stored push flag, and then posts SyncResult(1). Failures are left to
 * ApiObserver, since no method here overrides onError.
 */
package com.dorvazo.android.network.user;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import app.sync.model.SyncResult;
import app.util.Utils;

import com.dorvazo.android.network.authentication.AuthenticationResponse;
import com.dorvazo.android.network.base.response.BaseResponse;
import com.dorvazo.android.network.client.ApiObserver;

import app.response.status.StatusResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserActions {

    /**
     * Sends forwarding_enabled as the string "true" together with the phone number, under the
     * current customer id.
     */
    public static Disposable enableForwarding(String phone, UserService userService, MutableLiveData<SyncResult> syncResult) {
        return userService.updateForwardingWithNumber(Utils.getCustomerId(), "true", phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<AuthenticationResponse>(syncResult) {
                    @Override
                    public void onSuccess(AuthenticationResponse authenticationResponse) {
                        // The response carries the updated user, so the session info is refreshed
                        // from it before observers learn that the call succeeded.
                        Utils.setUserSessionInfo(authenticationResponse);
                        syncResult.postValue(new SyncResult(1));
                    }
                });
    }

    public static Disposable disableForwarding(UserService userService, MutableLiveData<SyncResult> syncResult) {
        // Turns forwarding off with the string "false" and sends no number.
        return userService.updateForwarding(Utils.getCustomerId(), "false")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<AuthenticationResponse>(syncResult) {
                    @Override
                    public void onSuccess(AuthenticationResponse authenticationResponse) {
                        Utils.setUserSessionInfo(authenticationResponse);
                        syncResult.postValue(new SyncResult(1));
                    }
                });
    }

    public static Disposable disablePushNotifications(Activity activity, UserService userService, MutableLiveData<SyncResult> syncResult) {
        // Identifies the device by the id taken from the activity, together with the stored push
        // token.
        return userService.removePushDevice(Utils.getDeviceId(activity), Utils.getDeviceToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<StatusResponse>(syncResult) {
                    @Override
                    public void onSuccess(StatusResponse statusResponse) {
                        // The flag is stored as the string "false" only after the server confirms
                        // the removal, so a failed call leaves the stored flag unchanged.
                        Utils.storeString("PUSH_NOTIFICATIONS_ENABLED", "false");
                        syncResult.postValue(new SyncResult(1));
                    }
                });
    }

    public static Disposable enablePushNotifications(Activity activity, UserService userService, MutableLiveData<SyncResult> syncResult) {
        return userService.addPushDevice(Utils.getDeviceId(activity), Utils.getDeviceToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<BaseResponse>(syncResult) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Mirrors disablePushNotifications: "true" is stored only once the server
                        // accepts the device.
                        Utils.storeString("PUSH_NOTIFICATIONS_ENABLED", "true");
                        syncResult.postValue(new SyncResult(1));
                    }
                });
    }
}
