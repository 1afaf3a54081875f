/*
 * Animation-end listener that starts its WebViewSeekBar through the static WebViewSeekBar.start
 * once an animation finishes.
 */
package app.ui.nav;

import com.app.base.ui.view.WebViewSeekBar;

public class SeekBarStartListener implements WebViewSeekBar.OnAnimationEndListener {
    public final WebViewSeekBar bar;

    public SeekBarStartListener(WebViewSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd() {
        WebViewSeekBar.start(this.bar);
    }
}
