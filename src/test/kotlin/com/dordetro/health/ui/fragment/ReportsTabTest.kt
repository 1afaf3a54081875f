/*
 * Drives the reports tab of the main screen against a local backend. Each test first feeds the
 * backend sleep sessions or game rounds at chosen times by shifting the server clock, then opens
 * MainActivity on tab 2 and reads what the DataFragment's two child report fragments show. Screen
 * helpers idle the main looper, read the MultiStateView as a number (0 content, 1 error, 2 empty,
 * 3 loading, 4 no network), tap after the debounce window and page the calendar popup to a month.
 * The before hook resets the install, points RxHttp at the server and signs in. The after hook
 * undoes both, so each test starts signed in on an empty account.
 */
package com.dordetro.health.ui.fragment

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.AppContext
import app.health.ui.adapter.SleepElementAdapter
import app.sleep.element.ui.CalendarPopup
import app.sleep.element.ui.SharePopup
import app.ui.calendar.DayAdapter
import backend.BackendServer
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.view.MultiStateView
import com.app.base.ui.view.TabMenuLayout
import com.app.base.ui.view.chart.LineChartView
import com.dordetro.health.R
import com.dordetro.health.been.SleepInfo
import com.dordetro.health.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.freshInstall
import testing.signInByPhone
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId

