/*
 * Fetches system services by name from the shared application context and casts them to the
 * manager types the display and clipboard helpers need.
 */
package app.base.system;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.WindowManager;

import app.base.AppContext;

/**
 * Service相关
 */
public class ServiceUtil {

    /*剪贴板*/
    public static ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 窗口管理
     */
    public static WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Throws NullPointerException through AppContext.getContext when no context has been set.
     */
    public static Object getSystemService(String name){
        return AppContext.getContext().getSystemService(name);
    }

}
