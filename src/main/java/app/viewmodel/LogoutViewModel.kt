/*
 * Logs out by calling logoutStrategy.fetchSession on the io scheduler, then on success clears
 * local session state and posts SyncResult(1), and on failure resets only the stored login
 * response and posts SyncResult(2). No observeOn is set, so both callbacks run off the main thread
 * and use postValue.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.sync.model.SyncResult
import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.authentication.SessionApi
import com.dorvazo.android.network.websocket.WebSocketManager
import kotlin.Unit as LogoutResponse
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LogoutViewModel(application: Application) : AndroidViewModel(application) {

    private val statusData = MutableLiveData<SyncResult>()
    fun getStatusData(): LiveData<SyncResult> = statusData

    /**
     * Must be assigned before logout is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logoutStrategy: SessionApi
    private var disposable: Disposable? = null

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    fun logout() {
        // Each call replaces the stored disposable, so onCleared disposes only the latest request.
        disposable = logoutStrategy.fetchSession()
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<LogoutResponse>() {
                override fun onSuccess(response: LogoutResponse) {
                    // Push flag, session, cache, feature flags, environment and socket are all
                    // reset before the status is posted, so observers see the result only after
                    // this local state has been cleared.
                    Utils.storeString("PUSH_NOTIFICATIONS_ENABLED", "false")
                    Utils.clearSession()
                    Utils.clearCache(getApplication())
                    SessionPrefs.clearFeatureFlags()
                    NetworkConfig.updateEnvironment(null)
                    WebSocketManager.logOut()
                    statusData.postValue(SyncResult(1))
                }
                override fun onError(throwable: Throwable) {
                    Utils.storeString("LOGIN_RESPONSE", "")
                    statusData.postValue(SyncResult(2))
                }
            })
    }
}
