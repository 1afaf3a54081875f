package testing

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/**
 * Rx timers on the computation scheduler made after this point wait on a test clock: [advance]
 * moves it (and the main looper) on at once, so a screen's 15 s timer takes no real time.
 * Timers made before (the EEG pipeline's) keep running in real time. close() in @After.
 */
class RxClock : AutoCloseable {
    val scheduler = TestScheduler()

    init {
        // Only schedulers obtained after this point come from the handler, so earlier timers stay
        // on real time.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    fun advance(ms: Long) {
        scheduler.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        // Idled so main-thread observers of the fired timers run before advance returns.
        EegRig.idle()
    }

    /** Lets [ms] of the main looper's clock pass while background work runs. */
    fun sleep(ms: Long) {
        val end = android.os.SystemClock.uptimeMillis() + ms
        // The timeout is twice the wait plus 10 s. At about 4 looper ms per real ms, 15,000 ms of
        // looper time needs roughly 4 s of real time.
        EegRig.until(ms * 2 + 10_000, "$ms ms") { android.os.SystemClock.uptimeMillis() >= end }
    }

    /**
     * null brings back the default computation scheduler for later tests.
     */
    override fun close() = RxJavaPlugins.setComputationSchedulerHandler(null)
}
