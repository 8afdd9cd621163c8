// Stand-in for the video cache library (com.danikula:videocache), which no registry serves: the
// members the app calls, doing the caching with plain HTTP downloads instead of a local proxy.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * getProxyUrl answers a cached copy when one is complete; otherwise it hands back the source URL
 * to play from and caches that URL in the background for the next time.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileNameGenerator names;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<>();

    private HttpProxyCacheServer(File cacheDir, FileNameGenerator names) {
        this.cacheDir = cacheDir;
        this.names = names;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheDir, names.generate(url));
        if (file.isFile() && file.length() > 0) return file.getAbsolutePath();
        synchronized (pending) {
            if (pending.add(url)) executor.execute(() -> cache(url, file));
        }
        return url;
    }

    private void cache(String url, File file) {
        File part = new File(file.getPath() + ".download");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (!part.renameTo(file)) part.delete();
        } catch (Exception e) {
            part.delete();
        } finally {
            synchronized (pending) {
                pending.remove(url);
            }
        }
    }

    public static final class Builder {
        private File cacheDir;
        /**
         * The default file name is the URL's decimal hash code with no extension, unlike the
         * library's default MD5-based name.
         */
        private FileNameGenerator names = url -> String.valueOf(url.hashCode());

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            names = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheDir.mkdirs();
            return new HttpProxyCacheServer(cacheDir, names);
        }
    }
}
