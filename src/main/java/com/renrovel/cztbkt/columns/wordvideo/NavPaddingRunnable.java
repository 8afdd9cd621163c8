/*
 * Runs one of two deferred UI jobs, chosen by the type code given at construction. Type 0 treats
 * target as a FilmPlayPortrait activity and argument as a view. It reads the bottom system window
 * inset from that view's root insets and makes it the bottom padding of the video root layout, so
 * content clears the navigation bar. Any other type sets a typeface on a text view.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.renrovel.cztbkt.R;

import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class NavPaddingRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public NavPaddingRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (type) {
            case 0:
                // 获取导航栏高度
                int flag = FilmPlayPortrait.DEFAULT_FLAG;
                AppCompatActivity logic = (FilmPlayPortrait) target;
                int sdkInt = Build.VERSION.SDK_INT;
                View view = (View) argument;
                WindowInsetsCompat insets;
                if (sdkInt >= 23) {
                    insets = ViewCompat.getRootWindowInsets(view);
                } else {
                    insets = ViewCompat.getRootWindowInsets(view);
                }
                int navHeight;
                // Root insets are null while the view is not attached to a window, and the padding
                // then falls back to 0.
                if (insets == null) {
                    navHeight = 0;
                } else {
                    navHeight = insets.getSystemWindowInsetBottom();
                }
                Log.d("NavHeight", "当前导航栏高度：" + navHeight + "px");

                // 设置padding（单位是px，不是dp！）
                RelativeLayout rootView = logic.findViewById(R.id.videorootview);
                // Only the bottom edge changes: the current left, top and right padding are read
                // back and kept.
                rootView.setPadding(
                        rootView.getPaddingLeft(),
                        rootView.getPaddingTop(),
                        rootView.getPaddingRight(),
                        navHeight
                );
                return;
            // Every type other than 0 lands here, so target must be a TextView and argument
            // a Typeface.
            default:
                ((TextView) target).setTypeface(((Typeface) argument));
                return;
        }
    }
}
