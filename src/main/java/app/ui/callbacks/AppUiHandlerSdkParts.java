/*
 * Methods of a general handler object whose two untyped fields, target and owner, hold different
 * things for each constructor, with kind recording which constructor ran. Each method casts those
 * fields to the types its own constructor stored, so a method called on an instance from another
 * constructor throws ClassCastException. There are also a static group counter and a log uploader
 * that takes its directory from one handler and sends through the shared rpc handler. The rest are
 * an int array that grows and shifts with -1 in empty slots and keeps view-holder positions in
 * step, plus inset, action-mode, card-padding, pay-result and web-callback forwarding.
 */
package app.ui.callbacks;

import app.util.PayUtils;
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
import androidx.transition.PayEventLog;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.BannerScrollRunnable;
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
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ResultCallback;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.DownloadHelper;
import com.renrovel.speech.utilitis.FileUtils;
import com.renrovel.speech.utilitis.StringHolder;
import com.renrovel.speech.utilitis.DataCallback;
import actionmodes.ActionModeWrapper;
import actionmodes.BaseActionMode;
import collection.SimpleMap;
import devicerpc.DeviceRpcManager;
import app.main.SplashCallbackHandler;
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
import util.ZipUtil;
import webpay.LocalWebPayManager;

/**
 * Pieces of library internals (pay SDK, appcompat, RecyclerView, CardView) that the decompiled
 * AppUiHandler carried and that no code of the app calls. Kept out of the build; the README names this file.
 */
final class AppUiHandlerSdkParts {

