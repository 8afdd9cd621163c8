/*
 * Static helpers for the speech app. They cover wrapping raw PCM audio as a WAV file, signing
 * request parameters with HMAC-SHA1, building bitmaps and QR codes, scoring and text-splitting
 * rules, device and package queries, file cleanup, stream reading and opening an app-store page.
 * The class is never instantiated, and its only shared state is the public static fields, open to
 * any caller. Several helpers work in chains: convertPcmToWav uses the three little-endian
 * writers, buildSignedQuery feeds hmacSha1Base64, createQrCodeBitmap ends in
 * overlayBitmapCentered, splitNameAndNumber tests tokens with isPlainNumber, readStreamToString
 * drains through readStream, clearDirectory recurses through deleteRecursively, and
 * openAppStoreForRating relies on getAppVersionCode and launchMarketApp. Most failures are caught
 * inside and become a log line, a toast, an empty string, null or -1; hmacSha1Base64,
 * buildSignedQuery and readStream are the methods that throw.
 */
package com.renrovel.speech.utilitis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Declared abstract and holding only static members, so it acts as a namespace and no instance of
 * it is ever created.
 */
public abstract class AppUtils {

    /**
     * Public and non-final, so any caller can reassign this shared empty value.
     */
    public static String emptyString = "";
    /** The app's install uuid and the device id, cached after the first login computes them. */
    public static String appUuid = "";
    public static String cachedDeviceId = "";

    public static String defaultSecret;

    /**
     * Where each letter clip starts in Letter.data: row 0 the slow clips of letters inside a word,
     * row 1 the slow clips of a word's last letter, rows 2 and 3 the fast ones, 26 letters each
     * (A..Z); the entry after a clip is where it ends, so the last entry is the data's length.
     */
    public static final int[] noResIds = {
            0, 864, 1728, 2592, 3456, 4320, 5184, 6048, 6912, 7776, 8640, 9504, 10368, 11232, 12096, 12960, 13824, 14688, 15552, 16416, 17280, 18144, 19008, 19872, 20736, 21600,
            22464, 23328, 24192, 25056, 25920, 26784, 27648, 28512, 29376, 30240, 31104, 31968, 32832, 33696, 34560, 35424, 36288, 37152, 38016, 38880, 39744, 40608, 41472, 42336, 43200, 44064,
            44928, 45576, 46224, 46872, 47520, 48168, 48816, 49464, 50112, 50760, 51408, 52056, 52704, 53352, 54000, 54648, 55296, 55944, 56592, 57240, 57888, 58536, 59184, 59832, 60480, 61128,
            61776, 62424, 63072, 63720, 64368, 65016, 65664, 66312, 66960, 67608, 68256, 68904, 69552, 70200, 70848, 71496, 72144, 72792, 73440, 74088, 74736, 75384, 76032, 76680, 77328, 77976,
            78624};

    /**
     * Twenty-nine ids in numeric order, so index i selects background number i + 1; a random pick
     * must stay below the array length.
     */
    public static final int[] gameBackgroundIds = {R.drawable.game_bk_01, R.drawable.game_bk_02, R.drawable.game_bk_03,
            R.drawable.game_bk_04, R.drawable.game_bk_05, R.drawable.game_bk_06, R.drawable.game_bk_07,
            R.drawable.game_bk_08, R.drawable.game_bk_09, R.drawable.game_bk_10, R.drawable.game_bk_11,
            R.drawable.game_bk_12, R.drawable.game_bk_13, R.drawable.game_bk_14, R.drawable.game_bk_15,
            R.drawable.game_bk_16, R.drawable.game_bk_17, R.drawable.game_bk_18, R.drawable.game_bk_19,
            R.drawable.game_bk_20, R.drawable.game_bk_21, R.drawable.game_bk_22, R.drawable.game_bk_23,
            R.drawable.game_bk_24, R.drawable.game_bk_25, R.drawable.game_bk_26, R.drawable.game_bk_27,
            R.drawable.game_bk_28, R.drawable.game_bk_29};

    /**
     * Fourteen animation ids; animateSubsetIds repeats the first seven of them in the same order.
     */
    public static final int[] animateDrawableIds = {R.drawable.animate_feed, R.drawable.animate_god, R.drawable.animate_safe,
            R.drawable.animate_knight, R.drawable.animate_immortal, R.drawable.animate_ker,
            R.drawable.animate_king, R.drawable.animate_addoil, R.drawable.animate_date,
            R.drawable.animate_dlaugh, R.drawable.animate_grin, R.drawable.animate_pass,
            R.drawable.animate_roll, R.drawable.animate_twist};

    /**
     * Twelve mood animation ids; animateNegativeIds repeats the last five of them in the same
     * order.
     */
    public static final int[] animateMoodIds = {R.drawable.animate_act, R.drawable.animate_boring, R.drawable.animate_doubt,
            R.drawable.animate_frighten, R.drawable.animate_inn, R.drawable.animate_tired,
            R.drawable.animate_why, R.drawable.animate_danger, R.drawable.animate_drop,
            R.drawable.animate_people, R.drawable.animate_terrified, R.drawable.animate_worker};

    /**
     * The first seven entries of animateDrawableIds, in the same order.
     */
    public static final int[] animateSubsetIds = {R.drawable.animate_feed, R.drawable.animate_god, R.drawable.animate_safe,
            R.drawable.animate_knight, R.drawable.animate_immortal, R.drawable.animate_ker,
            R.drawable.animate_king};

    /**
     * The last five entries of animateMoodIds, in the same order.
     */
    public static final int[] animateNegativeIds = {R.drawable.animate_danger, R.drawable.animate_drop, R.drawable.animate_people,
            R.drawable.animate_terrified, R.drawable.animate_worker};

