/*
 * Click handler for a CountDownButton that starts the button's countdown, then notifies the
 * button's send listener if one is set.
 */
package app.ui.nav;

import android.view.View;

import com.app.base.ui.view.CountDownButton;

public class CountDownClickListener implements View.OnClickListener {
    public final CountDownButton button;

    public CountDownClickListener(CountDownButton button) {
        this.button = button;
    }

    public void onClick(View v) {
        // Started before the callback, so the countdown runs even when no send listener is set.
        CountDownButton.startCountDown(this.button);
        if (this.button.sendClickListener != null) {
            this.button.sendClickListener.onSendClick();
        }

    }
}
