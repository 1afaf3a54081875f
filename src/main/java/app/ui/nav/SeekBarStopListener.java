/*
 * Animation-end listener that stops its WebViewSeekBar through the static WebViewSeekBar.stop once
 * an animation finishes.
 */
package app.ui.nav;

import com.app.base.ui.view.WebViewSeekBar;

public class SeekBarStopListener implements WebViewSeekBar.OnAnimationEndListener {
    public final WebViewSeekBar bar;

    public SeekBarStopListener(WebViewSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd() {
        WebViewSeekBar.stop(this.bar);
    }
}
