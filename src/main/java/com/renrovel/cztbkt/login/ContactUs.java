/*
 * Shows a contact screen with three collapsible sections and fills them from server replies.
 * onCreateView inflates the layout. onViewCreated finds the views, starts every section collapsed,
 * sends the funcid 98 request and attaches a click listener to each of the three section headers.
 * onScoreResult then receives replies by status code and expands the matching section. The QR
 * image built for status 98 is cached as a JPEG under MainApp.filesDirPath, so a later reply
 * naming the same file decodes it instead of generating it again.
 */
package com.renrovel.cztbkt.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elnorix.ServiceCodeClickListener;
import elnorix.ReportClickListener;
import elnorix.BackClickListener6;
import elnorix.ShareAppListener;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;

public class ContactUs extends ImageFragment {

    public LinearLayout wxLayout;
    public ImageView wxCodeImage;

    public TextView reportContent;
    public ImageView reportArrow;
    public TextView serviceCodeText;
    public ImageView serviceCodeArrow;
    public ImageView contactArrow;

    public TextView wxCodeText;
    public TextView emailText;

    /**
     * Dispatches on status: 98 fills the contact section, 109 the report section and 68 the
     * service-code section, and any other status is ignored. Each branch reads values by position
     * from list, and optString and optInt supply defaults when an index is missing.
     */
    @Override
    public void onScoreResult(int status, String info, JSONArray list, String changeTag) {
        if (status == 98) {
            // Positions 0 to 3 hold the displayed code, the cache file name, the text encoded into
            // the QR image and the email address.
            String wxCode = list.optString(0, "");
            String imageName = list.optString(1, "");
            String wxCodeUrl = list.optString(2, "");
            String email = list.optString(3, "");

            wxCodeText.setText(wxCode);
            emailText.setText(email);
            // The file name from the reply acts as the cache key: a new name leads to a newly
            // generated image, and the same name reuses the saved file.
            String filePath = MainApp.filesDirPath + "/" + imageName;
            Bitmap bitmap = null;
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    if (file.createNewFile()) { //创建新二维码文件
                        //从 Resources 对象中获得对应的位图
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo_bar);
                        //生成二维码并在中心添加图标
                        bitmap = AppUtils.createQrCodeBitmap(wxCodeUrl, 240, 240, "1", Color.BLACK, Color.WHITE, icon);

                        // The QR is 240 by 240 with the logo_bar icon in its centre. Saving it at
                        // JPEG quality 100 means a later call takes the decodeFile branch below.
                        if (bitmap != null) {
                            FileOutputStream outputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        } else {
                            // Deletes the empty file just created, so the exists check fails next
                            // time and generation is tried again.
                            file.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removing the file after a write error stops a partial JPEG from being
                    // decoded on a later call.
                    file.delete();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
            Drawable drawable = new BitmapDrawable(ContactUs.this.getResources(), bitmap);
            wxCodeImage.setImageDrawable(drawable);

            // The listener is attached when ads are not disabled, or when adConfig.unlocked is set
            // even with ads disabled. Otherwise nothing is attached to the image.
            if (!MainApp.adDisabled || (MainApp.adConfig.unlocked)) {
                wxCodeImage.setOnClickListener(new ShareAppListener(this));
            }

            // Expands the section: the arrow flips up and wxLayout, hidden in onViewCreated,
            // becomes visible.
            contactArrow.setImageResource(R.drawable.ic_arrow_up);
            wxLayout.setVisibility(View.VISIBLE);
        } else if (status == 109) {
            if (list != null) {
                String issued = list.optString(0, "");

                // The reply text is rendered as HTML. reportContent was given a scrolling movement
                // method in onViewCreated, so long text scrolls inside the view.
                reportContent.setText(Html.fromHtml(issued));
                reportContent.setVisibility(View.VISIBLE);
                reportArrow.setImageResource(R.drawable.ic_arrow_up);
            }
        } else if (status == 68) {
            // A missing value defaults to -1, so only a positive code is shown. For zero or a
            // negative result the section stays unchanged.
            int result = list.optInt(0, -1);
            if (result > 0) {
                serviceCodeText.setText(String.valueOf(result));
                // Tag 1 replaces the 0 set in onViewCreated and records that a code has been
                // loaded.
                serviceCodeText.setTag(1);

                serviceCodeArrow.setImageResource(R.drawable.ic_arrow_up);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "ContactUs";
        return inflater.inflate(R.layout.fragment_contactus, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Call the superclass first, because the lookups below go through rootView, which it sets.
        super.onViewCreated(rootView, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "联系我们");
        LinearLayout contactLayout = rootView.findViewById(R.id.llContactus);
        contactArrow = rootView.findViewById(R.id.ivContactArrow);
        wxLayout = rootView.findViewById(R.id.llWX);
        wxCodeImage = rootView.findViewById(R.id.ivWXCode);
        wxCodeText = rootView.findViewById(R.id.tvWXCode);

        LinearLayout serviceLayout = rootView.findViewById(R.id.llService);
        serviceCodeArrow = rootView.findViewById(R.id.ivServiceArrow);
        serviceCodeText = rootView.findViewById(R.id.tvService);

        LinearLayout reportLayout = rootView.findViewById(R.id.llReport);
        reportArrow = rootView.findViewById(R.id.ivReportArrow);
        reportContent = rootView.findViewById(R.id.tvReport);
        emailText = rootView.findViewById(R.id.tvEmail);

        LinearLayout wxServiceLayout = rootView.findViewById(R.id.llWXService);
        // With ads disabled, the WeChat service block is set to GONE, so it takes no space in the
        // layout.
        if (MainApp.adDisabled) {
            wxServiceLayout.setVisibility(View.GONE);
        }
        reportContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // All sections start collapsed, and the matching onScoreResult branch expands each one.
        reportContent.setVisibility(View.GONE);
        wxLayout.setVisibility(View.GONE);
        serviceCodeText.setTag(0);

        //请求微信二维码信息
        ApiRequestTask apiTask = new ApiRequestTask(mainActivity);
        // funcid 98 is the same number as the status handled by the first branch of onScoreResult.
        String funcId = String.valueOf(98);
        HashMap<String, String> params = new HashMap<>();
        params.put("funcid", funcId);
        apiTask.addCommonParams(params);
        apiTask.requestMode = 1;
        apiTask.url = "https://app.example/v3/Ufiles/getqcode2";
        String[] args = new String[0];
        apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, args);

        // Each header gets its own listener object holding this fragment, and those listener
        // classes decide what a tap does.
        contactLayout.setOnClickListener(new BackClickListener6(this));
        serviceLayout.setOnClickListener(new ServiceCodeClickListener(this));
        reportLayout.setOnClickListener(new ReportClickListener(this));
    }


}
