/*
 * Holds one process-wide Android Context that setContext stores and getContext hands back as its
 * application context. The resource and display helpers read through it, so setContext must run
 * before any of them.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 上下文
 */
public class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static Context getContext() {
        synchronized (AppContext.class) {
            // Throws instead of returning null when setContext has not yet been called.
            if (null == context) {
                throw new NullPointerException("Call Base.initialize(context) within your Application onCreate() method.");
            }
            return context.getApplicationContext();
        }
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static Resources getResources() {
        return getContext().getResources();

    }


    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
