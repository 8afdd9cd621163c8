/*
 * Shows the product information screen. The book image, name and user id come from
 * MainApp.adConfig and MainApp.settings, and images are read from an "app" folder under the files
 * directory. A single ProductInfoClickListener handles every clickable row. onScoreResult answers
 * class-102 and class-101 replies by opening an AgreementDialog of kind 0 or 1. The QR code is
 * shown from a local file when present; otherwise a BitmapSaveThread is started with the file and
 * the hidden image view.
 */
package com.renrovel.cztbkt.columns.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AgreementDialog;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.BitmapSaveThread;

import java.io.File;

import org.json.JSONArray;

import app.settings.listeners.ProductInfoClickListener;

public class productInfo extends ImageFragment{
    /**
     * The folder under MainApp.filesDirPath that holds the book cover and the QR code file; it is
     * set in onViewCreated.
     */
    public String dataDir;
    public TextView policyText1, policyText2;
    public ImageView policyArrow;

    @Override
    public final void onScoreResult(int sub_class, String sub_classify, JSONArray score_array, String session){
        switch (sub_class){
            // Class 102 opens dialog kind 0 and class 101 opens kind 1, each using element 0 of
            // the array as text, or an empty string if it is absent. A null array opens nothing.
            case 102:{
                if (score_array != null) {
                    String allow_agreement = score_array.optString(0, "");
                    AgreementDialog agreement_dialog = new AgreementDialog(0, mainActivity, allow_agreement);
                    agreement_dialog.show();
                }
                break;
            }
            case 101:{
                if (score_array != null) {
                    String allow_agreement = score_array.optString(0, "");
                    AgreementDialog agreement_dialog = new AgreementDialog(1, mainActivity, allow_agreement);
                    agreement_dialog.show();
                }
                break;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        imageTag = "ProductInfo";
        return inflater.inflate(R.layout.fragment_productinfo, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(MainApp.adConfig.bookName, "产品信息");

        LinearLayout llPolicy = rootView.findViewById(R.id.llPolicy);
        LinearLayout llLicense = rootView.findViewById(R.id.llLicense);
        LinearLayout llProduct = rootView.findViewById(R.id.llProduct);
        LinearLayout llRecommend = rootView.findViewById(R.id.llRecommend);
        TextView tvVersion = rootView.findViewById(R.id.tvVersion);
        policyText1 = rootView.findViewById(R.id.tvPolicy_1);
        policyText2 = rootView.findViewById(R.id.tvPolicy_2);
        policyArrow = rootView.findViewById(R.id.ivPolicyArrow);

        dataDir = MainApp.filesDirPath + "/app/";
        File dir = new File(dataDir);
        // If the folder cannot be created, the method returns early and leaves the version, book
        // info and every click listener unset.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        tvVersion.setText("版本：1.2.19(10201900)");

        Bitmap bm_book;
        String book_image = dataDir + MainApp.adConfig.fileName;
        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // cover view empty.
        bm_book = BitmapFactory.decodeFile(book_image);
        ImageView ivBook = rootView.findViewById(R.id.ivBook);
        ivBook.setImageBitmap(bm_book);

        // For example, book name X and subtitle Y give "当前课本：X Y".
        String book_name = "当前课本：" + MainApp.adConfig.bookName + " " + MainApp.adConfig.subTitle;
        TextView tvBook = rootView.findViewById(R.id.tvBook);
        tvBook.setText(book_name);

        // Joins settings.userId and adConfig.bookId, so user 15 with book 137 gives
        // "用户ID：E15-B137".
        String user_id = "用户ID：E" + MainApp.settings.userId + "-B" + MainApp.adConfig.bookId;
        TextView tvUser = rootView.findViewById(R.id.tvUser);
        tvUser.setText(user_id);

        ProductInfoClickListener pi_listener = new ProductInfoClickListener(productInfo.this);
        llPolicy.setOnClickListener(pi_listener);
        llLicense.setOnClickListener(pi_listener);
        policyText1.setOnClickListener(pi_listener);
        policyText2.setOnClickListener(pi_listener);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
        // switched back on right after.
        policyText1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyText1.getPaint().setAntiAlias(true);
        policyText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyText2.getPaint().setAntiAlias(true);

        ImageView ivProduct = rootView.findViewById(R.id.ivProduct);
        // A bookId of -1 hides the product image and leaves llProduct without a click handler.
        // INVISIBLE still keeps its space in the layout.
        if(MainApp.adConfig.bookId == -1){
            ivProduct.setVisibility(View.INVISIBLE);
        }else{
            ivProduct.setVisibility(View.VISIBLE);
            llProduct.setOnClickListener(pi_listener);
        }

        // The recommend row is removed with GONE, keeping no space, only when ads are disabled and
        // the config is not unlocked; otherwise it takes clicks.
        if (MainApp.adDisabled && !MainApp.adConfig.unlocked) {
            llRecommend.setVisibility(View.GONE);
        } else {
            llRecommend.setOnClickListener(pi_listener);
        }

        TextView tvAppname = rootView.findViewById(R.id.tvAppname);
        tvAppname.setText(getString(R.string.app_name));
        ImageView ivQRCode = rootView.findViewById(R.id.ivQRCode);
        // The QR code view starts hidden and is shown at once only when the file already exists.
        ivQRCode.setVisibility(View.INVISIBLE);
        String qrcode_image = dataDir + "img_appqcode.jpg";
        File f = new File(qrcode_image);
        // A missing file is passed with the view to a BitmapSaveThread running off the main
        // thread, and the view stays invisible here.
        if (!f.exists()) {
            BitmapSaveThread bst = new BitmapSaveThread(productInfo.this, f, ivQRCode);
            bst.start();
        } else {
            Uri img_uri = Uri.fromFile(f);
            ivQRCode.setImageURI(img_uri);
            ivQRCode.setVisibility(View.VISIBLE);
        }
    }
}
