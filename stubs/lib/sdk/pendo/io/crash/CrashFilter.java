// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: only throwables raised inside the SDK are reported.
package sdk.pendo.io.crash;

public final class CrashFilter {

    private CrashFilter() {
    }

    public static boolean shouldReport(Throwable error) {
        for (StackTraceElement frame : error.getStackTrace()) {
            if (frame.getClassName().startsWith("sdk.pendo.io.")) {
                return true;
            }
        }
        return false;
    }
}