	// Number of full groups of groupSize that total items make.
	public static int countGroups(int total, int groupSize) {
		// inGroup counts items in the open group and groups counts closed ones; reaching groupSize
		// closes a group and restarts the count.
		int inGroup = 0;
		int groups = 0;
		// With total 0 or less the loop never runs, and the result is 0 for any groupSize of 1 or
		// more.
		for (int i = 0; i < total; i++) {
			if (++inGroup == groupSize) {
				groups++;
				inGroup = 0;
			} else if (inGroup > groupSize) {
				// Reached only when groupSize is 0 or negative, because otherwise inGroup resets
				// on reaching it. Every item then adds a group and the final check adds one more,
				// so total 5 with groupSize 0 gives 6.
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
			// handler.target must be the log directory as a File; any other type throws
			// ClassCastException, and null ends the call with nothing done.
			File logDir = (File) handler.target;
			if (logDir != null) {
				// An empty directory, or a path that is not a directory, also ends the call with
				// nothing uploaded or deleted.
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
					// Today's name is built from the current time in the default time zone, so it
					// decides which file is still being written.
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
					// The upload body carries the whole log text under error, with type set to id.
					JSONObject o2 = new JSONObject();
					String s记录;
					try {
						o2.put("type", "id");
						o2.put("error", sLog内容);
						s记录 = o2.toString();
					} catch (Exception e2) {
						s记录 = "";
					}
					// If DeviceRpcManager.rpcHandler is null, reading its target below throws
					// NullPointerException.
					AppUiHandler rpc = DeviceRpcManager.rpcHandler;
					boolean suc;
					if (!PayEventLog.isEmpty(s记录)) {
						// writeToLog expects DeviceRpcManager.rpcHandler to hold a
						// BugTrackMessageService in target; without one the upload counts as
						// failed.
						BugTrackMessageService service = (BugTrackMessageService) rpc.target;
						if (service != null) {
							String s结果;
							try {
								// Any Throwable from logCollect, runtime errors included, is
								// caught and leaves the reply null, so a failed call never escapes
								// from here.
								s结果 = service.logCollect(PayEventLog.orEmpty(s记录));
							} catch (Throwable e) {
								s结果 = null;
							}
							if (!PayEventLog.isEmpty(s结果)) {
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
					// Deletes the first 文件列表 names of the sorted list, which are the oldest files.
					// The result of delete is ignored, so a file that cannot be removed is tried
					// again on the next call.
					for (int i = 0; i < 文件列表; i++) {
						final String filename = 录音文件列表.get(i);
						new File( ((File)handler.target), filename ).delete();
					}
				}
			}
		}
	}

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
		// writeToLog later reads this target as BugTrackMessageService through
		// DeviceRpcManager.rpcHandler, when that handler was built here. Both services come from
		// the one h instance and the one ab client that was given uid.
		target = bugTrackService;
		DataReportService dataReport = (DataReportService)svcProxy.a(DataReportService.class, client);
		owner = dataReport;
	}

	/**
	 * Runs after the data zip has downloaded; updating is cleared on every path, including a null
	 * UpdateInfo and any error.
	 */
	public void unzipAndVerifyDownload() {
		PayLogger.info("LocalWebPayManager", "checkAndUpdateLocalData downloadListener onSuccess");
		// owner must hold the LocalWebPayManager and target the UpdateInfo; a null info goes
		// straight to clearing updating.
		LocalWebPayManager manager = (LocalWebPayManager) owner;
		UpdateInfo info = (UpdateInfo) target;
		if (info != null) {
			String dataSha256 = info.sha256;
			PayLogger.info("LocalWebPayManager", "unzipAndCheckSHA256 dataSHA256:" + dataSha256);
			try {
				// listFiles returns null when tempDir is missing or is not a directory; the
				// NullPointerException from files.length is then caught and logged below.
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
					// Unpacks into tempDir itself, next to the zip, so the rename below moves
					// both.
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
				// Every failure is logged locally and reported as a biz event, then dropped, so
				// none reaches the caller.
				PayLogger.printException(e);
				PayEventLog.logError(manager.context, "biz", "LocalWebPayManager.unzipAndCheckSHA256Error", e);
			}
		}
		((LocalWebPayManager)owner).updating = false;
	}

	/**
	 * The wrapped callback hears of the end first; then the activity's pending runnable is
	 * removed, and any animation in 〇oO〇O8〇88 is cancelled before a new one to alpha 0 replaces
	 * it.
	 */
	public void onActionModeDestroyed(BaseActionMode controller) {
		// target must be the ActionModeCallbackWrapper, whose own target is the wrapped
		// ActionMode.Callback; owner must be the am0_2 activity.
		ActionModeCallbackWrapper wrapper = (ActionModeCallbackWrapper) target;
		// The wrapped callback receives the ActionModeWrapper for controller, not controller
		// itself.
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
		// fbi7ifnho6343 is cleared on every path, even when no view was faded.
		activity.fbi7ifnho6343 = null;
	}

	/**
	 * kind 10: target is the adapter that isViewInBounds and findViewInRange query; owner is one
	 * jybzb reused for every test.
	 */
	public AppUiHandler(u4e28ILlIu4e28L_2 adapter) {
		kind = 10;
		target = adapter;
		jybzb flags = new jybzb();
		// The flag starts at 0, but isViewInBounds and findViewInRange set it before each test, so
		// this value is never the one tested.
		flags.LLIl1丨丨1 = 0;
		owner = flags;
	}

	/**
	 * kind 5: target is a scratch Rect that applyWindowInsets overwrites on every pass.
	 */
	public AppUiHandler(ViewPager pager) {
		kind = 5;
		owner = pager;
		// One Rect per handler is reused by every insets pass instead of a new one per call.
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

	// Opens cnt slots at index, shifting later entries up and marking the new slots -1.
	public void removeRange(int index, int cnt) {
		final int[] values = (int[]) target;
		// With no array, or index past its end, nothing changes, not even the holders.
		if ( values != null && index < values.length ) {
			// cnt must not be negative: a negative cnt makes the copy run past the array end, and
			// System.arraycopy throws.
			final int idx2 = index + cnt;
			// Growing first makes the array longer than index + cnt, so the copy below stays in
			// bounds.
			ensureCapacity(idx2);
			// ensureCapacity may swap in a longer array, so target is read again instead of
			// reusing values.
			final int[] grown = (int[]) target;
			// The last cnt entries fall off the end. E.g. length 10, index 1, cnt 2: entries 1–7
			// move to 3–9, old 8–9 are lost and 1–2 become -1.
			System.arraycopy(grown, index, grown, idx2, grown.length - index - cnt);
			Arrays.fill((int[]) target, index, idx2, -1);
			// owner, when non-null, is a list of LLi1i_2 holders whose LLIL1l positions are kept
			// in step with the shift.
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

	/**
	 * target must be the SparseIntArray from the no-argument constructor.
	 */
	public void clearSelection() {
		((SparseIntArray)target).clear();
	}

	/**
	 * True for any non-null Boolean, false included; the Boolean's own value is never read.
	 */
	public boolean hasOwner() {
		// owner must be null or a Boolean here, or the cast throws.
		return (Boolean)owner != null;
	}

	// Removes cnt slots at index, shifting later entries down and marking the freed tail -1.
	public void removeItemsRange(int index, int cnt) {
		final int[] values = (int[]) target;
		// Same bounds rule as removeRange: nothing changes when index is past the end.
		if ( values != null && index < values.length ) {
			final int idx2 = index + cnt;
			// Growing to index + cnt keeps the source range of the copy inside the array, even
			// when the removed range runs past the old end.
			ensureCapacity(idx2);
			final int[] grown = (int[]) target;
			// Entries after the range move down by cnt and the freed tail becomes -1. E.g. length
			// 10, index 2, cnt 3: entries 5–9 move to 2–6 and 7–9 become -1.
			System.arraycopy(grown, idx2, grown, index, grown.length - index - cnt);
			final int[] filled = (int[]) target;
			// The fill always covers the last cnt slots of the array, which may have grown,
			// whatever index was.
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

	/**
	 * The wrapped callback never sees o终 directly, only a y2fje4x3k2o6p4h_2 built over it with the
	 * Context held in wrapper.owner.
	 */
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
		// The wrapped callback's answer is returned unchanged.
		return ((ActionMode.Callback)wrapper.target).onPrepareActionMode(mode, b_终端);
	}

	public boolean isViewInBounds(View view) {
		u4e28ILlIu4e28L_2 host = (u4e28ILlIu4e28L_2) target;
		// The box edges are read from the host on every call rather than cached, and the view's
		// edges come from the same host.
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
		// The box edges are read once, before the loop, so every child is tested against the same
		// box.
		u4e28ILlIu4e28L_2 host = (u4e28ILlIu4e28L_2) target;
		int boxStart = host.ll1i1();
		int boxEnd = host.Ii丨11LL1();
		// Walks from start towards end, end excluded; start == end returns null.
		int next = (end > start) ? 1 : -1;
		// lesspriv holds the fallback match; for start 5 and end 0 the walk visits children 5 down
		// to 1.
		View lesspriv = null;
		for (int i = start; i != end; i += next) {
			final View child;
			// Both branches fetch child i the same way, so host.LLIl1丨丨1 never changes which child
			// is tested.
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
		// null when no child passed either test or when the range was empty.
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
		// owner must be the Handler and target the ResultListener; neither is checked for null
		// before use.
		Handler handler = (Handler) owner;
		ResultListener listener = (ResultListener) target;
		// Both outcomes are posted to the Handler in owner, so the listener runs on that handler's
		// thread; code 0 carries the result, any other code is passed on as is.
		if (resultCode == 0) {
			// request.result travels in a ResultTask with the fixed arguments 22 and false.
			handler.post(new ResultTask(listener, request.result, 22, false));
			return;
		}
		// Any nonzero code goes into a BannerScrollRunnable with 5 and the listener, carrying no
		// result.
		handler.post(new BannerScrollRunnable(resultCode, 5, listener));
	}

	@Override
	public AudioRecorder applyWindowInsets(View v, AudioRecorder insets) {
		// kind 4 needs a PaddingInsetsListener in target and a RelativePadding in owner. Every
		// other kind takes the pager path and needs a ViewPager in owner and a Rect in target.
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
					// Only a changed result is wrapped again; an equal one keeps the incoming
					// compat object.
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
					// Every child gets the pager's own insets, not what the previous child left.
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
				// With no children the rect keeps the pager's values, so the returned insets equal
				// the input.
				return insets.replaceInsets( innerRect.left, innerRect.top,
						innerRect.right, innerRect.bottom );
			}
		}
	}

	// this ensures that the array can hold at least the given minimum capacity; new slots hold -1
	public void ensureCapacity(int idx) {
		// New slots hold -1, the same value removeRange and removeItemsRange write into slots they
		// empty.
		int[] values = (int[]) target;
		if (values == null) {
			// A missing array starts with max(idx, 10) + 1 slots: idx 3 gives 11, idx 20 gives 21.
			int[] newKeys = new int[Math.max(idx, 10) + 1];
			target = newKeys;
			Arrays.fill(newKeys, -1);
			return;
		}
		// An idx below the current length leaves the array untouched.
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

	/**
	 * Sends one JSON object to the web callback in target. A null code, status or owner leaves
	 * that key out, because org.json drops a null value on put.
	 */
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
