/*
 * Turns a click on a popup menu item into a move to the chosen unit, exercise or note, with kind
 * choosing which listener class clickListener is cast to. Each branch plays the click sound,
 * converts the item id to a zero-based index and stores it in GameState.unitIndex,
 * MainApp.adConfig or the owning screen's StudyingIndex. Only then does it navigate through the
 * activity's NavController or call a static navigation method or showNote. Every branch returns
 * true except kind 2 while its host's popup field is set.
 */
package app.click;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercise.ExerType14MenuClickListener;
import com.renrovel.cztbkt.columns.exercise.ExerType15MenuClickListener;
import com.renrovel.cztbkt.columns.exercise.ExerType6MenuClickListener;
import com.renrovel.cztbkt.columns.exercise.ExerciseExamMenuListener;
import com.renrovel.cztbkt.columns.exercise.ExerciseListMenuClickListener;
import com.renrovel.cztbkt.columns.exercise.ExerciseListMenuType1Listener;
import com.renrovel.cztbkt.columns.exercise.ExerciseListMenuType2Listener;
import com.renrovel.cztbkt.columns.exercise.ExerciseListMenuType3Listener;
import com.renrovel.cztbkt.columns.exercise.ExerciseListMenuType7Listener;
import com.renrovel.cztbkt.columns.exercise.ExerciseQuestionMenuListener;
import com.renrovel.cztbkt.columns.exercise.ExerciseUnitMenuListener;
import com.renrovel.cztbkt.columns.exercise.ShowPopupMenuClickListener;
import com.renrovel.cztbkt.columns.exercise.UnitExerciseMenuClickListener;
import com.renrovel.cztbkt.columns.exercise.UnitListMenuClickListener;
import com.renrovel.cztbkt.columns.exercise.UnitMenuClickListener;
import com.renrovel.cztbkt.columns.exercise.exerFinish;
import com.renrovel.cztbkt.columns.exercise.exerType1;
import com.renrovel.cztbkt.columns.exercise.exerType11;
import com.renrovel.cztbkt.columns.exercise.exerType14;
import com.renrovel.cztbkt.columns.exercise.exerType15;
import com.renrovel.cztbkt.columns.exercise.exerType16;
import com.renrovel.cztbkt.columns.exercise.exerType2;
import com.renrovel.cztbkt.columns.exercise.exerType3;
import com.renrovel.cztbkt.columns.exercise.exerType4;
import com.renrovel.cztbkt.columns.exercise.exerType5;
import com.renrovel.cztbkt.columns.exercise.exerType6;
import com.renrovel.cztbkt.columns.exercise.exerType7;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.cztbkt.columns.exercise.exerType9;
import com.renrovel.cztbkt.columns.notes.NoteMenuClickListener;
import com.renrovel.cztbkt.columns.word.WordFinishMenuListener;
import com.renrovel.cztbkt.userdata.BookInfo;

import state.GameState;