    /**
     * Builds the 44-byte WAV header in memory, then streams that header plus the PCM bytes to
     * outPath, and finally deletes the source file. The header hard-codes 16 kHz, mono, 16-bit
     * linear PCM, so the input must already be in that form for the header to describe it. A
     * missing input does nothing, and any IOException is logged under the PcmToWav tag and ends
     * the method with the input left in place.
     */
    public static void convertPcmToWav(String inPath, String outPath) {
        File pcmFile = new File(inPath);
        if (pcmFile.exists()) {
            // The RIFF size fields hold 32 bits, so the long file length is narrowed to int; the
            // input has to stay under 2 GiB for this cast to keep its value.
            int pcmSize = (int) pcmFile.length();
            // The RIFF chunk size counts everything after its own tag and size field: the
            // remaining 36 header bytes plus the data, so 32000 bytes of PCM give 32036.
            int totalSize = pcmSize + 36;
            // Format code 1 means linear PCM; the same value is written again below as the channel
            // count.
            short format = 1;
            short sampleSize = 2;
            // This rate goes into the header only; the samples themselves are copied byte for
            // byte, never resampled.
            int sampleRate = 16000;
            // Bytes per second for mono 16-bit audio: 16000 * 2 = 32000, so one second of sound is
            // 32000 data bytes.
            int byteRate = sampleRate * sampleSize;
            byte[] wave = null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                writeChars(out, new char[]{'R', 'I', 'F', 'F'});
                writeIntLE(out, totalSize);
                writeChars(out, new char[]{'W', 'A', 'V', 'E'});
                writeChars(out, new char[]{'f', 'm', 't', ' '});
                // Length of the fmt chunk body that follows: 2 + 2 + 4 + 4 + 2 + 2 = 16 bytes.
                writeIntLE(out, 16);
                writeShortLE(out, format);
                // The second write of the same value fills the channel-count field, which declares
                // the file mono.
                writeShortLE(out, format);
                writeIntLE(out, sampleRate);
                writeIntLE(out, byteRate);
                // Block align, the bytes in one sample frame: 2 for one 16-bit channel.
                writeShortLE(out, sampleSize);
                writeShortLE(out, (short) 16);
                writeChars(out, new char[]{'d', 'a', 't', 'a'});
                // The data chunk length is the raw PCM size; the samples are not held in this
                // buffer but copied from the file further down.
                writeIntLE(out, pcmSize);
                out.flush();
                wave = out.toByteArray();
                out.close();
            } catch (IOException ex) {
                // getMessage() may be null and Log.e rejects a null message, hence the placeholder
                // text.
                String errorStr = ex.getMessage();
                if (errorStr != null) {
                    Log.e("PcmToWav", errorStr);
                } else {
                    Log.e("PcmToWav", "NULL MESSAGE");
                }
                return;
            }
            // Checks that all 44 header bytes were produced; any other length writes no output at
            // all.
            if (wave.length == 44) {
                File file = new File(outPath);
                // An existing output file is removed first; if that delete fails, the method
                // returns without writing, and both files stay as they were.
                if (file.exists() && file.delete() == false) {
                    return;
                }
                try {
                    // 4 KiB copy buffer, so the PCM is streamed in pieces rather than loaded whole
                    // into memory.
                    byte[] pcmData = new byte[4 * 1024];
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outPath));
                    // The header goes out first, so the data chunk's size field is directly
                    // followed by the samples.
                    outputStream.write(wave, 0, wave.length);
                    InputStream in = new BufferedInputStream(new FileInputStream(pcmFile));
                    int numRead;
                    numRead = in.read(pcmData);
                    // read returns -1 only at end of file; each pass writes exactly the numRead
                    // bytes received, which can be fewer than the buffer holds.
                    while (numRead != -1) {
                        outputStream.write(pcmData, 0, numRead);
                        numRead = in.read(pcmData);
                    }
                    in.close();
                    outputStream.close();
                } catch (IOException ex) {
                    String errorStr = ex.getMessage();
                    if (errorStr != null) {
                        Log.e("PcmToWav", errorStr);
                    } else {
                        Log.e("PcmToWav", "NULL MESSAGE");
                    }
                    return;
                }
                // The source PCM is deleted only after a complete copy, and the success line is
                // logged only when that delete succeeds.
                if (pcmFile.delete()) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
                    Log.i("PcmToWav", "makePCMFileToWAVFile  success!" + simpleDateFormat.format(new Date()));
                }
            }
        }
    }

    /**
     * 写入ACSII
     */
    public static void writeChars(ByteArrayOutputStream output, char[] data) {
        int len = data.length;
        for (int idx = 0; idx < len; ++idx) {
            // write(int) keeps only the low 8 bits of each char, so the output is exact only for
            // characters below 256; the chunk tags used here are plain ASCII.
            output.write(data[idx]);
        }
    }

    /**
     * 写入Int型到输出流（小端）
     *
     * @throws IOException
     */
    public static void writeIntLE(ByteArrayOutputStream output, int data) throws IOException {
        byte[] buf = new byte[4];
        // A left shift followed by an arithmetic right shift of 24 isolates one byte, least
        // significant first: 0x12345678 becomes 78 56 34 12. Sign bits that >> drags in are
        // dropped by the byte cast.
        buf[0] = (byte) (data << 24 >> 24);
        buf[1] = (byte) (data << 16 >> 24);
        buf[2] = (byte) (data << 8 >> 24);
        buf[3] = (byte) (data >> 24);
        output.write(buf);
    }

    /**
     * 写入short型到输出流（小端）
     *
     * @throws IOException
     */
    public static void writeShortLE(ByteArrayOutputStream output, int data) throws IOException {
        byte[] buf = new byte[2];
        // Same byte split as writeIntLE but only the two low bytes; any higher bits of the int are
        // ignored, so 16 becomes 10 00.
        buf[0] = (byte) (data << 24 >> 24);
        buf[1] = (byte) (data << 16 >> 24);
        output.write(buf);
    }

    /**
     * 检查微信环境
     */
    public static boolean isWeChatReady(IWXAPI mIWXAPI) {
        // Checks installation before the supported API level; a failing check shows a long toast
        // on the application context and returns false, so callers need only the boolean.
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(MainApp.instance,
                    "\u672a\u68c0\u6d4b\u5230\u5fae\u4fe1\uff0c\u8bf7\u5148\u4e0b\u8f7d\u5b89\u88c5\u5fae\u4fe1\u3002",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (mIWXAPI.getWXAppSupportAPI() < 570425345) {
            Toast.makeText(MainApp.instance,
                    "\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff0c\u4e0d\u652f\u6301\u5fae\u4fe1\u626b\u7801\u767b\u5f55\uff0c\u8bf7\u5b89\u88c5\u6216\u5347\u7ea7\u5fae\u4fe1\u7248\u672c\u3002",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Keys HMAC-SHA1 with the UTF-8 bytes of secret and returns the 20-byte result as Base64,
     * which is 28 characters with one '=' of padding. When isVersion43 is 1 that text is also
     * URL-encoded, so '+', '/' and '=' survive inside a query string; any other value returns the
     * plain Base64. A null data or secret throws NullPointerException from getBytes.
     */
    public static String hmacSha1Base64(String data, int isVersion43, String secret) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] keyBytes = secret.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        if (isVersion43 == 1) {
            // Base64.DEFAULT ends its output with a line break; it is stripped before URL
            // encoding, or it would come out as %0A.
            String result = Base64.encodeToString(rawHmac, Base64.DEFAULT).replaceAll("[\r\n]", "");
            return URLEncoder.encode(result, "UTF-8");
        } else {
            return Base64.encodeToString(rawHmac, Base64.DEFAULT).replaceAll("[\r\n]", "");
        }
    }

    /**
     * Builds a base string from the sorted request parameters plus a hex digest of the app's first
     * signing certificate, then signs it with hmacSha1Base64 keyed by MainApp.signHash. With
     * isVersion43 equal to 1 it returns a complete query string beginning with '?'; otherwise it
     * returns only the signature.
     */
    public static String buildSignedQuery(HashMap<String, String> attrMap, int isVersion43) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // TreeMap sorts the keys in natural String order, so the same parameters give the same
        // base string whatever the HashMap iteration order; a null key throws here.
        Map<String, String> parameters = new TreeMap<>(attrMap);
        Set<Map.Entry<String, String>> entrys = parameters.entrySet();
        StringBuilder baseString = new StringBuilder();
        for (Map.Entry<String, String> param : entrys) {
            String paramKey = param.getKey();
            String paramValue = param.getValue();
            // Leaves out any signal entry and any empty value, so the signature never covers
            // itself; a null value throws on equals. Example: {b=2, a=1, signal=x, c=} gives
            // a=1&b=2& with a trailing ampersand.
            if (!paramKey.equals("signal") && !paramValue.equals("")) {
                baseString.append(paramKey).append("=").append(paramValue).append("&");
            }
        }
        String queryParams = baseString.toString();
        String appSignString = "";
        Context context = MainApp.instance.getApplicationContext();
        // Stays null if the package lookup throws; the digest step below then fails inside its own
        // try, and appSignString keeps its initial value.
        Signature[] signatures = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo("", PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                signatures = packageInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException exc) {
            // 取不到签名时按空签名处理
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(signatures[0].toByteArray());
            byte[] digestBytes = digest.digest();
            if (digestBytes != null) {
                StringBuilder hexBuilder = new StringBuilder(digestBytes.length * 2);
                for (byte b : digestBytes) {
                    // Each byte becomes two lowercase hex digits: & 0xff turns -1 into 255,
                    // printed as ff, and a single digit such as a is padded to 0a.
                    String hex = Integer.toString(b & 0xff, 16);
                    if (hex.length() == 1) {
                        hex = "0".concat(hex);
                    }
                    hexBuilder.append(hex);
                }
                appSignString = hexBuilder.toString();
            } else {
                appSignString = null;
            }
        } catch (Exception exc) {
            // 摘要失败时保留空字符串
        }
        // The certificate hash is appended after the sorted parameters, as in
        // a=1&b=2&appsignature=<hex>; it is part of what gets signed, but queryParams, which is
        // what gets sent, does not include it.
        String finalString = queryParams + "appsignature=" + appSignString;
        if (isVersion43 == 1) {
            // Prefixes '?' and appends the URL-encoded signature as the signal parameter,
            // producing a string ready to attach to a request URL.
            return "?" + queryParams + "&signal=" + hmacSha1Base64(finalString, isVersion43, MainApp.signHash);
        } else {
            return hmacSha1Base64(finalString, isVersion43, MainApp.signHash);
        }
    }

    /**
     * 计算两个矩形区域的重叠面积
     */
    public static double overlapArea(Rect first, Rect second) {
        // Coordinates are copied into doubles, so width times height is computed in double and
        // cannot overflow int for large rectangles.
        double firstLeft = first.left, firstTop = first.top,
                firstRight = first.right, firstBottom = first.bottom;
        double otherLeft = second.left, otherTop = second.top,
                otherRight = second.right, otherBottom = second.bottom;
        // Rectangles must be normalized (left <= right, top <= bottom). The tests are strict, so
        // rectangles that only touch along an edge get past this check and then produce 0 from the
        // formula below.
        if (firstLeft > otherRight || firstRight < otherLeft ||
                firstTop > otherBottom || firstBottom < otherTop) {
            /*两个区域没有重叠部分*/
            return 0.0;
        }
        /*两个矩形重叠区域的面积*/
        double interWidth = Math.min(firstRight, otherRight) - Math.max(firstLeft, otherLeft);
        double interHeight = Math.min(firstBottom, otherBottom) - Math.max(firstTop, otherTop);
        // Example: (0,0,10,10) and (5,5,20,20) give width 10 - 5 = 5 and height 10 - 5 = 5, so an
        // area of 25.
        double interSquare = interWidth * interHeight;
        return interSquare;
    }

    /**
     * 根据Drawable资源id获取与之对应的Bitmap对象
     *
     * @param drawableId       Drawable资源id
     * @param width            位图宽度
     * @param height           位图高度
     * @param hasRoundedCorner 有圆角
     * @return 创建出来的Bitmap
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId, int width, int height, boolean hasRoundedCorner) {
        // The drawable is loaded before the bitmap is created, and a null result leaves the bitmap
        // blank rather than failing.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        // The new bitmap starts fully transparent; createBitmap throws for a width or height of
        // zero or less, so both must be positive here.
        Bitmap outputBmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBmp);
        if (width < 0) {
            width = canvas.getWidth();
        }
        if (height < 0) {
            height = canvas.getHeight();
        }
        if (drawable != null) {
            // A white rounded rectangle goes down first with corner radii at 30% of each side, so
            // 100x60 gives radii 30 and 18; the drawable is drawn over it, and the white shows
            // only where the drawable is transparent.
            if (hasRoundedCorner) {
                Paint paintEllipse = new Paint();
                paintEllipse.setAntiAlias(true);
                paintEllipse.setDither(true);
                paintEllipse.setColor(Color.WHITE);
                float roundValue = 0.3f;
                canvas.drawRoundRect(0, 0, width, height,
                        width * roundValue, height * roundValue, paintEllipse);
            }
            // The bounds cover the whole bitmap, so the drawable is stretched to width by height
            // whatever its own size.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return outputBmp;
    }

    /**
     * 创建二维码图片
     *
     * @param content         具体的内容
     * @param width           二维码宽度
     * @param height          二维码高度
     * @param margin          扫描边距
     * @param codeColor       二维码正常框的颜色
     * @param backgroundColor 二维码背景颜色
     * @param logoImageBitmap 对应的替换图片位图
     * @return 二维码位图
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height,
                                            String margin, int codeColor, int backgroundColor,
                                            Bitmap logoImageBitmap) {
        /*参数检查*/
        if (TextUtils.isEmpty(content) || width < 0 || height < 0) {
            // Null or empty content, or a negative size, returns null before any encoding.
            return null;
        }
        try {
            /*配置参数*/
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            if (!TextUtils.isEmpty("UTF-8")) {
                // The content is encoded as UTF-8, so text outside ASCII keeps its characters in
                // the code.
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            }
            if (!TextUtils.isEmpty("")) {
                hints.put(EncodeHintType.ERROR_CORRECTION, "");
            }
            // ZXing parses the MARGIN hint with Integer.parseInt on its string form, so margin
            // must be a whole number of modules; a non-numeric value throws NumberFormatException,
            // which this method does not catch, and null or empty keeps the library's default
            // quiet zone.
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            /*生成二维码矩阵信息*/
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // The matrix is at least width by height; only its top-left width by height region is
            // copied, one pixel per matrix cell.
            int[] pixels = new int[width * height];

            /*按照二维码的算法，逐个生成二维码的图片*/
            /*两个for循环是图片横列扫描的结果*/
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: pixel (x, y) sits at y * width + x, so x = 3, y = 2 in
                        // a 100-wide image is index 203.
                        pixels[y * width + x] = codeColor;
                    } else {
                        pixels[y * width + x] = backgroundColor;
                    }
                }
            }

            /*生成二维码图片的格式，使用ARGB_8888，这样显示效果比较清晰*/
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because pixels has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // With a logo, the result is a new composite bitmap, and the plain QR bitmap is not
            // recycled here.
            if (logoImageBitmap != null) {
                return overlayBitmapCentered(bitmap, logoImageBitmap);
            } else {
                return bitmap;
            }
        } catch (WriterException exc) {
            // An encoding failure is only printed and falls through to null, so callers get null
            // both from a rejected argument and from this path.
            exc.printStackTrace();
        }
        return null;
    }

    /**
     * 将给定的位图中央以指定缩放比例附加另外一个位图
     *
     * @param backgroundBitmap 背景位图
     * @param overBitmap       附加位图
     * @return 合成之后的位图
     */
    public static Bitmap overlayBitmapCentered(Bitmap backgroundBitmap, Bitmap overBitmap) {
        // A null background gives null, and a null overlay returns the background object itself
        // rather than a copy, so recycling the result also recycles the input.
        if (backgroundBitmap == null) {
            return null;
        }
        if (overBitmap == null) {
            return backgroundBitmap;
        }
        int bitmapWidth = backgroundBitmap.getWidth();
        int bitmapHeight = backgroundBitmap.getHeight();

        int overbmpWidth = overBitmap.getWidth();
        int overbmpHeight = overBitmap.getHeight();

        // The overlay is sized to 20% of the background in each direction separately, so its
        // aspect ratio follows the background's.
        float widthRatio = 0.2f, heightRatio = 0.2f;

        Bitmap outBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // Scaling pivots on the canvas centre, and the overlay is placed centred in unscaled
        // coordinates, so it remains centred after scaling. Example: a 400x400 QR with a 40x40
        // logo scales by 2; the logo is placed at 180..220, which the pivot maps to 160..240, an
        // 80-pixel square in the middle.
        canvas.scale(bitmapWidth * widthRatio / overbmpWidth, bitmapHeight * heightRatio / overbmpHeight, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.drawBitmap(overBitmap, (bitmapWidth / 2 - overbmpWidth / 2), (bitmapHeight / 2 - overbmpHeight / 2), null);

        return outBitmap;
    }

    /**
     * 将给定的位图半透明绘制，并在中央以指定缩放比例附加另外一个位图
     *
     * @param backgroundBitmap 背景位图
     * @param overBitmap       附加位图
     * @return 融入附加位图之后的位图
     */
    public static Bitmap overlayBitmapFaded(Bitmap backgroundBitmap, Bitmap overBitmap) {
        // Only the background is checked for null; overBitmap must be non-null, because its width
        // and height are read right away.
        if (backgroundBitmap == null) {
            return null;
        }
        int bitmapWidth = backgroundBitmap.getWidth();
        int bitmapHeight = backgroundBitmap.getHeight();

        int overbmpWidth = overBitmap.getWidth();
        int overbmpHeight = overBitmap.getHeight();

        float widthRatio = 0.5f, heightRatio = 0.5f;

        Bitmap outBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        // Alpha 90 out of 255 draws the background at about 35% opacity; the paint is set back to
        // full opacity before the overlay, so only the background fades.
        paint.setAlpha(90);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        paint.setAlpha(255);
        // Same centred scaling as overlayBitmapCentered, but to half of each dimension: a 400x400
        // background with a 100x100 overlay scales by 2, and the overlay covers the middle
        // 200x200.
        canvas.scale(bitmapWidth * widthRatio / overbmpWidth, bitmapHeight * heightRatio / overbmpHeight, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.drawBitmap(overBitmap, (bitmapWidth - overbmpWidth) / 2.0f, (bitmapHeight - overbmpHeight) / 2.0f, paint);
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * 逐步缩小按钮文字大小，直到文字宽度适合按钮（自适应文字大小）
     */
    public static void shrinkTextToFit(Button btn) {
        // The width available for text excludes horizontal padding. The button must already be
        // laid out, because getWidth() is 0 before layout, and then the loop would shrink the text
        // all the way to the floor.
        int btnWidth = btn.getWidth() - btn.getPaddingLeft() - btn.getPaddingRight();
        float originTextSize = btn.getTextSize();
        float textShrinkInterval = 2.0f;
        // Each pass applies the current size and lowers the candidate by 2 px; the loop ends once
        // the text fits or the candidate reaches 2 px or less. Example: 30 px text that fits only
        // at 26 px sets 30, 28, 26 and stops with 26 applied.
        do {
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, originTextSize);
            originTextSize = originTextSize - textShrinkInterval;
        } while (originTextSize > textShrinkInterval
                && btn.getPaint().measureText(btn.getText().toString()) > btnWidth);
    }

    /**
     * 通过指定的应用市场打开给定的页面
     *
     * @param dest      目标页面
     * @param marketPkg 应用市场包名
     */
    public static void launchMarketApp(Activity activity, Uri dest, String marketPkg) {
        // setPackage restricts ACTION_VIEW to the given store, so the URI opens only there;
        // startActivity throws when that package is missing or cannot handle the URI, and the
        // catch shows a short toast instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(marketPkg);
            intent.setData(dest);
            // NEW_TASK starts the store in its own task rather than on top of the caller's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5Oppo\u5e94\u7528\u5e02\u573a",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 根据分数获取评语
     */
    public static String getScoreComment(double textScore) {
        // The bands are tested in ascending order and the first upper bound the score falls below
        // wins, so 84.9 gives Wonderful!, 85 gives Excellent!, and anything from 99.5 up gets the
        // last label.
        String prefix = "";
        if (textScore < 60) {
            prefix = "";
        } else if (textScore < 65) {
            prefix = "";
        } else if (textScore < 70) {
            prefix = "Nice!";
        } else if (textScore < 75) {
            prefix = "Good!";
        } else if (textScore < 80) {
            prefix = "Great!";
        } else if (textScore < 85) {
            prefix = "Wonderful!";
        } else if (textScore < 90) {
            prefix = "Excellent!";
        } else if (textScore < 94) {
            prefix = "Magnificent!";
        } else if (textScore < 97) {
            prefix = "Awesome!";
        } else if (textScore < 99) {
            prefix = "Amazing!";
        } else if (textScore < 99.5) {
            prefix = "Perfect!";
        } else if (textScore >= 99.5) {
            prefix = "Incredible!";
        }
        return prefix;
    }

    /**
     * 显示带有给定消息文本的对话框
     */
    public static void showAlertDialog(Context activity, String dialogMsg) {
        // The positive button has no listener, so tapping it only dismisses the dialog; showing an
        // AlertDialog needs a context that belongs to an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage(dialogMsg);
        builder.setPositiveButton("", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取系统信息字符串
     *
     * @return 系统信息字符串
     */
    public static String getSystemInfoString() {
        String language = Locale.getDefault().getLanguage();
        String keyReleaseVersion = Build.VERSION.RELEASE;
        String systemModel = Build.MODEL;
        String systemBrand = Build.BRAND;
        // The four fields are joined with '#' in the order language, release, model, brand, as in
        // en#12#ModelX#BrandY.
        String systemStringInfo = language + "#" + keyReleaseVersion + "#" + systemModel + "#" + systemBrand;
        /*鸿蒙系统也是与安卓兼容的系统，但是存在一些区别，为了这些区别性需要找到鸿蒙系统和安卓的区别*/
        boolean bIs_H_OS = false;
        try {
            Class<?> build = Class.forName("");
            Object osBrand = build.getMethod("getOsBrand").invoke(build);
            if (osBrand != null) {
                bIs_H_OS = "harmony".equalsIgnoreCase(osBrand.toString());
            }
        } catch (Throwable e) {
        }
        // A suffix plus Build.DISPLAY is appended only when the reflective brand check matched;
        // any Throwable in that check is swallowed, leaving the plain four-field string.
        if (bIs_H_OS) {
            return systemStringInfo + "#HarmonyOS" + Build.DISPLAY;
        }
        return systemStringInfo;
    }

    /**
     * 获取wlan0网卡的MAC地址，获取不到时返回null
     */
    public static String getWlanMacAddress() {
        // Scans the interfaces until it finds one named wlan0; running out of interfaces returns
        // null.
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface networkInterface;
            // The loop tests hasMoreElements before each nextElement, so an empty enumeration
            // returns null without reading past the end.
            do {
                if (!networkInterfaces.hasMoreElements()) {
                    return macAddress;
                }
                networkInterface = networkInterfaces.nextElement();
            } while (!networkInterface.getName().equals("wlan0"));
            StringBuilder builder = new StringBuilder();
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            // A missing or empty hardware address also gives null.
            if (hardwareAddress == null || hardwareAddress.length == 0) {
                return macAddress;
            }
            // Bytes become two-digit lowercase hex joined by colons, so {0x0A, 0xFF, 0x03} gives
            // 0a:ff:03; & 0xff stops negative bytes from printing as ffffff-prefixed values.
            String firstHex = Integer.toHexString(hardwareAddress[0] & 0xff);
            if (firstHex.length() == 1) {
                builder.append('0');
            }
            builder.append(firstHex);
            for (int index = 1; index < hardwareAddress.length; index++) {
                builder.append(':');
                String hex = Integer.toHexString(hardwareAddress[index] & 0xff);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            macAddress = builder.toString();
        } catch (SocketException e) {
        }
        return macAddress;
    }

    /**
     * 根据设备各项硬件信息的长度生成特征串（每项取长度对16取模的十六进制）
     */
    public static String getDeviceFeatureCode() {
        // One hex digit per field, in this fixed order: board, brand, ABI list, device,
        // manufacturer, model, product, display, build id, fingerprint, so at most ten digits. A
        // null field is skipped, which shortens the code and shifts the later digits left; a
        // 14-character brand gives e, and a 20-character one gives 4.
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder abiBuilder = new StringBuilder();
        try {
            // ABI names are joined without separators, so only their total length counts:
            // arm64-v8a, armeabi-v7a and armeabi make 9 + 11 + 7 = 27, and 27 % 16 gives b.
            for (String abi : abis) {
                abiBuilder.append(abi);
            }
        } catch (Exception e) {
            // If the ABI array cannot be walked, the builder is dropped and its digit is left out
            // of the code.
            abiBuilder = null;
        }
        String board = Build.BOARD;
        String featureCode = "";
        if (board != null) {
            featureCode = "" + Integer.toHexString(board.length() % 16);
        }
        String brand = Build.BRAND;
        if (brand != null) {
            featureCode = featureCode + Integer.toHexString(brand.length() % 16);
        }
        if (abiBuilder != null) {
            featureCode = featureCode + Integer.toHexString(abiBuilder.length() % 16);
        }
        String device = Build.DEVICE;
        if (device != null) {
            featureCode = featureCode + Integer.toHexString(device.length() % 16);
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            featureCode = featureCode + Integer.toHexString(manufacturer.length() % 16);
        }
        String model = Build.MODEL;
        if (model != null) {
            featureCode = featureCode + Integer.toHexString(model.length() % 16);
        }
        String product = Build.PRODUCT;
        if (product != null) {
            featureCode = featureCode + Integer.toHexString(product.length() % 16);
        }
        String display = Build.DISPLAY;
        if (display != null) {
            featureCode = featureCode + Integer.toHexString(display.length() % 16);
        }
        String buildId = Build.ID;
        if (buildId != null) {
            featureCode = featureCode + Integer.toHexString(buildId.length() % 16);
        }
        String fingerprint = Build.FINGERPRINT;
        return fingerprint != null
                ? featureCode + Integer.toHexString(fingerprint.length() % 16) : featureCode;
    }

    /**
     * 计算字符串的摘要并转换为小写字符串，失败时返回空字符串
     */
    public static String getDigestString(String source) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(source.getBytes("UTF-8"));
            byte[] digestBytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            int length = digestBytes.length;
            for (int index = 0; index < length; index++) {
                builder.append(String.format("", Byte.valueOf(digestBytes[index])));
            }
            return builder.toString().toLowerCase();
        } catch (Exception exc) {
            // Any failure during hashing is printed and also yields an empty string, so callers
            // cannot tell a failure apart from empty input.
            exc.printStackTrace();
            return "";
        }
    }

    /**
     * 判断一个字符串是否是数字字符串
     *
     * @param number 目标字符串
     * @return 数字字符串（true） 其他字符串（false）
     */
    public static boolean isPlainNumber(String number) {
        /*罗马数字等写法视为数字*/
        if (number.equals("") || number.equals("II") || number.equals("III")
                || number.equals("") || number.equals("") || number.equals("")
                || number.equals("") || number.equals("") || number.equals("")
                || number.equals("") || number.equals("") || number.equals("")
        ) {
            return true;
        } else if (number.equalsIgnoreCase("one")
                || number.equalsIgnoreCase("two")
                || number.equalsIgnoreCase("three")
                || number.equalsIgnoreCase("four")
                || number.equalsIgnoreCase("five")
                || number.equalsIgnoreCase("")
                || number.equalsIgnoreCase("seven")
                || number.equalsIgnoreCase("eight")
                || number.equalsIgnoreCase("night")
                || number.equalsIgnoreCase("")
        ) {
            return true;
        } else if (number.length() == 1 && Character.isUpperCase(number.charAt(0))) {
            // Any single uppercase letter also counts as a number, so A or B is treated like a
            // numeral when splitting.
            return true;
        } else {
            // Hyphens, commas and parentheses are removed before the digit test, so (1-2,3) passes
            // while 1.5 fails on the dot; input made only of these symbols leaves nothing to test
            // and is accepted. Character.isDigit accepts any Unicode decimal digit, not only 0 to
            // 9.
            String numberToCheck = number.replace("-", "").
                    replace(",", "").replace("(", "").replace(")", "");
            int length = numberToCheck.length();
            for (int i = 0; i < length; i++) {
                if (Character.isDigit(numberToCheck.charAt(i)) == false) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 分割名字和数字
     *
     * @param source 等待分割的姓名和数字串
     */
    public static ArrayList splitNameAndNumber(String source) {
        // Returns a single element, the source unchanged, when no split applies; two elements when
        // the number ends the text; three when words follow the number. The name part can hold up
        // to three words, and the elements are Strings in a raw ArrayList that callers must cast.
        ArrayList result = new ArrayList();
        /*对等待分析的字段做基本的处理，消除连续的空格*/
        String cleanedSource = source.replace("  ", " ").replace("  ", " ");
        String[] dataArray = cleanedSource.split(" ");
        if (dataArray.length > 1) {
            if (dataArray.length == 2) {
                if (isPlainNumber(dataArray[1])) {
                    result.add(dataArray[0]);
                    result.add(dataArray[1]);
                    return result;
                } else {
                    // This fallback and the others like it add the original source with its extra
                    // spaces intact, not the cleaned text.
                    result.add(source);
                    return result;
                }
            } else {
                // A number in second place splits at once: Room 12 left side becomes Room, 12 and
                // left side.
                if (isPlainNumber(dataArray[1])) {
                    /*第一个元素为文本*/
                    result.add(dataArray[0]);
                    /*第二个元素为数字，其余部分合并为第三个元素*/
                    result.add(dataArray[1]);
                    StringBuilder builder = new StringBuilder();
                    for (int index = 2; index < dataArray.length; index++) {
                        builder.append(dataArray[index]);
                        builder.append(" ");
                    }
                    result.add(builder.toString().trim());
                    return result;
                } else if (dataArray.length == 3) {
                    if (isPlainNumber(dataArray[2])) {
                        // Example: Big Room 7 fails the second-token test, then gives Big Room and
                        // 7.
                        result.add(dataArray[0] + " " + dataArray[1]);
                        result.add(dataArray[2]);
                        return result;
                    } else {
                        result.add(source);
                        return result;
                    }
                } else {
                    if (isPlainNumber(dataArray[2])) {
                        /*
                         * first second 是一堆文本，他们之间是空格
                         * third 是数字，
                         * 余下的都是同一个type
                         */
                        result.add(dataArray[0] + " " + dataArray[1]);
                        result.add(dataArray[2]);
                        StringBuilder builder = new StringBuilder();
                        for (int index = 3; index < dataArray.length; index++) {
                            builder.append(dataArray[index]);
                            builder.append(" ");
                        }
                        result.add(builder.toString().trim());
                        return result;
                    } else if (dataArray.length == 4) {
                        if (isPlainNumber(dataArray[3])) {
                            result.add(dataArray[0] + " " + dataArray[1] + " " + dataArray[2]);
                            result.add(dataArray[3]);
                            return result;
                        } else {
                            result.add(source);
                            return result;
                        }
                    } else {
                        if (isPlainNumber(dataArray[3])) {
                        /*
                        first second third 是一堆文本，他们之间是空格
                        fourth 是数字，
                        余下的都是同一个type
                         */
                            result.add(dataArray[0] + " " + dataArray[1] + " " + dataArray[2]);
                            result.add(dataArray[3]);
                            StringBuilder builder = new StringBuilder();
                            for (int index = 4; index < dataArray.length; index++) {
                                builder.append(dataArray[index]);
                                builder.append(" ");
                            }
                            result.add(builder.toString().trim());
                            return result;
                        } else {
                            result.add(source);
                            return result;
                        }
                    }
                }
            }
        } else {
            result.add(source);
        }
        return result;
    }

    /**
     * 获取指定包名应用的VersionCode，未安装时返回-1
     * */
    public static long getAppVersionCode(Activity activity,final String targetPkgName)
    {
        // From API 28 the long version code is read, which includes the major part; older releases
        // use the int field. A package that is not found gives -1, which is below any real version
        // code, so callers can compare with >=.
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(targetPkgName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                return (Build.VERSION.SDK_INT >= 28) ?
                        packageInfo.getLongVersionCode() : packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException exc) {
        }
        return -1;
    }


    /**
     * 获取文件夹下的文件名列表，文件夹不存在时创建该文件夹
     *
     * @param folderName 文件夹名字
     * @return 文件列表
     */
    public static ArrayList listFileNames(String folderName) {
        // A missing folder is created and an empty list is returned whether or not mkdirs
        // succeeds. Otherwise the list holds bare names, not paths, of the direct children, files
        // and folders alike, in the unspecified order listFiles gives.
        ArrayList result = new ArrayList();
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
            return result;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                result.add(file.getName());
            }
        }
        return result;
    }

    /**
     * 删除文件夹下面所有的资源
     */
    public static void clearDirectory(String inPath) {
        // Removes the contents but keeps the directory itself; a path that is missing or is not a
        // directory is ignored. Delete results are not checked, so entries that remain are not
        // reported.
        File root = new File(inPath);
        if (!root.exists() || !root.isDirectory()) {
            return;
        }
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
        }
    }

    /**
     * 递归删除指定文件夹及其下面的文件
     */
    public static void deleteRecursively(File file) {
        // Works depth-first, deleting children before the folder, since a directory that is not
        // empty cannot be removed. Only directories are acted on: a plain-file argument returns
        // unchanged, and if listFiles yields null the folder itself is kept.
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteRecursively(f);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * 检测是不是平板、电视、手表等非普通手机设备
     */
    public static boolean isTabletDevice(MainApp mainApp) {
        // Returns true unless every phone test holds: size class below LARGE, UI mode neither
        // television nor watch, smallest width under 600 dp, and a physical diagonal under 7
        // inches. Failing any one of them returns true.
        if ((mainApp.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            UiModeManager uiModeManager = (UiModeManager) mainApp.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION
                    && uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_WATCH
                    && mainApp.getResources().getConfiguration().smallestScreenWidthDp < 600) {
                DisplayMetrics displayMetrics = mainApp.getResources().getDisplayMetrics();
                // Inches are pixels divided by dots per inch on each axis: 1080 px at 400 xdpi is
                // 2.7 in and 2340 px at 400 ydpi is 5.85 in, a diagonal of about 6.44 in, so a
                // phone.
                float widthInch = displayMetrics.widthPixels / displayMetrics.xdpi;
                float heightInch = displayMetrics.heightPixels / displayMetrics.ydpi;
                /*屏幕对角线不足7英寸视为手机*/
                if (!(Math.sqrt(heightInch * heightInch + widthInch * widthInch) >= 7.0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 读取流中的全部字节，读取完毕后关闭流
     */
    public static byte[] readStream(InputStream in) throws IOException {
        // Copies in 1 KiB chunks until read returns -1, then closes the input, so the caller's
        // stream is consumed and finished afterwards; an IOException propagates to the caller.
        ByteArrayOutputStream out_stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            out_stream.write(buffer, 0, len);
        }
        byte[] data = out_stream.toByteArray();
        out_stream.close();
        in.close();
        return data;
    }

    /**
     * 根据分数计算星级（0-5）
     **/
    public static int getScoreStars(double inScore) {
        // Thresholds just under whole numbers put exact boundaries in the higher band: 90 gives 5,
        // 89.99 gives 4, 60 gives 3, 50 gives 2, 30 gives 1, and 29.999 or less gives 0.
        if (inScore > 89.999) {
            return 5;
        }
        if (inScore > 79.999) {
            return 4;
        }
        if (inScore > 59.999) {
            return 3;
        }
        if (inScore > 49.999) {
            return 2;
        }
        if (inScore > 29.999) {
            return 1;
        }
        return 0;
    }

    /**
     * 读取给定的流对象，内容为gzip编码时先解压
     */
    public static String readStreamToString(InputStream inputStream, String acceptContent) {
        String receiveObj = "";
        GZIPInputStream zipStream = null;
        // Decompression is used only for a non-null, non-empty header that contains gzip anywhere,
        // as in gzip, deflate; the match is case-sensitive.
        if (acceptContent != null && acceptContent.equals("") == false) {
            String encodeStyle = acceptContent;
            if (encodeStyle.contains("gzip")) {
                try {
                    // The constructor reads the gzip header immediately and throws IOException if
                    // the data is not gzip; zipStream then stays null and the plain stream is read
                    // instead.
                    zipStream = new GZIPInputStream(inputStream);
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
        byte[] data = null;
        try {
            if (zipStream == null) {
                data = AppUtils.readStream(inputStream);
                // Bytes are decoded as UTF-8 whatever charset the response declares.
                receiveObj = new String(data, StandardCharsets.UTF_8);
            } else {
                data = AppUtils.readStream(zipStream);
                receiveObj = new String(data, StandardCharsets.UTF_8);
                zipStream.close();
                zipStream = null;
            }
        } catch (Exception exc) {
            // Any read or decoding error is printed, and the method returns the value receiveObj
            // held when it started.
            exc.printStackTrace();
        }
        return receiveObj;
    }

    /**
     * Stores inVersionCode under SHOULD_GO_ADVERT in the app's preference file; mode 0 is
     * MODE_PRIVATE. commit() writes synchronously on the calling thread, unlike apply(), and its
     * boolean result is ignored.
     */
    public static void saveAdvertFlag(Context context, int inVersionCode) {
        SharedPreferences settings = context.getSharedPreferences("WSCZYYTBKTFiles", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SHOULD_GO_ADVERT", inVersionCode);
        editor.commit();
    }

    /**
     * 利用PNG格式压缩位图对象，压缩后回收原位图
     */
    public static byte[] bitmapToPngBytes(Bitmap targetBmp) {
        byte[] result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value of 100.
        targetBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The input is recycled right after compressing, so the caller must not draw or reuse
        // targetBmp afterwards.
        targetBmp.recycle();
        result = out.toByteArray();
        try {
            out.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Each position is an even coin flip between a lowercase letter a to z and a digit 0 to 9, so
     * about half the characters are letters on average; a length of 0 or less returns an empty
     * string.
     */
    public static String generateRandomString(int length) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int index = 0; index < length; index++) {
            // nextInt(2) already returns 0 or 1, so the % 2 leaves the value unchanged.
            int powerNum = random.nextInt(2) % 2;
            if (powerNum == 0) {
                builder.append((char) (random.nextInt(26) + 'a'));
            } else {
                // append(int) adds the decimal text of the digit, a single character because the
                // value is below 10.
                builder.append(random.nextInt(10));
            }
        }
        return builder.toString();
    }

    /**
     * 开启商店评论页面，因为手机是真的多，存在不同的页面，所以需要对每个市场进行细分
     */
    public static void openAppStoreForRating(Activity activity) {
        // Lowercases Build.BRAND, maps it to a brand tag, and opens the rating page in the store
        // that matches the tag; each branch catches a failed startActivity and shows a short
        // toast.
        String mobileBrand = "";
        String systemManufacturer = android.os.Build.BRAND;
        if (systemManufacturer == null) {
            mobileBrand = "";
        } else {
            systemManufacturer = systemManufacturer.toLowerCase();
            if (systemManufacturer.equals("") ||
                    systemManufacturer.equals("nova")) {
                mobileBrand = "";
            } else if (systemManufacturer.equals("harmony")) {
                mobileBrand = "isHarmony";
            } else if (systemManufacturer.equals("honor")) {
                mobileBrand = "isHonor";
            } else if (systemManufacturer.equals("") ||
                    systemManufacturer.equals("redmi")) {
                mobileBrand = "";
            } else if (systemManufacturer.equals("oppo")) {
                mobileBrand = "isOppo";
            } else if (systemManufacturer.equals("vivo")) {
                mobileBrand = "isVivo";
            } else if (systemManufacturer.equals("")) {
                mobileBrand = "";
            } else if (systemManufacturer.equals("samsung")) {
                mobileBrand = "isSamsung";
            } else if (systemManufacturer.equals("letv") ||
                    systemManufacturer.equals("lemobile")) {
                mobileBrand = "isLetv";
            } else if (systemManufacturer.equals("smartisan")) {
                mobileBrand = "isChuizi";
            } else if (systemManufacturer.equals("sony")) {
                mobileBrand = "isSony";
            } else if (systemManufacturer.equals("oneplus")) {
                mobileBrand = "isOnePlus";
            } else if (systemManufacturer.equals("realme")) {
                mobileBrand = "isRealme";
            } else if (systemManufacturer.equals("lenovo")) {
                mobileBrand = "isLenovo";
            } else if (systemManufacturer.equals("")) {
                mobileBrand = "";
            } else if (systemManufacturer.equals("")) {
                mobileBrand = "";
            } else if (systemManufacturer.equals("")) {
                mobileBrand = "";
            } else if (systemManufacturer.equals("coolpad")) {
                mobileBrand = "isCoolpad";
            }
        }
        if (mobileBrand.equals("") ||
                mobileBrand.equals("isHarmony")) { //其他手机使用默认的
            try {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("");
                intent.putExtra("APP_PACKAGENAME", "");
                activity.startActivity(intent);
            } catch (Exception exc) {
                Toast.makeText(activity,
                        "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u534e\u4e3a\u5e94\u7528\u5e02\u573a",
                        Toast.LENGTH_SHORT).show();
                exc.printStackTrace();
            }
        } else if (mobileBrand.equals("isHonor")) { //华为荣耀方案
            try {
                Uri uri = Uri.parse("honormarket://details?id=com.example.cztbkt");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception exc) {
                Toast.makeText(activity,
                        "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u8363\u8000\u5e94\u7528\u5e02\u573a",
                        Toast.LENGTH_SHORT).show();
                exc.printStackTrace();
            }
        }
        /*版本信息是否符合*/
        else if (mobileBrand.equals("isOppo") ||
                mobileBrand.equals("isOnePlus") ||
                mobileBrand.equals("isRealme")) {
            String marketPackageName;
            /*如果安装高版本市场需要跳转，否则跳转到Oppo市场*/
            long versionCode = getAppVersionCode(activity, "com.heytap.market");
            final long TargetVersionCode = 84000L;
            if (versionCode >= TargetVersionCode) {
                marketPackageName = "com.heytap.market";
                Uri marketUri = Uri.parse("oaps://mk/developer/comment?pkg=com.example.cztbkt");
                launchMarketApp(activity, marketUri, marketPackageName);
                return;
            }

            /*Oppo市场版本足够时跳转到评论页，否则使用默认市场*/
            versionCode = getAppVersionCode(activity, "com.oppo.market");
            if (versionCode >= TargetVersionCode) {
                marketPackageName = "com.oppo.market";
                Uri marketUri = Uri.parse("oaps://mk/developer/comment?pkg=com.example.cztbkt");
                launchMarketApp(activity, marketUri, marketPackageName);
            } else {
                try {
                    Uri uri = Uri.parse("market://details?id=com.example.cztbkt");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception exc) {
                    Toast.makeText(activity,
                            "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5Android\u5e94\u7528\u5e02\u573a",
                            Toast.LENGTH_SHORT).show();
                    exc.printStackTrace();
                }
            }
        } else if (mobileBrand.equals("isVivo")) {//VIVO的特殊需求
            try {
                Uri uri = Uri.parse("market://details?id=com.example.cztbkt&th_name=need_comment");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("");
                activity.startActivity(intent);
            } catch (Exception exc) {
                Toast.makeText(activity,
                        "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5Vivo\u5e94\u7528\u5e02\u573a",
                        Toast.LENGTH_SHORT).show();
                exc.printStackTrace();
            }
        } else if (mobileBrand.equals("")) {//XIAOMI的特殊需求
            try {
                /*用于对小米应用市场中的应用直接进行评分， 如果跳转失败则自行处理*/
                Uri uri = Uri.parse("mimarket://comments?id=com.example.cztbkt");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setPackage("");
                activity.startActivity(intent);
            } catch (Exception exc) {
                Toast.makeText(activity,
                        "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u5c0f\u7c73\u5e94\u7528\u5e02\u573a",
                        Toast.LENGTH_SHORT).show();
                exc.printStackTrace();
            }
        } else {//其他手机使用默认的
            try {
                // With no package set, the system resolves this market URI to any installed app
                // that handles it.
                Uri uri = Uri.parse("market://details?id=com.example.cztbkt");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception exc) {
                Toast.makeText(activity,
                        "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5Android\u5e94\u7528\u5e02\u573a",
                        Toast.LENGTH_SHORT).show();
                exc.printStackTrace();
            }
        }
    }
}
