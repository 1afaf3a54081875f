package app.impedance

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImpParserTest {

    private fun frame(level: Int, value: String) = byteArrayOf(level.toByte(), *value.toByteArray(), 'Z'.code.toByte())

    @Test
    fun levelPassesBelowThousandAndFlagsBuildUpUntilReset() {
        val parser = ImpParser()
        assertArrayEquals(arrayOf(1, 0, 0, 0, 0), parser.parseImpStatus(frame(0xc9, "300")))
        assertArrayEquals(arrayOf(1, 0, 0, 0, 0), parser.parseImpStatus(frame(0xcb, "1200")))
        assertArrayEquals(arrayOf(1, 0, 0, 0, 1), parser.parseImpStatus(frame(0xcd, "998")))
        parser.resetResults()
        assertArrayEquals(arrayOf(0, 0, 0, 0, 0), parser.parseImpStatus(frame(0xca, "x1")))
    }

    @Test
    fun unknownLevelOrLengthGivesNull() {
        val parser = ImpParser()
        assertNull(parser.parseImpStatus(frame(0xc0, "300")))
        assertNull(parser.parseImpStatus(frame(0xc9, "30000")))
        assertNull(parser.parseImpStatus(byteArrayOf(0xc9.toByte(), 0x33, 0x5a)))
    }
}
