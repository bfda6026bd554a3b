/*
 * Compares the running device's API level against a required minimum.
 */
package app.base.build;

import android.os.Build;

/**
 * 构建工具类
 */
public class BuildUtil {

    /**
     * sdk版本大于等于传入值，就返回true。
     */
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

}
