/*
 * Animation-end listener that only logs a fixed tag and message; the bar passed to the constructor
 * is not kept.
 */
package app.ui.nav;

import com.app.base.ui.view.WebViewSeekBar;

import app.base.util.Logger;

public class SeekBarLogListener implements WebViewSeekBar.OnAnimationEndListener {
    public SeekBarLogListener(WebViewSeekBar bar) {
    }

    @Override
    public void onAnimationEnd() {
        Logger.log("WebViewSeekBar", "startFrom80To90() onAnimationEnd()");
    }
}