/** The reports tab (J17-J19): sleep and game history from what the backend received, calendars, states. */
@RunWith(RobolectricTestRunner::class)
class ReportsTabTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server,
     * started here and stopped in stop().
     */
    private val server = BackendServer(0, 3_600_000).start()
    /**
     * All fed data lies in the previous month, so its days are in the past whatever today is, and
     * calendarAt pages back one month to reach them.
     */
    private val lastMonth = YearMonth.now().minusMonths(1)

    @Before
    fun signIn() {
        freshInstall()
        // Sign-in and every later request reach the local server through this property; the last
        // test shows this by pointing it at a dead port.
        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
        signInByPhone(server, "13800000016")
    }

    @After
    fun stop() {
        // Cleared so that a later test does not inherit the address of a server that is about to
        // stop.
        System.clearProperty(RxHttp.BASE_URL_PROPERTY)
        server.stop()
    }

    // ------------------------------------------------------------ data the backend receives

    private fun post(path: String, vararg params: Pair<String, Any>): HttpResult<Any> {
        // The requests reach the local server through the base URL property, so only the path
        // after /web selects the endpoint.
        val request = RxHttp.postForm("https://www.sleep-service.example/web$path")
        params.forEach { request.addParam(it.first, it.second) }
        // Any code other than "0000" fails the test at once, with the server's msg as the failure
        // message.
        return request.execute(Any::class.java).also { assertEquals(it.msg, "0000", it.code) }
    }

    private fun clock(at: LocalDateTime) {
        // The offset is target time minus real time in milliseconds, read in the system zone. For
        // example, a target two hours ago gives -7_200_000.
        server.clockOffsetMs = at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()
    }

    /**
     * A session is a type 1 call at start and a type 2 call minutes later on the server clock.
     * Feedback, when given, is stamped at the end time and sent before the stop call.
     */
    private fun sleepSession(start: LocalDateTime, minutes: Long, feedback: String? = null) {
        clock(start)
        post("/sleepAid/aidTimeAdd", "type" to 1)
        clock(start.plusMinutes(minutes))
        // Feedback is a comma list of element ids. For example, "1,3" is later expected as
        // elements 1 and 3 selected on day 5.
        feedback?.let { post("/sleepAid/addAidFeedBack", "influence" to it) }
        post("/sleepAid/aidTimeAdd", "type" to 2)
        // Reset, so the app's own loads and later requests run on real time.
        server.clockOffsetMs = 0
    }

    /** One round of the three games, then the combined report, as GameResult/GameReport request them. */
    private fun gameRound(at: LocalDateTime, retention: Int, reaction: Int, focus: Int) {
        clock(at)
        // The first call returns the round's gameId in a map, and the other three calls reuse it.
        // The !! fails the test if the server sends none. The type 0 call carries no score.
        val gameId = (post("/beneGame/getGameReport", "score" to retention, "type" to 1).data as Map<*, *>)["gameId"]!!
        post("/brainBeneGame/getGameReport", "gameId" to gameId, "score" to reaction, "type" to 2)
        post("/brainBeneGame/getGameReport", "gameId" to gameId, "score" to focus, "type" to 3)
        post("/brainBeneGame/getGameReport", "gameId" to gameId, "type" to 0)
        server.clockOffsetMs = 0
    }

    // ------------------------------------------------------------ the screen

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // The deadline is 15 s of wall-clock time. Each pass runs the main looper's queued work,
        // then sleeps 20 ms so background requests can finish and post their results.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun openReportsTab(): DataFragment {
        // The tab_index extra of 2 opens the reports tab directly. After setup, the looper is
        // idled so fragment transactions complete before the fragment list is read.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("tab_index", 2)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<DataFragment>().single()
    }

    /**
     * single() fails the test if the child report fragment is missing or added twice.
     */
    private val DataFragment.sleep get() = childFragmentManager.fragments.filterIsInstance<SleepHistoryReportFragment>().single()
    private val DataFragment.games get() = childFragmentManager.fragments.filterIsInstance<GameHistoryReportFragment>().single()

    /**
     * A state view counts only if both it and its parent are VISIBLE, so one whose container is
     * hidden is ignored. When no state view counts, the result is 0, the content.
     */
    private fun Fragment.state(): Int {
        val view = requireView().findViewById<MultiStateView>(R.id.multi_state_view)
        val states = mapOf(R.id.msv_error to 1, R.id.msv_empty to 2, R.id.msv_loading to 3, R.id.msv_no_network to 4)
        return states.entries.firstOrNull { (id, _) ->
            view.findViewById<View>(id)?.let { it.visibility == View.VISIBLE && (it.parent as View).visibility == View.VISIBLE } == true
        }?.value ?: 0
    }

    /** The app drops taps within 500 ms of the last one (DebouncedClickListener): tap as a user would. */
    private fun tap(view: View) {
        Thread.sleep(510)
        // Idling after the click runs whatever the click posted before the caller's next
        // assertion.
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Fragment.awaitState(state: Int) = waitUntil("state $state of ${javaClass.simpleName}") { state() == state }
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    /**
     * Each tab's text is a start time. For example, two sleep sessions on one day give ["13:00",
     * "22:00"].
     */
    private fun Fragment.tabs() = requireView().findViewById<TabMenuLayout>(
        if (this is SleepHistoryReportFragment) R.id.tml_sleep_help_count else R.id.tml_game_count
    ).children.map { (it as TextView).text.toString() }.toList()

    /** Opens the calendar, pages it to the month and returns that month's day list as shown. */
    private fun DataFragment.calendarAt(calendar: CalendarPopup, month: YearMonth): DayAdapter {
        tap(requireView().findViewById(R.id.iv_calendar))
        // The 400 ms cover the slide-in, after which the opened calendar must sit at translationY
        // 0 and the other report's calendar above the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("the calendar of the tab shown slides in", 0f, calendar.container.translationY)
        assertTrue(listOf(sleep.mCalendarDialog, games.calendarDialog).single { it !== calendar }.container.translationY < 0)
        val pager = calendar.container.findViewById<ViewPager>(R.id.vp_calendar)
        // Page 11 is the current month and each page back is one month earlier. Last December seen
        // from January gives 1 - 12 + 12 * 1 = 1 month back, so the item is 10.
        pager.currentItem = 11 - (YearMonth.now().monthValue - month.monthValue + 12 * (YearMonth.now().year - month.year))
        shadowOf(Looper.getMainLooper()).idle()
        // The pager also keeps neighbouring months' pages as children, so the adapter is chosen by
        // whether its dates contain day 1 of the month in ISO form.
        return pager.children.map { it.findViewById<RecyclerView>(R.id.rv_calendar).adapter as DayAdapter }
            .single { it.dates!!.any { d -> d.date == month.atDay(1).toString() } }
    }

    /**
     * Only days that have data are clickable. For example, sessions on the 5th and 7th give [5,
     * 7].
     */
    private fun DayAdapter.clickableDays() = dates!!.filter { it.clickable }.map { it.day }

    private fun DayAdapter.tap(day: Int, list: RecyclerView) {
        // The position is that of the first entry with this day number. If no entry matches, the
        // view holder lookup fails on !!.
        val position = dates!!.indexOfFirst { it.day == day }
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.tv_day))
    }

    private fun DataFragment.tapDay(calendar: CalendarPopup, adapter: DayAdapter, day: Int) {
        // Finds, among the pager's pages, the RecyclerView that shows this adapter, so the tap
        // lands on the month that was checked.
        val list = calendar.container.findViewById<ViewPager>(R.id.vp_calendar).children
            .map { it.findViewById<RecyclerView>(R.id.rv_calendar) }.single { it.adapter === adapter }
        adapter.tap(day, list)
    }

    // ------------------------------------------------------------ jobs

    @Test
    fun sleepHistoryShowsTheLastDaysSessionsMarksTheMonthOpensADayAndShares() {
        // Day 5 has one session at 22:30. Day 7 has one at 13:00 and one at 22:00. The tab opens
        // on the latest day with data, day 7, with its tabs in start-time order.
        sleepSession(lastMonth.atDay(5).atTime(22, 30), 95, "1,3")
        sleepSession(lastMonth.atDay(7).atTime(13, 0), 30)
        sleepSession(lastMonth.atDay(7).atTime(22, 0), 120, "2")

        val data = openReportsTab()
        val sleep = data.sleep
        sleep.awaitState(0)
        assertEquals(lastMonth.atDay(7).toString(), sleep.text(R.id.tv_date))
        assertEquals(listOf("13:00", "22:00"), sleep.tabs())
        // the last tab (22:00, 120 min) is shown: one wave sample a minute, music marks, 15 min to fall asleep
        val chart = sleep.requireView().findViewById<LineChartView>(R.id.lineCharView)
        // A 120-minute session gives 121 points, one for each minute from start to end inclusive.
        assertEquals(121, chart.points.size)
        assertEquals("22:00", chart.xLabels.first())
        assertTrue(chart.points.first().iconList!!.isNotEmpty())
        // as many music marks as the report counts
        val report = RxHttp.get("https://www.sleep-service.example/web/sleepAid/getDayReports").addParam("day", lastMonth.atDay(7).toString())
            .execute(SleepInfo::class.java).data.reportsData!!.last()
        // last() is the 22:00 report. Points without icons count as zero.
        assertEquals(report.musicAidCount, chart.points.sumOf { it.iconList?.size ?: 0 })
        assertTrue(sleep.text(R.id.tv_sleep_quality_details).contains("78%"))
        val elements = (sleep.requireView().findViewById<RecyclerView>(R.id.rv_sleep_element).adapter as SleepElementAdapter).elements
        // Only element 2 is selected, as in the feedback of the 22:00 session.
        assertEquals(listOf("2"), elements.filter { it.select }.map { it.id })
        assertEquals(View.VISIBLE, sleep.requireView().findViewById<View>(R.id.cl_bar_chart).visibility)
        // With a report shown, sharing is enabled. In the new-user test it is disabled while the
        // report is empty.
        assertTrue(sleep.requireView().findViewById<View>(R.id.iv_share).isEnabled)

        val days = data.calendarAt(sleep.mCalendarDialog, lastMonth)
        // The day marks load asynchronously after the calendar is shown, so the check polls.
        waitUntil("marked sleep days") { days.clickableDays() == listOf(5, 7) }
        data.tapDay(sleep.mCalendarDialog, days, 5)
        waitUntil("the report of day 5") { sleep.tabs() == listOf("22:30") }
        sleep.awaitState(0)
        // The list captured before the day switch is read again. This passes only if the adapter
        // updates those elements in place rather than replacing the list.
        assertEquals(listOf("1", "3"), elements.filter { it.select }.map { it.id })

        shadowOf(AppContext.application).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE)
        tap(sleep.requireView().findViewById(R.id.iv_share))
        // The cast fails the test if the latest dialog is anything other than the share popup.
        assertTrue((ShadowDialog.getLatestDialog() as SharePopup).isShowing)
    }

    @Test
    fun gameHistoryShowsTheLastDaysRoundsWithScoresDiffsAndHistoryAndOpensADayFromTheCalendar() {
        // Totals are 8500 on day 10 at 20:00, 10200 on day 12 at 09:00, and 12500 on day 12 at
        // 21:00.
        gameRound(lastMonth.atDay(10).atTime(20, 0), 3000, 1500, 4000)
        gameRound(lastMonth.atDay(12).atTime(9, 0), 5000, 1200, 4000)
        gameRound(lastMonth.atDay(12).atTime(21, 0), 6000, 2000, 4500)

        val data = openReportsTab()
        // The second tab of the DataFragment holds the game report.
        data.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val games = data.games
        games.awaitState(0)
        assertEquals(lastMonth.atDay(12).toString(), games.text(R.id.tv_date))
        assertEquals(listOf("09:00", "21:00"), games.tabs())
        // 6000 + 2000 + 4500 = 12500, the total of the 21:00 round that is shown.
        assertEquals("12500", games.text(R.id.tv_score))
        assertEquals(listOf("6000", "2000", "4500"), listOf(R.id.tv_retention_game_score, R.id.tv_reaction_game_score, R.id.tv_focus_game_score).map { games.text(it) })
        // Each diff is against the 09:00 round: 6000 - 5000 = 1000, 2000 - 1200 = 800, 4500 - 4000
        // = 500.
        assertEquals(listOf("+1000", "+800", "+500"), listOf(R.id.tv_retention_game_diff, R.id.tv_reaction_game_diff, R.id.tv_focus_game_diff).map { games.text(it) })
        // The percentages are cut off, not rounded: 1000/5000 = 20%, 800/1200 = 66.7% shown as
        // 66%, and 500/4000 = 12.5% shown as 12%.
        assertEquals(listOf("20%", "66%", "12%"), listOf(R.id.tv_retention_game_diff_percent, R.id.tv_reaction_game_diff_percent, R.id.tv_focus_game_diff_percent).map { games.text(it) })
        assertTrue(games.text(R.id.tv_defeat_percent).contains("100%"))
        val history = games.requireView().findViewById<LineChartView>(R.id.lineCharView)
        // The history shows the total of every round in time order.
        assertEquals(listOf(8500f, 10200f, 12500f), history.points.map { it.y })

        val days = data.calendarAt(games.calendarDialog, lastMonth)
        waitUntil("marked game days") { days.clickableDays() == listOf(10, 12) }
        data.tapDay(games.calendarDialog, days, 10)
        waitUntil("the report of day 10") { games.tabs() == listOf("20:00") }
        // 3000 + 1500 + 4000 = 8500. With no earlier round to compare with, the retention diff
        // below is gone.
        assertEquals("8500", games.text(R.id.tv_score))
        assertEquals(View.GONE, games.requireView().findViewById<View>(R.id.tv_retention_game_diff).visibility)
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    fun aNewUserSeesEmptyReportsTheReportBroadcastRefreshesAndADayWithoutSessionsIsEmpty() {
        val data = openReportsTab()
        // Nothing was fed, so both reports settle on the empty state.
        data.sleep.awaitState(2)
        data.games.awaitState(2)
        // each report is set up once: one calendar each (and one update receiver)
        val content = data.requireActivity().findViewById<ViewGroup>(android.R.id.content)
        // The first child of the content view is the activity's own layout. Exactly two calendar
        // containers follow, in this order, so a report that set itself up twice would add a
        // third.
        assertEquals(listOf(data.sleep.mCalendarDialog.container, data.games.calendarDialog.container), content.children.drop(1).toList())
        assertFalse(data.sleep.requireView().findViewById<View>(R.id.iv_share).isEnabled)

        val today = LocalDate.now()
        // A 40-minute session starting at 00:05 today, so today's report has one tab.
        sleepSession(today.atTime(0, 5), 40)
        // Sends the sleep-report update action through LocalBroadcastManager, carrying the day in
        // ISO form as "date". The sleep report reloads for that day.
        val broadcast = { day: LocalDate ->
            LocalBroadcastManager.getInstance(AppContext.application)
                .sendBroadcast(Intent("com.dordetro.health.action.ACTION_UPDATE_SLEEP_REPORT").putExtra("date", day.toString()))
        }
        broadcast(today)
        data.sleep.awaitState(0)
        assertEquals(listOf("00:05"), data.sleep.tabs())
        broadcast(today.minusDays(1))
        // Yesterday has no session, so the report turns empty. The date label still moves to
        // yesterday, and the scroll content is gone.
        data.sleep.awaitState(2)
        assertEquals(today.minusDays(1).toString(), data.sleep.text(R.id.tv_date))
        assertEquals(View.GONE, data.sleep.requireView().findViewById<View>(R.id.nsv).visibility)
    }

    @Test
    fun anUnreachableServerShowsTheErrorAndRetryLoadsTheReportNoNetworkHasItsOwnState() {
        // The data is fed while the server is reachable. Only the app's loads are then sent to a
        // port on loopback where no server listens.
        sleepSession(LocalDate.now().atTime(0, 10), 30)
        gameRound(LocalDate.now().atTime(0, 20), 100, 200, 300)
        System.setProperty(RxHttp.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        val data = openReportsTab()
        // Both reports show the error state, and at least one toast is shown.
        data.sleep.awaitState(1)
        data.games.awaitState(1)
        assertTrue(ShadowToast.shownToastCount() > 0)

        System.setProperty(RxHttp.BASE_URL_PROPERTY, server.baseUrl())
        // Tapping the error view retries the load, now against the restored base URL.
        data.sleep.requireView().findViewById<View>(R.id.msv_error).performClick()
        data.games.requireView().findViewById<View>(R.id.msv_error).performClick()
        data.sleep.awaitState(0)
        data.games.awaitState(0)
        assertEquals(listOf("00:10"), data.sleep.tabs())
        // 100 + 200 + 300 = 600.
        assertEquals("600", data.games.text(R.id.tv_score))

        val connectivity = AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network reported, a newly opened tab shows the no-network state (4) in
        // both reports rather than the error state.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = openReportsTab()
        offline.sleep.awaitState(4)
        offline.games.awaitState(4)
    }
}
