/*
 * CountDownTimer that drives a CountDownButton. While counting, the button is unclickable and
 * shows the remaining seconds; at the end it is clickable again and shows the resend text.
 */
package app.ui.nav;

import android.os.CountDownTimer;

import com.app.base.R;
import com.app.base.ui.view.CountDownButton;

public class ResendTimer extends CountDownTimer {
    public final CountDownButton button;

    public ResendTimer(CountDownButton button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public void onFinish() {
        // Restoring clickability here undoes the lock set on every tick.
        this.button.setClickable(true);
        this.button.setText(R.string.text_resend);
    }

    public void onTick(long millisUntilFinished) {
        this.button.setClickable(false);
        // Seconds are truncated, so 59,700 ms left shows 59; the count fills a placeholder in
        // text_yet_send_time.
        this.button.setText(this.button.getContext().getString(R.string.text_yet_send_time, millisUntilFinished / 1000L));
    }
}
