/*
 * Produces SHA-1 hex strings for JSON, UTF-8 text or raw bytes, all routed through hashBytes and
 * one shared digest.
 */
package sdk.pendo.io.util

import org.json.JSONObject
import java.nio.charset.Charset
import java.security.MessageDigest

object Sha1Hasher {
    private val digest: MessageDigest

    init {
        digest = MessageDigest.getInstance("SHA-1")
    }

    @Synchronized
    fun hashJson(jsonObject: JSONObject): String =
        hashBytes(jsonObject.toString().toByteArray(Charset.forName("UTF-8")))

    @Synchronized
    fun hashText(text: String): String {
        return hashBytes(text.toByteArray(Charset.forName("UTF-8")))
    }

    @Synchronized
    fun hashBytes(byteArray: ByteArray): String {
        // The reset and @Synchronized stop concurrent or earlier calls from mixing input in the
        // shared digest.
        digest.reset()
        digest.update(byteArray)
        return HexUtils.bytesToHex(digest.digest())
    }
}
