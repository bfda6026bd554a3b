/*
 * Copies plain text to the system clipboard. On API 11 and above it sets a ClipData primary clip,
 * and on older versions it uses the legacy setText.
 */
package app.base.system;

import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;

import app.base.build.BuildUtil;

/**
 * 复制工具
 */
public class ClipboardUtil {

    /**
     * 复制内容
     */
    public static void copyText(CharSequence text) {
        ClipboardManager clipboardManager = ServiceUtil.getClipboardManager();
        // From API 11 the service object is android.content.ClipboardManager, a subclass of the
        // legacy type, so the cast holds.
        if (BuildUtil.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            ((android.content.ClipboardManager) clipboardManager).setPrimaryClip(ClipData.newPlainText("ClipboardManagerUtil", text));
        } else {
            clipboardManager.setText(text);
        }
    }

}
