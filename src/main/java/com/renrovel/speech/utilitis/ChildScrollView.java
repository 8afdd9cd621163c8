/*
 * ScrollView that, on every intercept check, tells its parent not to intercept touches, so nested
 * drags stay with this view; the shorter constructors chain to the three-argument one.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ChildScrollView extends ScrollView {
	
	public ChildScrollView(Context context) {
		this(context,null);
	}

	public ChildScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChildScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(event);
	}
	
	
}
