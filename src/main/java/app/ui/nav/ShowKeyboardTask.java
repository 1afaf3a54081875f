/*
 * Runnable that forces the soft keyboard up for an AuthCodeInputView and switches the view into
 * its input state, so the work can be posted to run later.
 */
package app.ui.nav;

import android.view.inputmethod.InputMethodManager;

import com.app.base.ui.view.AuthCodeInputView;

public class ShowKeyboardTask implements Runnable {
    public final AuthCodeInputView view;

    public ShowKeyboardTask(AuthCodeInputView view) {
        this.view = view;
    }

    public void run() {
        // Without an input method manager nothing happens and the view's state stays as it was.
        if (this.view.inputMethodManager != null) {
            this.view.inputMethodManager.showSoftInput(this.view, InputMethodManager.SHOW_FORCED);
            this.view.setState(AuthCodeInputView.STATE_INPUT);
        }

    }
}
