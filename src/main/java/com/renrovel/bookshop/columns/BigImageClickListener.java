/*
 * Shows a full-size copy of an image in a popup when a view is clicked. The listener keeps the
 * adapter and the drawable it was built with. onClick reads the adapter's host, which must be an
 * AppMarket or the cast fails, and plays that host activity's click sound. It then inflates the
 * popup layout, puts the drawable in its image view and centres the popup over the activity's
 * decor view. An ImageDismissListener built from this listener is attached to handle the popup
 * closing.
 */
package com.renrovel.bookshop.columns;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class BigImageClickListener implements View.OnClickListener {

        public final MultiViewAdapter holder;
        public final BitmapDrawable image;

        public BigImageClickListener(MultiViewAdapter holder, BitmapDrawable image) {

            this.holder = holder;
            this.image = image;
        }

        @Override
        public void onClick(View view) {
            final AppMarket fragment = (AppMarket) holder.host;
            fragment.mainActivity.playClickSound();

            //显示图片
            PopupWindow popWindow = new PopupWindow();
            // The popup is square, with each side 0.7 times the smaller of MainApp.adInterval and
            // MainApp.debugEnabled, truncated to int; a minimum of 1000 gives 700 by 700.
            popWindow.setHeight((int) (Math.min(MainApp.adInterval, MainApp.debugEnabled) * 0.7));
            popWindow.setWidth((int) (Math.min(MainApp.adInterval, MainApp.debugEnabled) * 0.7));
            popWindow.setBackgroundDrawable(new ColorDrawable(fragment.getResources().getColor(R.color.colorWhite)));
            // Focusable, so a touch outside or the back key can dismiss the popup rather than
            // reaching the screen beneath.
            popWindow.setFocusable(true);
            View contentView = View.inflate(fragment.mainActivity, R.layout.popwindow_bigimg, null);
            ImageView imageView = contentView.findViewById(R.id.ivBigimg);
            imageView.setImageDrawable(image);
            popWindow.setContentView(contentView);
            popWindow.showAtLocation(fragment.mainActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // The dismiss listener is attached after showAtLocation, so it only applies once the
            // popup is already on screen.
            popWindow.setOnDismissListener(new ImageDismissListener(this));
        }

}
