/*
 * Click listener that dismisses the Android dialog held by the given QR login dialog.
 */
package elnorix;

import android.view.View;

/**
 * 点击事件监听器，用于关闭二维码对话框。
 */
public final class DismissClickListener implements View.OnClickListener {
    public final QrLoginDialog qrDialog;

    public DismissClickListener(QrLoginDialog qrDialog) {
        this.qrDialog = qrDialog;
    }

    @Override
    public void onClick(View v) {
        qrDialog.dialog.dismiss();
    }
}
