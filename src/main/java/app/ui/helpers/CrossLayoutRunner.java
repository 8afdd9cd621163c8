/*
 * Runnable that performs one of three layout steps for a gameCross, chosen by the mode given at
 * construction: recording the drag area's measured size, deriving cell size and column count from
 * the game layout, or sizing the cross layout from those results. Sizes read through getWidth and
 * getHeight are 0 before views are laid out, so it needs to run after layout. The default mode
 * uses the hintCount and spareCount that mode 1 writes.
 */
package app.ui.helpers;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.speech.utilitis.AppUtils;

public final class CrossLayoutRunner implements Runnable {

    public final int mode;
    public final gameCross cross;

    public CrossLayoutRunner(gameCross cross, int mode) {
        this.mode = mode;
        this.cross = cross;
    }

    // Mode 0 stores the drag area size, mode 1 computes the cell metrics, any other mode sizes the cross layout.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                gameCross cross = this.cross;
                cross.gridSize     = cross.dragLayout.getHeight();
                // Mode 0 stores the drag area height in gridSize and its width in gridWidth.
                cross.gridWidth = cross.dragLayout.getWidth();
                return;
            case 1:
                gameCross game = this.cross;
                int width = game.gameLayout.getWidth();
                int height = game.gameLayout.getHeight();
                int mainTopOffset = game.mainActivity.statusBarHeight;
                // The vertical space reserved above the grid is the status bar height plus 88dp.
                int mainOffset = mainTopOffset + AppUtils.dpToPx(game.mainActivity, 88.0F);
                // Cell size is the smaller of width/12 and remaining height/14, minus a 4dp gap,
                // then one more pixel; e.g. width 1080, height 1920, offset 300 give min(90, 115)
                // = 90, and with 4dp as 12px, 90 - 12 - 1 = 77.
                game.cellSize = Math.min(
                        (int) Math.floor(width / 12.0),
                        (int) Math.floor((height - mainOffset) / 14.0)
                ) - AppUtils.dpToPx(game.mainActivity, 4.0F);
                game.cellSize -= 1;

                // Landscape sets hintCount 1 and fits as many columns as cell plus 4dp gap allow,
                // e.g. width 1920, cell 77, gap 12 give floor(1920/89) = 21; spareCount keeps the
                // height left below the offset.
                if (width > height) {
                    int portraitlandMainWidth = (height - mainOffset);
                    game.hintCount = 1;
                    game.columnCount = (int) Math.floor(width * 1.0 / (AppUtils.dpToPx(game.mainActivity, 4.0F) + game.cellSize));
                    game.spareCount = portraitlandMainWidth;
                } else {
                    // Portrait uses a fixed 12 columns and spareCount holds the full width.
                    int portraitRealWidth = width;
                    game.hintCount = 0;
                    game.columnCount = 12;
                    game.spareCount = portraitRealWidth;
                }
                return;
            default:
                // With hintCount 0 the cross layout fills its parent's width, otherwise it is
                // fixed to spareCount pixels; both center it, and the cast requires a
                // RelativeLayout parent.
                if (this.cross.hintCount == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.cross.crossLayout.getLayoutParams();
                    params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    this.cross.crossLayout.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.cross.crossLayout.getLayoutParams();
                    params.width  = this.cross.spareCount;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    this.cross.crossLayout.setLayoutParams(params);
                }
                return;
        }
    }
}
