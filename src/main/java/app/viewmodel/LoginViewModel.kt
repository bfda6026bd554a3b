/*
 * Handles username checks and login against the user service with RxJava, running network calls on
 * the io scheduler and delivering results on the main thread. checkUsername subscribes by itself
 * and reports through state. login and fetchCurrentUser return cold Singles that the caller must
 * subscribe to. login saves the returned id and token, then chains fetchCurrentUser, whose
 * response AuthResponseHandler writes into session preferences. Only the checkUsername
 * subscription is kept in disposable and ended in onCleared.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.response.typed.TypedMessageResponse
import app.sync.model.SyncResult
import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.network.authentication.AuthenticationResponse
import com.dorvazo.android.network.authentication.RemoteAuth
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.user.UserService
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LoginViewModel : ViewModel() {
    /**
     * Receives SyncResult(1) when the forgotPassword request succeeds and SyncResult(2) on any
     * error, set through value on the main thread.
     */
    val state: MutableLiveData<SyncResult> = MutableLiveData<SyncResult>()
    lateinit var username: String
    lateinit var remoteAuths: List<RemoteAuth>
    private var disposable: Disposable? = null

    private fun createUserService(): UserService {
        return ServiceFactory().createUserService()
    }

    fun checkUsername(username: String) {
        createUserService().forgotPassword(username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<TypedMessageResponse>() {
                override fun onSuccess(t: TypedMessageResponse) {
                    state.value = SyncResult(1)
                }

                override fun onError(e: Throwable) {
                    state.value = SyncResult(2)
                }
            }).also { disposable = it }
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    fun login(username: String, password: String): Single<Unit> {
        // Both fields are trimmed before sending. The id and token are saved inside flatMap before
        // fetchCurrentUser is built, so they are written before the second request starts.
        return createUserService().authenticate(username.trim(), password.trim(), "true")
            .flatMap { rsp: AuthenticationResponse ->
                SessionPrefs.setUserId(rsp.id)
                SessionPrefs.setSessionToken(rsp.token)
                return@flatMap fetchCurrentUser()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchCurrentUser(): Single<Unit> {
        return createUserService()
            .getTokenInfo("true")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ErrorPassthrough)
            .map(AuthResponseHandler)
    }

    private object ErrorPassthrough : Function<Throwable, SingleSource<out AuthenticationResponse>> {
        override fun apply(it: Throwable): SingleSource<out AuthenticationResponse> {
            return Single.error(it)
        }
    }

    private object AuthResponseHandler : Function<AuthenticationResponse, Unit> {
        override fun apply(it: AuthenticationResponse) {
            handleResponse(it)
        }

        private fun handleResponse(rsp: AuthenticationResponse) {
            Utils.setUserSessionInfo(rsp)
            // True if any customer id has whatsAppEnabled exactly true. Null flags and an empty
            // list give false.
            SessionPrefs.whatsAppEnabled = rsp.customerIds.any { it.whatsAppEnabled == true }
            SessionPrefs.smsDisabled = rsp.smsDisabled
        }
    }

}
