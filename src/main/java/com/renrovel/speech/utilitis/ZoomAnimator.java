/*
 * Animates a ZoomImageView toward a target scale around a fixed point. Each frame multiplies the
 * image matrix by 1.07 or 0.93 and reposts itself after 16 ms. Once a step reaches or passes the
 * target, a correcting scale lands exactly on it and clears the view's isAnimating flag.
 */
package com.renrovel.speech.utilitis;

import android.graphics.Matrix;

public final class ZoomAnimator implements Runnable {
	public final float targetScale;
	public final float centerX;
	public float scaleStep;
	public final float centerY;
	public final ZoomImageView view;

	public ZoomAnimator(ZoomImageView zoomImageView, float f, float f2, float f3) {
		this.view = zoomImageView;
		this.targetScale = f;
		this.centerX = f2;
		this.centerY = f3;
		if (zoomImageView.getScale() < f) {
			this.scaleStep = 1.07f;
		}
		if (zoomImageView.getScale() > f) {
			this.scaleStep = 0.93f;
		}
	}

	@Override
	public final void run() {
		Matrix matrix = this.view.imageMatrix;
		matrix.postScale(this.scaleStep, this.scaleStep, this.centerX, this.centerY);
		this.view.clampMatrix();
		this.view.setImageMatrix(this.view.imageMatrix);
		float scale = this.view.getScale();
		// The animation continues only while growing and still below the target, or while
		// shrinking and still above it.
		if (!(((double) this.scaleStep) > 1.0d && scale < this.targetScale)) {
			if (!(((double) this.scaleStep) < 1.0d && scale > this.targetScale)) {
				ZoomImageView zoomImageView = this.view;
				// For example, a target of 2.0 overshot to 2.1 gives a factor of 2.0/2.1 ≈ 0.952,
				// which snaps the scale back to exactly 2.0.
				float f = this.targetScale / scale;
				zoomImageView.imageMatrix.postScale(f, f, this.centerX, this.centerY);
				this.view.clampMatrix();
				this.view.setImageMatrix(this.view.imageMatrix);
				this.view.isAnimating = false;
				return;
			}
		}
		this.view.postDelayed(this, 16);
	}
}
