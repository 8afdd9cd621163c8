/*
 * Builds a modal prompt shown before the main screen, with its text chosen from MainApp.adConfig.
 * With grade 0 it asks the user to pick a grade and textbook; otherwise it offers to buy the
 * current book. The constructor inflates the layout and wires both buttons to onClick. show()
 * sizes and displays the dialog, and onClick navigates through the MainActivity navController and
 * then dismisses it.
 */
package app.main;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class BeforeMainDialog implements View.OnClickListener {

    public final Context context;
    public final View contentView;
    public Dialog dialog;

    public BeforeMainDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_beforemain,null);
        Button bt = contentView.findViewById(R.id.btSelect);
        Button close = contentView.findViewById(R.id.btClose);
        TextView text = contentView.findViewById(R.id.tvSelectBook);
        TextView title = contentView.findViewById(R.id.tvTitle);

        close.setOnClickListener(this);
        bt.setOnClickListener(this);

        // The button label set in each branch is what onClick later compares to decide which
        // screen to open.
        if (MainApp.adConfig.grade == 0) {
            bt.setText("确认");
            title.setText("请选择年级和课本");
            text.setText("您还没有选择您的年级和课本。\r\n\r\n为了向您提供与课堂一致的同步学习内容，您需要选择准确的年级课本版本。\r\n");
        } else {
            // Returning here leaves dialog null, so show() does nothing and the buy prompt never
            // appears while ads are disabled.
            if (MainApp.adDisabled) return;

            bt.setText("购买");
            title.setText("当前课本：" + MainApp.adConfig.bookName + "\r\n" + MainApp.adConfig.subTitle);
            text.setText("您尚未购买相应的学习内容。购买后，即可解锁所有内容。");
        }
        dialog = new Dialog(context, R.style.DialogTools);
    }

    public final void show() {
        if (dialog == null) return;
        if (dialog.getWindow() == null) return;

        // Worked width: adInterval 1000 and debugEnabled 800 give 800 * 0.5 = 400. adInterval 600
        // and debugEnabled 800 give 600 * 0.88 = 528.
        int width = MainApp.adInterval > MainApp.debugEnabled ? (int) (MainApp.debugEnabled * 0.5)
                : (int) (MainApp.adInterval  * 0.88);

        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSelect) {
            String s = ((Button)v).getText().toString();
            // The label from the constructor tells the two modes apart, and a grade of -1 blocks
            // book selection. Any click, including on the close button, then dismisses the dialog
            // below.
            if (s.equals("确认")) {
                if (MainApp.adConfig.grade != -1){
                    MainActivity activity = (MainActivity) context;
                    activity.navController.navigate(R.id.id_selectBook);
                }
            } else {
                MainActivity activity = (MainActivity) context;
                activity.navController.navigate(R.id.id_goBuy);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
