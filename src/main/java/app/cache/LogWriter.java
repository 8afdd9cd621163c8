/*
 * Writer that collects characters into a buffer and sends each completed line to Android's debug
 * log under a fixed tag; flush and close emit any unfinished line.
 */
package app.cache;

import android.util.Log;

import java.io.Writer;

/**
 * 日志写入器，用于将调试信息逐行输出到 LogCat。
 * <p>标签固定为 "FragmentManager"。</p>
 */
public final class LogWriter extends Writer {
    public final String tag;
    public final StringBuilder buffer = new StringBuilder(128);

    /**
     * 创建一个新的日志写入器，使用标签 "FragmentManager"。
     */
    public LogWriter() {
        this.tag = "FragmentManager";
    }

    @Override
    public final void write(char[] chars, int offset, int count) {
        // Newlines never enter the buffer; each one ends the current line, so "a\nb" logs "a" at
        // once and holds "b" until the next newline, flush or close.
        for (int i = 0; i < count; i++) {
            char c = chars[offset + i];
            if (c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }

    @Override
    public final void flush() {
        flushBuffer();
    }

    @Override
    public final void close() {
        flushBuffer();
    }

    public final void flushBuffer() {
        // An empty buffer logs nothing, so consecutive newlines or repeated flushes produce no
        // blank entries.
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }
}
