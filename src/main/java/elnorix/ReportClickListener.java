/*
 * Toggles the report section of the contact screen. A visible section is hidden and its arrow set
 * to point down; otherwise the report file's content is requested from the server through an HTML
 * fetch.
 */
package elnorix;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.login.ContactUs;
import com.renrovel.speech.utilitis.ApiRequestTask;

/**
 * 点击监听器，收起或加载报告文件内容。
 */
public final class ReportClickListener implements View.OnClickListener {
    public final ContactUs contactUs;

    public ReportClickListener(ContactUs contactUs) {
        this.contactUs = contactUs;
    }

    @Override
    public void onClick(View v) {
        ContactUs activity = this.contactUs;
        int visibility = activity.reportContent.getVisibility();
        // 0 is View.VISIBLE. Both INVISIBLE and GONE take the fetch path, and this listener never
        // makes the section visible itself.
        if (visibility == 0) {
            activity.reportContent.setVisibility(View.GONE);
            activity.reportArrow.setImageResource(R.drawable.ic_arrow_down);
        } else {
            ApiRequestTask task = new ApiRequestTask(activity.mainActivity);
            String funcId = String.valueOf(109);
            String fileName = activity.getString(R.string.report_file);
            task.fetchHtml(funcId, fileName);
        }
    }
}
