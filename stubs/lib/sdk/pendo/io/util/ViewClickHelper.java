// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: whether a view has a click listener.
package sdk.pendo.io.util;

import android.view.View;

public final class ViewClickHelper {

    private ViewClickHelper() {
    }

    public static boolean hasClickListener(View view) {
        return view.hasOnClickListeners();
    }
}
