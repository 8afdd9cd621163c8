/*
 * Runs one of three jobs off the main thread, chosen by taskType, and reports back through an
 * untyped callback. Type 0 downloads a URL to a file and publishes percent progress. It returns
 * either the output path or a string starting with ERR_, and onPostExecute hands that string to a
 * TaskCallback. Type 1 synthesizes SSML speech to a file with the Microsoft Cognitive Services
 * speech SDK, then calls DismissCallback.onDismiss and ignores the returned text. Type 2 returns
 * null and reports nothing.
 */
package com.renrovel.speech.utilitis;

import app.util.PayUtils;
import android.os.AsyncTask;


import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BackgroundTask extends AsyncTask {
    // 0: download a file, 1: synthesize speech to a file, 2: process queued JobIntentService work
    public final int taskType;
    /**
     * Must be a TaskCallback for type 0 and a DismissCallback for type 1, or null to skip
     * reporting. A callback of the wrong type fails with ClassCastException when results arrive.
     */
    public final Object callback;

    public BackgroundTask(int taskType, Object callback) {
        this.taskType = taskType;
        this.callback = callback;
    }

    @Override
    public final void onPostExecute(Object obj) {
        String result;
        switch (this.taskType) {
            case 0:
                result = (String) obj;
                if (this.callback != null) {
                    ((TaskCallback) this.callback).onMessage(result);
                }
                return;
            case 1:
                if (this.callback != null) {
                    ((DismissCallback) this.callback).onDismiss();
                }
                return;
            default:
                // Type 2 is the work queue of a JobIntentService (BackgroundTaskSdkParts).
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        // Only type 0 publishes progress, as a one-element Integer array holding a percent, which
        // is also forwarded to the TaskCallback.
        if (this.taskType != 0) {
            super.onProgressUpdate(values);
        } else {
            Integer[] intValues = (Integer[]) values;
            super.onProgressUpdate(intValues);
            if (this.callback != null) {
                ((TaskCallback) this.callback).onProgress(intValues);
            }
        }
    }

    @Override
    public void onCancelled(Object obj) {
        // For type 2 the base cancellation hook is skipped.
        if (this.taskType != 2) {
            super.onCancelled(obj);
        }
    }

    /**
     * Removes a zero-length regular file at path. Missing paths, directories and non-empty files
     * are left alone, and any exception is swallowed.
     */
    public static void deleteIfEmpty(String path) {
        File file = new File(path);
        try {
            if (file.exists() && file.isFile() && file.length() <= 0) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch (this.taskType) {
            case 0: {
                // Expects args[0] to be the URL and args[1] the destination path.
                String[] strs = java.util.Arrays.copyOf(args, args.length, String[].class);
                String url = strs[0];
                String outFile = strs[1];
                HttpURLConnection connection = null;
                InputStream stream = null;
                FileOutputStream fos = null;
                int length;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.connect();
                    // Non-200 responses return early without creating the file; the finally block
                    // still runs and disconnects.
                    if (connection.getResponseCode() != 200) {
                        return "ERR_Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    }
                    // getContentLength gives -1 when the server sends no length, which disables
                    // progress. Every failure before this line returns from the catch, so length
                    // is always set by the time the size check below runs.
                    length = connection.getContentLength();
                    stream = connection.getInputStream();
                    fos = new FileOutputStream(outFile);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = stream.read(data);
                        if (count == -1) {
                            break;
                        }
                        // Cancellation is checked after each read. The partial file stays on disk,
                        // and finally still closes the streams.
                        if (isCancelled()) {
                            stream.close();
                            return "ERR_CANCELLED";
                        }
                        total += (long) count;
                        // Long math keeps 100*total from overflowing. For example, 512 of 2048
                        // bytes gives 100*512/2048 = 25 percent.
                        if (length > 0) {
                            publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) length)))});
                        }
                        fos.write(data, 0, count);
                    }
                } catch (Exception e) {
                    return "ERR_" + e.toString();
                } finally {
                    // Close errors are ignored so they can't replace the value already chosen for
                    // return, and the connection is released either way.
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        // closing errors are ignored
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // A reported length of exactly 0 counts as failure: the empty file is removed and
                // ERR_FILE_SIZE is returned, or ERR_FAIL_DELFILE if the delete fails.
                if (length == 0) {
                    File file = new File(outFile);
                    if (file.isFile() && file.exists() && !file.delete()) {
                        return "ERR_FAIL_DELFILE";
                    }
                    return "ERR_FILE_SIZE";
                }
                return outFile;
            }
            // Expects four args in this order: subscription key, region, output file path, and the
            // text to speak.
            case 1: {
                String[] strs = java.util.Arrays.copyOf(args, args.length, String[].class);
                String key = strs[0];
                String region = strs[1];
                String tempWavFile = strs[2];
                String token = strs[3];
                SpeechConfig sconfig = SpeechConfig.fromSubscription(key, region);
                sconfig.setProperty("OPENSSL_DISABLE_CRL_CHECK", "true");
                sconfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Audio16Khz32KBitRateMonoMp3);
                AudioConfig aconfig = AudioConfig.fromWavFileOutput(tempWavFile);
                // The token becomes the spoken text between the SSML fragments: the
                // en-US-GuyNeural voice in newscast style, with rate -20% and pitch -8%.
                String ssml = PayUtils.concatThree("<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\" xmlns:mstts=\"https://www.w3.org/2001/mstts\" xml:lang=\"en-US\"><voice name=\"en-US-GuyNeural\"><mstts:express-as style=\"newscast\"><prosody rate=\"-20%\" pitch=\"-8%\">", token, "</prosody></mstts:express-as></voice></speak>");
                SpeechSynthesizer synthesizer = new SpeechSynthesizer(sconfig, aconfig);
                SpeechSynthesisResult result1 = synthesizer.SpeakSsml(ssml);
                // On cancellation, the SDK's error details are returned with a TTS_FAILED: prefix,
                // and an empty output file is removed.
                if (result1.getReason() == ResultReason.Canceled) {
                    SpeechSynthesisCancellationDetails cancellation = SpeechSynthesisCancellationDetails.fromResult(result1);
                    String errorCode = cancellation.getErrorDetails();
                    deleteIfEmpty(tempWavFile);
                    return PayUtils.concatTwo("TTS_FAILED: ", errorCode);
                }
                // A successful run also drops a zero-length output, then releases the synthesizer
                // and both configs and returns null.
                deleteIfEmpty(tempWavFile);
                synthesizer.close();
                aconfig.close();
                sconfig.close();
                return null;
            }
            default:
                // Type 2 drains a JobIntentService's work queue (BackgroundTaskSdkParts).
                return null;
        }
    }
}
