/*
 * Two static string helpers that keep no state, so they can be called in any order. One wraps the
 * text of a z4sz5ovs7z1qoq5y_2 value in a prefix and a suffix. The other appends a RecyclerView's
 * exceptionLabel() to a builder the caller supplies.
 */
package app.util;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import androidx.fragment.app.z4sz5ovs7z1qoq5y_2;
import androidx.recyclerview.widget.RecyclerView;
import com.renrovel.cztbkt.MainActivity;
import com.microsoft.cognitiveservices.speech.PropertyCollection;
import com.microsoft.cognitiveservices.speech.util.Contracts;
import com.microsoft.cognitiveservices.speech.util.IntRef;
import com.tencent.mm.opensdk.utils.Log;
import java.io.File;
import java.util.HashMap;

/**
 * Pieces of library internals (pay SDK, appcompat, RecyclerView, CardView) that the decompiled
 * PayUtils carried and that no code of the app calls. Kept out of the build; the README names this file.
 */
final class PayUtilsSdkParts {

    /**
     * append(Object) goes through String.valueOf, so a null value shows as the text "null" between
     * prefix and suffix; a null prefix makes the StringBuilder constructor throw
     * NullPointerException.
     */
    public static String concatWithObject(String prefix, z4sz5ovs7z1qoq5y_2 value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * The builder is changed in place and its whole content is returned, so any text already in it
     * comes before the label.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(recyclerView.exceptionLabel());
        return builder.toString();
    }
}
