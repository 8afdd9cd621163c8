/*
 * Names video cache files by the URL's filename query parameter. When that parameter is missing or
 * empty, the name falls back to the URL string's hash.
 */
package startup;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

/**
 * Media URLs end in "&filename=NAME"; the cache keeps each file under that name, and a URL
 * without it under its hash.
 */
public final class CacheFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        // getQueryParameter returns the decoded value, or null when the parameter is absent.
        String name = Uri.parse(url).getQueryParameter("filename");
        // The fallback is the decimal hashCode, which can carry a minus sign, for example "-1234".
        return name != null && name.length() > 0 ? name : String.valueOf(url.hashCode());
    }
}
