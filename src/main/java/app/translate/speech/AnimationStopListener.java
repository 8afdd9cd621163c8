/*
 * Rewinds a frame animation to its first frame and stops it when media playback completes. The
 * drawable may be null, in which case completion does nothing. Mode 0 and every other mode take
 * the same steps.
 */
package app.translate.speech;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

public final class AnimationStopListener
    implements MediaPlayer.OnCompletionListener
{
    public final int mode;
    public final AnimationDrawable drawable;

    public AnimationStopListener(AnimationDrawable animationdrawable, int i)
    {
        mode = i;
        drawable = animationdrawable;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        switch (mode)
        {
        default:
            if (drawable != null)
            {
                drawable.selectDrawable(0);
                drawable.stop();
            }
            break;

        case 0:
            if (drawable != null)
            {
                drawable.selectDrawable(0);
                drawable.stop();
            }
            break;
        }
    }
}
