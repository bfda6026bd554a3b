/*
 * Starts activities through the application context rather than an Activity.
 */
package app.base.resource;

import android.content.Intent;

import app.base.AppContext;

/**
 * Intent工具类
 */
public class IntentUtil {
    public static void startNewTask(Intent intent) {
        // A non-Activity context can only start an activity when FLAG_ACTIVITY_NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
