/*
 * Inflates every layout file in src/main/res/layout under the app theme into a new FrameLayout,
 * collecting each failure as "name: exception" so that a single run reports all of the layouts
 * that fail.
 */
package com.dordetro.health.res

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dordetro.health.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutOfTheAppInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val failed = File("src/main/res/layout").list()!!.sorted().mapNotNull { file ->
            val name = file.removeSuffix(".xml")
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            runCatching { inflater.inflate(id, FrameLayout(context), true) }.exceptionOrNull()?.let { "$name: $it" }
        }
        // Joining the failures and comparing them with an empty string shows every failing layout,
        // one per line, in the assertion message.
        assertEquals("", failed.joinToString("\n"))
    }
}
