/*
 * Returns the default Display from the window manager, through the shared application context.
 */
package app.base.system;

import android.view.Display;
import android.view.WindowManager;

/**
 * Display相关
 */
public class DisplayUtil {

    public static Display getDefaultDisplay() {
        final WindowManager windowManager = ServiceUtil.getWindowManager();
        return windowManager.getDefaultDisplay();
    }
}
