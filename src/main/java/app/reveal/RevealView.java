/*
 * Contract a view implements to take part in circular reveals: drawing, reveal geometry, scrim
 * colour, overlay drawable, opacity, and start and end hooks.
 */
package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface RevealView {

        void drawReveal(Canvas canvas);

        RevealInfo getRevealInfo();

        void setRevealInfo(RevealInfo revealInfo);

        int getCircularRevealScrimColor();

        void setCircularRevealScrimColor(int color);

        void setCircularRevealOverlayDrawable(Drawable drawable);

        boolean isRevealOpaque();

        void onRevealStart();

        void onRevealEnd();
}
