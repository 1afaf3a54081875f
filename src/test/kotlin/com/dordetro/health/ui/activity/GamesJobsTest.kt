/*
 * Robolectric tests play the games tab and the three brain games through their screens, with an
 * EegRig headband connected to MainActivity. Rx computation work is routed to a TestScheduler, so
 * game countdowns move only when play() steps it together with the main looper, 100 ms at a time.
 * dismissGuide, tapAt and next handle the guide overlay, debounced taps and screen changes.
 * playFocus, playRetention and answerReaction each play a fixed script, check the score after
 * every level or question, and return the total they expect. The tests compare those totals with
 * the result and report screens, and also cover day streaks, pause dialogs and a failed upload.
 */
package com.dordetro.health.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.lastClickTime
import com.app.base.net.RxHttp
import com.app.base.ui.view.chart.LineChartView
import com.dordetro.health.R
import com.dordetro.health.ui.view.GameProgressBar
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.EegRig
import testing.open
import testing.started
import testing.tap
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The games tab and the three brain games (J16, J27-J32), played with the headband connected. */
@RunWith(RobolectricTestRunner::class)
class GamesJobsTest {
    /**
     * Built fresh for each test, connected to main in setUp and closed in tearDown; its server
     * clock and service status are also driven directly by tests.
     */
    private lateinit var rig: EegRig
    private lateinit var main: MainActivity
    /** The games' countdowns run on Rx's computation clock: here it moves with the main looper's. */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        testing.freshInstall()
        rig = EegRig()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rig.connect(main)
        // The handler is installed after MainActivity's setup, so only computation work scheduled
        // after this point runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() {
        // Clearing the handler returns later tests to the real computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        rig.close()
    }

    /** Runs both clocks forward, 100 ms a step, until [done] holds (HTTP replies get 30 s of real time). */
    private fun play(what: String, maxMs: Long = 60_000, done: () -> Boolean) {
        var ms = 0L
        val realEnd = System.nanoTime() + 30_000_000_000L
        while (!done()) {
            // The wait fails only when game time is past maxMs and 30 s of real time have also
            // passed. For example, with maxMs 6000 the game-time half holds after 61 steps, yet a
            // slow HTTP reply still has the rest of the real 30 s to arrive.
            if (ms > maxMs && System.nanoTime() > realEnd) throw AssertionError("no $what after $maxMs ms of game time")
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The short real sleep gives background threads, such as HTTP replies, time to run
            // between steps.
            Thread.sleep(3)
            ms += 100
        }
    }

    /** Runs both clocks forward by [ms]. */
    private fun run(ms: Long) {
        var left = ms
        // left drops before each check, so run(1000) checks at 900 down to 0 (ten steps, 1000 ms)
        // and stops at -100.
        play("$ms ms") { left -= 100; left < 0 }
    }

    private fun guide(activity: Activity): View? =
        (activity.window.decorView as ViewGroup).children.lastOrNull { it.javaClass.simpleName == "GuideOverlay" }

    /** Waits for the first-run guide and taps it away. */
    private fun dismissGuide(activity: Activity) {
        play("guide") { guide(activity) != null }
        guide(activity)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.tapAt(position: Int) {
        // Scrolling first makes sure a view holder is bound, because
        // findViewHolderForAdapterPosition returns null for unbound positions.
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        // Resetting lastClickTime keeps the click debounce from dropping taps made in quick
        // succession.
        lastClickTime = 0
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        // Waits for the current screen to finish, then opens the activity it started.
        play("${cls.simpleName}") { from.isFinishing }
        return open(cls, from.started(cls))
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun playFocus(game: FocusGameActivity): Int {
        dismissGuide(game)
        val grid = game.findViewById<RecyclerView>(R.id.rv_square_game)
        var expected = 0
        for (level in 1..20) {
            // The wait needs both the level object and its on-screen label to reach the level, so
            // the level's squares are in place before tapping.
            play("focus level $level") { game.gameLevel?.level == level && text(game, R.id.tv_game_level) == "$level" }
            val squares = game.squareAdapter!!.mFocusSquareList!!
            when (level) {
                // a wrong square, then a level left to time out: neither scores
                5 -> grid.tapAt(squares.indexOfFirst { it.number != null && !it.isTarget })
                7 -> play("the level 7 timeout", 6_000) { game.gameLevel?.level == 8 }
                else -> {
                    grid.tapAt(squares.indexOfFirst { it.isTarget })
                    // Level n is worth n*100. Levels 1 to 20 sum to 21000, and leaving out levels
                    // 5 and 7 gives 19800, as the test checks.
                    expected += level * 100
                }
            }
            assertEquals("$expected", text(game, R.id.tv_game_score))
        }
        return expected
    }

    private fun playRetention(game: RetentionGameActivity): Int {
        dismissGuide(game)
        val grid = game.findViewById<RecyclerView>(R.id.rv_square_game)
        val adapter = grid.adapter as app.health.ui.adapter.RetentionAdapter
        var expected = 0
        for (level in 1..20) {
            // pendingUpdate is awaited as the sign that the level's squares are hidden and taps
            // are expected.
            play("retention level $level") { text(game, R.id.tv_game_level) == "$level" && adapter.pendingUpdate }
            val squares = adapter.retentionSquares!!
            if (level == 4) {
                // one target right, then a square that was not shown: the round fails
                grid.tapAt(squares.indexOfFirst { it.isTarget })
                val wrong = squares.indexOfFirst { !it.isTarget }
                grid.tapAt(wrong)
                // the squares have a size on screen, and the wrong one shows its cross
                val square = grid.findViewHolderForAdapterPosition(wrong)!!.itemView
                assertTrue(square.height > 0 && square.width > 0)
                assertTrue(square.findViewById<ImageView>(R.id.iv_square_no).run { isShown && height > 0 && drawable != null })
            } else {
                // Tapping every target completes the level. Only level 4 is failed, so the total
                // is 21000 - 400.
                squares.indices.filter { squares[it].isTarget }.forEach { grid.tapAt(it) }
                expected += level * 100
            }
            assertEquals("$expected", text(game, R.id.tv_game_score))
        }
        return expected
    }

    /** Answers [right] questions right and one wrong, as the colour and the word show them. */
    private fun answerReaction(game: ReactionGameActivity, right: Int): Int {
        // Meanings are listed in meaningTextIds order, and that index then picks the matching
        // entry of colorValues, so the two lists are read in the same order.
        val meanings = ReactionGameActivity.meaningTextIds.map { game.getString(it) }
        val named = mapOf("Orange" to 0xFFFB8C00, "Purple" to 0xFF8E24AA, "Red" to 0xFFE53935, "Green" to 0xFF43A047)
        // Plays right + 1 questions.
        repeat(right + 1) { i ->
            play("a question") { text(game, R.id.tv_meaning).isNotEmpty() && text(game, R.id.tv_count_down).startsWith("00:") }
            val meaning = meanings.indexOf(text(game, R.id.tv_meaning))
            val match = game.findViewById<TextView>(R.id.tv_color).currentTextColor ==
                ContextCompat.getColor(game, ReactionGameActivity.colorValues[meaning])
            // the colour word names the colour the game paints for it
            assertEquals(match, named[text(game, R.id.tv_meaning)]!!.toInt() == game.findViewById<TextView>(R.id.tv_color).currentTextColor)
            // While i < right the tap is the correct answer; on the last question the answer is
            // flipped. With right = 5, questions 0 to 4 score and question 5 leaves the score at
            // 500.
            game.tap(if (match == (i < right)) R.id.tv_yes else R.id.tv_no)
            assertEquals("${minOf(i + 1, right) * 100}", text(game, R.id.tv_game_score))
        }
        return right * 100
    }

    @Test
    fun aRoundOfTheThreeGamesFromTheGamesTabEndsInTheCombinedReport() {
        // Child 1 of the bottom bar is the games tab, which is expected to list three cards.
        main.findViewById<ViewGroup>(R.id.bottom_nav_view).getChildAt(1).performClick()
        play("the games tab and its cards") { main.findViewById<RecyclerView>(R.id.rv_brain_health)?.childCount == 3 }
        val pager = main.findViewById<View>(R.id.banner_view).let { it as ViewGroup }.children.filterIsInstance<ViewPager>().first()
        // The banner page titled brain_health_folder is the one that starts the focus game.
        pager.children.first { (it.findViewById<TextView>(R.id.tv_banner_brain_health_title)).text == main.getString(R.string.brain_health_folder) }.performClick()
        val focus = open(FocusGameActivity::class.java, main.started(FocusGameActivity::class.java))
        val focusScore = playFocus(focus)
        assertEquals(21000 - 500 - 700, focusScore)

        var result = next(focus, GameResultActivity::class.java)
        assertTrue(text(result, R.id.tv_game_result_desc).contains("$focusScore"))
        assertTrue(text(result, R.id.tv_game_result_desc).contains("100%"))
        // the score history: this game alone, labelled now
        assertEquals(listOf(result.getString(R.string.now)), result.findViewById<LineChartView>(R.id.lineCharView).xLabels)
        result.tap(R.id.btn_next)
        val retention = open(RetentionGameActivity::class.java, result.started(RetentionGameActivity::class.java))
        val retentionScore = playRetention(retention)
        assertEquals(21000 - 400, retentionScore)

        result = next(retention, GameResultActivity::class.java)
        result.tap(R.id.btn_next)
        val reaction = open(ReactionGameActivity::class.java, result.started(ReactionGameActivity::class.java))
        dismissGuide(reaction)
        val reactionScore = answerReaction(reaction, 5)
        result = next(reaction, GameResultActivity::class.java)
        assertTrue(text(result, R.id.tv_game_result_desc).contains("$reactionScore"))
        // After the third game the next button reads lookReport and leads to GameReportActivity.
        assertEquals(result.getString(R.string.lookReport), text(result, R.id.btn_next))

        result.tap(R.id.btn_next)
        val report = open(GameReportActivity::class.java, result.started(GameReportActivity::class.java))
        play("the combined report") { text(report, R.id.tv_score).isNotEmpty() }
        // The report total must equal the sum of the three game scores.
        assertEquals("${focusScore + retentionScore + reactionScore}", text(report, R.id.tv_score))
        assertEquals("$retentionScore", text(report, R.id.tv_retention_game_score))
        assertEquals("$reactionScore", text(report, R.id.tv_reaction_game_score))
        assertEquals("$focusScore", text(report, R.id.tv_focus_game_score))
    }

    @Test
    fun theGamesTabCardsCountTheTestsTaken() {
        // a brain-capacity test with the headband on, reported as its report screen asks for it
        RxHttp.get("https://www.healthapp.example/health-web/brainTest/testStartTime").execute(Any::class.java)
        val started = System.currentTimeMillis()
        // The rig streams EEG for three seconds between the two requests before the test result is
        // reported; "0000" is the reply code expected for success.
        play("3 s of EEG") { System.currentTimeMillis() - started > 3_000 }
        assertEquals("0000", RxHttp.get("https://www.health-report.example/report-web/brainTest/musicTest").execute(Any::class.java).code)
        main.findViewById<ViewGroup>(R.id.bottom_nav_view).getChildAt(1).performClick()
        play("the count on the brain-capacity card") {
            // The second card's count must show 1 after that single test.
            main.findViewById<RecyclerView>(R.id.rv_brain_health)?.getChildAt(1)?.findViewById<TextView>(R.id.tv_brain_health_count)?.run { isShown && text == "1" } == true
        }
    }

    private fun dayOffset(days: Int) {
        // Shifts the fake server's clock by whole days; -2 gives -172,800,000 ms.
        rig.server.clockOffsetMs = days * 86_400_000L
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun daysInARowOpenTheStreakThenTheMedalAndTheGuideShowsOnce() {
        dayOffset(-2)
        var game = Robolectric.buildActivity(ReactionGameActivity::class.java).setup().get()
        dismissGuide(game)
        // No answers are given on the first day; the game ends by itself and starts only
        // GameResultActivity.
        play("the report") { game.isFinishing }
        // the first day: the result alone
        game.started(GameResultActivity::class.java)
        assertNull(shadowOf(game).nextStartedActivity)

        dayOffset(-1)
        game = Robolectric.buildActivity(ReactionGameActivity::class.java).setup().get()
        answerReaction(game, 1)
        // The guide does not show again on the second day.
        assertNull(guide(game))
        // A second day in a row leads to ContinuousGameActivity showing 2 days.
        val streak = next(game, ContinuousGameActivity::class.java)
        assertEquals("2", text(streak, R.id.tv_days))

        dayOffset(0)
        game = Robolectric.buildActivity(ReactionGameActivity::class.java).setup().get()
        play("the report") { game.isFinishing }
        // On the third day the game goes straight to MedalDetailsActivity.
        val medal = open(MedalDetailsActivity::class.java, game.started(MedalDetailsActivity::class.java))
        assertEquals("game 3天", text(medal, R.id.tv_title))
    }

    @Test
    fun aReadyReportWhileLevelOneLoadsAndARestartAfterAPickLeaveTheRetentionRoundWhole() {
        val game = Robolectric.buildActivity(RetentionGameActivity::class.java).setup().get()
        val grid = game.findViewById<RecyclerView>(R.id.rv_square_game)
        val adapter = grid.adapter as app.health.ui.adapter.RetentionAdapter
        val squares = adapter.retentionSquares!!
        // Each call filters squares again, so it reflects the target flags at the time it is
        // called.
        fun targets() = squares.indices.filter { squares[it].isTarget }
        dismissGuide(game)
        run(1_000)
        // the parse server's link drops and comes back while level 1 loads: the headband is ready (8) again
        rig.service.onStatus(false)
        rig.service.onStatus(true)
        // The highlight colour marks level 1's squares as shown; after they are hidden, the
        // targets must be the same as before the link dropped.
        play("level 1's squares") { adapter.highlightColor == R.color.color_1030FF }
        val shown = targets()
        play("level 1's squares hidden") { adapter.pendingUpdate }
        assertEquals(shown, targets())

        val picked = shown.first()
        grid.tapAt(picked)
        // Restarting from the pause dialog replays level 1, so the test waits for its squares to
        // show and then to hide again.
        game.tap(R.id.iv_game_pause)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_restart).performClick()
        play("level 1 again") { !adapter.pendingUpdate }
        play("its squares hidden") { adapter.pendingUpdate }
        // two of the three new squares, not the one picked before the restart: one is left to find
        targets().filter { it != picked }.take(2).forEach { grid.tapAt(it) }
        // After the restart, the one square picked before does not count, so one target is left to
        // find.
        assertEquals(game.getString(R.string.game_hint, 1), text(game, R.id.tv_game_hint))
        targets().forEach { grid.tapAt(it) }
        // Tapping every target, including ones already tapped, completes level 1 for 100 points.
        assertEquals("100", text(game, R.id.tv_game_score))
    }

    @Test
    fun thePauseDialogsHelpBackAndRestartAndAFailedReportKeepsTheGame() {
        val focusScreen = Robolectric.buildActivity(FocusGameActivity::class.java).setup()
        val focus = focusScreen.get()
        val grid = focus.findViewById<RecyclerView>(R.id.rv_square_game)
        dismissGuide(focus)
        play("focus level 1") { focus.gameLevel?.level == 1 }
        grid.tapAt(focus.squareAdapter!!.mFocusSquareList!!.indexOfFirst { it.isTarget })
        play("focus level 2") { focus.gameLevel?.level == 2 }
        // help: the score goes back to 0 and the game starts over at level 1
        focus.tap(R.id.iv_game_pause)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_help).performClick()
        // Help resets the score to 0 at once and sends the game back to level 1.
        assertEquals("0", text(focus, R.id.tv_game_score))
        play("focus level 1 again") { focus.gameLevel?.level == 1 }
        // back: the guide again; the level's squares come back after it
        focus.tap(R.id.iv_game_pause)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_back).performClick()
        dismissGuide(focus)
        grid.tapAt(focus.squareAdapter!!.mFocusSquareList!!.indexOfFirst { it.isTarget })
        assertEquals("100", text(focus, R.id.tv_game_score))
        play("focus level 2") { focus.gameLevel?.level == 2 }
        // The focus screen is taken through the rest of its lifecycle before the reaction game
        // starts on the same clocks.
        focusScreen.pause().stop().destroy()

        val game = Robolectric.buildActivity(ReactionGameActivity::class.java).setup().get()
        dismissGuide(game)
        answerReaction(game, 2)
        game.tap(R.id.iv_game_pause)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val left = text(game, R.id.tv_count_down)
        run(3_000)
        // While the pause dialog is open, three seconds on both clocks leave the countdown
        // unchanged.
        assertEquals(left, text(game, R.id.tv_count_down))
        // The debounce is reset so that the restart click is not dropped.
        lastClickTime = 0
        dialog.findViewById<View>(R.id.btn_restart).performClick()
        assertFalse(dialog.isShowing)

        // The toast count is taken first, so only a toast shown after the base URL changes
        // satisfies the wait.
        val toasts = ShadowToast.shownToastCount()
        // RxHttp's base URL is repointed so that the report sent at the end of the game fails.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        play("the failed report") { ShadowToast.shownToastCount() > toasts && !ShadowToast.getTextOfLatestToast().isNullOrEmpty() }
        // After the failed report, the game stays open, starts no other screen and keeps its
        // progress bar.
        assertFalse(game.isFinishing)
        assertNull(shadowOf(game).nextStartedActivity)
        assertTrue(game.findViewById<GameProgressBar>(R.id.fl_progress_bar) != null)
    }
}
