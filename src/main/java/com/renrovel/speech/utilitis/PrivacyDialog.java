/*
 * Holds the first-launch consent dialog for SplashActivity, or, through the second constructor, a
 * set of values for TranslateFragment kept in the same fields. The first constructor inflates the
 * tips layout, greets the user with the app name and turns two phrases of the policy sentence into
 * bold clickable links. It also wires the agree and reject buttons and installs a dismiss handler.
 * Because the fields are typed Object, each user casts them back to whatever its constructor
 * stored.
 */
package com.renrovel.speech.utilitis;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;

import elnorix.DismissHandler;
import app.main.SplashCallbackHandler;
import app.translate.speech.TranslateHistoryItem;

public final class PrivacyDialog {
    public final Object activity;
    public final Object callback;
    public int state;
    public final Object dialog;
    public final Object contentView;

    public PrivacyDialog(SplashActivity activity, String message, SplashCallbackHandler eventHandler) {
        super();
        this.activity = activity;
        this.callback = eventHandler;
        // state starts at 0 and is the only field that can change after construction.
        this.state = 0;
        this.dialog = new Dialog(activity, R.style.DialogTools);
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_tips, null);
        TextView welcomeText = ((View) this.contentView).findViewById(R.id.tvWelcome);
        welcomeText.setText("欢迎使用"+activity.getString(R.string.app_name)+"。");
        TextView policyText = ((View) this.contentView).findViewById(R.id.tvPolicy);
        TextPaint paint = policyText.getPaint();
        paint.setAntiAlias(true);
        // Offsets 8 to 12 cover 用户协议 (user agreement) and 13 to 17 cover 隐私政策 (privacy policy), so
        // editing this sentence means moving both pairs of offsets.
        SpannableString spannable = new SpannableString("您可以阅读完整版用户协议和隐私政策。");
        StyleSpan licenseStyle = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(licenseStyle, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan policyStyle = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(policyStyle, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range gets both a bold style and a PolicyLinkSpan, type 1 for the agreement and
        // type 2 for the policy.
        spannable.setSpan(new PolicyLinkSpan(this, 1), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new PolicyLinkSpan(this, 2), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(spannable);
        // Without LinkMovementMethod the spans would draw as links but ignore taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(activity.getResources().getColor(17170445));
        TextView kidsText = ((View) this.contentView).findViewById(R.id.tvKids);
        kidsText.setVisibility(View.GONE);
        Button agreeButton = ((View) this.contentView).findViewById(R.id.btAgree);
        agreeButton.setOnClickListener(new DialogCancelListener(this));
        Button rejectButton = ((View) this.contentView).findViewById(R.id.btReject);
        rejectButton.setOnClickListener(new DialogDismissListener2(this));
        TextView infoText = ((View) this.contentView).findViewById(R.id.tvInfo);
        infoText.setText(message);
        ((Dialog) this.dialog).setOnDismissListener(new DismissHandler(8, this));
    }

    /**
     * Stores owner in callback, siblingItem in dialog, imageFile in contentView, scaledWidth in
     * state and selectedWord in activity. No view is built, so this instance cannot be shown or
     * used with PolicyLinkSpan, which casts activity to SplashActivity.
     */
    public PrivacyDialog(TranslateFragment owner, TranslateHistoryItem siblingItem, String imageFile, int scaledWidth, String selectedWord) {
        super();
        this.callback = owner;
        this.dialog = siblingItem;
        this.contentView = imageFile;
        this.state = scaledWidth;
        this.activity = selectedWord;
    }
}
