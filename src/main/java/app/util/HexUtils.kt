package app.util

/**
 * Hex text of the bytes the headband sends and receives.
 */
object HexUtils {

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = bytesToHex(bytes)
}
