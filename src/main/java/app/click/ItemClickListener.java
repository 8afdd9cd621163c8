/*
 * Routes taps on many list screens through one listener, which picks its branch from the integer
 * type given at construction and casts the stored target to the screen that branch expects. Most
 * branches first check a per-row access value and show a BeforeMainDialog when the row is not
 * open. Otherwise they play the click sound, record the chosen row in shared static state
 * (GameState, MainApp.adConfig) or in the screen's unitInfo, and then call navigate. In each such
 * branch the state is written before the navigate call. The remaining branches hand the position
 * to a playback method on the target, select an account in a dialog, or open a confirm dialog.
 */
package app.click;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import elnorix.DialogConfig;
import elnorix.SelectUserDialog;

import app.ui.callbacks.AppUiHandler;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.HomeFragment;
import com.renrovel.cztbkt.columns.alphabet.AbdcUnit;
import com.renrovel.bookshop.columns.LinkInfo;
import com.renrovel.cztbkt.columns.diandu.DianduUnit;
import com.renrovel.cztbkt.columns.diandu.dianduPagesFragment;
import com.renrovel.cztbkt.columns.exercise.exerUnit;
import com.renrovel.cztbkt.columns.exercisedialog.classList;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;
import com.renrovel.bookshop.columns.goBuy;
import com.renrovel.cztbkt.columns.notes.notesList;
import com.renrovel.cztbkt.columns.notes.notesUnit;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.pattern.patternList;
import com.renrovel.cztbkt.columns.pattern.patternUnit;
import com.renrovel.reading.columns.song.songList;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.reading.columns.song.songUnit;
import com.renrovel.cztbkt.columns.spoken.spokenList;
import com.renrovel.cztbkt.columns.spoken.spokenUnit;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.textbook.TextbookUnit;
import com.renrovel.cztbkt.columns.tingxie.ColorResult;
import com.renrovel.cztbkt.columns.tingxie.DictationTypeDialog;
import com.renrovel.cztbkt.columns.tingxie.DictationUnit;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.bookshop.columns.HistoryOrder;
import com.renrovel.cztbkt.columns.video.favoriteList;
import com.renrovel.cztbkt.columns.video.findVideo;
import com.renrovel.cztbkt.columns.video.videoList;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.InfoDialog;

import app.main.BeforeMainDialog;
import app.model.ChapterRecord;
import app.model.ColumnInfo;
import app.model.ExerciseDraft;
import app.model.PracticeConfig;

