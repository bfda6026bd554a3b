// Stand-in for the Pendo SDK (sdk.pendo.io), which no registry serves: lower-case hex of a byte array.
package sdk.pendo.io.util;

public final class HexUtils {

    private HexUtils() {
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
