package app.ui.callbacks;

import language.LanguageCheckListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.app.am0_2;
import androidx.appcompat.view.menu.y2fje4x3k2o6p4h_2;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LLi1i_2;
import androidx.recyclerview.widget.jybzb;
import androidx.recyclerview.widget.u4e28ILlIu4e28L_2;
import androidx.recyclerview.widget.u947eu99b2u6987u823au689cu92ddu7ed3u6f63u91c3u52e8u626eu8749_2;
import androidx.transition.lu4e28IiiIu4e281_2;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.q1zoq63u_2;

import com.alipay.android.phone.mrpc.core.ab;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.bookshop.columns.HistoryOrder;
import com.renrovel.cztbkt.columns.alphabet.AbdcAudioListener;
import com.renrovel.cztbkt.columns.alphabet.AbdcMain;
import com.renrovel.cztbkt.columns.exercisedialog.CallbackRouter;
import com.renrovel.bookshop.columns.goBuy;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.spoken.spokenMain;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.word.WordAudioListener;
import com.renrovel.cztbkt.columns.word.WordAudioTag;
import com.renrovel.cztbkt.columns.word.WordMain;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ProgressListener;
import com.renrovel.speech.utilitis.InfoDialogListener;
import com.renrovel.speech.utilitis.TaskCallback;
import com.renrovel.speech.utilitis.ImageScaleDialog;
import com.renrovel.speech.utilitis.ApiTask;
import com.renrovel.speech.utilitis.ResultCallback;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.Downloader;
import com.renrovel.speech.utilitis.FileUtils;
import com.renrovel.speech.utilitis.StringHolder;
import com.renrovel.speech.utilitis.DataCallback;

import actionmodes.ActionModeWrapper;
import actionmodes.BaseActionMode;

import collection.SimpleMap;

import devicerpc.DeviceRpcManager;

import download.SplashDownloadListener;

import fileops.FileHelper;

import helpers.MapUtils;

import app.dispatch.RecordItem;
import records.ResultListener;

import viewcompat.AudioRecorder;
import viewcompat.InsetsApi;
import viewcompat.InsetsListener;
import viewcompat.ViewCompatHelper;
import viewcompat.ViewCompatStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import app.click.ItemClickListener;

import logfiles.LogFileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.JsCallbackInvoker;

import pay.PayRequest;

import II1LLIl.PayLogger;

import payconfig.UpdateInfo;

import prefs.OrderPrefs;

import support.ActionModeCallbackWrapper;
import support.ToastHelper;

import tasks.ResultTask;

import app.translate.speech.TranslateHistoryItem;
import app.translate.speech.TranslateTaskCallback;

import util.FileDigest;
import util.HistoryStore;
import util.ZipUtil;

import webpay.LocalWebPayManager;

