/*
 * ColorResult carries two untyped objects and an int, and which constructor built it decides what
 * they hold, so each caller must know an instance's role before casting primary or extra. The
 * static inflate turns a complex color XML resource into either a gradient Shader or a
 * ColorStateList. checkPublicKey compares package signatures against an expected string. onData,
 * as a DataCallback, starts or stops a recording for one list row using the adapter, icon and
 * position stored here. Each method casts the fields for its own role, so calling it on an
 * instance built by another constructor throws ClassCastException.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;

import app.click.WordListAdapter;
import app.click.ItemClickListener;
import elnorix.LoginDialog;
import app.model.ConfigState;
import resources.ColorFactory;
import styleables.StyleableArrays;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.TypedArrayUtils;
import app.alipay.ActionTimer;
import app.util.PayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ColorResult implements DataCallback {
    /**
     * Used with getAttributeValue to test whether an attribute was written in the XML at all,
     * separately from the themed value TypedArray resolves.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * primary holds the shader, package info, unit or row icon, and extra holds the state list,
     * click listener, adapter or expected key string, depending on the constructor used.
     */
    public final Object primary, extra;
	/**
	 * Row index in the list roles; for an inflated selector it carries the state list's default
	 * color instead, and 0 for a gradient.
	 */
	public int position;
	/**
	 * Walks to the first start tag and dispatches on its name: selector returns at once, gradient
	 * falls through to the shader parsing below, and any other tag throws.
	 */
	public static ColorResult inflate(Resources r, int resourceId, Resources.Theme theme)
			throws IOException, XmlPullParserException {
		XmlResourceParser parser = r.getXml(resourceId);
		AttributeSet attrs = Xml.asAttributeSet(parser);

		int type;
		// Skips prolog events such as document start, comments and whitespace; reaching
		// END_DOCUMENT first means the resource has no element.
		while ((type = parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) {
			// Empty loop
		}
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		final String name = parser.getName();
		switch (name) {
			case "gradient":
				break;
			case "selector":
				// 创建一个ColorResult
				ColorStateList colorStateList = ColorStateListInflaterCompat.createFromXmlInner(r, parser, attrs, theme);
				int defaultColor = colorStateList.getDefaultColor();

				// The default color goes into position; primary stays null, which hasStatefulColor
				// depends on.
				ColorResult result = new ColorResult(null, colorStateList, defaultColor);

				// 返回ColorResult实例
				return result;
			default:
				throw new XmlPullParserException(parser.getPositionDescription()
						+ ": unsupported complex color tag " + name);
		}

        final String gradientName = parser.getName();
        if (!gradientName.equals("gradient")) {
            throw new XmlPullParserException(parser.getPositionDescription()
                    + ": invalid gradient color tag " + gradientName);
        }

        // Values are resolved against the theme; the numeric indices below follow the
        // StyleableArrays.GradientColor order as paired with each attribute name here.
        final TypedArray a = TypedArrayUtils.obtainAttributes(r, theme, attrs,
                StyleableArrays.GradientColor);

        // 只读取XML中声明过的属性，未声明的取0
        float startX = (parser.getAttributeValue(ANDROID_NS, "startX") == null) ? 0.0F : a.getFloat(8, 0.0F);
        float startY = (parser.getAttributeValue(ANDROID_NS, "startY") == null) ? 0.0F : a.getFloat(9, 0.0F);
        float endX = (parser.getAttributeValue(ANDROID_NS, "endX") == null) ? 0.0F : a.getFloat(10, 0.0F);
        float endY = (parser.getAttributeValue(ANDROID_NS, "endY") == null) ? 0.0F : a.getFloat(11, 0.0F);
        float centerX = (parser.getAttributeValue(ANDROID_NS, "centerX") == null) ? 0.0F : a.getFloat(3, 0.0F);
        float centerY = (parser.getAttributeValue(ANDROID_NS, "centerY") == null) ? 0.0F : a.getFloat(4, 0.0F);
        // Type 0 or missing selects linear, 1 radial and 2 sweep in the switch further down;
        // tileMode 1 is repeat, 2 mirror, anything else clamp.
        int gradientType = (parser.getAttributeValue(ANDROID_NS, "type") == null) ? 0 : a.getInt(2, 0);
        int startColor = (parser.getAttributeValue(ANDROID_NS, "startColor") == null) ? 0 : a.getColor(0, 0);
        // Presence rather than value picks the three-color form, so centerColor written as fully
        // transparent (0) still counts.
        boolean hasCenterColor = parser.getAttributeValue(ANDROID_NS, "centerColor") != null;
        int centerColor = (parser.getAttributeValue(ANDROID_NS, "centerColor") == null) ? 0 : a.getColor(7, 0);
        int endColor = (parser.getAttributeValue(ANDROID_NS, "endColor") == null) ? 0 : a.getColor(1, 0);
        int tileMode = (parser.getAttributeValue(ANDROID_NS, "tileMode") == null) ? 0 : a.getInt(6, 0);
        float radius = (parser.getAttributeValue(ANDROID_NS, "gradientRadius") == null) ? 0.0F : a.getFloat(5, 0.0F);
        a.recycle();

        ColorFactory factory = null;
        // Load inner <item> elements.
        final int innerDepth = parser.getDepth() + 1;
        int type2;
        int depth2;
        ArrayList<Integer> itemColors = new ArrayList<>(20);
        ArrayList<Float> offsets = new ArrayList<>(20);
        // Ends at END_DOCUMENT or at the first END_TAG shallower than the items, which is the
        // closing gradient tag; events in between are filtered below.
        while ((type2 = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth2 = parser.getDepth()) >= innerDepth
                || type2 != XmlPullParser.END_TAG)) {

            if (type2 != XmlPullParser.START_TAG) {
                continue;
            }
            // Only direct item children are read; other tags at that depth are passed over without
            // error.
            if (depth2 > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            TypedArray aa = TypedArrayUtils.obtainAttributes(r, theme, attrs,
                    StyleableArrays.GradientColorItem);
            // Each item needs both color and offset; missing either aborts the whole inflate with
            // the parser position in the message.
            final boolean hasColor = aa.hasValue(0);
            final boolean hasOffset = aa.hasValue(1);

            if (hasColor && hasOffset) {
                final int color = aa.getColor(0, 0);
                final float offset = aa.getFloat(1, 0.0F);

                aa.recycle();
                itemColors.add(color);
                offsets.add(offset);
            }else {
                throw new XmlPullParserException(
                        parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a " +
                                "'offset' " +
                                "attribute!");
            }
        }
        // Items take precedence over startColor, centerColor and endColor, e.g. two item tags give
        // a two-stop gradient even when startColor is set; without items, colors not written
        // default to 0.
        if(itemColors.size() > 0){
            factory = new ColorFactory(itemColors, offsets);
        }
        if(factory == null){
            if(hasCenterColor){
                factory = new ColorFactory(startColor, centerColor, endColor);
            }else{
                factory = new ColorFactory(startColor, endColor);
            }
        }

        Shader.TileMode aTileMode;
        switch (tileMode) {
            case 1:
                aTileMode = Shader.TileMode.REPEAT;
                break;
            case 2:
                aTileMode = Shader.TileMode.MIRROR;
                break;
            default:
                aTileMode = Shader.TileMode.CLAMP;
                break;
        }
        Shader shader;
            // Any type other than 1 or 2 falls back to linear; sweep takes no tile mode, so
            // aTileMode only affects radial and linear.
            switch (gradientType) {
                case 1:
                    // radius is 0 when gradientRadius was not written, so a radial gradient
                    // without it, or with a negative value, throws here.
                    if (radius <= 0) {
                        throw new XmlPullParserException(
                                "<gradient> tag requires 'gradientRadius' "
                                        + "attribute with radial type");
                    }
                    shader = new RadialGradient(centerX, centerY, radius,
                            (int[]) factory.value, (float[]) factory.offsets, aTileMode);
                    break;
                case 2:
                    shader = new SweepGradient(centerX, centerY,
                            (int[]) factory.value, (float[]) factory.offsets);
                    break;
                default:
                    shader = new LinearGradient(startX, startY, endX, endY,
                            (int[]) factory.value, (float[]) factory.offsets, aTileMode);
                    break;
            }
        // A gradient result has null extra and position 0, so hasStatefulColor returns false for
        // it.
        return new ColorResult(shader, null, 0);
    }
    /**
     * Expects the PackageInfo constructor: primary is the package info, extra the expected string.
     * Each signature's bytes go through n.a with the given context; the first non-null result that
     * differs from extra makes the result true, is reported through k.a.b with both values, and
     * ends the loop. Null or empty signatures, and results that are null or equal, leave it false.
     */
    public boolean checkPublicKey(com.alipay.sdk.m.s.a context) {
        boolean tamper = false;
        PackageInfo info = (PackageInfo) primary;
        Signature[] sigs = info.signatures;
		if (sigs != null && sigs.length != 0) {
            for(Signature sig : sigs){
			byte[] sigBytes = sig.toByteArray();
			String publickKey = com.alipay.sdk.m.u.n.a(context, sigBytes);
			// 验签
			if (publickKey != null && !TextUtils.equals(publickKey, (String) extra)) {
				tamper = true;
                String message = "Got " + publickKey + ", expected " + extra;
				com.alipay.sdk.m.k.a.b(context, "biz", "PublicKeyUnmatch", message);
				break;
                    }
            }
		}
		return tamper;
	}
	/**
	 * position receives the selector's default color from inflate, or 0 for a gradient.
	 */
	public ColorResult(Shader shader, ColorStateList stateList, int elementsCount) {
		primary = shader;
        extra = stateList;
        position = elementsCount;
    }

    public ColorResult(ItemClickListener holder, BookInfo.UnitInfo paper, int position) {
        extra = holder;
        primary = paper;
        this.position = position;
    }
    public ColorResult(WordListAdapter Adapter, int position, ImageView icon) {
        extra = Adapter;
        this.position = position;
        primary = icon;
    }

    public ColorResult(PackageInfo packageInfo, int position, String extra) {
        primary = packageInfo;
        this.position = position;
        this.extra = extra;
    }

    /**
     * primary is checked first, so an instance holding a shader never reaches the cast of extra;
     * true only for an inflated selector whose list varies by state.
     */
    public boolean hasStatefulColor() {
        return primary == null && ((ColorStateList)extra) != null && ((ColorStateList)extra).isStateful();
    }
    @Override
    public void onData(int[] data, int reason) {
        if (reason == 9) {
            int length = data.length;
            PhoneticFollow adapterParent = ((PhoneticFollow) ((WordListAdapter)extra).source);
            if(length <= 0 || data[0] != 0){
                Toast.makeText(adapterParent.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                return;
            }
            // Written to the parent before the bounds check, so an out-of-range position still
            // overwrites currentPosition.
            adapterParent.currentPosition = position;
            if (adapterParent.currentPosition >= adapterParent.items.size()) {
                return;
            }
            // Any playing audio is paused before either branch runs.
            if (adapterParent.mediaPlayer != null && adapterParent.mediaPlayer.isPlaying()) {
                adapterParent.mediaPlayer.pause();
            }
            ConfigState phoneticUnit = (ConfigState) adapterParent.items.get(adapterParent.currentPosition);
            // 未录音则开始录音，否则停止录音
            if (!phoneticUnit.played) {
                phoneticUnit.played = true;
                ((WordListAdapter)extra).notifyDataSetChanged();

                // The name is the current time in epoch milliseconds appended to recordDir, so
                // successive recordings get distinct paths.
                String fileName = String.valueOf(new Date().getTime());
                String filePath = PayUtils.appendTwoStrings(new StringBuilder(), adapterParent.recordDir, fileName);
                // 录制的时长（秒）
                int recordDuration = (phoneticUnit.text.length() / 8 + 2);

                // Fetched lazily because the stop branch clears it, so each new recording gets the
                // instance again.
                if (adapterParent.recorder == null) {
                    adapterParent.recorder = ConstantsHolder.instance;
                }
                // prepare runs before start and receives a LoginDialog carrying the adapter, path,
                // unit, file name and icon; the timer is started before the recorder.
                adapterParent.recorder.prepare(filePath, new LoginDialog((WordListAdapter)extra, filePath, phoneticUnit, fileName, (ImageView) primary));
                adapterParent.timer = new ActionTimer((Object) adapterParent, (long) (recordDuration * 1000), 24);
                adapterParent.timer.start();
                adapterParent.recorder.start();
            } else {
                // The timer is cancelled and cleared before the recorder stops, so it cannot fire
                // after a manual stop; played is not reset in this branch.
                if (adapterParent.timer != null) {
                    adapterParent.timer.cancel();
                    adapterParent.timer = null;
                }
                if (adapterParent.recorder != null) {
                    // An IllegalStateException from stop is caught and logged, so the recorder
                    // reference is still cleared afterwards.
                    try {
                        adapterParent.recorder.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    adapterParent.recorder = null;
                }
            }
        }
    }
}
