/*
 * Records audio on its own thread into a new .pcm file whose name comes from the shared
 * AudioRecorder, and adds that name to the recorder's file list. The thread sets the recorder's
 * state to 3 and copies each read buffer into the file until another party changes that state or
 * clears the recorder, then closes the file. State, buffer size, file list and the recorder object
 * are all read from the AudioRecorder passed in.
 */
package com.renrovel.speech.utilitis;

import android.media.AudioRecord;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class AudioRecordThread extends Thread {
    public final AudioRecorder audioRecorder;
    public AudioRecordThread(AudioRecorder audioRecorder)
    {
        this.audioRecorder = audioRecorder;
    }

    @Override
    public final void run() {

        // One buffer of the recorder's bufferSize is reused for every read.
        byte[] buffer = new byte[this.audioRecorder.bufferSize];

        ArrayList files;
        String fileName;
        FileOutputStream stream;
        try {
            String prefix = this.audioRecorder.fileNamePrefix;
            int state = this.audioRecorder.state;
            files = (ArrayList) this.audioRecorder.files;
            // In state 4 the current list size is appended so each segment gets its own file:
            // prefix "rec" with two names already listed gives "rec2.pcm".
            if (state == 4)
            {
                prefix = prefix + files.size();
            }
            fileName = prefix + ".pcm";
            // The name is listed before the file is opened, so it stays in the list even if
            // opening fails.
            files.add(fileName);
            File file = new File(fileName);
            // An existing file with the same name is deleted so recording starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            stream = new FileOutputStream(file);
        } catch (IllegalStateException e) {
            String message = e.getMessage();
            if(null != message) {
                Log.e("uyuAudioRecorder", message);
            } else {
                Log.e("uyuAudioRecorder", "NULL MESSAGE");
            }

            // Only the message is kept in the rethrown exception, and the thread ends without
            // recording.
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if(null != message) {
                Log.e("uyuAudioRecorder", message);
            } else {
                Log.e("uyuAudioRecorder", "NULL MESSAGE");
            }

            // With no stream the loop still drains the recorder but discards the data.
            stream = null;
        }

        // The loop runs only while the state stays 3, so stopping relies on another thread
        // changing the state or setting the recorder to null.
        this.audioRecorder.state = 3;
        while (3 == this.audioRecorder.state) {
            AudioRecord recorder = (AudioRecord) this.audioRecorder.recorder;
            if (null == recorder) {
                break;
            }

            // read can return zero or a negative error code; only positive counts are written.
            int read = recorder.read(buffer, 0, this.audioRecorder.bufferSize);
            if (read > 0 && null != stream) {
                try {
                    stream.write(buffer, 0, read);
                } catch (IOException e) {
                    String message = e.getMessage();
                    if(null != message) {
                        Log.e("uyuAudioRecorder", message);
                    } else {
                        Log.e("uyuAudioRecorder", "NULL MESSAGE");
                    }
                }
            }
        }

        if (null != stream)
        {
            try {
                stream.close();
            } catch (IOException e) {
                String message = e.getMessage();
                if(null != message) {
                    Log.e("uyuAudioRecorder", message);
                } else {
                    Log.e("uyuAudioRecorder", "NULL MESSAGE");
                }

            }
        }

    }

}
