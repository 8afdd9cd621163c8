// Stand-in for the video cache library (com.danikula:videocache), which no registry serves: the
// members the app calls, doing the caching with plain HTTP downloads.
package com.danikula.videocache.file;

/**
 * Names the cache file of a URL.
 */
public interface FileNameGenerator {
    String generate(String url);
}
