/*
 * Keeps the dialog's pending language in step with the radio group and shows a hint for each
 * choice.
 */
package app.translate.speech;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

    public final class InputLanguageChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ContinueClickListener listener;
    public final TextView tv;
    public InputLanguageChangeListener(ContinueClickListener clickListener, TextView tv) {

        this.listener = clickListener;
        this.tv = tv;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // This writes into the shared ContinueClickListener, so OK later saves whatever was
        // checked last.
        ContinueClickListener self = listener;
        TextView textView = tv;

        // rbEn gives 2 and rbZH gives 1. Any other checked id, including -1 when the group is
        // cleared, falls through to 0.
        if (i == R.id.rbEn) {
            self.language = 2;
            String msg = "输入语言为英语。";
            textView.setText(msg);
        } else if (i == R.id.rbZH) {
            self.language = 1;
            String msg = "输入语言为汉语";
            textView.setText(msg);
        } else {
            self.language = 0;
            String msg = "语音、图片输入时尽量不要使用自动。";
            textView.setText(msg);
        }
    }

}
