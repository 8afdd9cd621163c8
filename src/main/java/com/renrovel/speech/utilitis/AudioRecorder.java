/*
 * Records microphone audio in segments and joins them into one raw PCM file. The state field links
 * the caller's thread with AudioRecordThread. start creates and starts an AudioRecord and the
 * thread, and endSegment sets state 5 so the thread leaves its loop. waitFor then joins the thread
 * and releases the AudioRecord. prepare must run before start, and stop hands the join, the
 * concatenation and the callback to a new thread so the caller does not block.
 */
package com.renrovel.speech.utilitis;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone. prepare names the recording; each start
 * records one segment through AudioRecordThread (the first into "prefix.pcm", later ones into
 * "prefixN.pcm"); stop or release ends it, joins the segments into "prefix_out.pcm" and then calls
 * the CompletionCallback on a background thread.
 */
public final class AudioRecorder {
    /**
     * 16000 samples per second at 2 bytes each is 32000 bytes per second, so the fallback buffer
     * of SAMPLE_RATE * 2 / 10 = 3200 bytes holds 100 ms.
     */
    public static final int SAMPLE_RATE = 16000;

    /** Bytes read from the AudioRecord per loop in AudioRecordThread. */
    public int bufferSize;
    /** Path of the recording without extension. */
    public String fileNamePrefix;
    /** 0 idle, 1 prepared, 2 starting, 3 recording, 4 starting a further segment, 5 stopping. */
    public volatile int state;
    /** Segment files in recording order. */
    public final ArrayList files = new ArrayList();
    /** The AudioRecord of the running segment, null when none runs. */
    public volatile Object recorder;
    public CompletionCallback callback;
    public Thread recordThread;

    /**
     * Names the next recording and the callback told when it is complete. A recording still
     * running is ended first without calling its callback.
     */
    public void prepare(String prefix, CompletionCallback callback) {
        if (state == 2 || state == 3 || state == 4) {
            this.callback = null;
            // Blocks the caller for up to 2 s while the segment thread is joined, then stops and
            // releases the AudioRecord; no segment joining happens on this path.
            waitFor(endSegment());
        }
        // Segments of the previous recording are forgotten here, but their files stay on disk.
        files.clear();
        fileNamePrefix = prefix;
        this.callback = callback;
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for an unsupported configuration, so any
        // result of zero or less falls back to 3200 bytes.
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE * 2 / 10;
        }
        state = 1;
    }

    /**
     * Starts recording a segment. Does nothing unless prepare was called.
     */
    public void start() {
        // Proceeds only from prepared (1) or stopping (5); from 5 the new segment joins the same
        // recording, because only prepare clears files.
        if (fileNamePrefix == null || state == 0 || state == 2 || state == 3 || state == 4) {
            return;
        }
        AudioRecord audioRecord;
        // If construction or startRecording throws, state is left as it was, so start can be tried
        // again.
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e("uyuAudioRecorder", "start failed", e);
            return;
        }
        recorder = audioRecord;
        // 2 marks the first segment (files still empty) and 4 a later one.
        state = files.isEmpty() ? 2 : 4;
        recordThread = new AudioRecordThread(this);
        recordThread.start();
    }

    /**
     * Ends the recording and completes it.
     */
    public void stop() {
        if (state == 2 || state == 3 || state == 4) {
            // recorder and callback are captured before the fields change, so the background
            // thread releases this segment's record and reports to this recording's callback even
            // if prepare runs meanwhile.
            final Object audio = recorder;
            final Thread thread = endSegment();
            final CompletionCallback done = callback;
            callback = null;
            new Thread() {
                @Override
                public void run() {
                    waitFor(thread, audio);
                    finish(done);
                }
            }.start();
        }
    }

    /**
     * Same as stop; the recorder can be prepared again afterwards.
     */
    public void release() {
        stop();
        // state becomes 0 at once while stop's completion thread may still be joining; start then
        // refuses to run until prepare is called again.
        state = 0;
    }

    /** Makes AudioRecordThread leave its loop and returns it. */
    public Thread endSegment() {
        // Only fields change here; the caller must join the returned thread and release the
        // recorder, as waitFor does.
        state = 5;
        Thread thread = recordThread;
        recordThread = null;
        return thread;
    }

    public void waitFor(Thread thread) {
        waitFor(thread, recorder);
    }

    /**
     * The join is capped at 2000 ms, after which the record is stopped and released even if the
     * thread still runs. recorder is cleared only if it still refers to this record, so a segment
     * started meanwhile keeps its own.
     */
    private void waitFor(Thread thread, Object audio) {
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see it.
                Thread.currentThread().interrupt();
            }
        }
        AudioRecord audioRecord = (AudioRecord) audio;
        if (recorder == audio) {
            recorder = null;
        }
        if (audioRecord != null) {
            try {
                // stop throws IllegalStateException on a record that never started; release is
                // still called afterwards.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e("uyuAudioRecorder", "stop failed", e);
            }
            audioRecord.release();
        }
    }

    /** Joins the segments into "prefix_out.pcm" and calls done. */
    public void finish(CompletionCallback done) {
        // prefix_out.pcm is overwritten and segments are appended in list order, skipping any
        // whose file is missing. With a null prefix nothing is written, but done is still called.
        String prefix = fileNamePrefix;
        if (prefix != null) {
            File out = new File(prefix + "_out.pcm");
            byte[] buffer = new byte[8192];
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // Iterating a copy keeps the loop unaffected by changes made to files while it
                // writes.
                for (Object name : new ArrayList(files)) {
                    File segment = new File((String) name);
                    if (!segment.isFile()) {
                        continue;
                    }
                    try (FileInputStream in = new FileInputStream(segment)) {
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            stream.write(buffer, 0, count);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("uyuAudioRecorder", "join failed", e);
            }
        }
        // An I/O failure is only logged, so done runs in every case.
        if (done != null) {
            done.onComplete();
        }
    }
}