// One callback object shared by many screens; kind selects the behaviour where a method has several.
public final class AppUiHandler implements TaskCallback, InsetsListener, LanguageCheckListener,
			InfoDialogListener, ProgressListener, DataCallback, ResultCallback {
	/**
	 * Picks the branch in methods that serve several screens; set once by the constructor.
	 */
	public final int kind;
	/**
	 * target and owner are untyped; each method casts them to the types its kind expects, so a
	 * handler built for another kind fails with ClassCastException.
	 */
	public Object target;
	public Object owner;

	public static AppUiHandler instance;

	// Number of full groups of groupSize that total items make.
	public static int countGroups(int total, int groupSize) {
		int inGroup = 0;
		int groups = 0;
		for (int i = 0; i < total; i++) {
			if (++inGroup == groupSize) {
				groups++;
				inGroup = 0;
			} else if (inGroup > groupSize) {
				groups++;
				inGroup = 1;
			}
		}
		// For groupSize 2 or more the leftover inGroup is always below groupSize, so a partial
		// group is dropped: total 7, groupSize 3 gives 2.
		return inGroup + 1 > groupSize ? groups + 1 : groups;
	}
	
	// Uploads the newest finished log file and deletes the older ones (the upload itself too when it succeeded).
	public static void writeToLog(AppUiHandler handler) throws JSONException {
		// Calls on the same handler run one after another, so two of them never sort and delete in
		// this directory at once.
		synchronized(handler) {
			File logDir = (File) handler.target;
			if (logDir != null) {
				if ( logDir.exists() && ((File)handler.target).isDirectory()
						&& ((File)handler.target).list().length != 0 ) {
					ArrayList<String> 录音文件列表 = new ArrayList<>();
					String[] 列表 = ((File)handler.target).list();
					for (String fileName: 列表) {
						录音文件列表.add(fileName);
					}
					// Names are yyyyMMdd.log, so sorting by name puts the newest day last.
					Collections.sort(录音文件列表);
					String 最新文件 = 录音文件列表.get(录音文件列表.size() - 1);
					// 文件列表 counts the files to delete, taken from the front of the sorted list; it
					// starts as all of them.
					int 文件列表 = 录音文件列表.size();
					Date time = Calendar.getInstance().getTime();
					// Today's file may still be growing, so it is left alone and the day before is
					// uploaded instead; with only today's file there is nothing to do.
					if ( 最新文件.equals(new SimpleDateFormat("yyyyMMdd").format(time) + ".log") ) {
						if (录音文件列表.size() < 2) {
							return;
						}
						最新文件 = 录音文件列表.get(录音文件列表.size() - 2);
						// Keeps today's file out of the deletion range.
						文件列表--;
					}
					String sLog内容 = LogFileReader.read((((File)handler.target).getAbsolutePath()), 最新文件);
					JSONObject o2 = new JSONObject();
					String s记录;
					try {
						o2.put("type", "id");
						o2.put("error", sLog内容);
						s记录 = o2.toString();
					} catch (Exception e2) {
						s记录 = "";
					}
					AppUiHandler rpc = DeviceRpcManager.rpcHandler;
					boolean suc;
					if (!lu4e28IiiIu4e281_2.O8OooO0〇o(s记录)) {
						// writeToLog expects DeviceRpcManager.rpcHandler to hold a
						// BugTrackMessageService in target; without one the upload counts as
						// failed.
						BugTrackMessageService service = (BugTrackMessageService) rpc.target;
						if (service != null) {
							String s结果;
							try {
								s结果 = service.logCollect(lu4e28IiiIu4e281_2.am0(s记录));
							} catch (Throwable e) {
								s结果 = null;
							}
							if (!lu4e28IiiIu4e281_2.O8OooO0〇o(s结果)) {
								// A reply that is not JSON throws JSONException out of this method
								// before any file is deleted.
								suc = (Boolean) new JSONObject(s结果).get("success");
							} else {
								suc = false;
							}
						} else {
							suc = false;
						}
					} else {
						suc = false;
					}
					if (!suc) {
						// On failure the uploaded file stays for the next call and only older
						// files go. E.g. days 1–3 where day 3 is today: day 2 is uploaded; success
						// deletes days 1 and 2, failure deletes day 1 only.
						文件列表--;
					}
					for (int i = 0; i < 文件列表; i++) {
						final String filename = 录音文件列表.get(i);
						new File( ((File)handler.target), filename ).delete();
					}
				}
			}
		}
	}

	private final void ignoreProgress(Integer... values) {
	}
	
	public static DataReportResult reportResult;
	
	/**
	 * kind 0: target gets the BugTrackMessageService proxy and owner the DataReportService proxy.
	 */
	public AppUiHandler(Context context, String uid) {
		kind = 0;
		target = null;
		owner = null;
		ab client = new ab();
		client.a(uid);
		h svcProxy = new h(context);
		BugTrackMessageService bugTrackService = (BugTrackMessageService)svcProxy.a(BugTrackMessageService.class, client);
		target = bugTrackService;
		DataReportService dataReport = (DataReportService)svcProxy.a(DataReportService.class, client);
		owner = dataReport;
	}
	
	
	@Override
	public void openAdvertActivity(int a, int s) {
		// Only a == 1 with s == 8 acts. target is the clicked HistoryOrder; owner is an
		// ItemClickListener whose target is the goBuy activity that starts Advert.
		if (s == 8 && a == 1) {
			HistoryOrder 点击项目 = (HistoryOrder) target;
			OrderPrefs.saveLastOrder(MainApp.instance, 点击项目.status);
			MainApp.refreshState();
			Intent goAdvert = new Intent(MainApp.instance, Advert.class);
			goAdvert.putExtra("hasadv", 0);
			((goBuy)((ItemClickListener)owner).target).startActivity(goAdvert);
		}
	}

	
	/**
	 * impl goes to owner and res to target.
	 */
	public AppUiHandler(Object impl, Object res, int kd) {
		kind = kd;
		owner = impl;
		target = res;
	}

	/**
	 * The reverse of the three-argument form: impl goes to target and res to owner, so picking the
	 * other constructor swaps what every method casts.
	 */
	public AppUiHandler(Object impl, Object res, int kd, boolean purge) {
		kind = kd;
		target = impl;
		owner = res;
	}

	/**
	 * kind 10: target is the adapter that isViewInBounds and findViewInRange query; owner is one
	 * jybzb reused for every test.
	 */
	public AppUiHandler(u4e28ILlIu4e28L_2 adapter) {
		kind = 10;
		target = adapter;
		jybzb flags = new jybzb();
		flags.LLIl1丨丨1 = 0;
		owner = flags;
	}

	/**
	 * kind 5: target is a scratch Rect that applyWindowInsets overwrites on every pass.
	 */
	public AppUiHandler(ViewPager pager) {
		kind = 5;
		owner = pager;
		target = new Rect();
	}

	/**
	 * kind 21, used by setCardPadding; target stays null.
	 */
	public AppUiHandler(CardView card) {
		kind = 21;
		owner = card;
	}

	/**
	 * kind 8: two SparseIntArrays; clearSelection empties only target.
	 */
	public AppUiHandler() {
		kind = 8;
		target = new SparseIntArray();
		owner = new SparseIntArray();
	}

	/**
	 * kind 27: target keeps spokenText for the speech step of onTranslateResponse.
	 */
	public AppUiHandler(TranslateFragment fragment, String text, String spokenText) {
		kind = 27;
		owner = fragment;
		target = spokenText;
	}

	public AppUiHandler(int kd) {
		kind = kd;
	}
	
	@Override
	public void onTranslateResponse(StringHolder res) {
		String 译文;
		String 解析译文错误 = "";
		boolean noTranslation;
		// res.kind carries the raw reply; null or empty is treated as not understood.
		if ( res == null || TextUtils.isEmpty(res.kind) ) {
			译文 = "";
			解析译文错误 = "不知道你在说什么。";
			noTranslation = true;
		} else {
			try {
				JSONArray ar = new JSONArray(res.kind);
				JSONObject r = ar.optJSONObject(0);
				JSONArray trs = r.optJSONArray("translations");
				// Only translations[0].text of the first element is used; a missing array gives an
				// empty string and so the error text.
				译文 = ( null != trs ) ? trs.optJSONObject(0).optString("text", "") : "";
				if (译文.trim().isEmpty()) {
					解析译文错误 = "没理解你说的意思。";
					noTranslation = true;
				} else {
					noTranslation = false;
				}
			} catch (JSONException e) {
				解析译文错误 = "不知道你在说什么。";
				译文 = "";
				noTranslation = true;
			}
		}
		TranslateFragment frag = (TranslateFragment)owner;
		if ( noTranslation ) {
			译文 = 解析译文错误;
		} else {
			String 说的话 = ((String)target);
			// With no spoken text, the translation itself is spoken.
			if ( 说的话.isEmpty() )
				说的话 = 译文;
			// Each clip gets a new random 8-character name in the fragment's cache dir.
			String filename = frag.cacheDir + AppUtils.randomString(8) + ".mp3";
			new BackgroundTask(1, new TranslateTaskCallback(frag, 译文, filename))
			.executeOnExecutor( ApiTask.cachedThreadPool, frag.owner.ttsLanguage, frag.owner.ttsVoice, filename, 说的话 );
		}
		// Only failures add a history entry here, with the error text as its text and an empty
		// translation.
		if (noTranslation) {
			TranslateHistoryItem 项目 = new TranslateHistoryItem();
			项目.kind = 1;
			项目.type = 0;
			项目.text = 译文;
			项目.translation = "";
			HistoryStore.items.add(项目);
			frag.adapter.notifyDataSetChanged();
		}
	}

	
	
	/**
	 * Runs after the data zip has downloaded; updating is cleared on every path, including a null
	 * UpdateInfo and any error.
	 */
	public void unzipAndVerifyDownload() {
		PayLogger.info("LocalWebPayManager", "checkAndUpdateLocalData downloadListener onSuccess");
		LocalWebPayManager manager = (LocalWebPayManager) owner;
		UpdateInfo info = (UpdateInfo) target;
		if (info != null) {
			String dataSha256 = info.sha256;
			PayLogger.info("LocalWebPayManager", "unzipAndCheckSHA256 dataSHA256:" + dataSha256);
			try {
				File[] files = new File(manager.tempDir).listFiles();
				File zipFile = null;
				for (int i = 0; i < files.length; i++) {
					// If several .zip files exist, the last one in listing order is used.
					if (files[i].getName().endsWith(".zip")) {
						zipFile = files[i];
					}
				}
				String fileSha256 = FileDigest.sha256(zipFile);
				PayLogger.info("LocalWebPayManager", "unzipAndCheckSHA256 fileSha256:" + fileSha256);
				// The archive is unpacked only when its SHA-256 matches the one in UpdateInfo;
				// otherwise dataDir is left as it was.
				if (TextUtils.equals(fileSha256, dataSha256)) {
					PayLogger.info("LocalWebPayManager", "unzipAndCheckSHA256 unzip");
					ZipUtil.unzip(zipFile.getAbsolutePath(), manager.tempDir);
					File dataDir = new File(manager.dataDir);
					File unzippedDir = new File(manager.tempDir);
					// The old data dir goes first, since renameTo will not replace a non-empty
					// directory.
					if (dataDir.exists()) {
						FileHelper.delete(manager.dataDir);
					}
					// The whole temp dir, zip included, becomes dataDir; a failed rename is only
					// logged.
					PayLogger.info("LocalWebPayManager",
							"unzipAndCheckSHA256 resultReNameTo:" + unzippedDir.renameTo(dataDir));
				}
			} catch (Throwable e) {
				PayLogger.printException(e);
				lu4e28IiiIu4e281_2.iiiL(manager.context, "biz", "LocalWebPayManager.unzipAndCheckSHA256Error", e);
			}
		}
		((LocalWebPayManager)owner).updating = false;
	}
	
	@Override
	public void updateProgress(Integer... p) {
		// Only kind 3 shows progress; p[0] is a value out of 100.
		switch (kind) {
			case 3:
			{
				spokenMain host = (spokenMain)owner;
				host.progressBar.setMax(100);
				host.progressBar.setProgress(p[0]);
				break;
			}
			default:
		}
	}
	
	@Override
	public void onData(final int[] imageData, final int length) {
		// The bitmap comes from target, the context from the ImageScaleDialog in owner.
		Bitmap imageToSave = (Bitmap) target;
		// 下面是保存图片到相册的代码
		int sdkVersion = Build.VERSION.SDK_INT;
		File saveDir;
		ImageScaleDialog host = (ImageScaleDialog)owner;
		Context context = host.owner;
		// From API 24 the picture goes into the app's own Pictures dir; older versions use a
		// TranslateIMG folder at the top of external storage.
		if (sdkVersion >= 24) {
			File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (downloadsDir == null) {
				Log.e("StorageError", "外部存储目录获取失败，可能是存储不可用");
				return;
			}
			if ( !downloadsDir.exists() ) {
				if ( !downloadsDir.mkdirs() ) {
					Log.e("DirCreateError", "Download 目录创建失败");
					return;
				}
			}
		    saveDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		} else {
		    saveDir = new File (Environment.getExternalStorageDirectory(), "TranslateIMG");
		}
		if (saveDir != null && (saveDir.exists() || saveDir.mkdir())) {
		    // File names are the current time in milliseconds.
		    String fileName = System.currentTimeMillis() + ".jpg";
		    File imageFile = new File(saveDir, fileName);
		    FileOutputStream fos;
		    try {
		        fos = new FileOutputStream(imageFile);
		        imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
		        fos.flush();
		        fos.close();
		        String imgSaveUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
		        // The toast appears only once MediaStore has accepted the image.
		        if (imgSaveUrl != null) {
		        	ToastHelper.make(host.pager).show();
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
		}
	}

	/**
	 * The wrapped callback hears of the end first; then the activity's pending runnable is
	 * removed, and any animation in 〇oO〇O8〇88 is cancelled before a new one to alpha 0 replaces
	 * it.
	 */
	public void onActionModeDestroyed(BaseActionMode controller) {
		ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) target;
		ActionModeWrapper mode = wrapper.getActionModeWrapper(controller);
		((ActionMode.Callback)wrapper.target).onDestroyActionMode(mode);
		am0_2 activity = ((am0_2)owner);
		if (activity.濄砥橣皜挧 != null) {
			activity.摢咴习讒蕉莴.getDecorView().removeCallbacks(activity.gxa);
		}
		if (activity.iI111I丨1 != null) {
			if (activity.〇oO〇O8〇88 != null)
				activity.〇oO〇O8〇88.cancel();
			ViewCompatStore ai = ViewCompatHelper.animate(activity.iI111I丨1);
			ai.alpha(0.0F);
			activity.〇oO〇O8〇88 = ai;
			ai.setListener( new androidx.appcompat.app.iI111Iu4e281_2(2, this) );
		}
		activity.fbi7ifnho6343 = null;
	}
	
	@Override
	public void applyScoreResult(int status, String s总分, int f遗憾档次, String s得分评语, String ms) {
		// All four branches do the same steps on different screens: 14 pattern, 15 song, 16 video,
		// any other kind rhyme.
		switch (kind) {
			case 14:
			{
				patternFollow frag = (patternFollow)owner;
				// A stopped fragment ignores late results.
				if ( frag.isStopped )
					return;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.itemCount ) {
					String curFragment = frag.currentRecordId;
					// target is the record id the scoring began for; if the user has moved to
					// another item, the result is dropped.
					if ( ((String)target).equals(curFragment) ) {
						PatternResult res = (PatternResult) frag.items.get(frag.currentIndex);
						// status 0 means a score arrived; other values hide the panel but still
						// reset the record and play buttons.
						if ( status == 0 ) {
							res.level = f遗憾档次;
							res.score = s总分;
							res.comment = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.scoreHint.setVisibility(View.INVISIBLE);
							// Shield n shows ic_shield_full_d when the level is at least n, else
							// _u: level 3 gives _d on shields 1–3 and _u on 4–5.
							boolean halfScore = (f遗憾档次 >= 1);
							if (halfScore) {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 2);
							if (halfScore) {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 3);
							if (halfScore) {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 4);
							if (halfScore) {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 5);
							if (halfScore) {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_u);
							}
							frag.scorePanel.setVisibility(View.VISIBLE);
						} else {
							frag.scorePanel.setVisibility(View.INVISIBLE);
						}
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.recordPath);
						// Playback is offered only for an existing, non-empty recording file.
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playText.setText("播放录音");
							frag.playIcon.setImageLevel(1);
						} else {
							frag.playText.setText("无录音");
							frag.playIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case 15:
			{
				songMain frag = (songMain)owner;
				if ( frag.isStopped )
					return;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.itemCount ) {
					String curFragment = frag.currentRecordId;
					if ( ((String)target).equals(curFragment) ) {
						SongItem res = (SongItem) frag.items.get(frag.currentIndex);
						if ( status == 0 ) {
							// SongItem keeps the level in index, the score in title and the
							// comment in subtitle.
							res.index = f遗憾档次;
							res.title = s总分;
							res.subtitle = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.scoreHint.setVisibility(View.INVISIBLE);
							boolean halfScore = (f遗憾档次 >= 1);
							if (halfScore) {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 2);
							if (halfScore) {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 3);
							if (halfScore) {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 4);
							if (halfScore) {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 5);
							if (halfScore) {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_u);
							}
							frag.scorePanel.setVisibility(View.VISIBLE);
						} else {
							frag.scorePanel.setVisibility(View.INVISIBLE);
						}
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.filePath);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playText.setText("播放录音");
							frag.playIcon.setImageLevel(1);
						} else {
							frag.playText.setText("无录音");
							frag.playIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case 16:
			{
				videoMain frag = (videoMain)owner;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.itemCount ) {
					String curFragment = frag.currentRecordId;
					if ( ((String)target).equals(curFragment) ) {
						VideoItem res = (VideoItem) frag.items.get(frag.currentIndex);
						if ( status == 0 ) {
							// VideoItem keeps the level in userType, the score in videoName and
							// the comment in fileName.
							res.userType = f遗憾档次;
							res.videoName = s总分;
							res.fileName = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.scoreHint.setVisibility(View.INVISIBLE);
							boolean halfScore = (f遗憾档次 >= 1);
							if (halfScore) {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 2);
							if (halfScore) {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 3);
							if (halfScore) {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 4);
							if (halfScore) {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 5);
							if (halfScore) {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_u);
							}
							frag.scorePanel.setVisibility(View.VISIBLE);
						} else {
							frag.scorePanel.setVisibility(View.INVISIBLE);
						}
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.filePath);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playText.setText("播放录音");
							frag.playIcon.setImageLevel(1);
						} else {
							frag.playText.setText("无录音");
							frag.playIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			default:
			{
				rhymeMain frag = (rhymeMain)owner;
				if ( frag.isStopped )
					return;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.itemCount ) {
					String curFragment = frag.currentRecordId;
					if ( ((String)target).equals(curFragment) ) {
						RecordItem res = (RecordItem) frag.items.get(frag.currentIndex);
						if ( status == 0 ) {
							// RecordItem keeps the level in index, the score in name and the
							// comment in author.
							res.index = f遗憾档次;
							res.name = s总分;
							res.author = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.scoreHint.setVisibility(View.INVISIBLE);
							boolean halfScore = (f遗憾档次 >= 1);
							if (halfScore) {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield1.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 2);
							if (halfScore) {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield2.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 3);
							if (halfScore) {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield3.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 4);
							if (halfScore) {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield4.setImageResource(R.drawable.ic_shield_full_u);
							}
							halfScore = (f遗憾档次 >= 5);
							if (halfScore) {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_d);
							} else {
								frag.shield5.setImageResource(R.drawable.ic_shield_full_u);
							}
							frag.scorePanel.setVisibility(View.VISIBLE);
						} else {
							frag.scorePanel.setVisibility(View.INVISIBLE);
						}
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.filePath);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playText.setText("播放录音");
							frag.playIcon.setImageLevel(1);
						} else {
							frag.playText.setText("无录音");
							frag.playIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	
	// Opens cnt slots at index, shifting later entries up and marking the new slots -1.
	public void removeRange(int index, int cnt) {
		final int[] values = (int[]) target;
		// With no array, or index past its end, nothing changes, not even the holders.
		if ( values != null && index < values.length ) {
			final int idx2 = index + cnt;
			// Growing first makes the array longer than index + cnt, so the copy below stays in
			// bounds.
			ensureCapacity(idx2);
			final int[] grown = (int[]) target;
			// The last cnt entries fall off the end. E.g. length 10, index 1, cnt 2: entries 1–7
			// move to 3–9, old 8–9 are lost and 1–2 become -1.
			System.arraycopy(grown, index, grown, idx2, grown.length - index - cnt);
			Arrays.fill((int[]) target, index, idx2, -1);
			List<LLi1i_2> frozenItemViews = (ArrayList<LLi1i_2>)owner;
			if (frozenItemViews != null) {
				// Holders whose LLIL1l is at or after index move up by cnt; earlier ones keep
				// theirs.
				for (int i = frozenItemViews.size() - 1; i >= 0; i--) {
					final LLi1i_2 viewHolder = ((ArrayList<LLi1i_2>)owner)
							.get(i);
					final int pos = viewHolder.LLIL1l;
					if (pos >= index) {
						viewHolder.LLIL1l = (pos + cnt);
					}
				}
			}
		}
	}

	public void clearSelection() {
		((SparseIntArray)target).clear();
	}
	
	public boolean hasOwner() {
		// owner must be null or a Boolean here, or the cast throws.
		return (Boolean)owner != null;
	}
	
	public void startPlayback() {
		switch (kind) {
			case 12:
			{
				// kind 12 plays the file at target through the host's player; with no player
				// nothing plays, though the download is still marked done.
				AbdcAudioListener psp = (AbdcAudioListener)owner;
				AbdcMain host = psp.main;
				host.downloadTask = null;
				host.downloadDone = true;
				MediaPlayer player = host.player;
				if ( player != null ) {
					try {
						player.reset();
						host.player.setDataSource( (String) target );
						host.player.prepare();
					} catch (IOException e) {
						e.printStackTrace();
					}
					host.player.start();
				}
				break;
			}
			default:
			{
				WordAudioListener psp = (WordAudioListener)owner;
				WordMain host = psp.main;
				host.downloadTask = null;
				host.downloadDone = true;
				// A detached fragment stops here, after the download has been marked done.
				if ( host.getActivity() == null || host.rootView == null )
					return;
				WordAudioTag tag = (WordAudioTag) target;
				// The next download reports back through a CallbackRouter of kind 21 wrapping this
				// handler.
				FileUtils.download(tag.path, tag.text, tag.mode, new CallbackRouter(21, this));
			}
		}
	}
	
	public void checkUpdateAndProceed(boolean upd_tf) {
		SplashActivity host = (SplashActivity)owner;

		if (upd_tf) {
			Context context = host.getApplicationContext();
			File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (downloadsDir == null) {
				Log.e("StorageError", "外部存储目录获取失败，可能是存储不可用");
				return;
			}
			if ( !downloadsDir.exists() ) {
				if ( !downloadsDir.mkdirs() ) {
					Log.e("DirCreateError", "Download 目录创建失败");
					return;
				}
			}
			// An earlier update file is removed so the download starts from nothing.
			File file = new File(host.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MainApp.settings.updateFileName);
			if (file.exists()) {
				file.delete();
			}
			String nonce = AppUtils.randomString(6);
			HashMap params = MapUtils.mapOf("appid", "YOUR_APP_ID");
			params.put("userid", String.valueOf(MainApp.settings.userId));
			params.put("filename", MainApp.settings.updateFileName);
			params.put("nonce", nonce);
			params.put("appversion", MainApp.appVersion);
			params.put("api", "3");
			long millis = System.currentTimeMillis();
			// The time is sent in whole seconds.
			int unixEpochTime = (int) (millis / 1000L);
			params.put("time", String.valueOf(unixEpochTime));
			params.put("funcid", String.valueOf(97));
			String query;
			try {
				// If signing fails, the download is still tried with an empty query.
				query = AppUtils.buildSignedQuery(params, 1);
			} catch (Exception e) {
				e.printStackTrace();
				query = "";
			}
			String url = MapUtils.buildUrl("https://app.example/v3/Ufiles/download", query);
			Downloader downloader = new Downloader( host, url, MainApp.settings.updateFileName );
			host.downloader = downloader;
			downloader.listener = new SplashDownloadListener(host);
			SplashActivity.fup = downloader.start();
			host.handler = new Handler();
			// progressRunnable first runs 200 ms later on a Handler for the calling thread.
			host.handler.postDelayed( host.progressRunnable, 200 );
			host.progressBar.setVisibility(View.VISIBLE);
			host.progressLabel.setVisibility(View.VISIBLE);
		} else {
			// Without an update, updateType 2 ends the splash screen; any other type continues
			// with the JSONArray in target.
			if (MainApp.settings.updateType == 2) {
				// 强行退出程序
				host.finish();
			} else {
				host.proceed((JSONArray)target);
			}
		}
	}

	// Removes cnt slots at index, shifting later entries down and marking the freed tail -1.
	public void removeItemsRange(int index, int cnt) {
		final int[] values = (int[]) target;
		// Same bounds rule as removeRange: nothing changes when index is past the end.
		if ( values != null && index < values.length ) {
			final int idx2 = index + cnt;
			ensureCapacity(idx2);
			final int[] grown = (int[]) target;
			// Entries after the range move down by cnt and the freed tail becomes -1. E.g. length
			// 10, index 2, cnt 3: entries 5–9 move to 2–6 and 7–9 become -1.
			System.arraycopy(grown, idx2, grown, index, grown.length - index - cnt);
			final int[] filled = (int[]) target;
			Arrays.fill(filled, filled.length - cnt, filled.length, -1);
			List<LLi1i_2> frozenItemViews = (ArrayList<LLi1i_2>)owner;
			if (frozenItemViews != null) {
				// Walking backwards lets remove(i) run without skipping a holder. Holders inside
				// the removed range are dropped; later ones move down by cnt.
				for (int i = frozenItemViews.size() - 1; i >= 0; i--) {
					final LLi1i_2 viewHolder = ((ArrayList<LLi1i_2>)owner)
							.get(i);
					final int pos = viewHolder.LLIL1l;
					if (pos >= index) {
						if (pos < idx2) {
							((ArrayList<LLi1i_2>)owner).remove(i);
						} else {
							viewHolder.LLIL1l = (pos - cnt);
						}
					}
				}
			}
		}
	}
	
	public boolean prepareActionMode(BaseActionMode b, androidx.appcompat.view.menu.q1zoq63u_2 o终) {
		ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) target;
		ActionModeWrapper mode = wrapper.getActionModeWrapper(b);
		SimpleMap menus = (SimpleMap) wrapper.menus;
		// One wrapped menu is kept per menu in menus, so later prepares reuse it instead of
		// building another.
		Menu b_终端 = (Menu) menus.getOrDefault(o终, null);
		if (b_终端 == null) {
			b_终端 = new y2fje4x3k2o6p4h_2( (Context) wrapper.owner, o终 );
			menus.put(o终, b_终端);
		}
		return ((ActionMode.Callback)wrapper.target).onPrepareActionMode(mode, b_终端);
	}

	@Override
	public void onMessage(String text) {
		switch (kind) {
			case 3:
			{
				spokenMain host = (spokenMain)owner;
				host.progressBar.setVisibility(View.GONE);
				host.loadingBar.setVisibility(View.GONE);
				String path = (String) target;
				// The downloader reports the expected path on success; any other text is an error
				// message shown as it is.
				if ( !text.equals(path) ) {
					Toast.makeText(host.owner, "Download error: " + text, Toast.LENGTH_LONG).show();
				} else {
					host.videoView.setVideoPath(path);
					host.videoView.requestFocus();
					host.videoView.start();
				}
				break;
			}
			default:
			{
				// Same rule as kind 3: only text equal to the filename counts as success.
				String filename = (String) target;
				Dictionary activity = (Dictionary)owner;
				if ( !text.equals(filename) ) {
					Toast.makeText(activity.owner, "Download error: " + text, Toast.LENGTH_LONG).show();
				} else {
					activity.onFileDownloaded(filename);
				}
			}
		}
	}

	public boolean isViewInBounds(View view) {
		u4e28ILlIu4e28L_2 host = (u4e28ILlIu4e28L_2) target;
		int boxStart = host.ll1i1();
		int boxEnd = host.Ii丨11LL1();
		int childStart = host.LLIL1l(view);
		int childEnd = host.LLIl1丨丨1(view);
		// The shared checker keeps values from earlier calls, so every field is set before the
		// test.
		jybzb checker = (jybzb)owner;
		checker.LLIL1l = boxStart;
		checker.Ii丨11LL1 = boxEnd;
		checker.ll1i1 = childStart;
		checker.iiiL = childEnd;
		checker.LLIl1丨丨1 = 24579;
		return checker.LLIl1丨丨1();
	}

	public View findViewInRange(int start, int end, int lesspref, int greaterpref) {
		u4e28ILlIu4e28L_2 host = (u4e28ILlIu4e28L_2) target;
		int boxStart = host.ll1i1();
		int boxEnd = host.Ii丨11LL1();
		// Walks from start towards end, end excluded; start == end returns null.
		int next = (end > start) ? 1 : -1;
		View lesspriv = null;
		for (int i = start; i != end; i += next) {
			final View child;
			switch (host.LLIl1丨丨1) {
				case 0:
					child = ((u947eu99b2u6987u823au689cu92ddu7ed3u6f63u91c3u52e8u626eu8749_2) host.LLIL1l)
							.鲯蔜鐜鉥囱女烻(i);
					break;
				default:
					child = ((u947eu99b2u6987u823au689cu92ddu7ed3u6f63u91c3u52e8u626eu8749_2) host.LLIL1l)
							.鲯蔜鐜鉥囱女烻(i);
					break;
			}
			int childStart = host.LLIL1l(child);
			int childEnd = host.LLIl1丨丨1(child);
			jybzb checker = (jybzb)owner;
			checker.LLIL1l = boxStart;
			checker.Ii丨11LL1 = boxEnd;
			checker.ll1i1 = childStart;
			checker.iiiL = childEnd;
			// A child passing lesspref is returned at once; a preference of 0 skips that test.
			if (lesspref != 0) {
				checker.LLIl1丨丨1 = lesspref;
				if (checker.LLIl1丨丨1()) {
					return child;
				}
			}
			if (greaterpref != 0) {
				checker.LLIl1丨丨1 = greaterpref;
				if (checker.LLIl1丨丨1()) {
					// A child passing greaterpref is remembered and a later match replaces it, so
					// the last one wins when no lesspref match turns up.
					lesspriv = child;
				}
			}
		}
		return lesspriv;
	}

	public void setCardPadding(int left, int top, int right, int bottom) {
		CardView card = (CardView) owner;
		// iiiL keeps the requested padding; the applied padding adds ll1i1 on each side, e.g. left
		// 4 with ll1i1.left 8 gives 12.
		card.iiiL.set(left, top, right, bottom);
		Rect mContentPadding = card.ll1i1;
		CardView.LLIL1l(card, left + mContentPadding.left, top + mContentPadding.top, right
				+ mContentPadding.right, bottom + mContentPadding.bottom);
	}

	public void postPayResult(PayRequest request) {
		int resultCode = request.resultCode;
		Handler handler = (Handler) owner;
		ResultListener listener = (ResultListener) target;
		// Both outcomes are posted to the Handler in owner, so the listener runs on that handler's
		// thread; code 0 carries the result, any other code is passed on as is.
		if (resultCode == 0) {
			handler.post(new ResultTask(listener, request.result, 22, false));
			return;
		}
		handler.post(new q1zoq63u_2(resultCode, 5, listener));
	}
	
	@Override
	public AudioRecorder applyWindowInsets(View v, AudioRecorder insets) {
		switch (kind) {
			case 4:
			{
				// The listener gets a copy so it can change the padding without altering the one
				// kept in owner.
				padding.RelativePadding copy = new padding.RelativePadding();
				padding.RelativePadding ka = (padding.RelativePadding)owner;
				copy.start = ka.start;
				copy.top = ka.top;
				copy.end = ka.end;
				copy.bottom = ka.bottom;
				return ((padding.PaddingInsetsListener)target).onApplyInsets(v, insets, copy);
			}
			default: {
				WeakHashMap animators = ViewCompatHelper.viewMap;
				WindowInsets prev = insets.toWindowInsets();
				// The pager applies the insets first; if that consumes them, the children are not
				// visited.
				if (prev != null) {
					WindowInsets appliedsizes = InsetsApi.onApplyWindowInsets(v, prev);
					if ( !appliedsizes.equals(prev) ) {
						insets = AudioRecorder.toCompat(appliedsizes, v);
					}
				}
				if (insets.impl.isConsumed()) {
					return insets;
				}
				Rect innerRect = (Rect) target;
				// The rect starts at the pager's insets and each child lowers each side to the
				// least left after it. E.g. top 24, one child consuming all of it and another
				// none, gives top 0.
				innerRect.left = insets.getLeftInset();
				innerRect.top = insets.getTopInset();
				innerRect.right = insets.getRightInset();
				innerRect.bottom = insets.getBottomInset();
				ViewPager pager = (ViewPager) owner;
				for (int i = 0, n = pager.getChildCount(); i < n; i++) {
					final View child = pager.getChildAt(i);
					AudioRecorder currentResult;
					WindowInsets childInsets = insets.toWindowInsets();
					WindowInsets dispatched;
					if ( childInsets != null
							&& !( dispatched = InsetsApi.dispatchApplyWindowInsets
									(child, childInsets) ).equals(childInsets) ) {
						currentResult =
								AudioRecorder.toCompat(dispatched, child);
					} else {
						// A child that leaves the insets unchanged counts with the full values.
						currentResult = insets;
					}
					innerRect.left = Math.min( currentResult.getLeftInset(), innerRect.left );
					innerRect.top = Math.min( currentResult.getTopInset(), innerRect.top );
					innerRect.right = Math.min( currentResult.getRightInset(), innerRect.right );
					innerRect.bottom = Math.min( currentResult.getBottomInset(), innerRect.bottom );
				}
				return insets.replaceInsets( innerRect.left, innerRect.top,
						innerRect.right, innerRect.bottom );
			}
		}
	}
	
	// this ensures that the array can hold at least the given minimum capacity; new slots hold -1
	public void ensureCapacity(int idx) {
		int[] values = (int[]) target;
		if (values == null) {
			// A missing array starts with max(idx, 10) + 1 slots: idx 3 gives 11, idx 20 gives 21.
			int[] newKeys = new int[Math.max(idx, 10) + 1];
			target = newKeys;
			Arrays.fill(newKeys, -1);
			return;
		}
		if (idx >= values.length) {
			int newCapacity;
			// Doubles until the length exceeds idx: length 10 with idx 25 gives 40.
			for (newCapacity = values.length; newCapacity <= idx; newCapacity *= 2) {
			}
			int[] newKeys = new int[newCapacity];
			target = newKeys;
			System.arraycopy( values, 0, newKeys, 0,
					values.length );
			Arrays.fill( newKeys, values.length,
					newKeys.length, -1 );
		}
	}
	
	public void sendResult(boolean success, JSONObject code, String status)
	{
		// owner's string is echoed back as random; if building the object throws, the callback is
		// not called.
		try {
			((JsCallbackInvoker)target).invokeCallback(
					new JSONObject()
					.put("success", success)
					.put("random", (String)owner)
					.put("code", code)
					.put("status", status));
		} catch (JSONException e) {
		}
	}
}
