/*
 * Runs a translation chat screen that takes typed text, recorded audio or a cropped photo, sends
 * it to a remote translate service and shows the replies as history items in a list. onViewCreated
 * wires the views, listeners and the shared GameState.historyItems list, which the list adapter
 * displays. Photo input goes through onActivityResult in the order camera or picker, then
 * startCrop, then the crop result; the decoded image is saved as JPEG under cacheDir and uploaded.
 * Server replies arrive in onScoreResult keyed by request code, each adding history entries and
 * switching the logo animation between positive and negative sets. photoUri and cacheDir are state
 * shared across these steps.
 */
package com.renrovel.cztbkt.columns.translate;

import app.util.PayUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.GifView;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import state.GameState;

import app.shape.GameBoardAdapter;

import app.ui.callbacks.AppUiHandler;

import app.translate.speech.ImageDecodeListener;
import app.translate.speech.HistoryLongClickListener;
import app.translate.speech.TranslateHistoryItem;
import app.translate.speech.ImageTranslateClickListener;
import app.translate.speech.ToggleInputClickListener;
import app.translate.speech.TranslateTaskCallback;
import app.translate.speech.TranslateSettingsClickListener;
import app.translate.speech.TranslateSubmitClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateFragment extends ImageFragment {
    public EditText inputEditText;
    /**
     * Created in onViewCreated and stopped and released in onDestroyView, then set to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Directory under MainApp.filesDirPath ending in "/usertemp/"; saved photos, uploaded file
     * names and downloaded audio paths are all joined onto it without another separator.
     */
    public String cacheDir;
    public Button speakButton;
    public GifView logoView;
    public MultiViewAdapter chatAdapter;
    public LayoutInflater inflater;
    public TextView titleView;
    public int languageMode;//1 Chinese to English ; 2 English to Chinese ; 0 auto

    public AudioRecorder worker;
    public long lastTimestamp;
    public TextView inputLabel;
    public TextView outputLabel;
    /**
     * Crop output target: set before cropping (by the camera step or case 15), handed to the crop
     * activity as EXTRA_OUTPUT, then decoded in case 6.
     */
    public Uri photoUri;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        imageTag = "Translate";
        return inflater.inflate(R.layout.fragment_translate, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Releases the recorder and the player and clears both fields, so a later view creation
        // starts with fresh objects.
        super.onDestroyView();
        if (worker != null) {
            worker.release();
            worker = null;
        }

        if (mediaPlayer != null) {
            // A playing MediaPlayer is stopped before release.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity titles to the book name and the screen label "翻译".
        mainActivity.setTitles(MainApp.adConfig.bookName,"翻译");

        // Creates the temp directory first; if mkdirs fails the method returns here, so the
        // player, views and listeners below are not set up for this view.
        cacheDir = PayUtils.appendTwoStrings(new StringBuilder(), MainApp.filesDirPath,"/usertemp/");
        File imgCacheDir = new File(cacheDir);
        if (!imgCacheDir.exists()) {
            boolean status = imgCacheDir.mkdirs();
            if (!status) {
                return;
            }
        }
        mediaPlayer = new MediaPlayer();

        ListView listView = rootView.findViewById(R.id.lvContent);

        View inputContainer = rootView.findViewById(R.id.vInput);
        inputEditText = rootView.findViewById(R.id.edInput);
        speakButton = rootView.findViewById(R.id.btSay);
        View imageButtonContainer = rootView.findViewById(R.id.vSend);
        Button sendButton = rootView.findViewById(R.id.btSend);

        SharedPreferences sharedPreferences = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // Reads the saved language choice; a missing key gives 0, the auto mode described on the
        // field.
        languageMode = sharedPreferences.getInt("InputLanguage", 0);

        logoView = rootView.findViewById(R.id.ivLogo);
        // nextInt(7) yields 0 to 6, so AppUtils.animateSubsetIds needs at least seven entries;
        // onScoreResult uses the same range on success.
        int rHappyIndex = new Random().nextInt(7);
        logoView.setMovieResource(AppUtils.animateSubsetIds[rHappyIndex]);

        // The input container starts with tag 0 before its toggle listener is attached, and the
        // speak button starts hidden.
        inputContainer.setTag(0);
        inputContainer.setOnClickListener(new ToggleInputClickListener(this));

        speakButton.setVisibility(View.GONE);
        speakButton.setOnTouchListener(new PlayHolder(16,this));
        sendButton.setOnClickListener(new TranslateSubmitClickListener(this));

        // The history list lives in static GameState, so it survives recreating this fragment and
        // is only created on first use.
        if (GameState.historyItems ==null) {
            GameState.historyItems = new ArrayList<>();
        }

        // Adapter and list read the same history list object, so every add below must be followed
        // by notifyDataSetChanged to appear on screen.
        chatAdapter = new MultiViewAdapter(this, GameState.historyItems, 5);
        listView.setAdapter(chatAdapter);
        listView.setOnItemClickListener(new com.renrovel.cztbkt.columns.video.ListItemClickListener(this, 15));
        listView.setOnItemLongClickListener(new HistoryLongClickListener(this));

        imageButtonContainer.setOnClickListener(new ImageTranslateClickListener(this));

        // 标题区域
        titleView = rootView.findViewById(R.id.tvTitle);
        inputLabel = rootView.findViewById(R.id.tvInput);
        outputLabel = rootView.findViewById(R.id.tvOutput);
        // Sets the title and the input/output labels from languageMode; they must be looked up
        // first because updateLanguageLabels writes into them.
        updateLanguageLabels();

        ImageView settingView = rootView.findViewById(R.id.ivSetting);
        settingView.setOnClickListener(new TranslateSettingsClickListener(this));

        // show the image button only if an app can crop images
        Context context = mainActivity;
        // Asks the package manager whether any activity answers the CROP action for images, since
        // the photo flow always goes through startCrop.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");
        List<ResolveInfo> cropList = context.getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!cropList.isEmpty()) {
            imageButtonContainer.setVisibility(View.VISIBLE);
        } else {
            imageButtonContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes drive the photo flow: 5 means the camera wrote to photoUri and is
        // followed by cropping it, 15 means an image was picked and is followed by cropping it
        // into a new file, and 6 is the crop result that gets decoded.
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photoBitmap = null;
        switch (requestCode) {
            case 5: {
                if (resultCode == Activity.RESULT_OK) {
                    // Without photoUri there is nowhere for the crop to write, so the crop step is
                    // skipped.
                    if (photoUri != null) {
                        startCrop(photoUri);
                    }
                }
            } break;
            case 6: {
                if (resultCode == Activity.RESULT_OK) {
                    if (photoUri != null) {
                        // On API 28 and newer the image is decoded through ImageDecoder with
                        // ImageDecodeListener; older versions read the content stream with
                        // BitmapFactory. A failed decode leaves photoBitmap null, so no upload
                        // happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ImageDecoder.Source photoSource = ImageDecoder.createSource(mainActivity.getContentResolver(), photoUri);
                            try {
                                photoBitmap = ImageDecoder.decodeBitmap(photoSource,new ImageDecodeListener());
                            }catch (IOException ex) {
                                Log.e("TranslateFragment","IOException", ex);
                            }
                        } else {
                            try {
                                InputStream photoStream = mainActivity.getContentResolver().openInputStream(photoUri);
                                photoBitmap = BitmapFactory.decodeStream(photoStream);
                            }catch (IOException ex) {
                                Log.e("TranslateFragment","IOException", ex);
                            }
                        }
                    }
                }
            }
            break;
            case 15: {
                if (data != null) {
                    Uri sourceUri = data.getData();
                    // Creates the file the crop should write into; createImageFile can return null
                    // or throw, and in either case no crop is started.
                    File outFile = null;
                    try {
                        outFile = createImageFile(mainActivity);
                    } catch (IOException ex) {
                        Log.e("TranslateFragment","IOException", ex);
                    }
                    if (outFile != null && outFile.exists()) {
                        // On API 24 and newer the file is exposed as a content URI through the
                        // app's FileProvider authority; older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(mainActivity, "com.renrovel.cztbkt.fileprovider", outFile);
                        } else {
                            photoUri = Uri.fromFile(outFile);
                        }
                        // The picked image is the crop source, and photoUri, the new file, is the
                        // output read back in case 6.
                        startCrop(sourceUri);
                    }
                }
            }
            break;
        }
        if (photoBitmap != null) {
            // The photo is shown as the user's own entry (type 0, contentKind 2) before the upload
            // starts.
            TranslateHistoryItem historyItem = new TranslateHistoryItem();
            historyItem.type = 0;
            historyItem.contentKind = 2;
            historyItem.text = "";
            historyItem.image = photoBitmap;
            GameState.historyItems.add(historyItem);
            chatAdapter.notifyDataSetChanged();

            // The upload file name is the "MMdd_HHmmss" time stamp followed by six random
            // characters; it is also sent with the upload as the file key.
            SimpleDateFormat timeFormat = new SimpleDateFormat("MMdd_HHmmss", Locale.getDefault());
            String fileKey = timeFormat.format(new Date());
            String rndStr = AppUtils.generateRandomString(6);
            fileKey = PayUtils.concatToBuilder(fileKey, rndStr).toString();
            String filePath = PayUtils.appendTwoStrings(new StringBuilder(), cacheDir, fileKey);
            try {
                OutputStream fos = new FileOutputStream(filePath);
                // Written at full JPEG quality first; the loop below shrinks it only if the result
                // is too large.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException ex) {
                Log.e("TranslateFragment","IOException", ex);
            }

            File photoFile = new File(filePath);
            if (photoFile.exists() && photoFile.isFile()) {
                // check file size and compress
                long photoSize = photoFile.length();
                // While the saved file is over 3,000,000 bytes, each pass decodes it at
                // inSampleSize 2, halving width and height, and rewrites it at quality 90; if the
                // file vanishes the loop stops.
                while (photoSize > 3000000) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = 2;
                    photoBitmap = BitmapFactory.decodeFile(filePath, opt);
                    photoFile = new File(filePath);
                    try {
                        FileOutputStream fos = new FileOutputStream(photoFile);
                        if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                            fos.flush();
                            fos.close();
                        }
                    }  catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoFile = new File(filePath);
                    if(photoFile.exists() && photoFile.isFile()) {
                        photoSize = photoFile.length();
                    }else {
                        break;
                    }
                }
            }

            ApiRequestTask requestTask = new ApiRequestTask(mainActivity);
            // Mode 2 sends English to Chinese; mode 1 and auto (0) both send Chinese to English.
            int langType = languageMode;
            HashMap<String, String> params = new HashMap<>();
            requestTask.url = "https://app.service.example/v3/Ufiles2/translateimg";
            requestTask.requestMode = 3;
            PayUtils.putResultEntries(159, params, "funcid", "format", "jpg");
            if (langType == 2) {
                params.put("source", "en");
                params.put("target", "zh");
            } else if (langType == 1) {
                params.put("source", "zh");
                params.put("target", "en");
            } else {
                params.put("source", "zh");
                params.put("target", "en");
            }
            requestTask.addCommonParams(params);
            requestTask.setUploadData("ImgTranslate", fileKey, "", filePath);
            // The request runs on ApiRequestTask's shared thread pool, so this method returns
            // before the upload finishes.
            requestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool);


            // Called with 5 on every image upload.
            MainApp.instance.maybeShowAd(mainActivity,5);
        }
    }

    /**
     * Builds a crop request for sourceUri that writes a JPEG into photoUri rather than returning
     * the image data, so the result must be read from photoUri.
     */
    public final void startCrop(Uri sourceUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(sourceUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("scale", true);

        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        cropIntent.putExtra("circleCrop", true);

        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("noFaceDetection", true);
        List<ResolveInfo> resInfoList = mainActivity.getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each crop activity that can answer gets read, write and prefix URI permission on
        // photoUri, so it can write into the FileProvider file.
        for (ResolveInfo ri : resInfoList) {
            String packageName = ri.activityInfo.packageName;
            int srcMode = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
            mainActivity.grantUriPermission(packageName, photoUri, srcMode);
        }
        // The crop starts only when some activity resolved; its result comes back as request code
        // 6 in onActivityResult.
        if (!resInfoList.isEmpty()) {
            startActivityForResult(cropIntent, 6);
        }
    }

    /**
     * Sets the labels for mode 2 (English in, Chinese out) and mode 1 (Chinese in, English out);
     * any other value, including 0, shows the auto labels.
     */
    public final void updateLanguageLabels() {
        titleView.setText("翻译");
        if (languageMode == 2) {
            inputLabel.setText("输入：英语");
            outputLabel.setText("输出：汉语");
            return;
        }
        if (languageMode == 1) {
            inputLabel.setText("输入：汉语");
            outputLabel.setText("输出：英语");
            return;
        }
        inputLabel.setText("输入：自动");
        outputLabel.setText("输出：自动");
    }

    @Override
    public final void onScoreResult(int requestCode, String subId, JSONArray voiceData, String voiceUrl) {
        TranslateHistoryItem historyItem;
        String historyText = "不知道你在说什么。";
        String imageText = "抱歉，我也没看懂，您可以再试试";
        // Content kind for text replies: it stays 3 only when a local audio file at voiceUrl
        // exists and is non-empty, otherwise a branch resets it to 0.
        int historyLine = 3;
        String historyTrans = "";
        int imageLine = 0;
        boolean success;
        int textFunc;
        switch (requestCode) {
            case 156: {
                String audioPath = "";
                boolean showHistoryItem;
                // Reads the reply as status, text, audio file key and audio URL, at indexes 0 to
                // 3.
                textFunc = voiceData.optInt(0, -1);
                if (textFunc == 0) {
                    historyText = voiceData.optString(1, "");
                    if (!historyText.trim().isEmpty()) {
                        String fileAudioKey = voiceData.optString(2, "");
                        String rawAudioUrl = voiceData.optString(3, "");
                        String localAudioPath = PayUtils.appendTwoStrings(new StringBuilder(), cacheDir, fileAudioKey);
                        // If an audio URL came back and the target path resolves inside cacheDir,
                        // the audio is downloaded in the background and TranslateTaskCallback
                        // receives the text and local path; no history item is added here in that
                        // case.
                        if (!rawAudioUrl.trim().isEmpty() && isInCacheDir(localAudioPath)) {
                            // download the audio into the cache dir
                            BackgroundTask readTask = new BackgroundTask(0, new TranslateTaskCallback(this, historyText, localAudioPath));
                            readTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, rawAudioUrl, localAudioPath);
                            historyLine = 0;
                            showHistoryItem = false;
                        } else {
                            // Without a download, the reply carries the file at voiceUrl as its
                            // audio when that file exists and is non-empty; for example an
                            // existing 20 KB file gives contentKind 3 and translation = voiceUrl,
                            // while a missing file gives contentKind 0 and an empty path.
                            File readScoreFile = new File(voiceUrl);
                            if (readScoreFile.exists() && readScoreFile.length() > 0) {
                                audioPath = voiceUrl;
                            } else {
                                historyLine = 0;
                            }
                            showHistoryItem = true;
                        }
                        success = true;
                    } else {
                        historyText = "没理解你说的意思。";
                        showHistoryItem = true;
                        historyLine = 0;
                        success = false;
                    }
                } else {
                    audioPath = "";
                    showHistoryItem = true;
                    historyLine = 0;
                    success = false;
                }
                if (showHistoryItem) {
                    historyItem = new TranslateHistoryItem();
                    historyItem.type = 1;
                    historyItem.contentKind = historyLine;
                    historyItem.text = historyText;
                    historyItem.translation = audioPath;
                    GameState.historyItems.add(historyItem);
                    chatAdapter.notifyDataSetChanged();
                }
            } break;
            case 157: {
                // Nothing is shown and the result counts as a failure unless the activity reports
                // keyReady.
                if (!mainActivity.keyReady) {
                    success = false;
                    break;
                }
                boolean showHistoryItem;
                textFunc = voiceData.optInt(0, -1);
                if (textFunc == 0) {
                    String replyText = voiceData.optString(1, "");
                    if (!replyText.trim().isEmpty()) {
                        // Replaces the literal "小鱿" with "XIAOYOU" before passing the text, with
                        // the activity's hwKey1 and hwKey2 and an AppUiHandler, into a new
                        // GameBoardAdapter; no history item is added on that path.
                        String speechText = replyText.replace("小鱿","XIAOYOU");
                        MainActivity activity = mainActivity;
                        new GameBoardAdapter(activity.hwKey1, activity.hwKey2, 0, speechText,new AppUiHandler(this, speechText, ""));
                        historyText = "";
                        success = true;
                        showHistoryItem = false;
                    } else {
                        historyText = "没理解你说的意思。";
                        success = false;
                        showHistoryItem = true;
                    }
                } else {
                    showHistoryItem = true;
                    success = false;
                }
                if (showHistoryItem) {
                    historyItem = new TranslateHistoryItem();
                    historyItem.type = 1;
                    historyItem.contentKind = 0;
                    historyItem.text = historyText;
                    GameState.historyItems.add(historyItem);
                    chatAdapter.notifyDataSetChanged();
                }
            } break;
            // Follows the same steps as case 156, but the fallback texts differ for an empty reply
            // and for a non-zero status.
            case 158: {
                String audioPath = "";
                String replyText;
                boolean showHistoryItem;
                textFunc = voiceData.optInt(0, -1);
                if (textFunc == 0) {
                    replyText = voiceData.optString(1, "");
                    if (!replyText.trim().isEmpty()) {
                        String fileAudioKey = voiceData.optString(2, "");
                        String rawAudioUrl = voiceData.optString(3, "");
                        String localAudioPath = PayUtils.appendTwoStrings(new StringBuilder(), cacheDir, fileAudioKey);
                        if (!rawAudioUrl.trim().isEmpty() && isInCacheDir(localAudioPath)) {
                            BackgroundTask readTask = new BackgroundTask(0, new TranslateTaskCallback(this, replyText, localAudioPath));
                            readTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, rawAudioUrl, localAudioPath);
                            historyLine = 0;
                            showHistoryItem = false;
                        } else {
                            File readScoreFile = new File(voiceUrl);
                            if (readScoreFile.exists() && readScoreFile.length() > 0) {
                                audioPath = voiceUrl;
                            } else {
                                historyLine = 0;
                            }
                            showHistoryItem = true;
                        }
                        success = true;
                    } else {
                        replyText = "抱歉，我没听清楚，您可以再试试";
                        showHistoryItem = true;
                        historyLine = 0;
                        success = false;
                    }
                } else {
                    replyText = "抱歉，我没听出来，您可以再试试";
                    audioPath = "";
                    showHistoryItem = true;
                    historyLine = 0;
                    success = false;
                }
                if (showHistoryItem) {
                    historyItem = new TranslateHistoryItem();
                    historyItem.type = 1;
                    historyItem.contentKind = historyLine;
                    historyItem.text = replyText;
                    historyItem.translation = audioPath;
                    GameState.historyItems.add(historyItem);
                    chatAdapter.notifyDataSetChanged();
                }
            } break;
            case 159: {
                // Image translation result: index 1 is an array of boxes with TargetText and X, Y,
                // W, H, and index 2 is the uploaded file name under cacheDir. The translated text
                // is drawn onto a mutable copy of that saved image.
                Paint fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fontPaint.setColor(getResources().getColor(R.color.colorRed));
                Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setColor(Color.GREEN);
                int source = voiceData.optInt(0, -1);
                TranslateHistoryItem textItem = new TranslateHistoryItem();
                if (source == 0) {
                    JSONArray resultArray = voiceData.optJSONArray(1);
                    String fromImage = voiceData.optString(2, "");
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheDir + fromImage);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(newBitmap);

                    // Stroke width grows with the shorter image side: for example a 1000 by 700
                    // image has a shorter side of 700, which falls in the 500 to 799 band and
                    // gives width 3; under 200 it stays 1.
                    int minWH = Math.min(canvas.getWidth(),canvas.getHeight());
                    float strokeW = 1;
                    if (minWH >= 1600) {
                        strokeW = 6;
                    } else if (minWH >= 1200) {
                        strokeW = 5;
                    } else if (minWH >= 800) {
                        strokeW = 4;
                    } else if (minWH >= 500) {
                        strokeW = 3;
                    } else if (minWH >= 200) {
                        strokeW = 2;
                    }
                    rectPaint.setStrokeWidth(strokeW);

                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject item = resultArray.optJSONObject(i);
                        String text = item.optString("TargetText","");
                        sb.append(text);
                        sb.append(" ");

                        int x = item.optInt("X",0);
                        int y = item.optInt("Y",0);
                        int w = item.optInt("W",0);
                        int h = item.optInt("H",0);
                        RectF textRect = new RectF(x,y,x + w,y + h);
                        // Each box gets a green rounded outline whose corner radius is twice the
                        // stroke width.
                        canvas.drawRoundRect(textRect, strokeW*2, strokeW*2, rectPaint);
                        // A box more than 1.5 times as tall as it is wide is treated as vertical:
                        // the text is sized to the box height, and the canvas is rotated 90
                        // degrees so that the point (y, -x - w) lands on the box's top-right
                        // corner with the text running downward. The canvas is then rotated back
                        // for the next box.
                        if (h > w * 1.5) {
                            // tall boxes get the text drawn vertically
                            fitTextSize(fontPaint,h,text);
                            canvas.rotate(90);
                            Rect bounds = new Rect(y,-x - w,y + h,-x);
                            fontPaint.getTextBounds(text,0,text.length(),bounds);
                            canvas.drawText(text, y, -x - w, fontPaint);
                            canvas.rotate(-90);
                        } else {
                            // Horizontal boxes size the text to the box width and draw with the
                            // baseline starting at the box's top-left point.
                            fitTextSize(fontPaint,w,text);
                            Rect bounds = new Rect(x,y,x + w,y + h);
                            fontPaint.getTextBounds(text,0,text.length(),bounds);
                            canvas.drawText(text, x, y, fontPaint);
                        }
                    }

                    // Success means at least one non-blank TargetText; the joined texts, separated
                    // by spaces, become the text reply.
                    if (!sb.toString().trim().isEmpty()) {
                        textItem.text = sb.toString();
                        success = true;
                    } else {
                        textItem.text = "抱歉，我可能有点看不清楚，您可以再试试。";
                        success = false;
                    }

                    // The annotated image is added only on success; a text item is always added
                    // after the if/else, so a success shows the image followed by the text.
                    if (success) {
                        historyItem = new TranslateHistoryItem();
                        historyItem.type = 1;
                        historyItem.contentKind = 2;
                        historyItem.text = "";
                        historyItem.image = newBitmap;
                        GameState.historyItems.add(historyItem);
                    }
                } else {
                    // Status 1 carries recognised but untranslated text; its periods are turned
                    // into "。" and it is wrapped in a message saying the app could not translate
                    // it.
                    if (source == 1) {
                        String recognized = voiceData.optString(1, "");
                        if (!recognized.trim().isEmpty()) {
                            textItem.text = PayUtils.concatThree("这好像是", recognized.replace(".","。"), "我不知道怎么翻译，您可以再试试。");
                        } else {
                            textItem.text = "抱歉，我可能有点看不清楚，您可以再试试。";
                        }
                    } else {
                        textItem.text = "抱歉，我也没看懂，您可以再试试";
                    }
                    success = false;
                }
                textItem.type = 1;
                textItem.contentKind = 0;
                GameState.historyItems.add(textItem);
                chatAdapter.notifyDataSetChanged();
            } break;
            // Handles a recognised-text reply the same way as 156 and 158, but its periods become
            // "。", and the content kind and audio path are set only when the text is non-empty. A
            // non-zero status shows the default imageText.
            case 160: {
                boolean showHistoryItem;
                textFunc = voiceData.optInt(0, -1);
                if (textFunc == 0) {
                    String recognized = voiceData.optString(1, "");
                    if (!recognized.trim().isEmpty()) {
                        imageText = recognized.replace(".","。");
                        String fileAudioKey = voiceData.optString(2, "");
                        String rawAudioUrl = voiceData.optString(3, "");
                        String localAudioPath = PayUtils.appendTwoStrings(new StringBuilder(), cacheDir, fileAudioKey);
                        if (!rawAudioUrl.trim().isEmpty() && isInCacheDir(localAudioPath)) {
                            BackgroundTask readTask = new BackgroundTask(0, new TranslateTaskCallback(this, imageText, localAudioPath));
                            readTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, rawAudioUrl, localAudioPath);
                            // Records the audio file key for the download case, though no item is
                            // added on that path.
                            historyTrans = fileAudioKey;
                            showHistoryItem = false;
                        } else {
                            File readScoreFile = new File(voiceUrl);
                            if (readScoreFile.exists() && readScoreFile.length() > 0) {
                                historyTrans = voiceUrl;
                            } else {
                                historyLine = 0;
                            }
                            showHistoryItem = true;
                        }
                        success = true;
                        // Copies the content kind found above: 3 when voiceUrl points to a
                        // non-empty file, otherwise 0.
                        imageLine = historyLine;
                    } else {
                        imageText = "抱歉，我看不清楚，您可以再试试。";
                        showHistoryItem = true;
                        success = false;
                    }
                } else {
                    showHistoryItem = true;
                    success = false;
                }
                if (showHistoryItem) {
                    historyItem = new TranslateHistoryItem();
                    historyItem.type = 1;
                    historyItem.contentKind = imageLine;
                    historyItem.text = imageText;
                    historyItem.translation = historyTrans;
                    GameState.historyItems.add(historyItem);
                    chatAdapter.notifyDataSetChanged();
                }
            } break;
            default: {
                success = false;
            } break;
        }
        int gifIndex;
        // The success set is indexed 0 to 6 and the failure set 0 to 4, so animateSubsetIds needs
        // seven entries and animateNegativeIds five.
        if (success) {
            gifIndex = new Random().nextInt(7);
            logoView.setMovieResource(AppUtils.animateSubsetIds[gifIndex]);
        } else {
            gifIndex = new Random().nextInt(5);
            logoView.setMovieResource(AppUtils.animateNegativeIds[gifIndex]);
        }

    }

    /**
     * Measures the text at size 48, then scales the size in proportion to how much wider the box
     * is than the measured text, using factor 28.8 in mode 2 and 43.2 otherwise. Example: text
     * measuring 200 px wide at size 48, a box 100 px wide and mode 1 give 100 × 43.2 / 200 = 21.6.
     */
    public final void fitTextSize(Paint fontPaint, float textMaxW, String text) {

        int textSize = 48;
        float metricSize;
        fontPaint.setTextSize(textSize);
        Rect textBounds = new Rect();
        fontPaint.getTextBounds(text, 0, text.length(), textBounds);
        if (languageMode == 2) {
            metricSize = (float) (textMaxW * 28.799999999999997 / textBounds.width());
        } else {
            metricSize = (float) (textMaxW * 43.2 / textBounds.width());
        }
        fontPaint.setTextSize(metricSize);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The added
     * separator means a sibling such as "usertemp2" does not match, and an IOException counts as
     * outside.
     */
    private boolean isInCacheDir(String path) {
        try {
            String base = new File(cacheDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Returns a new uniquely named "IMG_<yyyyMMdd_HHmmss>…jpg" file, or null if no directory can
     * be used. On API 24 and newer it uses the app's external Pictures directory and logs and
     * returns null if that is missing or cannot be created. Older versions use the shared Pictures
     * directory.
     */
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = PayUtils.concatTwo("IMG_",timeStamp);
        File imageFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            if (downloadDir == null) {
                Log.e("StorageError", "外部存储目录获取失败，可能是存储不可用");
                return null;
            }

            if (!downloadDir.exists()) {
                if (!downloadDir.mkdirs()) {
                    Log.e("DirCreateError", "Download 目录创建失败");
                    return null;
                }
            }
            imageFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            File downloadDir = new File(Environment.getExternalStorageDirectory(),"Pictures");
            imageFile = downloadDir;
        }
        if (imageFile != null && (imageFile.exists() || imageFile.mkdir())) {
            // createTempFile adds random digits after the prefix, so two calls within the same
            // second still get different files.
            File image = File.createTempFile(imageFileName, ".jpg", imageFile);
            return image;
        }
        return null;
    }

    /**
     * Uploads the recording cacheDir + fileName + ".wav" with funcid 158 and format "pcm"; the
     * reply comes back to onScoreResult under 158. Here type 1 means English to Chinese and any
     * other value means Chinese to English.
     */
    public static void requestAudioTranslation(TranslateFragment fragment, int type, String fileName) {
        ApiRequestTask task = new ApiRequestTask(fragment.mainActivity);
        int translatetype = type;
        String funcId = String.valueOf(158);
        String audiofile = fragment.cacheDir + fileName + ".wav";

        HashMap<String, String> pubdata = PayUtils.singletonMapPair("funcid",funcId,"format","pcm");
        if (translatetype == 1) {
            pubdata.put("source","en");
            pubdata.put("target","zh");
        } else {
            pubdata.put("source","zh");
            pubdata.put("target","en");
        }
        task.addCommonParams(pubdata);
        task.requestMode = 4;
        task.url = "https://app.service.example/v3/Ufiles2/translateaudio";
        task.setUploadData("AudioTranslate", fileName,"",audiofile);
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
    }

    /**
     * Sends text with funcid 156 and the caller's source and target codes; the reply is handled in
     * onScoreResult under 156. cacheDir is passed as the upload path with empty names.
     */
    public static void requestTextTranslation(TranslateFragment fragment, String source, String target, String text) {
        ApiRequestTask task = new ApiRequestTask(fragment.mainActivity);
        String funcId = String.valueOf(156);
        String audiofile = fragment.cacheDir;
        HashMap<String, String> pubdata = PayUtils.singletonMapPair("funcid",funcId,"source",source);
        pubdata.put("target",target);
        pubdata.put("usrtext",text);
        task.addCommonParams(pubdata);
        task.requestMode = 2;
        task.url = "https://app.service.example/v3/Ufiles2/translatetext";
        task.setUploadData("","","",audiofile);
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
    }
}
