/*
 * Routes the results of background work (translation replies, download completions, pronunciation
 * scores, progress ticks, image saves and update checks) back into the screen that started it.
 * Each instance pairs an owner, the screen or listener to update, with a target, the payload the
 * result is matched against or acted on. Where one interface method serves several screens, kind
 * picks the branch. Callers must build the instance with owner and target of the types the chosen
 * method casts to, or delivery fails with ClassCastException.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;


import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.bookshop.columns.HistoryOrder;
import com.renrovel.cztbkt.columns.alphabet.AudioItemClickListener;
import com.renrovel.cztbkt.columns.alphabet.AbdcMain;
import com.renrovel.cztbkt.columns.word.WordAudioCallback;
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
import com.renrovel.cztbkt.columns.word.WordMainPlayListener;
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




import app.main.SplashCallbackHandler;



import app.dispatch.RecordItem;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.click.ItemClickListener;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;





import app.model.BookSession;



import app.translate.speech.TranslateHistoryItem;
import app.translate.speech.TranslateTaskCallback;



// One callback object shared by many screens; kind selects the behaviour where a method has several.
public final class AppUiHandler implements TaskCallback,
			InfoDialogListener, ProgressListener, DataCallback, ResultCallback {
	/**
	 * Fixed at construction. The switches test 3, 12, 14, 15 and 16, and 27 is set only by the
	 * translation constructor. Any other value takes each switch's default branch: onProgress does
	 * nothing, while the scoring, playback and download methods go to rhymeMain, WordMain and
	 * Dictionary.
	 */
	public final int kind;
	/**
	 * Payload for the pending result. It is a path or text to match against, or an object to act
	 * on (a Bitmap, HistoryOrder, WordAudioTag or JSONArray), and each method casts it unchecked.
	 */
	public Object target;
	/**
	 * Screen or listener that receives the result; each branch casts it to the type it expects.
	 */
	public Object owner;

	public static AppUiHandler instance;

	

	private final void ignoreProgress(Integer... values) {
	}
	
	public static DataReportResult reportResult;
	
	
	
	/**
	 * Acts only on a == 1 with s == 8; every other pair is ignored. target must be the clicked
	 * HistoryOrder, and owner an ItemClickListener whose target is the goBuy screen.
	 */
	@Override
	public void onResult(int a, int s) {
		if (s == 8 && a == 1) {
			HistoryOrder 点击项目 = (HistoryOrder) target;
			BookSession.saveCurrentBook(MainApp.instance, 点击项目.status);
			MainApp.finishActivities();
			// Built on the application context but started through the goBuy activity, so it
			// launches from an activity context.
			Intent goAdvert = new Intent(MainApp.instance, Advert.class);
			goAdvert.putExtra("hasadv", 0);
			((goBuy)((ItemClickListener)owner).target).startActivity(goAdvert);
		}
	}

	
	/**
	 * Plain form: first argument becomes owner, second becomes target.
	 */
	public AppUiHandler(Object impl, Object res, int kd) {
		kind = kd;
		owner = impl;
		target = res;
	}

	/**
	 * Reversed form: the first argument becomes target and the second owner, so callers must pick
	 * the overload that matches their argument order.
	 */
	public AppUiHandler(Object impl, Object res, int kd, boolean purge) {
		kind = kd;
		target = impl;
		owner = res;
	}





	/**
	 * kind 27: target keeps spokenText for the speech step of onResult.
	 */
	public AppUiHandler(TranslateFragment fragment, String text, String spokenText) {
		kind = 27;
		owner = fragment;
		target = spokenText;
	}

	/**
	 * Leaves owner and target null, so the casting methods work only if callers fill the public
	 * fields afterwards.
	 */
	public AppUiHandler(int kd) {
		kind = kd;
	}
	
	/**
	 * Reads a translation reply for a TranslateFragment owner: the text of the first entry in the
	 * first object's translations array. For example, [{"translations":[{"text":"Hello"}]}] yields
	 * Hello. A null, empty, unparsable or blank reply becomes an error line in the chat history
	 * instead.
	 */
	@Override
	public void onResult(StringHolder res) {
		String 译文;
		String 解析译文错误 = "";
		boolean noTranslation;
		// res.value carries the raw reply; null or empty is treated as not understood.
		if ( res == null || TextUtils.isEmpty(res.value) ) {
			译文 = "";
			解析译文错误 = "不知道你在说什么。";
			noTranslation = true;
		} else {
			try {
				JSONArray ar = new JSONArray(res.value);
				JSONObject r = ar.optJSONObject(0);
				JSONArray trs = ( null != r ) ? r.optJSONArray("translations") : null;
				JSONObject first = ( null != trs ) ? trs.optJSONObject(0) : null;
				译文 = ( null != first ) ? first.optString("text", "") : "";
				// Whitespace-only text counts as no translation and gets its own message, distinct
				// from the parse-failure one.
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
		// Cast after parsing, so owner must be a TranslateFragment even for failed replies.
		TranslateFragment frag = (TranslateFragment)owner;
		if ( noTranslation ) {
			译文 = 解析译文错误;
		} else {
			// When target is empty, the translation itself is the text handed to the task.
			String 说的话 = ((String)target);
			if ( 说的话.isEmpty() )
				说的话 = 译文;
			// cacheDir is joined by plain concatenation, so it must already end with a separator.
			// The 8 random characters give each reply its own .mp3 name.
			String filename = frag.cacheDir + AppUtils.generateRandomString(8) + ".mp3";
			// Runs on the shared cached pool with arguments in the order key, key, output file,
			// text. Only the success path starts it, and it adds no history entry here.
			new BackgroundTask(1, new TranslateTaskCallback(frag, 译文, filename))
			.executeOnExecutor( ApiRequestTask.cachedThreadPool, frag.mainActivity.hwKey3, frag.mainActivity.hwKey4, filename, 说的话 );
		}
		if (noTranslation) {
			// A failure is recorded as an entry whose text is the error message and whose
			// translation is empty. The adapter is then refreshed so the list redraws.
			TranslateHistoryItem 项目 = new TranslateHistoryItem();
			项目.contentKind = 1;
			项目.type = 0;
			项目.text = 译文;
			项目.translation = "";
			state.GameState.historyItems.add(项目);
			frag.chatAdapter.notifyDataSetChanged();
		}
	}

	
	
	
	/**
	 * Only kind 3 reacts, showing p[0] on a bar whose max is 100, so callers should send a
	 * percentage. Under kind 3, an empty argument list throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void onProgress(Integer... p) {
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
	
	/**
	 * Saves the Bitmap in target to the gallery through the ImageScaleDialog owner's Context. On
	 * API 24 and up it uses the app's external Pictures folder; below that it uses a TranslateIMG
	 * folder at the external storage root.
	 */
	@Override
	public void onData(final int[] imageData, final int length) {
		Bitmap imageToSave = (Bitmap) target;
		// 下面是保存图片到相册的代码
		int sdkVersion = Build.VERSION.SDK_INT;
		File saveDir;
		ImageScaleDialog host = (ImageScaleDialog)owner;
		Context context = host.owner;
		if (sdkVersion >= 24) {
			File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// A null folder means storage is unavailable; the image is dropped with only a log
			// entry.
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
		// The pre-24 folder is created with mkdir, which needs its parent to exist. If creation
		// fails, nothing is saved and nothing is logged.
		if (saveDir != null && (saveDir.exists() || saveDir.mkdir())) {
		    // The name is the clock in milliseconds; for example, 1234567890123 gives
		    // 1234567890123.jpg.
		    String fileName = System.currentTimeMillis() + ".jpg";
		    File imageFile = new File(saveDir, fileName);
		    FileOutputStream fos;
		    try {
		        fos = new FileOutputStream(imageFile);
		        imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
		        fos.flush();
		        fos.close();
		        // insertImage copies the file into the system image store. A null return skips the
		        // toast, but the file remains in saveDir.
		        String imgSaveUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
		        if (imgSaveUrl != null) {
		        	Toast.makeText(context, "图片已保存到相册。", Toast.LENGTH_SHORT).show();
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    // Sits after the try block, so the scan request is sent even when writing failed.
		    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
		}
	}

	
	/**
	 * Delivers a pronunciation score to patternFollow for kind 14, songMain for 15, videoMain for
	 * 16, and rhymeMain for any other kind. Each branch first confirms the screen's current item
	 * is still the one this result belongs to. It then stores the score on that item and redraws
	 * the score, shields and record controls.
	 */
	@Override
	public void onResult(int status, String s总分, int f遗憾档次, String s得分评语, String ms) {
		switch (kind) {
			case 14:
			{
				patternFollow frag = (patternFollow)owner;
				// A stopped screen ignores late results and leaves its item unchanged.
				if ( frag.stopped )
					return;
				int idx = frag.currentIndex;
				// Rejects an index such as -1 or one equal to trackCount before get is called.
				if ( idx >= 0 && idx < frag.trackCount ) {
					String curFragment = frag.currentAudioPath;
					// target is the audio this request scored. If the screen has moved to another
					// item, the strings differ and the result is dropped.
					if ( ((String)target).equals(curFragment) ) {
						PatternResult res = (PatternResult) frag.tracks.get(frag.currentIndex);
						// Only status 0 is success. Any other status keeps the item's previous
						// values and hides the shield row.
						if ( status == 0 ) {
							res.index = f遗憾档次;
							res.title = s总分;
							res.audioPath = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.scoreProgress.setVisibility(View.INVISIBLE);
							// Shield n shows full_d when the level is at least n, else full_u.
							// Level 3 fills shields 1 to 3, zero or less fills none, and above 5
							// fills all five.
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
							frag.shieldLayout.setVisibility(View.VISIBLE);
						} else {
							frag.shieldLayout.setVisibility(View.INVISIBLE);
						}
						// Runs for success and failure alike, returning the record button to its
						// idle label and icon level.
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						// Playback is offered only when the path in remark names an existing,
						// non-empty regular file.
						File localRecord = new File(res.remark);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playRecordText.setText("播放录音");
							frag.recordPlayIcon.setImageLevel(1);
						} else {
							frag.playRecordText.setText("无录音");
							frag.recordPlayIcon.setImageLevel(0);
						}
						// Resets playState to 0 and refreshes the adapter so the list shows the
						// updated item.
						frag.playState = 0;
						frag.trackAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case 15:
			{
				// Same flow as case 14, but matching on pendingText and reading the recording from
				// filePath.
				songMain frag = (songMain)owner;
				if ( frag.stopped )
					return;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.songCount ) {
					String curFragment = frag.pendingText;
					if ( ((String)target).equals(curFragment) ) {
						SongItem res = (SongItem) frag.songList.get(frag.currentIndex);
						if ( status == 0 ) {
							res.index = f遗憾档次;
							res.title = s总分;
							res.audioUrl = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreLabel.setText(res分数);
							frag.scoreProgressBar.setVisibility(View.INVISIBLE);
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
							frag.shieldLayout.setVisibility(View.VISIBLE);
						} else {
							frag.shieldLayout.setVisibility(View.INVISIBLE);
						}
						frag.recordLabel.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.filePath);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playRecordLabel.setText("播放录音");
							frag.playRecordIcon.setImageLevel(1);
						} else {
							frag.playRecordLabel.setText("无录音");
							frag.playRecordIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.trackAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case 16:
			{
				// This branch has no stopped check, so results still update the item after the
				// screen stops.
				videoMain frag = (videoMain)owner;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.trackCount ) {
					String curFragment = frag.pendingText;
					if ( ((String)target).equals(curFragment) ) {
						VideoItem res = (VideoItem) frag.trackList.get(frag.currentIndex);
						if ( status == 0 ) {
							res.userType = f遗憾档次;
							res.videoName = s总分;
							res.fileName = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.loadingBar.setVisibility(View.INVISIBLE);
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
							frag.shieldLayout.setVisibility(View.VISIBLE);
						} else {
							frag.shieldLayout.setVisibility(View.INVISIBLE);
						}
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.filePath);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playRecordText.setText("播放录音");
							frag.playRecordIcon.setImageLevel(1);
						} else {
							frag.playRecordText.setText("无录音");
							frag.playRecordIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.trackAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
			default:
			{
				// Every kind except 14, 15 and 16 lands here, so owner must be a rhymeMain;
				// matching uses currentMediaName.
				rhymeMain frag = (rhymeMain)owner;
				if ( frag.stopped )
					return;
				int idx = frag.currentIndex;
				if ( idx >= 0 && idx < frag.trackCount ) {
					String curFragment = frag.currentMediaName;
					if ( ((String)target).equals(curFragment) ) {
						RecordItem res = (RecordItem) frag.tracks.get(frag.currentIndex);
						if ( status == 0 ) {
							res.index = f遗憾档次;
							res.name = s总分;
							res.author = s得分评语;
							String res分数 = "得分：".concat(s总分) + " " + s得分评语;
							frag.scoreText.setText(res分数);
							frag.loadingProgress.setVisibility(View.INVISIBLE);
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
							frag.shieldLayout.setVisibility(View.VISIBLE);
						} else {
							frag.shieldLayout.setVisibility(View.INVISIBLE);
						}
						frag.recordText.setText("点击录音");
						frag.recordIcon.setImageLevel(1);
						File localRecord = new File(res.filePath);
						if (localRecord.exists() && localRecord.isFile() && localRecord.length() > 0) {
							frag.playRecordText.setText("播放录音");
							frag.playRecordIcon.setImageLevel(1);
						} else {
							frag.playRecordText.setText("无录音");
							frag.playRecordIcon.setImageLevel(0);
						}
						frag.playState = 0;
						frag.trackAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	

	
	
	/**
	 * Kind 12 plays the file path in target on an AbdcMain's player. Every other kind passes the
	 * WordAudioTag in target to the loader for a WordMain.
	 */
	public void startPlayback() {
		switch (kind) {
			case 12:
			{
				AudioItemClickListener psp = (AudioItemClickListener)owner;
				AbdcMain host = psp.main;
				// These flags change even when mediaPlayer is null and nothing plays.
				host.taskHandler = null;
				host.hasCurrentWord = true;
				MediaPlayer player = host.mediaPlayer;
				if ( player != null ) {
					try {
						// reset returns the player to the idle state that setDataSource requires.
						// prepare is synchronous, so the call blocks until the file is ready.
						player.reset();
						host.mediaPlayer.setDataSource( (String) target );
						host.mediaPlayer.prepare();
						host.mediaPlayer.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			default:
			{
				WordMainPlayListener psp = (WordMainPlayListener)owner;
				WordMain host = psp.wordMain;
				// Set before the attach check, so they change even when no load starts.
				host.pendingAudio = null;
				host.autoPlay = true;
				if ( host.getActivity() == null || host.rootView == null )
					return;
				WordAudioTag tag = (WordAudioTag) target;
				// The next download reports back through a WordAudioCallback of type 0 on the
				// same listener.
				FileUtils.loadOrDownload(tag.path, tag.text, tag.name, new WordAudioCallback(psp, 0));
			}
		}
	}
	
	/**
	 * True downloads the update file into the app's external Downloads folder. False continues
	 * startup, or finishes the activity when updateType is 2. owner must be the SplashActivity,
	 * and on the proceed path target must be a JSONArray.
	 */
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
			// An earlier file with the configured name is deleted before the new download begins.
			File file = new File(host.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MainApp.settings.updateFileName);
			if (file.exists()) {
				file.delete();
			}
			String url = DownloadHelper.updateUrl(MainApp.settings.updateFileName);
			DownloadHelper downloader = new DownloadHelper( host, url, MainApp.settings.updateFileName );
			host.downloader = downloader;
			// The listener is set before start, so it is already in place when start runs. The
			// returned id is kept in a static field.
			downloader.listener = new SplashCallbackHandler(host);
			SplashActivity.apkDownloadId = downloader.start();
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. The first progress poll comes 200 ms later.
			host.handler = new Handler();
			host.handler.postDelayed( host.progressRunnable, 200 );
			host.progressBar.setVisibility(View.VISIBLE);
			host.progressText.setVisibility(View.VISIBLE);
		} else {
			if (MainApp.settings.updateType == 2) {
				// 强行退出程序
				host.finish();
			} else {
				host.proceed((JSONArray)target);
			}
		}
	}

	

	/**
	 * Success is signalled by text equal to the expected path in target; any other text is shown
	 * as the error. text must not be null, because equals is called on it.
	 */
	@Override
	public void onMessage(String text) {
		switch (kind) {
			case 3:
			{
				spokenMain host = (spokenMain)owner;
				// Both indicators are hidden before the check, so they disappear on failure as
				// well as success.
				host.progressBar.setVisibility(View.GONE);
				host.loadingBar.setVisibility(View.GONE);
				String path = (String) target;
				if ( !text.equals(path) ) {
					Toast.makeText(host.mainActivity, "Download error: " + text, Toast.LENGTH_LONG).show();
				} else {
					host.videoView.setVideoPath(path);
					host.videoView.requestFocus();
					host.videoView.start();
				}
				break;
			}
			default:
			{
				// On success, a Dictionary owner shows its audio button for the downloaded file.
				String filename = (String) target;
				Dictionary activity = (Dictionary)owner;
				if ( !text.equals(filename) ) {
					Toast.makeText(activity.mainActivity, "Download error: " + text, Toast.LENGTH_LONG).show();
				} else {
					activity.showAudioButton(filename);
				}
			}
		}
	}




	
	
	
}
