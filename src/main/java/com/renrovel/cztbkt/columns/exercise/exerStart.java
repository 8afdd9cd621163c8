/*
 * Shows the start screen for a unit's exercises. On view creation it puts up a loading popup,
 * sends one or two server requests, and wires the title, preferences and buttons. Responses arrive
 * in onScoreResult, keyed by function id. Each row becomes an ExerciseItem, and any image or audio
 * file not already listed locally is queued through downloadFile, which raises totalTasks. The
 * flags listLoaded and dataReady, together with the task counters, gate onLoadingFinished, which
 * dismisses the popup and enables the buttons. navigateToExerType then opens a screen chosen by
 * the first saved item's type.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;
import app.util.PayUtils;
import exercisedata.ExerciseItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Extends ImageFragment and uses the inherited popup, rootView, mainActivity and imageTag fields.
 */
public class exerStart extends ImageFragment {
   /**
    * Captured once, when the fragment is constructed, so later changes to
    * MainApp.adConfig.currentUnit don't repoint it. The request parameters, however, read
    * currentUnit again each time.
    */
   public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
   public ProgressBar progressBar;
   public Button startButton;
   public Button tryAgainButton;
   public Button checkButton;
   public String imageDir;
   public String audioDir;
   /**
    * Holds the file names already in imageDir and audioDir at view creation. Names are appended as
    * downloads are queued, so a name repeated in the same response or in the other response is not
    * fetched twice.
    */
   public ArrayList imageFileNames;
   public ArrayList audioFileNames;
   // background tasks queued / finished while loading
   public int totalTasks;
   public int finishedTasks;
   /**
    * listLoaded means the saved list (function 127) is available, either already cached on the
    * unit or just received. dataReady means the new list (function 128) has been parsed. Both must
    * be true before loading can finish.
    */
   public boolean listLoaded;
   public boolean dataReady;
   /**
    * Holds the items of the 128 response in arrival order; each item's pageIndex is its position
    * in this list.
    */
   public ArrayList pageItems;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Identifies this screen through the inherited imageTag field, set on each view creation.
      this.imageTag = "ExerStart";
      return inflater.inflate(R.layout.fragment_exerstart, container, false);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // The popup is set to null once loading finishes. So it is only dismissed here when the view
      // goes away mid-load, which keeps it from outliving the fragment's window.
      if (this.popup != null) {
         this.popup.dismiss();
         this.popup = null;
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Unit id -400 selects the first of two analytics labels; any other id logs the second.
      if (this.unitInfo._id == -400) {
         this.mainActivity.logEvent("错题本", "开始练习");
      } else {
         this.mainActivity.logEvent("同步练习", "开始练习");
      }

      this.popup = new PopupWindow();
      this.popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      this.popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
      // The loading popup takes neither focus nor touches. It sits over
      // the middle of the decor view while input still reaches the fragment.
      this.popup.setFocusable(false);
      this.popup.setOutsideTouchable(false);
      this.popup.setTouchable(false);
      View container = View.inflate(this.getActivity(), R.layout.popwindow_loading, null);
      this.progressBar = container.findViewById(R.id.pbLoading);
      this.progressBar.setProgress(0);
      this.popup.setContentView(container);
      this.popup.showAtLocation(this.requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
      this.pageItems = new ArrayList<>();
      // Per-book folders under MainApp.filesDirPath. The trailing slash lets file names be
      // appended directly, e.g. book 42 gives .../book42/img/.
      this.imageDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";
      this.audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
      this.imageFileNames = AppUtils.listFileNames(this.imageDir);
      this.audioFileNames = AppUtils.listFileNames(this.audioDir);
      // The counters are reset before any request is sent, because the response handlers raise
      // totalTasks as they queue downloads.
      this.finishedTasks = 0;
      this.totalTasks = 0;
      // A non-empty saved list on the unit is reused, so request 127 is sent only when that list
      // is null or empty.
      if (unitInfo.m_exerlist != null && unitInfo.m_exerlist.size() != 0) {
         this.listLoaded = true;
      } else {
         this.listLoaded = false;
         ApiRequestTask task = new ApiRequestTask(this.mainActivity);
         HashMap<String, String> params = new HashMap<>();
         params.put("funcid", String.valueOf(127));
         params.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
         task.addCommonParams(params);
         task.requestMode = 1;
         task.url = "https://app.textbook-service.example/v3/exerdata/getlastexer";
         task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
      }

      this.dataReady = false;
      // The new-list request (function 128) is sent every time; its handler is the only place that
      // sets dataReady.
      ApiRequestTask task = new ApiRequestTask(this.mainActivity);
      String startLimit = "0";
      String itemCount = "20";
      HashMap<String, String> params = new HashMap<>();
      params.put("funcid", String.valueOf(128));
      params.put("marketid", "E");
      params.put("bookid", String.valueOf(MainApp.adConfig.bookId));
      params.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
      params.put("type", startLimit);
      // Books 125 and 187 leave type 9 out of the requested type list; every other book asks for
      // it too.
      if (MainApp.adConfig.bookId != 125 && MainApp.adConfig.bookId != 187) {
         params.put("typelist", "(1,2,3,4,5,6,7,8,9,11,13,14,15,16)");
      } else {
         params.put("typelist", "(1,2,3,4,5,6,7,8,11,13,14,15,16)");
      }

      params.put("count", itemCount);
      params.put("random", "1");
      task.addCommonParams(params);
      task.requestMode = 1;
      task.url = "https://app.textbook-service.example/v3/exerdata/exerlist";
      task.executeOnExecutor(ApiRequestTask.cachedThreadPool);

      TextView tvTitle = this.rootView.findViewById(R.id.tvTitle);
      this.startButton = this.rootView.findViewById(R.id.btStart);
      this.checkButton = this.rootView.findViewById(R.id.btCheck);
      tvTitle.setText(this.unitInfo.fullName);
      SharedPreferences.Editor sharedPref = PayUtils.getPrefsEditor(this.mainActivity, "WSCZYYTBKTFiles", 0);
      // This records the last studied item under a key ending in menuPosition, using the
      // unit's full name.
      sharedPref.putString("ItemStudied" + this.mainActivity.menuPosition, "您做了 " + this.unitInfo.fullName + " 的练习。");
      sharedPref.apply();
      this.rootView.findViewById(R.id.ivBack).setOnClickListener(new ExerciseUnitClickListener(this));
      this.rootView.findViewById(R.id.ivMenu).setOnClickListener(new UnitMenuClickListener(this));
      // All three buttons stay disabled until onLoadingFinished runs.
      this.startButton.setEnabled(false);
      this.startButton.setOnClickListener(new StartExerciseClickListener(this));
      this.tryAgainButton = this.rootView.findViewById(R.id.btTryagain);
      this.tryAgainButton.setEnabled(false);
      this.tryAgainButton.setOnClickListener(new RestartClickListener(this));
      this.checkButton.setEnabled(false);
      this.checkButton.setOnClickListener(new ExerStartClickListener(this));

   }

   // 127: last saved exercise list of the unit; 128: new exercise list
   @Override
   public final void onScoreResult(int sqlResult, String sqlResultString, JSONArray sqlResultJson, String sqlResultJsonString) {
      switch (sqlResult) {
         case 127:
            // A null result or an empty array leaves any existing m_exerlist untouched, but the
            // code below still marks the list as loaded.
            if (sqlResultJson != null) {
               int itemCount = sqlResultJson.length();
               if (itemCount > 0) {
                  this.unitInfo.m_exerlist = new ArrayList<>();
                  int iQues = 0;

                  for (int i = 0; i < itemCount; ++i) {
                     JSONArray itemObj = sqlResultJson.optJSONArray(i);
                     int qid = itemObj.optInt(0, 0);
                     int qType = itemObj.optInt(1, 0);
                     // Only types 9 and below, plus 11, 13, 14, 15 and 16, are kept. Skipped rows
                     // don't use up a question number, so if row two has type 10, the third row is
                     // titled 第2题.
                     if (qType <= 9
                             || qType == 11
                             || qType == 13
                             || qType == 14
                             || qType == 15
                             || qType == 16) {
                        String s1 = itemObj.optString(2, "");
                        String s2 = itemObj.optString(3, "");
                        String s3 = itemObj.optString(4, "");
                        String s4 = itemObj.optString(5, "");
                        String s5 = itemObj.optString(6, "");
                        String s6 = itemObj.optString(7, "");
                        String s7 = itemObj.optString(8, "");
                        String s8 = itemObj.optString(9, "");
                        String s9 = itemObj.optString(10, "");
                        // Saved rows carry three extra columns, stored as score, rawScore and
                        // userAnswer. Missing values default to -1, 0 and "-1".
                        int score = itemObj.optInt(11, -1);
                        int stars = itemObj.optInt(12, 0);
                        String rating = itemObj.optString(13, "-1");
                        ++iQues;
                        ExerciseItem itemInfo = new ExerciseItem();
                        itemInfo.exerciseId = qid;
                        itemInfo.exerType = qType;
                        itemInfo.question = s1;
                        itemInfo.options = s2;
                        itemInfo.answer = s4;
                        itemInfo.audioName = s5;
                        itemInfo.title = "第" + iQues + "题";
                        itemInfo.hint = s7;
                        itemInfo.image = s8;
                        itemInfo.extra = s9;
                        itemInfo.pageIndex = this.pageItems.size();
                        itemInfo.score = score;
                        itemInfo.rawScore = stars;
                        itemInfo.userAnswer = rating;
                        itemInfo.pageIndex = this.unitInfo.m_exerlist.size();
                        this.unitInfo.m_exerlist.add(itemInfo);
                        switch (qType) {
                           case 1:
                           case 15:
                              // Types 1 and 15 fetch one image, with s6 as the source and s5 as
                              // the local name. A source of two characters or fewer, e.g. "" or
                              // "0", means there is nothing to fetch.
                              if (s6.length() > 2 && !this.imageFileNames.contains(s5)) {
                                 this.downloadFile(s6, this.imageDir + s5);
                                 this.imageFileNames.add(s5);
                              }
                              break;
                           case 2:
                              // Type 2 pairs the CRLF-separated names in s2 with the sources in s3
                              // by index, stopping at the shorter list: 3 names and 2 sources
                              // check pairs 0 and 1 only. It then also fetches one audio file from
                              // s6.
                              if (!TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3)) {
                                 String[] strs = s2.split("\r\n");
                                 String[] imgs = s3.split("\r\n");

                                 for (int k = 0; k < imgs.length && k < strs.length; ++k) {
                                    if (imgs[k].length() > 2 && !this.imageFileNames.contains(strs[k])) {
                                       this.downloadFile(imgs[k], this.imageDir + strs[k]);
                                       this.imageFileNames.add(strs[k]);
                                    }
                                 }
                              }

                              if (s6.length() > 2 && !this.audioFileNames.contains(s5)) {
                                 this.downloadFile(s6, this.audioDir + s5);
                                 this.audioFileNames.add(s5);
                              }
                              break;
                           case 3:
                           case 4:
                           case 7:
                           case 8:
                           case 11:
                              // These types fetch only the audio file named s5 from source s6.
                              if (s6.length() > 2 && !this.audioFileNames.contains(s5)) {
                                 this.downloadFile(s6, this.audioDir + s5);
                                 this.audioFileNames.add(s5);
                              }
                              break;
                           case 5:
                           case 9:
                           case 10:
                           case 12:
                           case 13:
                           case 14:
                           case 16:
                              break;
                           case 6:
                              // Type 6 does the same name/source pairing as type 2 but fetches no
                              // audio.
                              if (s2 != null && s2.trim().length() > 0 && s3 != null && s3.trim().length() > 0) {
                                 String[] strs = s2.split("\r\n");
                                 String[] imgs = s3.split("\r\n");

                                 for (int k = 0; k < imgs.length && k < strs.length; ++k) {
                                    if (imgs[k].length() > 2 && !this.imageFileNames.contains(strs[k])) {
                                       this.downloadFile(imgs[k], this.imageDir + strs[k]);
                                       this.imageFileNames.add(strs[k]);
                                    }
                                 }
                              }
                              break;
                        }
                     }
                  }
               }
            }

            // If no downloads were queued and dataReady is already set, 0 >= 0 holds and loading
            // finishes at once.
            this.listLoaded = true;
            this.progressBar.setMax(this.totalTasks);
            if (this.finishedTasks >= this.totalTasks && this.dataReady) {
               this.onLoadingFinished();
            }
            break;
         case 128:
            this.progressBar.setProgress(0);
            int iQues = 0;
            if (sqlResultJson != null) {

               for (int i = 0; i < sqlResultJson.length(); ++i) {
                  JSONArray itemObj = sqlResultJson.optJSONArray(i);
                  int qid = itemObj.optInt(0, 0);
                  int qType = itemObj.optInt(1, 0);
                  // Type 13 is stored as 11 for new lists, so the download switch and navigation
                  // treat it as 11. Saved-list rows keep 13, which navigateToExerType sends to the
                  // same screen.
                  if (qType == 13) {
                     qType = 11;
                  }

                  // Unlike the saved list, every row is kept regardless of type; a type with no
                  // case below simply queues no downloads.
                  String s1 = itemObj.optString(2, "");
                  String s2 = itemObj.optString(3, "");
                  String s3 = itemObj.optString(4, "");
                  String s4 = itemObj.optString(5, "");
                  String s5 = itemObj.optString(6, "");
                  String s6 = itemObj.optString(7, "");
                  String s7 = itemObj.optString(8, "");
                  String s8 = itemObj.optString(9, "");
                  String s9 = itemObj.optString(10, "");
                  ++iQues;
                  ExerciseItem itemInfo = new ExerciseItem();
                  itemInfo.exerciseId = qid;
                  itemInfo.exerType = qType;
                  itemInfo.question = s1;
                  itemInfo.options = s2;
                  itemInfo.answer = s4;
                  itemInfo.audioName = s5;
                  itemInfo.title = "第" + iQues + "题";
                  itemInfo.hint = s7;
                  itemInfo.image = s8;
                  itemInfo.extra = s9;
                  itemInfo.pageIndex = this.pageItems.size();
                  this.pageItems.add(itemInfo);
                  switch (qType) {
                     case 1:
                     case 15:
                        if (s6.length() > 2 && !this.imageFileNames.contains(s5)) {
                           this.downloadFile(s6, this.imageDir + s5);
                           this.imageFileNames.add(s5);
                        }
                        break;
                     case 2:
                        if (!TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3)) {
                           String[] strs = s2.split("\r\n");
                           String[] imgs = s3.split("\r\n");

                           for (int k = 0; k < imgs.length && k < strs.length; ++k) {
                              if (imgs[k].length() > 2 && !this.imageFileNames.contains(strs[k])) {
                                 this.downloadFile(imgs[k], this.imageDir + strs[k]);
                                 this.imageFileNames.add(strs[k]);
                              }
                           }
                        }

                        if (s6.length() > 2 && !this.audioFileNames.contains(s5)) {
                           this.downloadFile(s6, this.audioDir + s5);
                           this.audioFileNames.add(s5);
                        }
                        break;
                     case 3:
                     case 4:
                     case 7:
                     case 8:
                     case 11:
                        if (s6.length() > 2 && !this.audioFileNames.contains(s5)) {
                           this.downloadFile(s6, this.audioDir + s5);
                           this.audioFileNames.add(s5);
                        }
                        break;
                     case 5:
                     case 9:
                     case 10:
                     case 12:
                     case 13:
                     case 14:
                     case 16:
                        break;
                     case 6:
                        if (s2 != null && s2.trim().length() > 0 && s3 != null && s3.trim().length() > 0) {
                           String[] strs = s2.split("\r\n");
                           String[] imgs = s3.split("\r\n");

                           for (int k = 0; k < imgs.length && k < strs.length; ++k) {
                              if (imgs[k].length() > 2 && !this.imageFileNames.contains(strs[k])) {
                                 this.downloadFile(imgs[k], this.imageDir + strs[k]);
                                 this.imageFileNames.add(strs[k]);
                              }
                           }
                        }
                  }
               }
            }

            // Set before the completion check below, so a 127 response arriving later can finish
            // loading.
            this.dataReady = true;
            // The max is set after this response's downloads are queued; totalTasks may already
            // include downloads queued by the 127 response.
            this.progressBar.setMax(this.totalTasks);

            ((TextView)this.rootView.findViewById(R.id.tvExerCount))
                    .setText(String.format(Locale.CHINESE, "    本次测验共%d题。", iQues));
            // iQues counts every row in this response, so the displayed total and m_exerCount
            // equal the new list's size.
            this.unitInfo.m_exerCount = iQues;
            // Mirrors the check in case 127, so whichever response arrives second completes
            // loading.
            if (this.finishedTasks >= this.totalTasks && this.listLoaded) {
               this.onLoadingFinished();
            }
      }

   }

   // Queues a background task for a resource and its local target path.
   public final void downloadFile(String url, String path) {
      // Both paths are resolved canonically, and the download is dropped without touching
      // totalTasks unless the target lies inside imageDir or audioDir. A name like ../x.mp3
      // resolves outside both and is skipped.
      if (!isInsideDir(this.imageDir, path) && !isInsideDir(this.audioDir, path)) {
         return;
      }
      // Counted before the task starts, so the progress max and the completion checks include it.
      // The task is given a ResultCallback built with id 23 and this fragment.
      ++this.totalTasks;
      BackgroundTask task = new BackgroundTask(0, new ResultCallback(23, this));
      task.executeOnExecutor(ApiRequestTask.cachedThreadPool, url, path);
   }

   private static boolean isInsideDir(String dir, String path) {
      try {
         // The separator suffix keeps a sibling folder such as .../imgX from matching .../img. A
         // resolution failure counts as outside.
         String base = new File(dir).getCanonicalPath() + File.separator;
         return new File(path).getCanonicalPath().startsWith(base);
      } catch (IOException e) {
         return false;
      }
   }

   public final void onLoadingFinished() {
      if (this.popup != null) {
         this.popup.dismiss();
         this.popup = null;
      }

      // Start is always enabled; try-again and check also need a non-empty saved list on the unit.
      this.startButton.setEnabled(true);
      if (this.unitInfo.m_exerlist != null && this.unitInfo.m_exerlist.size() > 0) {
         this.tryAgainButton.setEnabled(true);
         this.checkButton.setEnabled(true);
      }

   }

   /**
    * Reads the first saved item's type, so m_exerlist must be non-null and non-empty. Types with
    * no case, such as 10 or 12, navigate nowhere.
    */
   public static void navigateToExerType(exerStart fragment) {
      switch (fragment.unitInfo.m_exerlist.get(0).exerType) {
         case 1: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype1);
            break;
         }
         case 2: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype2);
            break;
         }
         case 3: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype3);
            break;
         }
         case 4: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype4);
            break;
         }
         case 5: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype5);
            break;
         }
         case 6: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype6);
            break;
         }
         case 7: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype7);
            break;
         }
         case 8: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype8);
            break;
         }
         case 9: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype9);
            break;
         }
         case 11:
         case 13: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype11);
            break;
         }
         case 14: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype14);
            break;
         }
         case 15: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype15);
            break;
         }
         case 16: {
            fragment.mainActivity.navController.navigate(R.id.id_exertype16);
            break;
         }
      }
   }
}
