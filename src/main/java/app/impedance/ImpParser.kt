/*
 * Turns impedance replies of four to six bytes into a five-slot pass/fail array. The first byte's
 * hex picks a level from 1 to 5 through levelCodes, and the middle bytes are read as ASCII digits.
 * The verdict goes into impResults, which keeps its values between calls, so one array gathers
 * every level until resetResults clears it.
 */
package app.impedance

import app.base.util.Logger
import app.util.HexUtils

class ImpParser {

    var commandIndex = 0

    private val impResults: Array<Int> = arrayOf(0, 0, 0, 0, 0)

    private val levelCodes: Map<String, Int> = mutableMapOf(
        "c9" to 1,
        "ca" to 2,
        "cb" to 3,
        "cc" to 4,
        "cd" to 5
    )
    val levelCommands: Array<String> = arrayOf(
        "c93032305a",
        "ca3032305a",
        "cb3032305a",
        "cc3032305a",
        "cd3032305a"
    )


    fun parseImpStatus(impByte: ByteArray): Array<Int>? {
        val hexString = HexUtils.bytesToHex(impByte)
        if (impByte.size == 4 || impByte.size == 5 || impByte.size == 6) {
            val levelCode = hexString.substring(0, 2)
            // Drops the level byte and the last byte: a 5-byte reply gives 10 hex chars with
            // lastIndex 9, so substring(2, 8) keeps the three middle bytes.
            val impStr = hexString.substring(2, hexString.lastIndex - 1)
            var tempHex = ""
            var lastHex = ""
            var index = 0
            // 每两个十六进制字符组成一个 ASCII 字符
            for (c in impStr) {
                index++
                if (index % 2 == 0) {
                    // On every second char, the previous and current hex digits form one byte,
                    // which is appended as a character.
                    tempHex += Integer.parseInt(lastHex + c, 16).toChar()
                }
                lastHex = c.toString()
            }
            var score: Int
            val level = levelCodes[levelCode]
            if (level == null) {
                Logger.warn("parseImpStatus --> 阻抗数据异常2：$hexString")
                return null
            }
            Logger.debug("parseImpStatus --> 阻抗值 $level = $tempHex")
            try {
                score = tempHex.toInt()
            } catch (e: NumberFormatException) {
                Logger.error("parseImpStatus --> 阻抗数据异常3：$hexString", e)
                // Text that can't be parsed scores 1100, so it fails the check below.
                score = 1100
            }
            // Pass (1) when score/2 is under 500, that is, a score below 1000: 998 gives 499 and
            // passes, while 1100 gives 550 and fails.
            impResults[level - 1] = if (score / 2.0f < 500) 1 else 0
            Logger.debug("parseImpStatus --> 本地阻抗结果:" + impResults.contentToString())
            // Returns the shared array itself, so callers holding it see later updates.
            return impResults
        }
        Logger.warn("parseImpStatus --> 阻抗数据异常1：$hexString")
        return null
    }

    fun resetResults() {
        for (i in impResults.indices) {
            impResults[i] = 0
        }
    }
}
