/*
 * Builds a full-screen dialog that shows images in a view pager with a page count, a close button
 * and a save button. The constructor inflates the layout and wraps it in the dialog. It then hands
 * this object to the close, save and page-change listeners, which read its fields later.
 */
package com.renrovel.speech.utilitis;

import android.graphics.Bitmap;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrovel.bookshop.columns.PageChangeAdapter;
import com.renrovel.cztbkt.R;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ImageScaleDialog {

    // region Attributes
    public final Activity owner;
    public final Dialog dialog;
    public final ViewPager pager;
    public final TextView countView;
    public ArrayList imagePaths;
    public int currentIndex;
    public LinkedList<Bitmap> bitmaps;
    // endregion

    public ImageScaleDialog(final Activity activity) {
        owner = activity;
        final RelativeLayout view = (RelativeLayout) View.inflate(
                activity, R.layout.dialog_scale_image, null);
        final ImageView ivClose = view.findViewById(R.id.scale_image_close);
        final ImageView ivSave = view.findViewById(R.id.scale_image_save);
        countView = view.findViewById(R.id.scale_image_count);
        pager = view.findViewById(R.id.scale_image_view_pager);
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(view);
        // The listeners get this object, so countView and pager are assigned before them.
        // imagePaths, currentIndex and bitmaps stay unset here and must be filled before use.
        ivClose.setOnClickListener(new DismissClickListener2(this));
        ivSave.setOnClickListener(new SaveClickListener(this));
        pager.addOnPageChangeListener(
                new PageChangeAdapter(2, this));
    }
}
