package com.dordetro.eeg

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.melrezo.ImpTestDialog
import com.app.base.ui.view.chart.MoveLineChartView
import com.dordetro.health.R
import com.dordetro.health.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.EegRig
import testing.EegRig.Companion.until
import testing.freshInstall

@RunWith(RobolectricTestRunner::class)
class HeadbandJobsTest {
    private lateinit var rig: EegRig

    @Before
    fun setUp() {
        freshInstall()
        rig = EegRig()
    }

    @After
    fun tearDown() = rig.close()

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun connectFromTheSleepTabPassesImpedanceAndShowsLiveEmotion() {
        val main = main()
        rig.tapBluetooth(main)
        rig.awaitStatus(7)
        val dialog = ShadowDialog.getLatestDialog() as ImpTestDialog
        until(20_000, "all electrodes lit") { dialog.findViewById<ImageView>(R.id.iv_imp_90).visibility == View.VISIBLE }
        rig.awaitStatus(8)
        assertTrue(!dialog.isShowing)
        until(10_000, "the EEG stream") { rig.headband.commands.contains("b") }
        assertEquals(listOf(1, 2, 4, 5, 7, 8), rig.states.filter { it <= 8 }.distinct().take(6))

        val chart = main.findViewById<MoveLineChartView>(R.id.line_chart)
        until(20_000, "wave values on the chart") { chart.pointList.isNotEmpty() }
        val level = main.findViewById<LinearLayout>(R.id.ll_emotion)
        until(30_000, "the emotion level") { (0..3).any { level.getChildAt(it).isSelected } }
        assertEquals("100", main.findViewById<TextView>(R.id.tv_percentage).text.toString())
        // signal 60 on every sample: emotion 60 of 100, the third of four levels
        assertTrue(level.getChildAt(2).isSelected)
    }
}
