/*
 * After the first layout, caps a TextView's height at a fraction of MainApp.debugEnabled (0.3 in
 * mode 0, 0.6 otherwise) and lets it scroll when its content is taller.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.renrovel.cztbkt.application.MainApp;

public final class HeightLimitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final int mode;
	public final TextView textView;

	public HeightLimitLayoutListener(TextView textView, int mode)
	{
		this.mode = mode;
		this.textView = textView;
	}

	@Override
	public final void onGlobalLayout()
	{
		// 超出上限时固定高度并允许滚动：模式 0 上限为 0.3 倍，其他为 0.6 倍
		switch (mode)
		{
			case 0:
				TextView textView = this.textView;
				// Unregistering first makes the check run a single time, even though setHeight
				// below causes a new layout.
				textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width = textView.getMeasuredHeight();
				// The cast truncates: debugEnabled 1000 gives 300 here, so text measured at 450 is
				// fixed at 300, while any other mode allows 600 and leaves it alone.
				int height = (int) (MainApp.debugEnabled * 0.3);
				if (width > height)
				{
					textView.setHeight(height);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				break;

			default:
				TextView textView2 = this.textView;
				textView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width2 = textView2.getMeasuredHeight();
				int height2 = (int) (MainApp.debugEnabled * 0.6);
				if (width2 > height2)
				{
					textView2.setHeight(height2);
					textView2.setMovementMethod(LinkMovementMethod.getInstance());
				}
				break;
		}
	}
}
