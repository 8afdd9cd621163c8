/*
 * Plays the sound clip attached to a tapped view through the dialog's shared MediaPlayer. The
 * dialog's index field holds the id of the view played last, so a tap while audio is playing first
 * stops it and resets that earlier view's icon through updateAudioLevel. The clip path is read
 * from the tapped view's tag.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

public final class AudioClickListener implements View.OnClickListener {
    public final OneWordDialog dialog;
    
    public AudioClickListener(OneWordDialog dialog) {
        this.dialog = dialog;
     }
    
    @Override
    public void onClick(View v) {
        // With no player on the dialog, a tap does nothing at all.
        if (dialog.mediaPlayer != null){    
            if (dialog.mediaPlayer.isPlaying()){
                dialog.mediaPlayer.stop();
                View oldView = dialog.rootView.findViewById(dialog.index);
                if (oldView instanceof ImageView){
                    OneWordDialog.updateAudioLevel((ImageView)oldView);
                }
            }
            dialog.index = v.getId();
            String soundPath = (String) v.getTag();
            // Paths shorter than three characters are skipped, but index has already moved to this
            // view.
            if (soundPath != null && soundPath.length() >= 3) {
                // reset() returns the player to the idle state, which setDataSource needs after an
                // earlier clip.
                dialog.mediaPlayer.reset();
                try{
                    dialog.mediaPlayer.setDataSource(soundPath);
                    dialog.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                dialog.mediaPlayer.start();
            }
        }
    }
}
