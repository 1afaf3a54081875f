package app.health.callback

/**
 * Reports a false square result to the focus game activity.
 */
class FocusGameTimeoutRunnable(
    private val activity: com.dordetro.health.ui.activity.FocusGameActivity
) : Runnable {
    /**
     * Holds the activity until this runnable is released.
     */
    override fun run() {
        // Reports the square as missed; same outcome as the countdown running out.
        activity.onSquareResult(false)
    }
}
