/*
 * Plays an array of drawable resource ids as an ImageView background, one frame every duration
 * milliseconds. frameTask shows a frame and then reposts itself on the view. Past the last frame
 * it wraps to frame 0 when loop is set; otherwise it stops and notifies listener.
 */
package app.ui.nav;

import android.widget.ImageView;

public class FrameAnimator {
	public int index = 0, duration, lastIndex;
	public boolean paused = false, loop;
	public ImageView imageView;
	public int[] frames;
	public AnimationEndListener listener;
	public Runnable frameTask = new Runnable() {
		public void run() {
			// Returning without reposting ends the chain; frameTask has to be posted again to
			// continue from index.
			if (paused) {
				return;
			}
			// Example: with three frames lastIndex is 2, so after frame 2 index is 3 and the
			// animation wraps or ends.
			if (index > lastIndex) {
				if (loop) {
					index = 0;
				} else {
					if (listener != null) {
						listener.onAnimationEnd(FrameAnimator.this);
					}
					return;
				}
			}
			imageView.setBackgroundResource(frames[index]);
			index += 1;
			// Removing first keeps at most one frameTask pending, even if run was also called
			// directly.
			imageView.removeCallbacks(frameTask);
			imageView.postDelayed(frameTask, duration);
		}
	};

	public FrameAnimator(ImageView imageView, int[] resIds, int duration, boolean loop, int lastIndex) {
		this.imageView = imageView;
		frames = resIds;
		this.duration = duration;
		this.lastIndex = resIds.length - 1;
		this.loop = loop;
	}

	public interface AnimationEndListener {
		void onAnimationEnd(FrameAnimator animator);
	}
}
