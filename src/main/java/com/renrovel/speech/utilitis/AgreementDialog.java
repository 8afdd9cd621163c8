/*
 * Builds a terms dialog in one of two layouts, chosen by type, and shows it sized from MainApp
 * values. The constructor inflates the layout, puts the logo on the title, renders the given HTML
 * into a scrolling text view and wires the buttons. show() must be called afterwards to attach
 * that view to the dialog window and display it.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

/**
 * AlertDialog:
 * 条款 / 协议窗口
 */
public final class AgreementDialog {


    /**
     * A value of 1 selects the privacy layout with agree and reject buttons; any other value
     * selects the license layout with only an agree button.
     */
    public final int type;
    public final Dialog dialog;
    public final View contentView;

    /**
     * @param type:
     *  1-隐私条款
     *  其他-许可协议
     */

    public AgreementDialog(int type, Context context, String html) {
        this.type = type;

        switch (type)
        {
            //隐私条款
            case 1:
                dialog = new Dialog(context, R.style.DialogTools);
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null);
                TextView text2 = contentView.findViewById(R.id.tvTitle);
                Drawable drawable2 =context.getResources().getDrawable(R.drawable.logo_bar);
                // The logo becomes a square whose side is the App_size_dp28 dimension in pixels;
                // setCompoundDrawables draws nothing sensible without explicit bounds.
                int k2 = context.getResources().getDimensionPixelSize(R.dimen.App_size_dp28);
                if (drawable2 != null) {
                    drawable2.setBounds(0, 0, k2, k2);
                }
                // A null drawable just leaves the title without an icon.
                text2.setCompoundDrawables(drawable2, null,null,null);

                TextView tvPolicy = contentView.findViewById(R.id.tvPolicy);
                // ScrollingMovementMethod lets long terms scroll inside the text view instead of
                // growing the dialog.
                tvPolicy.setMovementMethod(ScrollingMovementMethod.getInstance());
                tvPolicy.setText(Html.fromHtml(html));
                Button btAgreePolicy = contentView.findViewById(R.id.btAgree);
                btAgreePolicy.setOnClickListener(new PopupCloseListener(this));
                Button btReject = contentView.findViewById(R.id.btReject);
                // RejectClickListener dismisses the dialog and exits the app, so refusing the
                // privacy terms ends the session.
                btReject.setOnClickListener(new RejectClickListener(this));
                break;

            //许可协议
            default:
                dialog = new Dialog(context, R.style.DialogTools);
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_license, null);
                TextView text1 = contentView.findViewById(R.id.tvTitle);
                Drawable drawable1 =context.getResources().getDrawable(R.drawable.logo_bar);
                int k1 = context.getResources().getDimensionPixelSize(R.dimen.App_size_dp28);
                if (drawable1 != null) {
                    drawable1.setBounds(0, 0, k1, k1);
                }
                text1.setCompoundDrawables(drawable1, null,null,null);

                TextView tvLicense = contentView.findViewById(R.id.tvLicense);
                tvLicense.setMovementMethod(ScrollingMovementMethod.getInstance());
                tvLicense.setText(Html.fromHtml(html));
                Button btAgree = contentView.findViewById(R.id.btAgree);
                // The license layout wires no reject button; the only action is agreeing through
                // AddWordListener.
                btAgree.setOnClickListener(new AddWordListener(this));
                break;
        }

    }

    /**
     * Both branches attach contentView and size the window to 88% of MainApp.adInterval wide and
     * 88% of MainApp.debugEnabled tall, with the cast truncating; 1080 gives 950.4, so 950. They
     * then make the dialog cancelable and show it.
     */
    public final void show() {
        switch (type)
        {
            case 0:
                // Nothing is shown when the dialog has no window.
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setContentView(contentView);
                    dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), (int) (MainApp.debugEnabled * 0.88));
                    dialog.setCancelable(true);
                    dialog.show();
                }
                break;
            default:
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setContentView(contentView);
                    dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), (int) (MainApp.debugEnabled * 0.88));
                    dialog.setCancelable(true);
                    dialog.show();
                }
                break;
        }
    }
}
