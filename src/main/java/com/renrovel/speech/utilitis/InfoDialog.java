/*
 * Builds a general message dialog whose layout and button labels depend on mode, and reports which
 * button was pressed to an InfoDialogListener. The constructor inflates the layout and fills the
 * title and HTML detail. It then adjusts the views for text input, photo choice or HTML link
 * content, and show() attaches the view and sizes the window. Each button click calls the listener
 * with a result code and the mode, then dismisses the dialog.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import com.renrovel.cztbkt.columns.exercise.HeightLimitLayoutListener;

/**
 * AlertDialog:
 * 信息窗口
 */
public final class InfoDialog implements View.OnClickListener {

    public final InfoDialogListener listener;
    /**
     * Mode 3 shows the text input instead of the detail, 11 offers camera and album choices, and
     * 12 shows linked HTML; every mode except 11 and 12 gets confirm and cancel labels.
     */
    public final int mode;
    public final Dialog dialog;
    public final View contentView;
    public final TextView detailText;
    public final EditText inputText;
    public final Button okButton;

    /**
     * @param mode:
     *  3-输入文本
     *  11-拍照
     *  12-需要显示HTML的内容
     */
    public InfoDialog(Context context, String detail, String title, int mode, InfoDialogListener listener) {
        this.listener = listener;
        this.mode = mode;

        dialog = new Dialog(context, R.style.DialogTools);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_infor, null);
        detailText = contentView.findViewById(R.id.tvDetail);
        TextView titleText = contentView.findViewById(R.id.tvTitle);
        inputText = contentView.findViewById(R.id.edText);
        okButton = contentView.findViewById(R.id.btOK);
        Button cancelButton = contentView.findViewById(R.id.btCancel);
        Button closeButton = contentView.findViewById(R.id.btClose);
        // The dialog itself handles all three buttons in onClick, which tells them apart by view
        // id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        closeButton.setText("关闭");
        detailText.setText(Html.fromHtml(detail));
        titleText.setText(title);

        if (mode == 3)
        {
            detailText.setVisibility(View.GONE);
            inputText.setHint("请填写文本");
        }
        else
        {
            // Outside mode 3 the input field is hidden, so only mode 3 collects text.
            inputText.setVisibility(View.GONE);
        }

        //拍照
        if (mode == 11) {
            Drawable drawableL =context.getResources().getDrawable(R.drawable.ic_text);
            // The icon is drawn above the title in a fixed 300 by 400 pixel box.
            drawableL.setBounds(0,0,300,400);
            titleText.setCompoundDrawables(null, drawableL,null,null);

            detailText.setVisibility(View.GONE);

            // Here OK means camera and cancel means album, so a listener sees result 1 for camera
            // and 0 for album.
            okButton.setText("拍照");
            cancelButton.setText("相册");
        }
        //需要显示HTML的内容
        else if (mode == 12)
        {
            closeButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE hides the OK button but keeps its space in the layout.
            okButton.setVisibility(View.INVISIBLE);
            cancelButton.setText("返回");
            // LinkMovementMethod makes the links in the HTML detail respond to taps.
            detailText.setMovementMethod(LinkMovementMethod.getInstance());
            ViewTreeObserver observer = detailText.getViewTreeObserver();
            // The listener is registered on the view tree so it runs after layout, when the detail
            // view's size is known.
            observer.addOnGlobalLayoutListener(new HeightLimitLayoutListener(detailText, 4));
        }
        else
        {
            okButton.setText("确认");
            cancelButton.setText("取消");
        }

    }


    public final void show() {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setContentView(contentView);

            // Mode 12 uses 95% of MainApp.adInterval as width. Other modes use half of
            // MainApp.debugEnabled when adInterval is larger, else 88% of adInterval: 1920 and
            // 1080 give 540, while 1080 and 1920 give 950. Height always wraps the content.
            if (mode == 12) {
                dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else {
                int k = (MainApp.adInterval > MainApp.debugEnabled) ?  (int) (MainApp.debugEnabled * 0.5) : (int) (MainApp.adInterval * 0.88);
                dialog.getWindow().setLayout(k, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // OK gives 1, cancel gives 0, and any other view, here the close button, gives 2.
        int result = (v.getId() == R.id.btOK) ? 1 : ((v.getId() == R.id.btCancel) ? 0 : 2);

        if (listener != null)
        {
            String doc = inputText.getText().toString();
            // The listener runs before dismissal and receives only the result and the mode.
            listener.onResult(result, mode);
        }

        // The isShowing check avoids dismissing a dialog that is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
