/*
 * One class plays several unrelated roles, and the constructor that builds it picks the role,
 * which is recorded in mode. Mode 0 is the login dialog and mode 1 waits for a video download.
 * Mode 2 describes a font-provider request and mode 3 asks an OpenID service for an ID. Mode 4
 * finishes a word recording and mode 5 draws a circular reveal. Every role keeps its own objects
 * in the same five Object fields, and each method casts those fields to its role's types, so
 * calling a method from another role fails with ClassCastException.
 */
package elnorix;

import app.util.PayUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioScoreRequest;
import com.renrovel.speech.utilitis.CompletionCallback;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.TaskCallback;
import app.dispatch.ActionDispatcher;
import II1LLIl.PayLogger;
import alipay.ActionRunnable;
import idservice.OpenIdProxy;
import app.model.ConfigState;
import openid.OpenIdConnection;
import app.reveal.RevealInfo;
import app.reveal.RevealView;
import app.click.PlayerPreparedHandler;
import app.click.WordListAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class LoginDialog implements TaskCallback, CompletionCallback {
    // which role this instance plays; the fields below are reused per role
    public final int mode;

    /**
     * Holds a Context in modes 0 and 1, an OpenIdConnection in mode 3 and the joined key in mode
     * 2. It holds the adapter in mode 4 and the overlay Drawable in mode 5, which is null until
     * setDrawable.
     */
    public Object context;
    /**
     * Holds the Dialog in mode 0, the expected file path in mode 1 and the authority in mode 2. It
     * is null in mode 3, the base recording path in mode 4 and the RevealView in mode 5.
     */
    public Object host;
    /**
     * Holds the root view in mode 0, the video view in mode 1 and the package in mode 2. It caches
     * the package name in mode 3, holds the ConfigState in mode 4 and the drawn view in mode 5.
     */
    public Object content;
    /**
     * Holds the login-type RadioGroup in mode 0, the play button in mode 1 and the query in mode
     * 2. It caches the fingerprint in mode 3, holds the score in mode 4 and the background paint
     * in mode 5.
     */
    public Object extra;
    /**
     * Holds the code-login TextView in mode 0, the status TextView in mode 1 and the certificate
     * lists in mode 2. It holds the image in mode 4 and the current RevealInfo, or null, in mode
     * 5.
     */
    public Object tag;

    public LoginDialog(Context context, String infoText, boolean isLoggedIn) {
        this.mode = 0;
        this.context = context;
        this.host = new Dialog(context, R.style.DialogTools);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        this.content = root;
        RadioGroup group = root.findViewById(R.id.rgLogintype);
        this.extra = group;
        CheckBox agree = root.findViewById(R.id.cbAgree);
        ((TextView) root.findViewById(R.id.tvWelcome)).setText("欢迎使用" + context.getString(R.string.app_name) + "。");
        TextView tvPolicy = root.findViewById(R.id.tvPolicy);
        tvPolicy.getPaint().setAntiAlias(true);
        SpannableString sp = new SpannableString("您可以阅读完整版用户协议和隐私政策。");
        // The offsets are counted from the literal fragments. The 8-character prefix puts 用户协议 at
        // 8..12, and after the one-character 和, 隐私政策 sits at 13..17. Changing the sentence means
        // changing these fragments to match.
        int start = "您可以阅读完整版".length();
        int end = start + "用户协议".length();
        int start2 = end + "和".length();
        int end2 = start2 + "隐私政策".length();
        sp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold and clickable spans share each range, so each link reads bold, coloured and
        // underlined.
        sp.setSpan(new AgreementSpan(this, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AgreementSpan(this, 2), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(sp);
        // Without LinkMovementMethod the ClickableSpans receive no taps. The transparent highlight
        // hides the press tint.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicy.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        root.findViewById(R.id.tvKids).setVisibility(View.GONE);
        root.findViewById(R.id.btLogin).setOnClickListener(new LoginChoiceClickListener(this, isLoggedIn, agree, context));
        Button cancel = root.findViewById(R.id.btCancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new DialogClickListener(this, isLoggedIn));
        ((TextView) root.findViewById(R.id.tvInfo)).setText(infoText);
        this.tag = root.findViewById(R.id.tvCodeLogin);
        ((TextView) this.tag).setVisibility(View.INVISIBLE);
        ((TextView) this.tag).setOnClickListener(new LoginClickListener(this, isLoggedIn, agree, context));
        group.setOnCheckedChangeListener(new CheckChangeListener(0, this));
        // A logged-in user never sees the agreement checkbox. The same flag also goes to both
        // button listeners.
        if (isLoggedIn) {
            agree.setVisibility(View.GONE);
        } else {
            agree.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The package name and fingerprint start null so getOpenId fills them lazily. Host stays null
     * here and must hold an OpenIdProxy before getOpenId is called.
     */
    public LoginDialog() {
        this.mode = 3;
        this.host = null;
        this.content = null;
        this.extra = null;
        this.tag = new Object();
        this.context = new OpenIdConnection(this);
    }

    /**
     * Returns the ID read from the remote service, or an empty string when the reply is null or
     * empty. A RemoteException from the binder call propagates to the caller.
     */
    public String getOpenId(Context context) throws RemoteException {
        if (TextUtils.isEmpty((String) content)) {
            content = context.getPackageName();
        }
        if (TextUtils.isEmpty((String) extra)) {
            // hex SHA-1 of the app's first signing certificate
            String packageName = (String) content;
            String fingerprint = null;
            Signature[] signatures;
            try {
                signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found is logged and treated as having no signatures,
                // which leaves the fingerprint null.
                e.printStackTrace();
                signatures = null;
            }
            if (signatures != null && signatures.length > 0) {
                byte[] certificate = signatures[0].toByteArray();
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA1");
                    if (digest != null) {
                        byte[] hash = digest.digest(certificate);
                        StringBuilder builder = new StringBuilder();
                        for (byte b : hash) {
                            // OR-ing 0x100 always yields three hex digits, so substring(1,3) keeps
                            // a zero-padded byte. For example, 0x0a becomes 10a and then 0a.
                            builder.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                        }
                        fingerprint = builder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            // A failed lookup stores null, so the next call tries the fingerprint again.
            extra = fingerprint;
        }
        OpenIdProxy service = (OpenIdProxy) host;
        String pkg = (String) content;
        String sign = (String) extra;
        // asks the OpenID service over its binder for the OUID
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String openId;
        try {
            // The order of token, package, fingerprint and then the ID kind must match what the
            // remote side reads.
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(pkg);
            data.writeString(sign);
            data.writeString("OUID");
            service.remote.transact(1, data, reply, 0);
            // readException rethrows any exception the remote side reported before the string is
            // read.
            reply.readException();
            openId = reply.readString();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
        return TextUtils.isEmpty(openId) ? "" : openId;
    }

    public LoginDialog(String providerAuthority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.mode = 2;
        this.host = providerAuthority;
        this.content = providerPackage;
        this.extra = query;
        // getClass() throws NullPointerException on a null list before the list is stored. Context
        // becomes authority-package-query, so a, b and c give a-b-c.
        certificates.getClass();
        this.tag = certificates;
        this.context = new StringBuilder(providerAuthority).append("-").append(providerPackage).append("-").append(query).toString();
    }

    @Override
    public String toString() {
        // Only mode 2 builds its own description; every other mode falls back to the Object form.
        switch (mode) {
            case 0:
                return super.toString();
            case 3:
                return super.toString();
            case 2:
                StringBuilder builder = new StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + (String) this.host + ", mProviderPackage: " + (String) this.content + ", mQuery: " + (String) this.extra + ", mCertificates:");
                // Each inner list prints as a bracketed group of quoted Base64 strings. The bytes
                // 1 and 2 give "AQI=", and with flags 0 each encoding ends in a newline.
                for (int i = 0; i < ((List<List<byte[]>>) this.tag).size(); i += 1) {
                    builder.append(" [");
                    List<byte[]> set = ((List<List<byte[]>>) this.tag).get(i);
                    for (int j = 0; j < set.size(); j += 1) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString(set.get(j), 0));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                builder.append("}");
                builder.append("mCertificatesArray: 0");
                return builder.toString();
            case 5:
                return super.toString();
            default:
                return super.toString();
        }
    }

    /**
     * In mode 1, onMessage compares the download result against the path kept in host.
     */
    public LoginDialog(TextView textView, String videoPath, Context context, CustomVideoView videoView, ImageView playButton) {
        this.mode = 1;
        this.tag = textView;
        this.host = videoPath;
        this.context = context;
        this.content = videoView;
        this.extra = playButton;
    }

    public LoginDialog(RevealView owner) {
        this.mode = 5;
        this.host = (ViewGroup) owner;
        this.content = owner;
        ((View) owner).setWillNotDraw(false);
        Path path = new Path();
        Paint paint = new Paint(7);
        this.extra = new Paint(1);
        ((Paint) this.extra).setColor(0);
    }

    /**
     * Keeps a recording's base path, its ConfigState and its score for onComplete.
     */
    public LoginDialog(WordListAdapter adapter, String word, ConfigState configState, String score, ImageView image) {
        this.mode = 4;
        this.context = adapter;
        this.host = word;
        this.content = configState;
        this.extra = score;
        this.tag = image;
    }

    @Override
    public void onComplete() {
        PhoneticFollow wxAudioObj = (PhoneticFollow) (((WordListAdapter) context).source);
        // If the PhoneticFollow source is stopped, the recording is dropped without conversion.
        if (wxAudioObj.stopped) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String str = (String) host;
        // The PCM input and the WAV output share the base path; a base of rec gives rec_out.pcm
        // and rec.wav.
        String str2 = PayUtils.appendTwoStrings(stringBuilder, str, "_out.pcm");
        String str3 = str + ".wav";
        AppUtils.convertPcmToWav(str2, str3);
        if (PayUtils.fileExists(str3)) {
            ConfigState configState = (ConfigState) content;
            String str4 = configState.text;
            AudioScoreRequest audioScoreRequest = new AudioScoreRequest(str4, (String) extra, str3, 0, new ActionDispatcher(23, this));
            // The path is recorded and handed to the UI thread only when the converted WAV
            // actually exists.
            configState.recordPath = str3;
            wxAudioObj.mainActivity.runOnUiThread(new ActionRunnable(
                    this,
                    str3,
                    26
                )
            );
        }
    }

    @Override
    public void onProgress(Integer... numArr) {
    }

    /**
     * Does nothing unless host holds a Dialog with a window. The width is 90% of
     * MainApp.adInterval, truncated, so 1081 gives 972, and the height is -2, wrap content. The
     * dialog cannot be cancelled, so only its buttons close it.
     */
    public void showDialog() {
        Dialog dialog = (Dialog) host;
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setContentView((View) content);
            dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.9), -2);
            dialog.setCancelable(false);
            dialog.getWindow().setDimAmount(0.7F);
            dialog.show();
        }
    }

    /**
     * True when the reveal view reports itself opaque and no circle clips it, meaning either no
     * RevealInfo or the full-cover marker.
     */
    public boolean hasCropArea() {
        RevealInfo revealInfo;
        return (((RevealView) host).isRevealOpaque() && (
            (revealInfo = (RevealInfo) tag) == null ||
            revealInfo.radius == Float.MAX_VALUE
        ));
    }

    /**
     * A null argument clears the reveal. Otherwise the values go into the stored RevealInfo, or
     * into a new one built from the argument, so the caller's object is never stored itself.
     */
    public void updateCropRect(RevealInfo revealInfo) {
        View view = (View) content;
        if (revealInfo == null) {
            tag = null;
        }
        else {
            RevealInfo revealInfo2 = (RevealInfo) tag;
            if (revealInfo2 == null) {
                tag = new RevealInfo(revealInfo);
            }
            else {
                revealInfo2.centerX = revealInfo.centerX;
                revealInfo2.centerY = revealInfo.centerY;
                revealInfo2.radius = revealInfo.radius;
            }
            // a radius that already covers the whole view is stored as Float.MAX_VALUE
            if (revealInfo.radius + 0.0001f >= PayLogger.maxRadius(revealInfo.centerX, revealInfo.centerY,
                            view.getWidth(),
                            view.getHeight())
            ) {
                ((RevealInfo) tag).radius = Float.MAX_VALUE;
            }
        }
        view.invalidate();
    }

    public RevealInfo copyCropInfo() {
        RevealInfo info = (RevealInfo) tag;
        if (info == null) {
            return null;
        }

        // Callers get a new object, so they cannot change the stored state. The full-cover marker
        // is turned back into the real covering radius for the view's current size.
        info = new RevealInfo(info);
        if (info.radius == Float.MAX_VALUE) {
            float x = info.centerX;
            float y = info.centerY;
            info.radius = PayLogger.maxRadius(x, y,
                ((View) content).getWidth(),
                ((View) content).getHeight()
            );
        }

        return info;
    }

    public void drawContent(Canvas canvas) {
        RevealInfo info = (RevealInfo) tag;
        boolean rect = (info == null || info.radius == Float.MAX_VALUE);
        Paint bkgPaint = (Paint) extra;
        RevealView revealView = (RevealView) host;
        View view = (View) content;
        if (!rect) {
            revealView.drawReveal(canvas);
            // The fill goes over the reveal only when the paint's alpha is nonzero.
            if (Color.alpha(bkgPaint.getColor()) != 0) {
                canvas.drawRect(0.0F, 0.0F,
                    view.getWidth(),
                    view.getHeight(),
                    bkgPaint
                );
            }
        }
        else {
            revealView.drawReveal(canvas);
            if (Color.alpha(bkgPaint.getColor()) != 0) {
                canvas.drawRect(0.0F, 0.0F,
                    view.getWidth(),
                    view.getHeight(),
                    bkgPaint
                );
            }
        }
        // overlay drawable centred on the reveal centre
        Drawable drawable = (Drawable) context;
        // The translation centres the drawable's bounds on the reveal centre. A centre of 200,300
        // with 40x40 bounds shifts by 180,280, and the shift is undone afterwards so later drawing
        // is unaffected.
        if (drawable != null && (RevealInfo) tag != null) {
            Rect bounds = drawable.getBounds();
            float dx = ((RevealInfo) tag).centerX - bounds.width() / 2.0F;
            float dy = ((RevealInfo) tag).centerY - bounds.height() / 2.0F;
            canvas.translate(dx, dy);
            ((Drawable) context).draw(canvas);
            canvas.translate(-dx, -dy);
        }
    }

    public void setPaintColor(int color) {
        Paint bkgPaint = (Paint) extra;
        // The view is invalidated so the new colour shows; a colour with zero alpha turns the fill
        // off.
        bkgPaint.setColor(color);
        ((View) content).invalidate();
    }

    public void setDrawable(Drawable drawable) {
        // Replaces any earlier overlay; passing null removes it.
        context = drawable;
        ((View) content).invalidate();
    }

    @Override
    public void onMessage(String result) {

        ((TextView) tag).setVisibility(View.VISIBLE);

        // On success the result equals the expected path. Any other result is shown as an error,
        // but the status text becomes visible in both cases.
        String dest = (String) host;
        if (!result.equals(dest)) {
            String text = "Download error: " + result;
            Toast.makeText((Context) context, text, Toast.LENGTH_LONG).show();
        } else if (PayUtils.fileExists(dest)) {
            CustomVideoView videoView = ((CustomVideoView) content);
            videoView.setVideoPath(dest);
            ((TextView) tag).setVisibility(View.VISIBLE);
            videoView.setOnCompletionListener(new CompletionDispatcher(12, this));
            videoView.setOnPreparedListener(new PlayerPreparedHandler(11, this));
        }
    }
}
