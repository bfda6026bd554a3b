/*
 * Keeps React Native screen state: a cached flag from the Pendo options says whether the app is
 * React Native, and each accepted screen report stores its root tag and name, tracks the screen,
 * then dispatches a resume event.
 */
package sdk.pendo.io.sdk.react

import com.trello.rxlifecycle3.android.ActivityEvent
import sdk.pendo.io.Pendo
import sdk.pendo.io.listeners.EventDispatcher
import sdk.pendo.io.tracking.ScreenTracker

object RNStateManager {
    @Volatile
    var rootTag = -1
    @Volatile
    var screenName: String? = null

    var rnnClickDelayMs : Long = 500

    /**
     * The first read caches the options flag, or false when no options exist; later reads return
     * that cached value.
     */
    private var mIsRNApp: Boolean? = null
        get() {
            return if (field == null) {
                field = if (Pendo.getPendoOptions() != null) {
                    Pendo.getPendoOptions().isRNApp
                } else false
                field
            } else {
                field
            }
        }

    fun isRNApp(): Boolean {
        return mIsRNApp ?: false
    }

    fun isRnAppAndRootTagValid(): Boolean {
        return isRNApp() && rootTag > 0
    }

    fun newScreenIdentified(screenName: String?, rootTag: Int) {
        if (isRNApp() && rootTag > 0 && screenName != null) {
            this.rootTag = rootTag
            this.screenName = screenName
            ScreenTracker.instance.track(screenName)
            EventDispatcher.get().dispatch(ActivityEvent.RESUME)
        }
    }
}