import state.GameState;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One instance serves one list. The pairing of type and target is fixed when it is built, and the
 * listener object is itself passed on to the ColorResult and AppUiHandler callbacks.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the switch branch. Values 0 to 28 have their own cases, and any other value falls to
     * the default branch, which treats target as a videoList.
     */
    public final int type;
    /**
     * Must be an instance of the class the chosen branch casts to. A mismatch throws
     * ClassCastException on the first click, not at construction.
     */
    public final Object target;

    public ItemClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every branch ends in return, so only one branch runs per click.
        switch (type) {
            case 0: {
                ExerciseDraft columnInfo = (ExerciseDraft) parent.getItemAtPosition(position);
                if (columnInfo != null) {
                    int accessLevel = columnInfo.freeFlag;
                    spokenList list = (spokenList) target;
                    // Row 0 and any value of 100 or more pass. Any other value below 100,
                    // including negatives, is gated. For example, 5 or -1 shows the dialog, while
                    // 0 or 150 navigates.
                    if (accessLevel < 100 && accessLevel != 0) {
                        new BeforeMainDialog(list.mainActivity).show();
                    } else {
                        list.mainActivity.playClickSound();
                        // Both statics are set before navigate, so the index and the backing list
                        // are in place by the time navigation is requested.
                        GameState.unitIndex = position;
                        GameState.stateList = list.items;
                        list.mainActivity.navController.navigate(R.id.id_spokenmain);
                    }
                }
                return;
            }
            case 1: {
                ColumnInfo exerciseDraft = (ColumnInfo) parent.getItemAtPosition(position);
                if (exerciseDraft != null) {
                    int userType = exerciseDraft.userType;
                    spokenUnit unitFragment = (spokenUnit) target;
                    // Zero or negative means locked. Only a positive userType lets the row open.
                    if (userType <= 0) {
                        new BeforeMainDialog(unitFragment.mainActivity).show();
                    } else {
                        unitFragment.mainActivity.playClickSound();
                        // The numeric id is kept as a String in the shared state.
                        GameState.unitId = String.valueOf(exerciseDraft.id);
                        unitFragment.mainActivity.navController.navigate(R.id.id_spokenlist);
                    }
                }
                return;
            }
            case 2: {
                // the first row of the list is a header
                int index = position - 1;
                SelectUserDialog userDialog = (SelectUserDialog) target;
                // The header shifts indexes by one. With three users, positions 1 to 3 map to
                // indexes 0 to 2, while position 0 (index -1) and position 4 (index 3) are
                // ignored.
                if (index < userDialog.userList.size() && index >= 0) {
                    // The adapter index is updated before the device check, so it moves even when
                    // the row is then refused below.
                    userDialog.adapter.selectedIndex = index;
                    DialogConfig user = (DialogConfig) userDialog.userList.get(index);
                    int deviceCount = user.deviceCount;
                    MainActivity activity = userDialog.activity;
                    // Refused only when the account already has two or more devices and none of
                    // them is this device's UUID. With deviceCount 1, or a matching deviceId,
                    // selection goes ahead.
                    if (deviceCount >= 2 && !MainApp.getDeviceUuid().equals(user.deviceId)) {
                        Toast.makeText(activity,
                                "\u672c\u5e94\u7528\u6309\u8bbe\u5907\u6388\u6743\uff0c\u60a8\u5df2\u7ecf\u5728\u592a\u591a\u8bbe\u5907\u4e0a\u91cd\u65b0\u767b\u5f55\u6b64\u8d26\u53f7\uff0c\u8bf7\u4f7f\u7528\u60a8\u8d2d\u4e70\u672c\u5e94\u7528\u7684\u8bbe\u5907\u767b\u5f55\u3002",
                                Toast.LENGTH_LONG).show();
                    } else {
                        String expireDate = user.expireDate;
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        boolean expired;
                        try {
                            // Today is formatted and parsed back so that both sides are midnight
                            // dates. before() is strict, so a record whose expiry date is today is
                            // not expired, and one dated the day before is.
                            expired = format.parse(expireDate).before(format.parse(format.format(new Date())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // A date string that does not parse is treated as not expired, so
                            // selection still proceeds.
                            expired = false;
                        }
                        // Expiry only triggers a warning toast. It does not block the selection
                        // that follows.
                        if (expired) {
                            Toast.makeText(activity,
                                    "\u8bb0\u5f55\u5df2\u8d85\u8fc7\u6709\u6548\u671f\uff0c\u60a8\u767b\u5f55\u540e\u53ef\u80fd\u9700\u8981\u91cd\u65b0\u8d2d\u4e70\u3002",
                                    Toast.LENGTH_LONG).show();
                        }
                        // Clears every flag first, so exactly one user is marked selected
                        // afterwards.
                        for (int k = 0; k < userDialog.userList.size(); k++) {
                            ((DialogConfig) userDialog.userList.get(k)).selected = false;
                        }
                        user.selected = true;
                        userDialog.selectedUser = user;
                        // Redraws the rows so the new selection flags are shown.
                        userDialog.adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 3: {
                HomeFragment fragment = (HomeFragment) target;
                // This case reads the row from fragment.unitItems, not from the adapter, so list
                // positions must match that list. The gate is the global MainApp.adConfig.grade
                // (0 while no book is chosen), not a per-row value.
                LinkInfo linkInfo = (LinkInfo) fragment.unitItems.get(position);
                if (linkInfo != null) {
                    if (MainApp.adConfig.grade == 0) {
                        new BeforeMainDialog(fragment.mainActivity).show();
                    } else {
                        MainActivity mainActivity = fragment.mainActivity;
                        // The tapped position is stored on the activity before navigation.
                        mainActivity.menuPosition = position;
                        mainActivity.playClickSound();
                        // The row's type field is used directly as the navigation destination id.
                        fragment.mainActivity.navController.navigate(linkInfo.type);
                    }
                }
                return;
            }
            case 4: {
                // The same UnitInfo gate as case 1, but a tap here toggles the unit's check state
                // instead of navigating.
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    int userType = unit.userType;
                    AbdcUnit abdcUnit = (AbdcUnit) target;
                    if (userType <= 0) {
                        new BeforeMainDialog(abdcUnit.mainActivity).show();
                    } else {
                        abdcUnit.mainActivity.playClickSound();
                        // The icon is looked up in the tapped row's own view, so only that row is
                        // redrawn.
                        ImageView selectIcon = view.findViewById(R.id.ivSelectunit);
                        boolean ischecked = unit.ischecked;
                        unit.ischecked = !ischecked;
                        // The icon follows the old value. A unit that was unchecked becomes
                        // checked and gets ic_check_box, and the reverse gets ic_check_box_u.
                        if (!ischecked) {
                            selectIcon.setImageResource(R.drawable.ic_check_box);
                        } else {
                            selectIcon.setImageResource(R.drawable.ic_check_box_u);
                        }
                        // Any single toggle clears the select-all box, even when this tap
                        // completes the set.
                        abdcUnit.allUnitCheck.setChecked(false);
                        // The selected-word count is recomputed after every toggle.
                        AbdcUnit.countSelectedWords(abdcUnit);
                    }
                }
                return;
            }
            case 5: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    DianduUnit dianduUnit = (DianduUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(dianduUnit.mainActivity).show();
                    } else {
                        dianduUnit.mainActivity.playClickSound();
                        // The unit and its index go into MainApp.adConfig before navigating. Case
                        // 6 then writes dianduPosition on this same currentUnit.
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        dianduUnit.mainActivity.navController.navigate(R.id.id_diandupages);
                    }
                }
                return;
            }
            case 6: {
                dianduPagesFragment pagesFragment = (dianduPagesFragment) target;
                pagesFragment.mainActivity.playClickSound();
                // Precondition: MainApp.adConfig.currentUnit is already set, as case 5 does
                // before navigating to this screen.
                MainApp.adConfig.currentUnit.dianduPosition = position;
                // The page index is stored on the unit before navigating to the track screen.
                pagesFragment.mainActivity.navController.navigate(R.id.id_tracks);
                return;
            }
            case 7: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    exerUnit exerciseUnit = (exerUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(exerciseUnit.mainActivity).show();
                    } else {
                        exerciseUnit.mainActivity.playClickSound();
                        // Same hand-off as case 5: the unit and index are stored globally, then
                        // the app moves to the exercise start screen.
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        exerciseUnit.mainActivity.navController.navigate(R.id.id_exerstart);
                    }
                }
                return;
            }
            case 8: {
                // The row map must hold "UserType" as an Integer. The value is cast and unboxed
                // directly, unlike the string parse used by the later HashMap cases.
                int userType = (Integer) ((HashMap) parent.getItemAtPosition(position)).get("UserType");
                classList list = (classList) target;
                if (userType <= 0) {
                    new BeforeMainDialog(list.mainActivity).show();
                } else {
                    list.mainActivity.playClickSound();
                    // The chosen lesson index is kept on the shared unitInfo before navigating.
                    list.unitInfo.StudyingIndex = position;
                    list.mainActivity.navController.navigate(R.id.id_classmain);
                }
                return;
            }
            case 9: {
                classMain main = (classMain) target;
                // UserType is read from main.unitInfo.m_classlist at the clicked position, not from the
                // adapter.
                if (((Integer) main.unitInfo.m_classlist.get(position).get("UserType")).intValue() <= 0) {
                    new BeforeMainDialog(main.mainActivity).show();
                } else {
                    main.mainActivity.playClickSound();
                    main.unitInfo.StudyingIndex = position;
                    // Stays on the current screen and reloads the lesson for the new StudyingIndex
                    // instead of navigating.
                    main.loadLesson();
                }
                return;
            }
            case 10: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    classUnit lessonUnit = (classUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(lessonUnit.mainActivity).show();
                    } else {
                        lessonUnit.mainActivity.playClickSound();
                        // The unit is stored globally before the class list is opened.
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        lessonUnit.mainActivity.navController.navigate(R.id.id_classlist);
                    }
                }
                return;
            }
            case 11: {
                // The parent is checked for null only in this branch.
                if (parent != null) {
                    HistoryOrder orderInfo = (HistoryOrder) parent.getItemAtPosition(position);
                    // Only orders with a positive status open the confirm dialog. Other rows do
                    // nothing.
                    if (orderInfo != null && orderInfo.status > 0) {
                        goBuy goBuyFragment = (goBuy) target;
                        // The dialog text embeds the order's payAmount. The handler is given this
                        // listener and the clicked order.
                        new InfoDialog(goBuyFragment.getContext(),
                                "\u786e\u5b9a\u5207\u6362\u5230\u8bfe\u672c\u201c" + orderInfo.payAmount + "\u201d\u5417\uff1f",
                                "\u5207\u6362\u8bfe\u672c", 8,
                                new AppUiHandler(this, orderInfo, 13)).show();
                    }
                }
                return;
            }
            case 12: {
                notesList list = (notesList) target;
                // No access gate or null check here. Any position is recorded and the app
                // navigates.
                list.mainActivity.playClickSound();
                list.unitInfo.StudyingIndex = position;
                list.mainActivity.navController.navigate(R.id.id_notesmain);
                return;
            }
            case 13: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    notesUnit notesFragment = (notesUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(notesFragment.mainActivity).show();
                    } else {
                        notesFragment.mainActivity.playClickSound();
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        notesFragment.mainActivity.navController.navigate(R.id.id_noteslist);
                    }
                }
                return;
            }
            case 14: {
                // The position goes straight to the target's track playback.
                patternFollow.playTrack((patternFollow) target, position);
                return;
            }
            case 15: {
                // No access gate. A non-null row is enough to record the index and navigate.
                ChapterRecord chapter = (ChapterRecord) parent.getItemAtPosition(position);
                if (chapter != null) {
                    patternList patternListPath = (patternList) target;
                    patternListPath.mainActivity.playClickSound();
                    patternListPath.unitInfo.StudyingIndex = position;
                    patternListPath.mainActivity.navController.navigate(R.id.id_patternmain);
                }
                return;
            }
            case 16: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    patternUnit patternFragment = (patternUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(patternFragment.mainActivity).show();
                    } else {
                        patternFragment.mainActivity.playClickSound();
                        // The unit and index are stored before the pattern list opens.
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        patternFragment.mainActivity.navController.navigate(R.id.id_patternlist);
                    }
                }
                return;
            }
            case 17: {
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                if (item != null) {
                    // String.valueOf turns a missing key into "null", which fails to parse. For
                    // example, Integer 2 gives "2" and opens the row, while a missing or
                    // non-numeric value leaves 0 and shows the dialog.
                    String userTypeText = String.valueOf(item.get("UserType"));
                    int userType = 0;
                    try {
                        userType = Integer.parseInt(userTypeText);
                    } catch (NumberFormatException e) {
                        // an unreadable value counts as 0
                    }
                    songList list = (songList) target;
                    if (userType <= 0) {
                        new BeforeMainDialog(list.mainActivity).show();
                    } else {
                        list.mainActivity.playClickSound();
                        // The index is stored on the list's unit field (named unit, not unitInfo)
                        // before navigating.
                        list.unit.StudyingIndex = position;
                        list.mainActivity.navController.navigate(R.id.id_songmain);
                    }
                }
                return;
            }
            case 18: {
                // The position is handed to the song screen to seek to that sentence.
                songMain.seekToSentence((songMain) target, position);
                return;
            }
            case 19: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    songUnit songFragment = (songUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(songFragment.mainActivity).show();
                    } else {
                        songFragment.mainActivity.playClickSound();
                        // The unit and index are stored before the song list opens.
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        songFragment.mainActivity.navController.navigate(R.id.id_songlist);
                    }
                }
                return;
            }
            case 20: {
                TextbookMain textbookMain = (TextbookMain) target;
                // Clicks are ignored while pendingCount is not 0.
                if (textbookMain.pendingCount == 0) {
                    // Current playback stops before the bounds check, so an out-of-range tap still
                    // stops it.
                    textbookMain.stopPlayback();
                    // The position is checked against sentenceList itself, since that list is read
                    // directly rather than through the adapter.
                    if (position < textbookMain.sentenceList.size() && position >= 0) {
                        PracticeConfig practiceConfig = (PracticeConfig) textbookMain.sentenceList.get(position);
                        if (practiceConfig != null) {
                            TextbookMain.playSentenceAt(textbookMain, position);
                            // Invalidates the adapter so the rows redraw for the newly played
                            // sentence.
                            textbookMain.sentenceAdapter.notifyDataSetInvalidated();
                            // The button's tag must hold a Boolean. The score is shown only while
                            // it is true.
                            if (((Boolean) textbookMain.pronunButton.getTag()).booleanValue()) {
                                TextbookMain.showSentenceScore(textbookMain, practiceConfig);
                            }
                        }
                    }
                }
                return;
            }
            case 21: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    TextbookUnit textbookUnit = (TextbookUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(textbookUnit.mainActivity).show();
                    } else {
                        textbookUnit.mainActivity.playClickSound();
                        // The unit and index are stored before the textbook screen opens.
                        MainApp.adConfig.currentUnit = unit;
                        MainApp.adConfig.unitIndex = position;
                        textbookUnit.mainActivity.navController.navigate(R.id.id_textbookmain);
                    }
                }
                return;
            }
            case 22: {
                BookInfo.UnitInfo unit = (BookInfo.UnitInfo) parent.getItemAtPosition(position);
                if (unit != null) {
                    DictationUnit dictationUnit = (DictationUnit) target;
                    if (unit.userType <= 0) {
                        new BeforeMainDialog(dictationUnit.mainActivity).show();
                    } else {
                        dictationUnit.mainActivity.playClickSound();
                        // Instead of navigating, a type-choice dialog opens. ColorResult gets this
                        // listener, the unit and the row position.
                        DictationTypeDialog dict = new DictationTypeDialog(dictationUnit.mainActivity, new ColorResult(this, unit, position));
                        Dialog dialog = dict.dialog;
                        // The dialog is sized and shown only when both the dialog and its window
                        // exist. Otherwise the tap has no visible effect.
                        if (dialog != null && dialog.getWindow() != null) {
                            dict.dialog.getWindow().setContentView(dict.contentView);
                            // The width is 88 percent of MainApp.adInterval, truncated to an int,
                            // and -2 is WRAP_CONTENT for the height. For example, an adInterval of
                            // 1000 gives 880.
                            dict.dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), -2);
                            dict.dialog.show();
                        }
                    }
                }
                return;
            }
            case 23: {
                DtTextOnline dtTextOnline = (DtTextOnline) target;
                // The step is reset to 0 before playing, so each tap starts that item from its
                // first step.
                dtTextOnline.playStep = 0;
                DtTextOnline.playItem(dtTextOnline, position, true);
                return;
            }
            case 24: {
                DtTextPaper dtTextPaper = (DtTextPaper) target;
                // The index field is reset to 0 before the item at the tapped position is played.
                dtTextPaper.selectedIndex = 0;
                DtTextPaper.playItem(dtTextPaper, position);
                return;
            }
            case 25: {
                DtWordOnline dtWordOnline = (DtWordOnline) target;
                // As in case 23, the step restarts at 0 before the word is played.
                dtWordOnline.playStep = 0;
                DtWordOnline.playWord(dtWordOnline, position, true);
                return;
            }
            case 26: {
                DtWordPaper dtWordPaper = (DtWordPaper) target;
                // The side is reset to 0 before the word at the tapped position is played.
                dtWordPaper.playSide = 0;
                DtWordPaper.playAt(dtWordPaper, position);
                return;
            }
            case 27: {
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                if (item != null) {
                    // Parsed the same way as case 17, so a missing or non-numeric UserType counts
                    // as 0 and gates the row.
                    String userTypeText = String.valueOf(item.get("UserType"));
                    int userType = 0;
                    try {
                        userType = Integer.parseInt(userTypeText);
                    } catch (NumberFormatException e) {
                        // an unreadable value counts as 0
                    }
                    favoriteList list = (favoriteList) target;
                    if (userType <= 0) {
                        new BeforeMainDialog(list.mainActivity).show();
                    } else {
                        list.mainActivity.playClickSound();
                        // The favourite's index is stored on unitInfo, then the same video screen
                        // as cases 28 and default opens.
                        list.unitInfo.StudyingIndex = position;
                        list.mainActivity.navController.navigate(R.id.id_videomain);
                    }
                }
                return;
            }
            case 28: {
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                if (item != null) {
                    String userTypeText = String.valueOf(item.get("UserType"));
                    int userType = 0;
                    try {
                        userType = Integer.parseInt(userTypeText);
                    } catch (NumberFormatException e) {
                        // an unreadable value counts as 0
                    }
                    findVideo video = (findVideo) target;
                    if (userType <= 0) {
                        new BeforeMainDialog(video.mainActivity).show();
                    } else {
                        video.mainActivity.playClickSound();
                        // The search result's index is stored on unitInfo before the video screen
                        // opens.
                        video.unitInfo.StudyingIndex = position;
                        video.mainActivity.navController.navigate(R.id.id_videomain);
                    }
                }
                return;
            }
            default: {
                // Handles every type not matched above. The target must be a videoList, or the
                // cast fails.
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                if (item != null) {
                    String userTypeText = String.valueOf(item.get("UserType"));
                    int userType = 0;
                    try {
                        userType = Integer.parseInt(userTypeText);
                    } catch (NumberFormatException e) {
                        // an unreadable value counts as 0
                    }
                    videoList list = (videoList) target;
                    if (userType <= 0) {
                        new BeforeMainDialog(list.mainActivity).show();
                    } else {
                        list.mainActivity.playClickSound();
                        // The index is stored on unitInfo before navigating to the video screen.
                        list.unitInfo.StudyingIndex = position;
                        list.mainActivity.navController.navigate(R.id.id_videomain);
                    }
                }
                return;
            }
        }
    }
}
