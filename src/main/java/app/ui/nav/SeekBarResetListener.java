/*
 * Animation-end listener that resets its WebViewSeekBar through the static WebViewSeekBar.reset
 * once an animation finishes.
 */
package app.ui.nav;

import com.app.base.ui.view.WebViewSeekBar;

public class SeekBarResetListener implements WebViewSeekBar.OnAnimationEndListener {
    public final WebViewSeekBar bar;

    public SeekBarResetListener(WebViewSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd() {
        WebViewSeekBar.reset(this.bar);
    }
}
