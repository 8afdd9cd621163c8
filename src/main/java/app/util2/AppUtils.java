/*
 * Static helpers for strings kept encrypted in the "vkeyid_settings" preferences, DESede
 * encryption of byte arrays, stderr logging, layout suppression across Android versions, and
 * integer clamping. Instance methods turn a font resource or stream into a Typeface through a
 * temporary file and pick the closest font for a style. loadSecureValue reads back what
 * saveSecureValue stored only if both use the same key name and SecureCrypto.getKey. encrypt3DES
 * and decrypt3DES likewise need the same key and IV string. Subclasses supply the two abstract
 * Typeface builders.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.view.ViewGroup;

import androidx.transition.ia28_2;
import androidx.transition.PayEventLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.shape.GameBoardAdapter;

import storage.AudioClickListener;

import font.BackClickListener4;

import security.SecureCrypto;

import media.BackClickListener6;

/**
 * Helpers for encrypted settings, 3DES, layout suppression and typeface loading.
 */
public abstract class AppUtils {

    public AppUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * Reads the file as UTF-8 and joins its lines with the line breaks dropped, so "ab\ncd" gives
     * "abcd". It returns null only when the file is absent. A directory at that path throws
     * FileNotFoundException, an IOException, so it yields "".
     */
    public static String DecryptTXT(String filePath, String fileName) {
        StringBuilder contentBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            File file = new File(filePath, fileName);
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
        } catch (IOException e) {
            // a read error returns what was read so far
        } finally {
            try {
                // Closing in finally runs after both a full and a failed read. A failure to close
                // is ignored, so the text already read is still returned.
                if (reader != null) reader.close();
            } catch (Throwable e) {
            }
        }
        return contentBuilder.toString();
    }


    /**
     * Encrypts the value with SecureCrypto and stores it under key in "vkeyid_settings". An empty
     * key or null context stores nothing. Any failure is swallowed, so a value can silently go
     * unsaved. The method is synchronized on the class, so a save and a load never interleave.
     */
    synchronized public static void saveSecureValue(Context context, String key, String value){
        if (!PayEventLog.isEmpty("vkeyid_settings") && !PayEventLog.isEmpty(key) && context != null){
            try {
                String encryptedValue = SecureCrypto.encrypt(SecureCrypto.getKey(), value);

                HashMap<String, String> map = new HashMap<>();
                map.put(key, encryptedValue);
                AudioClickListener.putStrings(context, "vkeyid_settings", map);

            }catch (Throwable ignore){
            }
        }
    }

    /**
     * Returns null for a null context, an empty key, a missing or empty stored string, or a
     * decryption failure. In the last case decryptedValue is never assigned.
     */
    synchronized public static String loadSecureValue(Context context, String key){
        if (context == null || PayEventLog.isEmpty("vkeyid_settings") || PayEventLog.isEmpty(key)){
            return null;
        }
        String decryptedValue = null;
        try {
            // Reads the same preference file that saveSecureValue writes, in mode 0, which is
            // MODE_PRIVATE.
            SharedPreferences prefs = context.getSharedPreferences("vkeyid_settings",0);
            String encryptedValue = prefs.getString(key,"");
            if (PayEventLog.isEmpty(encryptedValue)) {
                return null;
            }
            decryptedValue = SecureCrypto.decrypt(SecureCrypto.getKey(), encryptedValue);
        }catch (Throwable ignore){
        }
        return decryptedValue;
    }


    /**
     * Prefixes "SLF4J: " and prints to stderr, so on Android the line goes to the log as a
     * warning.
     */
    public static final void glSignature(String msg) {
        System.err.println("SLF4J: " + msg);
    }

    /**
     * t must not be null, because its stack trace is printed after the two header lines.
     */
    public static final void glSignature(final String msg, final Throwable t) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }


    /**
     * CBC with PKCS5 padding rounds the output up to the next multiple of 8 bytes. 13 bytes become
     * 16, and 16 bytes become 24. The key's bytes must form a length DESede accepts, such as 24
     * ASCII characters, and the IV must be 8 bytes. Otherwise init throws and null comes back.
     */
    public static byte[] encrypt3DES(String key, byte[] data,String vi) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // The IV comes from PayEventLog.vg1 given the cipher and vi. Encryption and decryption
            // must pass the same vi to get matching IVs.
            IvParameterSpec ivParams = new IvParameterSpec(PayEventLog.vg1(cipher, vi));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,ivParams);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null; // 如果出现异常，返回 null
        }
    }


    /**
     * Undoes encrypt3DES only with the same key and vi. A wrong key, a wrong IV or a length not a
     * multiple of 8 usually fails the padding check and gives null. Every exception maps to null.
     */
    public static byte[] decrypt3DES(String key, byte[] encryptedData,String vi) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(PayEventLog.vg1(cipher, vi));
            cipher.init(Cipher.DECRYPT_MODE, secretKey,ivParams);
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            return null; // 如果出现异常，返回 null
        }
    }



    /**
     * Shared static flag. Once a call on an older device hits NoSuchMethodError, every later call
     * on those versions skips the attempt for the rest of the process.
     */
    public static boolean suppressLayoutSupported = true;
    public static void suppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        // From Android 10 suppressLayout is public API and is called directly. Below that the call
        // is tried and guarded by the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }


    /** Clamps an integer between a lower and upper bound. */
    public static int clamp(int value, int min, int max) {
        // Checks min first, so clamp(-2, 0, 3) gives 0 and clamp(5, 0, 3) gives 3. If min is above
        // max, any value below min returns min.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }


    /*
     * Copies a font resource into a temporary file and loads the typeface from it.
     */
    public Typeface createFontFromResource(Context context, Resources resources, int resourceId,
                                           String path, int style) {
        // A null temporary file from ia28_2.vg1 gives null without touching the resource. A false
        // from the ia28_2 helper given the file and resource id also gives null.
        File tmpDownloadFile = ia28_2.vg1(context);
        if (tmpDownloadFile == null) {
            return null;
        }

        try {
            if (!ia28_2.摢咴习讒蕉莴(tmpDownloadFile, resources, resourceId)) {
                return null;
            }
            // A RuntimeException from creating the typeface is caught and turned into null, like
            // the other failures.
            return Typeface.createFromFile(tmpDownloadFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The temporary file is deleted on every path, success included, so no font copy stays
            // behind on disk.
            tmpDownloadFile.delete();
        }
    }


    /**
     * Same flow as createFontFromResource, but the bytes come from the given stream. The stream is
     * handed to the ia28_2 helper and is not closed here.
     */
    public Typeface createFontFromStream(Context context, InputStream is) {
        File tmpDownloadFile = ia28_2.vg1(context);
        if (tmpDownloadFile == null) {
            return null;
        }
        try {
            if (!ia28_2.O8OooO0〇o(tmpDownloadFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpDownloadFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpDownloadFile.delete();
        }
    }

    /*
     * Returns the font whose weight and italic flag come closest to the style.
     */
    public BackClickListener4 selectBestFont(BackClickListener4[] fonts, int style) {
        new GameBoardAdapter(13);
        // The target weight is 400 for a style without BOLD and 700 with it. Italic is wanted when
        // the ITALIC bit is set.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        BackClickListener4 best = null;
        int bestScore = -1;
        for (final BackClickListener4 font : fonts) {
            // The weight gap is doubled, so it is always even, and an italic mismatch adds only 1.
            // Any weight difference therefore outweighs italic. For BOLD, a weight 700 italic font
            // scores 1 and a 600 upright font scores 200.
            int score = Math.abs(font.weight - targetWeight) * 2;
            if (targetItalic != font.italic) {
                score += 1;
            }
            // Strict comparison keeps the earlier font on a tie. An empty array returns null.
            if (bestScore == -1 || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /** Creates a Typeface from specific font files and a style. */
    public abstract Typeface createFromFontInfos(
            Context context, BackClickListener4[] fonts, int style);

    /** Creates a Typeface from a family configuration and a style. */
    public abstract Typeface createFromFamily(
            Context context, BackClickListener6 family, Resources resources, int style);
}
