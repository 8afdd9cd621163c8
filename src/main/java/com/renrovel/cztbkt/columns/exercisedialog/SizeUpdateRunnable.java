/*
 * Deferred task for the exercise dialog: it either refits every blank or stores the drag area's
 * measured height and width, which Android reports as 0 until the view has been laid out.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

/**
 * Modes 0 and 1 both run the delayed step; any other mode records the drag area's size.
 */
public final class SizeUpdateRunnable implements Runnable {
    public final int mode;
    public final ExerciseDialog owner;

    public SizeUpdateRunnable(ExerciseDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ExerciseDialog.fitAllBlanks(this.owner);
                return;
            case 1:
                ExerciseDialog.fitAllBlanks(this.owner);
                return;
            default:
                ExerciseDialog dialog = this.owner;
                // Height goes to unusedCounter and width to unusedIndex.
                dialog.unusedCounter = dialog.dragArea.getHeight();
                dialog.unusedIndex = dialog.dragArea.getWidth();
                return;
        }
    }
}
