/*
 * Runs the optional completion action whenever the Google sign-out task finishes, whether it
 * succeeded or failed, since the task's result is never checked.
 */
package app.social

import app.base.util.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LogoutCompleteListener(private val completionRunnable: Runnable?) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        Logger.log("logoutGoogle complete")
        if (completionRunnable != null) {
            completionRunnable.run()
        }
    }

}