public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {

    /**
     * kind must match the class of clickListener, for example 0 with SpokenMenuClickListener as
     * built in its onClick; a mismatch throws ClassCastException only when an item is clicked.
     */
    public final int kind;
    public final View.OnClickListener clickListener;

    /**
     * The argument order is listener first, kind second, the reverse of MediaInfoHandler's
     * constructor.
     */
    public MenuItemClickHandler(View.OnClickListener data, int type) {
        this.kind = type;
        this.clickListener = data;
    }

    // Menu item ids start at 1, so the selected index is id - 1.
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Nothing here checks the range of the index, so menus must be built with ids 1..n in list
        // order, as SpokenMenuClickListener does; an id of 0 would yield -1.
        switch (kind) {
            case 0: {
                SpokenMenuClickListener listener = (SpokenMenuClickListener) clickListener;
                listener.screen.mainActivity.playClickSound();
                // Kind 0 writes the shared GameState.unitIndex, which SpokenNavClickListener also
                // reads; item id 3 gives unit 2, and the spoken main destination is then navigated
                // to again.
                GameState.unitIndex = item.getItemId() - 1;
                listener.screen.mainActivity.navController.navigate(R.id.id_spokenmain);
                return true;
            }
            case 1: {
                ShowPopupMenuClickListener listener = (ShowPopupMenuClickListener) clickListener;
                listener.owner.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                // Cases 1 and 3 to 15 follow one pattern: store the index on the screen, then hand
                // the screen and the same index to that exercise type's static navigation method.
                listener.owner.unitInfo.StudyingIndex = selectedIndex;
                exerFinish.navigateToExercise(listener.owner, selectedIndex);
                return true;
            }
            case 2: {
                UnitMenuClickListener listener = (UnitMenuClickListener) clickListener;
                // A non-null popup on the host makes this click unhandled, with no sound, no state
                // change and no navigation.
                if (listener._host.popup != null) {
                    return false;
                }
                listener._host.mainActivity.playClickSound();
                // The index goes into unitList, so an id beyond its size makes get throw
                // IndexOutOfBoundsException before currentUnit or unitIndex change.
                int index = item.getItemId() - 1;
                // currentUnit and unitIndex are written as a pair and must stay in step. Case
                // 17 writes the same pair in the other order.
                MainApp.adConfig.currentUnit = MainApp.adConfig.unitList.get(index);
                MainApp.adConfig.unitIndex = index;
                listener._host.mainActivity.navController.navigate(R.id.id_exerstart);
                return true;
            }
            case 3: {
                ExerciseListMenuType1Listener listener = (ExerciseListMenuType1Listener) clickListener;
                listener.page.mainActivity.playClickSound();
                int selectedIndex = item.getItemId() - 1;

                // This exercise type keeps its index on currentQuestion rather than unitInfo.
                listener.page.currentQuestion.StudyingIndex = selectedIndex;
                exerType1.navigateToExercise(listener.page, selectedIndex);
                return true;
            }
            case 4: {
                UnitExerciseMenuClickListener listener = (UnitExerciseMenuClickListener) clickListener;
                listener.host.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                listener.host.unitInfo.StudyingIndex = selectedIndex;
                exerType11.navigateToExercise(listener.host, selectedIndex);
                return true;
            }
            case 5: {
                ExerType14MenuClickListener listener = (ExerType14MenuClickListener) clickListener;
                listener.type.mainActivity.playClickSound();
                int selectedIndex = item.getItemId() - 1;

                listener.type.unitInfo.StudyingIndex = selectedIndex;
                exerType14.navigateToExercise(listener.type, selectedIndex);
                return true;
            }
            case 6: {
                ExerType15MenuClickListener listener = (ExerType15MenuClickListener) clickListener;
                listener.type.mainActivity.playClickSound();
                int selectedIndex = item.getItemId() - 1;
                listener.type.unitInfo.StudyingIndex = selectedIndex;

                exerType15.navigateToExercise(listener.type, selectedIndex);
                return true;
            }
            case 7: {
                ExerciseListMenuClickListener listener = (ExerciseListMenuClickListener) clickListener;
                listener.host.mainActivity.playClickSound();
                int selectedIndex = item.getItemId() - 1;

                listener.host.unitInfo.StudyingIndex = selectedIndex;
                // Kind 7 calls navigateToType, not navigateToExercise, for exerType16.
                exerType16.navigateToType(listener.host, selectedIndex);
                return true;
            }
            case 8: {
                ExerciseListMenuType2Listener listener = (ExerciseListMenuType2Listener) clickListener;
                listener.page.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                listener.page.unitInfo.StudyingIndex = selectedIndex;
                exerType2.navigateToExercise(listener.page, selectedIndex);
                return true;
            }
            case 9: {
                ExerciseListMenuType3Listener listener = (ExerciseListMenuType3Listener) clickListener;
                listener.page.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                listener.page.unitInfo.StudyingIndex = selectedIndex;
                exerType3.navigateToExercise(listener.page, selectedIndex);
                return true;
            }

            case 10: {
                UnitListMenuClickListener listener = (UnitListMenuClickListener) clickListener;
                listener._host.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                listener._host.unitInfo.StudyingIndex = selectedIndex;
                // The screen field is named _host here, as in kinds 2 and 12; each listener class
                // names it differently, so each case uses its own field.
                exerType4.navigateToExercise(listener._host, selectedIndex);
                return true;
            }
            case 11: {
                ExerciseUnitMenuListener listener = (ExerciseUnitMenuListener) clickListener;

                listener.owner.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                listener.owner.unitInfo.StudyingIndex = selectedIndex;
                exerType5.navigateToExercise(listener.owner, selectedIndex);
                return true;
            }
            case 12: {
                ExerType6MenuClickListener listener = (ExerType6MenuClickListener) clickListener;
                listener._host.mainActivity.playClickSound();
                int selectedIndex = item.getItemId() - 1;

                listener._host.unitInfo.StudyingIndex = selectedIndex;
                exerType6.navigateToExercise(listener._host, selectedIndex);
                return true;
            }
            case 13: {
                ExerciseListMenuType7Listener listener = (ExerciseListMenuType7Listener) clickListener;
                listener.page.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                listener.page.unitInfo.StudyingIndex = selectedIndex;
                exerType7.navigateToExercise(listener.page, selectedIndex);
                return true;
            }
            case 14: {
                ExerciseExamMenuListener listener = (ExerciseExamMenuListener) clickListener;
                listener.owner.mainActivity.playClickSound();

                int selectedIndex = item.getItemId() - 1;

                // Kind 14 stores the index on currentUnit, not unitInfo.
                listener.owner.currentUnit.StudyingIndex = selectedIndex;
                exerType8.navigateToExercise(listener.owner, selectedIndex);
                return true;
            }
            case 15: {
                ExerciseQuestionMenuListener listener = (ExerciseQuestionMenuListener) clickListener;
                listener.owner.mainActivity.playClickSound();
                int selectedIndex = item.getItemId() - 1;

                listener.owner.unitInfo.StudyingIndex = selectedIndex;
                exerType9.navigateToExercise(listener.owner, selectedIndex);
                return true;
            }
            case 16: {
                NoteMenuClickListener listener = (NoteMenuClickListener) clickListener;
                listener.owner.mainActivity.playClickSound();

                // Kind 16 stays on the current screen and calls showNote after setting the index.
                listener.owner.unitInfo.StudyingIndex = item.getItemId() - 1;
                listener.owner.showNote();
                return true;
            }
            case 17: {
                // This UnitMenuClickListener is the notes class, not the exercise one cast in kind
                // 2, hence the full name.
                com.renrovel.cztbkt.columns.notes.UnitMenuClickListener listener = (com.renrovel.cztbkt.columns.notes.UnitMenuClickListener) clickListener;
                listener.owner.mainActivity.playClickSound();

                int index = item.getItemId() - 1;
                // The index addresses visibleUnits, not unitList as in kind 2, so the same id can
                // pick a different unit when the two lists differ; the element is cast to
                // BookInfo.UnitInfo.
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) MainApp.adConfig.visibleUnits.get(index);

                // Here unitIndex is written first, then currentUnit; both are set before navigate
                // is called.
                MainApp.adConfig.unitIndex = index;
                MainApp.adConfig.currentUnit = unit;

                listener.owner.mainActivity.navController.navigate(R.id.id_noteslist);
                return true;
            }
            // Any kind not listed above, including 18, lands here and is treated as a
            // WordFinishMenuListener.
            default: {
                WordFinishMenuListener listener = (WordFinishMenuListener) clickListener;
                listener.wordFinish.mainActivity.playClickSound();

                listener.wordFinish.unitInfo.StudyingIndex = item.getItemId() - 1;
                // Only StudyingIndex changes in this branch; GameState and adConfig keep their
                // values.
                listener.wordFinish.mainActivity.navController.navigate(R.id.id_wordmain);
                return true;
            }
        }

    }
}
