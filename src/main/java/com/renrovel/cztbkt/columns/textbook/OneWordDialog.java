/*
 * Builds and fills a dialog for one word entry, read by fixed position from a JSONArray: the word,
 * its phonetic spelling, two pronunciation buttons, an optional video or picture, meanings with
 * example sentences and their audio, and several optional text sections. The constructor checks
 * the book's local audio, image and video folders first. Files already present are wired to their
 * views directly, and missing ones are fetched on ApiRequestTask.cachedThreadPool through
 * loadAudio, BackgroundTask or BitmapLoadTask. Every playable view stores its local file path as
 * its tag and shares the one audioClickListener, which also holds the shared MediaPlayer state.
 * The constructor ends by passing the first enabled pronunciation view to that listener, and
 * onClick on the return button dismisses the dialog.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.bookshop.columns.ImageLoadCallback;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import androidx.core.content.ContextCompat;

import app.util.PayUtils;
import click.MultiHolder;
import elnorix.DismissHandler;
import elnorix.LoginDialog;
import app.click.PlayerPreparedHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public final class OneWordDialog
        implements View.OnClickListener {
    /**
     * Inflated once per dialog and searched for every fixed view; the meaning and section views
     * are created in code and added under it.
     */
    public final View rootView;
    public final Dialog dialog;
    public final Resources resources;
    /**
     * Shared by every audio view through audioClickListener; its prepared and completion handlers
     * receive this instance.
     */
    public MediaPlayer mediaPlayer;
    public int index;
    /**
     * One listener serves both pronunciation icons and every example line that has local audio, so
     * it relies on each view's tag holding a full file path.
     */
    public final AudioClickListener audioClickListener;

    public OneWordDialog(Context context, JSONArray item) {
        resources = context.getResources();
        dialog = new Dialog(context, R.style.DialogTools);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_oneword, null);
        ((Button) rootView.findViewById(R.id.btReturn)).setOnClickListener(this);
        // The dismiss handler receives this instance, so it can reach the shared mediaPlayer and
        // dialog when the dialog closes.
        dialog.setOnDismissListener(new DismissHandler(5, this));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(10, this));
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(11, this));
        // Per-book audio folder under MainApp.filesDirPath, keyed by MainApp.adConfig.bookId;
        // names from the entry are appended to it to form full paths.
        String audioPath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/audio/");
        // Names found on disk when the dialog opens; later code also adds names whose download has
        // just started, so one name is never fetched twice.
        ArrayList<String> availableAudioFiles = AppUtils.listFileNames(audioPath);
        String videoAndImagePath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/img/");
        ArrayList<String> availableImageFiles = AppUtils.listFileNames(videoAndImagePath);
        // optString with a default of "" means a missing or short array gives empty strings, so
        // later length checks see 0 rather than null.
        String wordText = item.optString(0, "");
        String definitions = item.optString(1, "");
        String phoneticSpelling = item.optString(2, "");
        String pronAudio1 = item.optString(3, "");
        String pronAudioUrl1 = item.optString(4, "");
        String pronAudio2 = item.optString(5, "");
        String pronAudioUrl2 = item.optString(6, "");
        String videoArgument = item.optString(7, "");
        String videoArgumentUrl = item.optString(8, "");
        String videoPicArgument = item.optString(9, "");
        String videoPicArgumentUrl = item.optString(10, "");
        // Positions 11 and 12 of the array are not read; each of the text fields from 13 on fills
        // one optional section further down.
        String antonyms = item.optString(13, "");
        String synonyms = item.optString(14, "");
        String derivedWords = item.optString(15, "");
        String usage = item.optString(16, "");
        String examples = item.optString(17, "");
        String exampleAudio1 = item.optString(18, "");
        String exampleAudioUrl1 = item.optString(19, "");
        String etymology = item.optString(20, "");
        String relatedWords = item.optString(21, "");
        String phrasalVerbExamples1 = item.optString(22, "");
        String phrasalVerbExampleAudio11 = item.optString(23, "");
        String phrasalVerbFormUnit1 = item.optString(24, "");
        String folkEtymology = item.optString(25, "");
        String etymologyVariation = item.optString(26, "");
        TextView tvWord = rootView.findViewById(R.id.tvWorden);
        tvWord.setText(wordText);
        TextView tvPhoneticSpelling = rootView.findViewById(R.id.tvPhonetic);
        tvPhoneticSpelling.setText(phoneticSpelling);
        audioClickListener = new AudioClickListener(this);
        ImageView pronViewPrimary = rootView.findViewById(R.id.ivAudio1);
        String pronPathPrimary = PayUtils.concatTwo(audioPath, pronAudio1);
        boolean hasLocalPrimaryAudio = availableAudioFiles.contains(pronAudio1);
        // A local file makes the icon active at image level 1 with its path as tag, and a missing
        // one starts a download while the icon stays at level 0 and disabled.
        if (hasLocalPrimaryAudio) {
            pronViewPrimary.setTag(pronPathPrimary);
            pronViewPrimary.setImageLevel(1);
            pronViewPrimary.setOnClickListener(audioClickListener);
            pronViewPrimary.setEnabled(true);
        } else {
            loadAudio(pronAudioUrl1, audioPath + pronAudio1, pronViewPrimary);
            // Recorded right after the download starts so that the secondary check below, and any
            // example line with the same name, does not start a second download.
            availableAudioFiles.add(pronAudio1);
            pronViewPrimary.setImageLevel(0);
            pronViewPrimary.setEnabled(false);
        }
        ImageView pronViewSecondary = rootView.findViewById(R.id.ivAudio2);
        String pronPathSecondary = PayUtils.concatTwo(audioPath, pronAudio2);
        // Guards against the name that was just added at 112: if both pronunciations are "a.mp3"
        // and the primary was not on disk, contains() is true but the file is still downloading,
        // and this clause turns the secondary off.
        boolean hasLocalSecondaryAudio = availableAudioFiles.contains(pronAudio2)
                && (hasLocalPrimaryAudio || !pronAudio2.equals(pronAudio1));
        if (hasLocalSecondaryAudio) {
            pronViewSecondary.setTag(pronPathSecondary);
            pronViewSecondary.setImageLevel(1);
            pronViewSecondary.setOnClickListener(audioClickListener);
            pronViewSecondary.setEnabled(true);
        } else {
            // In the case traced at 118 the name is already in the list, so the secondary stays
            // disabled without starting a second download of the same file.
            if (!availableAudioFiles.contains(pronAudio2))
                loadAudio(pronAudioUrl2, audioPath + pronAudio2, pronViewSecondary);
            availableAudioFiles.add(pronAudio2);
            pronViewSecondary.setImageLevel(0);
            pronViewSecondary.setEnabled(false);
        }
        CustomVideoView videoPlayer = rootView.findViewById(R.id.vvWord);
        videoPlayer.setOnTouchListener(new PlayHolder(12, videoPlayer));
        FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        // The usable width comes from a global value less 40 pixels; for 1000 this gives (1000 -
        // 40) * 0.56 = 537.6, truncated to a height of 537.
        int videoDialogPadding = MainApp.adInterval;
        // Roughly a 16:9 area
        int videoHeight = (int) ((videoDialogPadding - 40) * 0.56);
        videoLayoutParams.height = videoHeight;
        // The width is taken unchanged from the inflated layout; only the height is computed, and
        // the view is told both values.
        int videoWidth = videoLayoutParams.width;
        videoPlayer.videoWidth = videoWidth;
        videoPlayer.videoHeight = videoHeight;
        videoPlayer.setLayoutParams(videoLayoutParams);
        ImageView ivWord = rootView.findViewById(R.id.ivWord);
        // ivWord receives the same LayoutParams object, so the still image takes exactly the
        // video's area and can stand in for it.
        ivWord.setLayoutParams(videoLayoutParams);
        videoPlayer.setVisibility(View.GONE);
        String videoLocalPath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/video/");
        File videoDir = new File(videoLocalPath);
        // If the video folder is missing and cannot be created, the constructor returns here, and
        // the examples, text sections and automatic playback after this point are not set up.
        if (!videoDir.exists() && !videoDir.mkdirs())
            return;
        TextView tvPlayVideo = rootView.findViewById(R.id.tvPlayvideo);
        tvPlayVideo.setVisibility(View.GONE);
        // Names of two characters or fewer count as no video, the same threshold the flVideo check
        // below uses.
        if (videoArgument != null && videoArgument.length() > 2) {
            File videoArgumentFile = new File(PayUtils.concatTwo(videoLocalPath, videoArgument));
            // A video already on disk shows the play label at once and sets the listeners that
            // restore the image on completion and handle preparation.
            if (videoArgumentFile.exists()) {
                tvPlayVideo.setVisibility(View.VISIBLE);
                videoPlayer.setVideoPath(videoLocalPath + videoArgument);
                videoPlayer.setOnCompletionListener(
                        new AudioTag(this, tvPlayVideo, ivWord, videoPlayer));
                videoPlayer.setOnPreparedListener(
                        new VideoPreparedListener(ivWord, 0));
            } else if (videoArgumentUrl != null && videoArgumentUrl.length() > 2) {
                String localVideoFilePath = PayUtils.concatTwo(videoLocalPath, videoArgument);
                // The video is downloaded to the same local path on the shared pool; the label,
                // views and path go to the task's callback, so the play label stays hidden unless
                // that callback shows it.
                new BackgroundTask(0, new LoginDialog(tvPlayVideo,
                        localVideoFilePath, context, videoPlayer, ivWord)).executeOnExecutor(ApiRequestTask.cachedThreadPool, videoArgumentUrl, localVideoFilePath);
            }
            // The play label is wired whether the video is local, being downloaded or unavailable;
            // it stays hidden in the last two cases until something makes it visible.
            tvPlayVideo.setOnClickListener(
                    new BackClickListener(this, tvPlayVideo, ivWord, videoPlayer));
        }
        // Only the picture URL is length-checked here. A name that is already on disk is decoded
        // synchronously on this thread, and any other name is downloaded and decoded in the
        // background into ivWord.
        if (videoPicArgumentUrl.length() > 2) {
            String imagePath = PayUtils.concatTwo(videoAndImagePath, videoPicArgument);
            if (availableImageFiles.contains(videoPicArgument)) {
                Bitmap bitmap = null;
                try {
                    FileInputStream fis = new FileInputStream(imagePath);
                    // A stream that cannot be decoded yields null, and setImageBitmap(null) then
                    // leaves ivWord empty instead of failing.
                    bitmap = BitmapFactory.decodeStream(fis);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ivWord.setImageBitmap(bitmap);
            } else {
                new BitmapLoadTask(new ImageLoadCallback(ivWord, 1)).executeOnExecutor(ApiRequestTask.cachedThreadPool, videoPicArgumentUrl, imagePath);
            }
        }
        // The whole media frame is hidden only when both the picture name and the video name are
        // shorter than three characters.
        if ((videoPicArgument == null || videoPicArgument.length() < 3)
                && (videoArgument == null || videoArgument.length() < 3)) {
            ((FrameLayout) rootView.findViewById(R.id.flVideo)).setVisibility(View.GONE);
        }
        String exampleAudio1Safe = exampleAudio1 != null ? exampleAudio1 : "";
        String exampleAudioUrl1Safe = exampleAudioUrl1 != null ? exampleAudioUrl1 : "";
        String phrasalVerbExamples1Safe = phrasalVerbExamples1 != null ? phrasalVerbExamples1 : "";
        String phrasalVerbExampleAudio11Safe = phrasalVerbExampleAudio11 != null ? phrasalVerbExampleAudio11 : "";
        LinearLayout llExamples = rootView.findViewById(R.id.llExample);
        // Meaning i is paired with examples block i and related block i by position, so an empty
        // meaning still uses up its index and its blocks are never shown.
        String[] meaningBlocks = definitions.split("\\|");
        String[] examplesBlocks = examples.split("\\|");
        // Audio file names and their download URLs are consumed in order across all meanings
        String[] examples1Parts = exampleAudio1Safe.split("##");
        String[] exampleAudio1Parts = exampleAudioUrl1Safe.split("##");
        String[] phrasalVerbExamples1Blocks = relatedWords.split("\\|");
        String[] phrasalVerbExamples11Parts = phrasalVerbExamples1Safe.split("##");
        String[] phrasalVerbExampleAudio11Parts = phrasalVerbExampleAudio11Safe.split("##");
        int ex1Index = 0;
        int pex1Index = 0;
        // Each meaning adds a bold 14sp title, then its example lines, then its related lines,
        // then a divider, all in order into llExamples.
        for (int mi = 0; mi < meaningBlocks.length; mi++) {
            // CRLF pairs are removed from the title, so a block holding only a line break counts
            // as empty and is skipped.
            String meaning = meaningBlocks[mi].replace("\r\n", "");
            if (meaning.length() <= 0)
                continue;
            String ex1Block = examplesBlocks.length > mi ? examplesBlocks[mi] : "";
            String pex1Block = phrasalVerbExamples1Blocks.length > mi ? phrasalVerbExamples1Blocks[mi] : "";
            TextView tvMeaning = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvMeaning.setLayoutParams(tmparams);
            tvMeaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvMeaning.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvMeaning.setText(Html.fromHtml(meaning));
            tvMeaning.setTextColor(resources.getColor(R.color.colorLightBlack));
            llExamples.addView(tvMeaning);
            if (ex1Block.length() > 0) {
                String[] ex1Items = ex1Block.split("\r\n");
                for (String ex1Item : ex1Items) {
                    // Lines of three characters or fewer are skipped before an audio slot is
                    // taken, so they do not shift the pairing between lines and audio names.
                    if (ex1Item.length() <= 3) {
                        continue;
                    }
                    String expAudio1;
                    String expAudioUrl1;
                    if (ex1Index < examples1Parts.length) {
                        expAudio1 = examples1Parts[ex1Index];
                        // A blank audio name becomes "\\", the marker the code uses for no audio
                        // on this line.
                        if (expAudio1.trim().length() == 0) {
                            expAudio1 = "\\";
                        }
                        expAudioUrl1 = ex1Index < exampleAudio1Parts.length ? exampleAudio1Parts[ex1Index] : "";
                        ex1Index++;
                    } else {
                        expAudio1 = "\\";
                        expAudioUrl1 = "";
                    }
                    // A "\\" placeholder line takes its audio slot and is then dropped; checking
                    // it after the increment keeps the rest of the lines aligned with their audio
                    // names.
                    if (ex1Item.trim().equals("\\")) {
                        continue;
                    }
                    String translation = "";
                    int ix = ex1Item.indexOf("##");
                    if (ix >= 0) {
                        translation = ex1Item.substring(ix + 2);
                        ex1Item = ex1Item.substring(0, ix);
                    }
                    // Underlined words get a colored font as well, so the highlighted word shows
                    // in color inside the line.
                    String exampleText = ex1Item
                            .replace("<u>", "<u><font color=\"#F96037\">")
                            .replace("</u>", "</font></u>");
                    // This value becomes the translation's start margin so it lines up under the
                    // sentence text: 0 with no sentence, 8dp with a sentence, and 8 + 24 + 2 =
                    // 34dp when the speaker icon is drawn.
                    int drawablePadding = 0;
                    if (exampleText.length() > 0) {
                        TextView tvEx = new TextView(context);
                        drawablePadding = resources.getDimensionPixelSize(R.dimen.App_size_dp8);
                        tmparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
                        tvEx.setLayoutParams(tmparams);
                        tvEx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvEx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tvEx.setText(Html.fromHtml(exampleText));
                        tvEx.setTextColor(resources.getColor(R.color.colorLightBlack));
                        if (!expAudio1.trim().equals("\\")) {
                            // A local file gets a 24dp speaker icon with 2dp padding, its full
                            // path as tag and the shared listener; a missing file with a URL
                            // longer than two characters is downloaded, and this TextView is
                            // passed as the indicator to update.
                            if (availableAudioFiles.contains(expAudio1)) {
                                drawablePadding += resources.getDimensionPixelSize(R.dimen.App_size_dp24) + resources.getDimensionPixelSize(R.dimen.App_size_dp2);
                                Drawable voiceDrawable = ContextCompat.getDrawable(context, R.drawable.ic_icon_indicator);
                                if (voiceDrawable != null)
                                    voiceDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.App_size_dp24), resources.getDimensionPixelSize(R.dimen.App_size_dp24));
                                tvEx.setCompoundDrawables(voiceDrawable, null, null, null);
                                tvEx.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                                tvEx.setTag(audioPath + expAudio1);
                                tvEx.setOnClickListener(audioClickListener);
                            } else if (expAudioUrl1.length() > 2) {
                                loadAudio(expAudioUrl1, audioPath + expAudio1, tvEx);
                                // Adding the name here means a later line with the same name takes
                                // the branch above, with no second download.
                                availableAudioFiles.add(expAudio1);
                            }
                        }
                        llExamples.addView(tvEx);
                    }
                    if (translation.length() > 0) {
                        TextView tvExTranslation = new TextView(context);
                        tmparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        tmparams.setMarginStart(drawablePadding);
                        tvExTranslation.setLayoutParams(tmparams);
                        tvExTranslation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvExTranslation.setTextColor(resources.getColor(R.color.colorAndroidText));
                        tvExTranslation.setText(Html.fromHtml(translation));
                        llExamples.addView(tvExTranslation);
                    }
                }
            }
            // Works like the example loop above, but the lines come from array position 21 and the
            // audio names and URLs from positions 22 and 23, with their own counter pex1Index.
            if (pex1Block.length() > 0) {
                String[] pex1Items = pex1Block.split("\r\n");
                for (String pex1Item : pex1Items) {
                    if (pex1Item.length() <= 3) {
                        continue;
                    }
                    String expAudio11;
                    String expAudioUrl11;
                    if (pex1Index < phrasalVerbExamples11Parts.length) {
                        expAudio11 = phrasalVerbExamples11Parts[pex1Index];
                        if (expAudio11.trim().length() == 0) {
                            expAudio11 = "\\";
                        }
                        expAudioUrl11 = pex1Index < phrasalVerbExampleAudio11Parts.length ? phrasalVerbExampleAudio11Parts[pex1Index] : "";
                        pex1Index++;
                    } else {
                        expAudio11 = "\\";
                        expAudioUrl11 = "";
                    }
                    // As in the first loop, the audio slot is taken before a "\\" placeholder is
                    // skipped, keeping this group's lines and audio aligned.
                    if (pex1Item.trim().equals("\\")) {
                        continue;
                    }
                    String translation = "";
                    int ix = pex1Item.indexOf("##");
                    if (ix >= 0) {
                        translation = pex1Item.substring(ix + 2);
                        pex1Item = pex1Item.substring(0, ix);
                    }
                    String exampleText = pex1Item
                            .replace("<u>", "<u><font color=\"#F96037\">")
                            .replace("</u>", "</font></u>");
                    // The same 0, 8dp or 34dp start margin rule as the example loop, so related
                    // translations line up under their sentences.
                    int drawablePadding = 0;
                    if (exampleText.length() > 0) {
                        TextView tvEx = new TextView(context);
                        drawablePadding = resources.getDimensionPixelSize(R.dimen.App_size_dp8);
                        tmparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
                        tvEx.setLayoutParams(tmparams);
                        tvEx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvEx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tvEx.setText(Html.fromHtml(exampleText));
                        tvEx.setTextColor(resources.getColor(R.color.colorLightBlack));
                        if (!expAudio11.trim().equals("\\")) {
                            if (availableAudioFiles.contains(expAudio11)) {
                                drawablePadding += resources.getDimensionPixelSize(R.dimen.App_size_dp24) + resources.getDimensionPixelSize(R.dimen.App_size_dp2);
                                Drawable voiceDrawable = ContextCompat.getDrawable(context, R.drawable.ic_icon_indicator);
                                if (voiceDrawable != null)
                                    voiceDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.App_size_dp24), resources.getDimensionPixelSize(R.dimen.App_size_dp24));
                                tvEx.setCompoundDrawables(voiceDrawable, null, null, null);
                                tvEx.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                                tvEx.setTag(audioPath + expAudio11);
                                tvEx.setOnClickListener(audioClickListener);
                            } else if (expAudioUrl11.length() > 2) {
                                // Download target and indicator work as for example lines, sharing
                                // availableAudioFiles so names are not fetched twice across both
                                // groups.
                                loadAudio(expAudioUrl11, audioPath + expAudio11, tvEx);
                                availableAudioFiles.add(expAudio11);
                            }
                        }
                        llExamples.addView(tvEx);
                    }
                    if (translation.length() > 0) {
                        TextView tvExTranslation = new TextView(context);
                        tmparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        tmparams.setMarginStart(drawablePadding);
                        tvExTranslation.setLayoutParams(tmparams);
                        tvExTranslation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tvExTranslation.setTextColor(resources.getColor(R.color.colorAndroidText));
                        tvExTranslation.setText(Html.fromHtml(translation));
                        llExamples.addView(tvExTranslation);
                    }
                }
            }
            // The divider depends on the block's position and not on whether later meanings
            // produced views, so a trailing empty meaning still leaves a divider after the last
            // shown one.
            if (mi < meaningBlocks.length - 1) {
                View lineView = new View(context);
                tmparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.App_size_dp1));
                tmparams.setMargins(resources.getDimensionPixelSize(R.dimen.App_size_dp8), 0, resources.getDimensionPixelSize(R.dimen.App_size_dp8), 0);
                lineView.setLayoutParams(tmparams);
                lineView.setBackgroundColor(resources.getColor(R.color.colorLTGray));
                llExamples.addView(lineView);
            }
        }
        // The list is shown only with at least two children, counting any child the layout already
        // defines, and is hidden otherwise.
        if (llExamples.getChildCount() > 1) {
            llExamples.setVisibility(View.VISIBLE);
        } else {
            llExamples.setVisibility(View.GONE);
        }
        // Each section below follows one pattern: a non-empty field from the array is shown as
        // 12sp HTML text in its own container, and an empty one hides that container.
        LinearLayout llAntonyms = rootView.findViewById(R.id.llAntonym);
        // Antonyms come from array position 13.
        if (antonyms.length() > 0) {
            llAntonyms.setVisibility(View.VISIBLE);
            TextView tvAntonyms = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvAntonyms.setLayoutParams(tmparams);
            tvAntonyms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvAntonyms.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvAntonyms.setText(Html.fromHtml(antonyms));
            llAntonyms.addView(tvAntonyms);
        } else {
            llAntonyms.setVisibility(View.GONE);
        }
        LinearLayout llSynonyms = rootView.findViewById(R.id.llSynonym);
        // Synonyms come from array position 14.
        if (synonyms.length() > 0) {
            llSynonyms.setVisibility(View.VISIBLE);
            TextView tvSynonyms = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvSynonyms.setLayoutParams(tmparams);
            tvSynonyms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvSynonyms.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvSynonyms.setText(Html.fromHtml(synonyms));
            llSynonyms.addView(tvSynonyms);
        } else {
            llSynonyms.setVisibility(View.GONE);
        }
        LinearLayout llCollocation = rootView.findViewById(R.id.llCollocation);
        // Position 16 fills the llCollocation container.
        if (usage.length() > 0) {
            llCollocation.setVisibility(View.VISIBLE);
            TextView tvUsage = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvUsage.setLayoutParams(tmparams);
            tvUsage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvUsage.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvUsage.setText(Html.fromHtml(usage));
            llCollocation.addView(tvUsage);
        } else {
            llCollocation.setVisibility(View.GONE);
        }
        LinearLayout llEtymology = rootView.findViewById(R.id.llSpelling);
        // Position 20 fills the llSpelling container.
        if (etymology.length() > 0) {
            llEtymology.setVisibility(View.VISIBLE);
            TextView tvEtymology = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvEtymology.setLayoutParams(tmparams);
            tvEtymology.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvEtymology.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvEtymology.setText(Html.fromHtml(etymology));
            llEtymology.addView(tvEtymology);
        } else {
            llEtymology.setVisibility(View.GONE);
        }
        LinearLayout llForms = rootView.findViewById(R.id.llForms);
        // Position 24 fills the llForms container.
        if (phrasalVerbFormUnit1.length() > 0) {
            llForms.setVisibility(View.VISIBLE);
            TextView tvForms = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvForms.setLayoutParams(tmparams);
            tvForms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvForms.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvForms.setText(Html.fromHtml(phrasalVerbFormUnit1));
            llForms.addView(tvForms);
        } else {
            llForms.setVisibility(View.GONE);
        }
        LinearLayout llFolkEtymology = rootView.findViewById(R.id.llNote);
        // Position 25 fills the llNote container.
        if (folkEtymology.length() > 0) {
            llFolkEtymology.setVisibility(View.VISIBLE);
            TextView tvFolkEtymology = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvFolkEtymology.setLayoutParams(tmparams);
            tvFolkEtymology.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvFolkEtymology.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvFolkEtymology.setText(Html.fromHtml(folkEtymology));
            llFolkEtymology.addView(tvFolkEtymology);
        } else {
            llFolkEtymology.setVisibility(View.GONE);
        }
        LinearLayout llEtymologyVariation = rootView.findViewById(R.id.llDiffer);
        // Position 26 fills the llDiffer container.
        if (etymologyVariation.length() > 0) {
            llEtymologyVariation.setVisibility(View.VISIBLE);
            TextView tvEtymologyVariation = new TextView(context);
            LinearLayout.LayoutParams tvporonus_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tvporonus_params.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvEtymologyVariation.setLayoutParams(tvporonus_params);
            tvEtymologyVariation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvEtymologyVariation.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvEtymologyVariation.setText(Html.fromHtml(etymologyVariation));
            llEtymologyVariation.addView(tvEtymologyVariation);
        } else {
            llEtymologyVariation.setVisibility(View.GONE);
        }
        LinearLayout llDerived = rootView.findViewById(R.id.llDerived);
        // Position 15 fills the llDerived container.
        if (derivedWords.length() > 0) {
            llDerived.setVisibility(View.VISIBLE);
            TextView tvDerivedWords = new TextView(context);
            LinearLayout.LayoutParams tmparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tmparams.setMarginStart(resources.getDimensionPixelSize(R.dimen.App_size_dp8));
            tvDerivedWords.setLayoutParams(tmparams);
            tvDerivedWords.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvDerivedWords.setTextColor(resources.getColor(R.color.colorAndroidText));
            tvDerivedWords.setText(Html.fromHtml(derivedWords));
            llDerived.addView(tvDerivedWords);
        } else {
            llDerived.setVisibility(View.GONE);
        }
        // Only icons whose file was on disk at open time are enabled, so playback starts with the
        // primary pronunciation, falls back to the secondary, and plays nothing if both are still
        // downloading.
        if (pronViewPrimary.isEnabled()) {
            audioClickListener.onClick(pronViewPrimary);
        } else if (pronViewSecondary.isEnabled()) {
            audioClickListener.onClick(pronViewSecondary);
        }
    }

    /**
     * Sets the icon to image level 1 only when the view is enabled and its tag names an existing,
     * non-empty regular file with a path of at least three characters; it never lowers the level,
     * and null or disabled views are ignored.
     */
    public static void updateAudioLevel(ImageView root_target) {
        if (root_target == null || !root_target.isEnabled())
            return;
        String localPath = (String) root_target.getTag();
        if (localPath != null && localPath.length() >= 3) {
            File file = new File(localPath);
            if (file.exists() && file.isFile() && file.length() > 0) {
                root_target.setImageLevel(1);
            }
        }
    }

    /**
     * Downloads url to target_path on the shared cached pool; the result holder gets this dialog,
     * the path and the view to update, so callers record the name in their file list themselves.
     */
    public final void loadAudio(final String url, final String target_path, final View playIndicator) {
        new BackgroundTask(0, new MultiHolder(this, target_path,
                playIndicator, 20))
                .executeOnExecutor(ApiRequestTask.cachedThreadPool, url, target_path);
    }

    /**
     * Only the return button is given this listener in the constructor, and it closes the dialog
     * only when the dialog is currently showing.
     */
    @Override
    public void onClick(View view) {
        view.getId();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
