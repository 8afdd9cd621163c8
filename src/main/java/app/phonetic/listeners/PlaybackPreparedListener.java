/*
 * Starts a prepared MediaPlayer and swaps an icon to a pause image. $type decides which screen
 * class the stored object is cast to: 0 for PhoneticFollow, 1 for PhoneticMain, anything else for
 * PhoneticSayfast.
 */
package app.phonetic.listeners;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticSayfast;
import com.renrovel.speech.utilitis.ImageFragment;

public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
   public final int $type;
   /**
    * Holds the owning screen rather than a button. A $type that does not match the object's class
    * throws ClassCastException on the cast.
    */
   public final ImageFragment $playButton;
   public final ImageView $trackIcon;

   public PlaybackPreparedListener(ImageFragment playButton, ImageView trackIcon, int type) {
      this.$type = type;
      this.$playButton = playButton;
      this.$trackIcon = trackIcon;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      switch(this.$type) {
         case 0:
            player.start();
            // Only type 0 accepts a null icon, and then it just starts playback. Otherwise the
            // icon is recorded as the screen's playIcon.
            if (this.$trackIcon != null) {
               ((PhoneticFollow)this.$playButton).playIcon = this.$trackIcon;
               // hf_iv gets ic_pausedd; every other icon gets ic_pause_accent.
               if (this.$trackIcon.getId() == R.id.hf_iv) {
                  this.$trackIcon.setImageResource(R.drawable.ic_pausedd);
               } else {
                  this.$trackIcon.setImageResource(R.drawable.ic_pause_accent);
               }
            }
            break;
         case 1:
            player.start();
            // The enIv1, enIv2 and enIv3 icons fall through to the accent pause image. Any other
            // icon gets ic_pausedd and returns early; a null icon throws here.
            if (((PhoneticMain)this.$playButton).enIv1 != this.$trackIcon && this.$trackIcon != ((PhoneticMain)this.$playButton).enIv2) {
               if (this.$trackIcon != ((PhoneticMain)this.$playButton).enIv3) {
                  this.$trackIcon.setImageResource(R.drawable.ic_pausedd);
                  return;
               }
            }

            this.$trackIcon.setImageResource(R.drawable.ic_pause_accent);
            break;
         default:
            // The icon must be non-null. It is stored as the screen's coverImage before its image
            // changes.
            player.start();
            ((PhoneticSayfast)this.$playButton).coverImage = this.$trackIcon;
            this.$trackIcon.setImageResource(R.drawable.ic_pausedd);
      }

   }
}
