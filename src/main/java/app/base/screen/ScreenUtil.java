/*
 * Reads the default display's size and the status bar height in pixels. Width and height come from
 * Display via DisplayUtil, and the status bar height is looked up by resource name through
 * ResourceUtil.
 */
package app.base.screen;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import app.base.build.BuildUtil;
import app.base.resource.ResourceUtil;
import app.base.system.DisplayUtil;

/**
 * 屏幕相关工具
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        final Display display = DisplayUtil.getDefaultDisplay();
        // API 13 and above fill a Point through getSize; older versions fall back to the
        // deprecated getWidth and getHeight.
        if (BuildUtil.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            final Point point = new Point();
            display.getSize(point);
            return point.x;
        }
        return display.getWidth();
    }

    public static int getScreenHeight() {
        final Display display = DisplayUtil.getDefaultDisplay();
        if (BuildUtil.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            final Point point = new Point();
            display.getSize(point);
            return point.y;
        }
        return display.getHeight();
    }

    public static int getStatusBarHeight() {
        final int resourceId = ResourceUtil.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the platform has no such dimen, so the height is reported as 0.
        return (resourceId > 0) ? ResourceUtil.getDimensionPixelSize(resourceId) : 0;
    }


}
