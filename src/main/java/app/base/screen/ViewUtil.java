/*
 * Sets a view's background through the call that the running API level supports.
 */
package app.base.screen;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import app.base.build.BuildUtil;

/**
 * view相关工具
 */
public class ViewUtil {

    /**
     * 设置背景
     */
    public static void setBackground(View view, Drawable d) {
        // A null view is ignored.
        if (null == view) {
            return;
        }
        // View.setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (BuildUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)){
            view.setBackground(d);
        }else {
            view.setBackgroundDrawable(d);
        }

    }
}
