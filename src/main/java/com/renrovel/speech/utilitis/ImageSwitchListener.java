/*
 * When a fade animation ends, this moves an image view to its next picture, chosen at random or in
 * sequence. It then fades the new picture in from transparent over 830 ms. The fade-in gets an
 * AnimationRestarter built from this listener, so the same view and callback carry into the next
 * cycle.
 */
package com.renrovel.speech.utilitis;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.renrovel.cztbkt.columns.video.TaskRunnable;

import java.util.Random;

public final class ImageSwitchListener implements Animation.AnimationListener {
	public final TaskRunnable callback;
	public final AutoSwitchImageView view;

	public ImageSwitchListener(AutoSwitchImageView view, TaskRunnable callback) {
		this.view = view;
		this.callback = callback;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		AutoSwitchImageView bookProgress = this.view;
		if (bookProgress.randomizeStart) {
			// A random pick can repeat the current index, so the same picture may show twice in a
			// row.
			bookProgress.currentIndex = new Random().nextInt(bookProgress.imageResIds.length);
		} else {
			int currentIndex = bookProgress.currentIndex;
			// At the last image the index wraps to 0 only when autoSwitchEnabled is set; otherwise
			// the last image is shown again. For example, with 3 images index 2 becomes 0 or stays
			// 2.
			if (currentIndex == bookProgress.imageResIds.length - 1) {
				if (bookProgress.autoSwitchEnabled) {
					bookProgress.currentIndex = 0;
				}
			} else {
				bookProgress.currentIndex = currentIndex + 1;
			}
		}
		AutoSwitchImageView view2 = this.view;
		view2.setImageResource(view2.imageResIds[view2.currentIndex]);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(830);
		alphaAnimation.setFillAfter(true);
		this.view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationRestarter(this));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
