/*
 * Looks up resources through the shared AppContext resources, so AppContext must be set first.
 */
package app.base.resource;

import android.content.res.Resources;

import app.base.AppContext;

/**
 * 资源相关工具类
 */
public class ResourceUtil {

    public static int getDimensionPixelSize(int key) {
        final Resources res = AppContext.getResources();
        return res.getDimensionPixelSize(key);
    }

    /**
     * Resources.getIdentifier returns 0 when no resource matches, and callers test for that.
     */
    public static int getIdentifier(String name, String defType, String defPackage) {
        final Resources res = AppContext.getResources();
        return res.getIdentifier(name, defType, defPackage);
    }

}
