/*
 * An adapter that feeds one ListView-style list with rows of one of six kinds, chosen by a
 * viewType fixed at construction. Each kind casts the host fragment and the list elements to its
 * own classes. getView inflates a row once, keeps its child views in a holder stored as the view's
 * tag, and rebinds that holder on reuse. Row images come from a local file when a non-empty one
 * exists; otherwise a BitmapLoadTask downloads them to that path on the shared cached thread pool.
 * Kind 0 also builds an image pager and a signed download QR code, and kind 5 draws chat-style
 * bubbles that can play a recorded audio file once.
 */
package com.renrovel.bookshop.columns;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.cztbkt.columns.diandu.dianduPagesFragment;
import com.renrovel.cztbkt.columns.letter.LetterWords;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.cztbkt.columns.word.UnitViewHolder;
import com.renrovel.cztbkt.columns.word.WordAudioTag;
import com.renrovel.cztbkt.columns.word.WordList;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoList;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import com.renrovel.speech.utilitis.ImageFragment;
import app.util.PayUtils;
import app.model.BookSummary;
import app.model.ExerciseDraft;
import app.model.AnswerRecord;
import beltevio.PhraseViewHolder;
import app.translate.speech.AnimationStopListener;
import app.translate.speech.RowViewHolder;
import app.translate.speech.TranslateHistoryItem;
import wordbook.WordBookHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A single BaseAdapter whose four overridden methods each switch on viewType, so all per-kind
 * behaviour for counting, item lookup, ids and row binding lives in one place.
 */
public final class MultiViewAdapter extends BaseAdapter {

    /**
     * Held by reference exactly as passed in. Element class depends on viewType: 0 BookTextInfo, 1
     * AnswerRecord, 2, 4 and default BookSummary, 3 ExerciseDraft, 5 TranslateHistoryItem; a
     * mismatched element throws ClassCastException in getView.
     */
    public final ArrayList items;

    /**
     * getView casts this to the fragment class its viewType expects (AppMarket,
     * dianduPagesFragment, WordList, WordvideoList, WordBook, TranslateFragment or LetterWords)
     * and reads that fragment's inflater, directories and helpers.
     */
    public final ImageFragment host;

    /**
     * Selects the branch in every method; 0 to 5 have their own cases and any other value takes
     * the default LetterWords branch.
     */
    public final int viewType;

    public MultiViewAdapter(ImageFragment parent, ArrayList data, int code) {

        super();

        viewType = code;

        host = parent;

        items = data;
    }

    @Override
    public final int getCount() {

        // Kinds 0 and 5 call items.size() directly, so for them the list must be non-null; every
        // other kind reports 0 rows for a null list.
        switch (viewType) {

            case 0:

                return items.size();

            case 1: {

                return (null != items) ? items.size() : 0;
            }

            case 2: {

                return (null != items) ? items.size() : 0;
            }

            case 3: {

                return (null != items) ? items.size() : 0;
            }

            case 4: {

                return (null != items) ? items.size() : 0;
            }

            case 5: {

                return items.size();
            }

            default: {

                return (null != items) ? items.size() : 0;
            }
        }
    }

    @Override
    public final Object getItem(int position) {

        // Kinds 0, 4 and 5 return null here even though they have rows, so callers of these kinds
        // must read from items themselves rather than through getItem.
        switch (viewType) {

            case 0:

                return null;

            case 1:

                return items.get(position);

            case 2:

                return items.get(position);

            case 3:

                return items.get(position);

            case 4:

                return null;

            case 5:

                return null;

            default:

                return items.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {

        // The row position serves as the id for every kind, so ids follow positions and change
        // when the list is reordered.
        switch (viewType) {

            case 0:

                return position;

            case 1:

                return position;

            case 2:

                return position;

            case 3:

                return position;

            case 4:

                return position;

            case 5:

                return position;

            default:

                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        switch (viewType) {

            case 0: {

                AppMarket peer = (AppMarket) host;

                View v;

                BannerHolder holder;

                // A new row is inflated only when no recycled view is offered; a recycled view
                // must have been created by this same branch, because its tag is cast to this
                // kind's holder.
                if (null == convertView) {

                    v = peer.inflater.inflate(R.layout.item_marketapp, parent, false);

                    holder = new BannerHolder();

                    holder.subtitleText = v.findViewById(R.id.tvAppTitle);

                    holder.pager = v.findViewById(R.id.vpAppImg);

                    holder.indicator = v.findViewById(R.id.piAppImg);

                    holder.rightButton = v.findViewById(R.id.btBrowser);

                    holder.actionButton = v.findViewById(R.id.btLocal);

                    holder.leftButton = v.findViewById(R.id.btMarket);

                    holder.titleText = v.findViewById(R.id.tvQcode);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (BannerHolder) v.getTag();
                }

                BookTextInfo bti = (BookTextInfo) items.get(position);

                ArrayList<View> views = new ArrayList<>();

                // A new ImageView is built per image name on every bind, each path being
                // iconDirPrefix plus the name; if decoding fails the page gets a null bitmap and
                // stays blank.
                for (String url : bti.items) {

                    ImageView iv = new ImageView(peer.mainActivity);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(

                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    iv.setLayoutParams(params);

                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                    String imagePath = peer.iconDirPrefix + url;

                    iv.setImageBitmap(BitmapFactory.decodeFile(imagePath));

                    views.add(iv);
                }

                // Replaces the pager's adapter with the freshly built pages, links it to the dot
                // indicator and starts at the first page.
                holder.pager.setAdapter(new PagerAdapter(views));

                holder.pager.addOnPageChangeListener(new PageChangeAdapter(0, holder.indicator));

                holder.pager.setCurrentItem(0);

                // The indicator draws one dot per image, 30 apart; invalidate forces a redraw
                // because these fields are set directly instead of through a setter.
                holder.indicator.pageCount = bti.items.length;

                holder.indicator.dotSpacing = 30;

                holder.indicator.invalidate(); //更新页面的小圆点

                holder.subtitleText.setText(bti.subtitle);

                // One AudioClickListener serves both buttons; the tag is what tells them apart,
                // the name on rightButton and the label on actionButton, while leftButton carries
                // the title for the separate MarketClickListener.
                View.OnClickListener listener = new AudioClickListener(this);

                holder.rightButton.setTag(bti.name);

                holder.rightButton.setOnClickListener(listener);

                holder.actionButton.setTag(bti.label);

                holder.actionButton.setOnClickListener(listener);

                holder.leftButton.setTag(bti.title);

                listener = new MarketClickListener(this);

                holder.leftButton.setOnClickListener(listener);

                holder.titleText.setText("扫码下载（点击放大）");

                // Request parameters for the signed download query: a 6-character random nonce,
                // the user id, the file id, the app id, a seconds timestamp cast to int and fixed
                // api and funcid values.
                String nString = AppUtils.generateRandomString(6);

                HashMap params = PayUtils.singletonMap("appid", "YOUR_APP_ID");

                params.put("userid", String.valueOf(MainApp.settings.userId));

                params.put("filename", bti.id);

                params.put("nonce", nString);

                params.put("appversion", MainApp.appId);

                params.put("api", "3");

                params.put("time", String.valueOf((int) (System.currentTimeMillis() / 1000L)));

                params.put("funcid", String.valueOf(97));

                String filepath = "";

                // If signing throws, filepath stays empty and the QR code encodes the bare
                // download address.
                try {

                    filepath = AppUtils.buildSignedQuery(params, 1);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                Bitmap logo = BitmapFactory.decodeResource(peer.getResources(), R.drawable.ic_app_boy);

                int color = peer.getResources().getColor(R.color.colorPrimaryDark);

                int background = peer.getResources().getColor(android.R.color.transparent);

                filepath = PayUtils.concatTwo("https://download.example/v3/Ufiles/download", filepath);

                // The QR is rendered at 400 by 400 pixels in colorPrimaryDark on transparent with
                // the app logo drawn in, then shrunk through the drawable bounds to a 72dp square
                // shown below the caption.
                Bitmap qrCode = AppUtils.createQrCodeBitmap(filepath, 400, 400, "1", color, background, logo);

                BitmapDrawable bmpDraw = new BitmapDrawable(peer.getResources(), qrCode);

                int boundsHeight = peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp72);

                bmpDraw.setBounds(0, 0, boundsHeight, boundsHeight);

                holder.titleText.setCompoundDrawables(null, null, null, bmpDraw);

                // Tapping the caption hands this same drawable to BigImageClickListener so it can
                // be shown enlarged.
                View.OnClickListener qrclickListener = new BigImageClickListener(this, bmpDraw);

                holder.titleText.setOnClickListener(qrclickListener);

                return v;
            }

            case 1: {

                dianduPagesFragment peer = (dianduPagesFragment) host;

                View v;

                com.renrovel.cztbkt.columns.diandu.RowViewHolder holder;

                if (null == convertView) {

                    v = peer.layoutInflater.inflate(R.layout.item_pages, parent, false);

                    holder = new com.renrovel.cztbkt.columns.diandu.RowViewHolder();

                    holder.iconView = v.findViewById(R.id.imgPage);

                    holder.labelText = v.findViewById(R.id.tvPageName);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (com.renrovel.cztbkt.columns.diandu.RowViewHolder) v.getTag();
                }

                AnswerRecord item = (AnswerRecord) items.get(position);

                ImageView imageView = holder.iconView;

                // Page images are cached as pagesDir/fileName; the same path is the download
                // target below.
                String fileName = peer.pagesDir + "/" + item.fileName;

                File file = new File(fileName);

                // Only an existing, non-empty regular file is decoded here; a missing or
                // zero-length file goes to the download branch.
                if (file.exists() && file.isFile() && file.length() > 0L) {

                    Bitmap bmp = BitmapFactory.decodeFile(fileName);

                    // If the file cannot be decoded, the image view is left untouched.
                    if (null != bmp) {

                        Bitmap resized;

                        int bmpWidth = bmp.getWidth();

                        int bmpHeight = bmp.getHeight();

                        // The thumbnail width is a third of MainApp.adInterval minus 36, and its
                        // height keeps a 1.3875 ratio; for adInterval 1080, pw = 360 - 36 = 324
                        // and ph = round(449.55) = 450.
                        int pw = (int) Math.round((MainApp.adInterval / 3.0d - 36));

                        int ph = (int) Math.round((pw * 1.3875d));

                        Matrix matrix = new Matrix();

                        // Independent x and y factors stretch any source to exactly pw by ph; a
                        // 648 by 900 page scales by 0.5 and 0.5 to 324 by 450.
                        matrix.postScale((float) pw / bmpWidth, (float) ph / bmpHeight);

                        resized = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

                        // A positive status overlays a done mark pw/8 pixels square (40 for pw
                        // 324), drawn 4 pixels in from the top-left corner.
                        if (item.status > 0) {

                            MainActivity mainActivity = peer.mainActivity;

                            int boundary = pw / 8;

                            int doneFlag = R.drawable.ic_done_d;

                            Bitmap bm = AppUtils.drawableToBitmap(mainActivity, doneFlag, boundary, boundary, false);

                            if (null != bm) {

                                // Canvas needs a mutable bitmap and createBitmap may hand back an
                                // immutable one, so an ARGB_8888 mutable copy is made first.
                                if (!resized.isMutable()) {

                                    resized = resized.copy(Bitmap.Config.ARGB_8888, true);
                                }

                                final float delta = 4.0f;

                                Canvas canvas = new Canvas(resized);
                                Paint p = new Paint();
                                canvas.drawBitmap(bm, delta, delta, p);
                            }
                        }

                        imageView.setImageBitmap(resized);
                    }
                } else {

                    // When no usable local file exists, the page is downloaded from item.url to
                    // fileName, and PageImageCallback receives the item and this row's image view.
                    PageImageCallback listener = new PageImageCallback(this, item, imageView, 12);

                    BitmapLoadTask task = new BitmapLoadTask(listener);

                    task.executeOnExecutor(ApiRequestTask.cachedThreadPool, item.url, fileName);
                }

                String txt = "第" + item.pageNumber + "页";
                holder.labelText.setText(txt);

                return v;
            }

            case 2: {

                WordList peer = (WordList) host;

                View v;

                UnitViewHolder holder;

                if (null == convertView) {

                    v = peer.layoutInflater.inflate(R.layout.item_wordlist, parent, false);

                    holder = new UnitViewHolder();

                    holder.coverImage = v.findViewById(R.id.ivclickplay);

                    holder.wordView = v.findViewById(R.id.tvWord);

                    holder.titleView = v.findViewById(R.id.tvWordcn);

                    holder.checkImage = v.findViewById(R.id.ivStar1);

                    holder.lockImage = v.findViewById(R.id.ivStar2);

                    holder.arrowImage = v.findViewById(R.id.ivStar3);

                    holder.badgeImage = v.findViewById(R.id.ivWord);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (UnitViewHolder) v.getTag();
                }

                BookSummary item = (BookSummary) items.get(position);

                holder.wordView.setText(item.word);

                String txt;

                // The meaning has each '|' and each "<br>" replaced by a space and the prefix put
                // in front before HTML parsing; prefix "n. " with meaning "a|b<br>c" gives "n. a b
                // c".
                txt = item.meaning.replace("|", " ");

                txt = item.prefix + txt.replace("<br>", " ");

                holder.titleView.setText(Html.fromHtml(txt));

                ImageView imageView;

                String imageName = item.imageFileName;

                // The badge is cleared and handed to cancelPending before rebinding, so a recycled
                // row never shows the previous word's picture; the download branch stores its task
                // as this view's tag.
                BitmapLoadTask.cancelPending(holder.badgeImage);
                holder.badgeImage.setImageDrawable(null);

                // The recycled row's picture is cleared first; a new one is shown only when both a
                // file name and a URL exist.
                if (!TextUtils.isEmpty(imageName) && !TextUtils.isEmpty(item.imageUrl)) {

                    String imagePath = peer.imageBasePath + imageName;

                    File file = new File(imagePath);

                    if (file.exists() && file.isFile() && file.length() > 0L) {

                        imageView = holder.badgeImage;

                        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

                    } else {

                        BitmapLoadTask task = new BitmapLoadTask(new ImageLoadCallback(holder.badgeImage, 2));
                        holder.badgeImage.setTag(task);
                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, item.imageUrl, imagePath);
                    }
                }

                // The first two stars light at 3 or more read and write stars respectively.
                if (item.readStars >= 3) {

                    holder.checkImage.setImageResource(R.drawable.ic_star_on);

                } else {

                    holder.checkImage.setImageResource(R.drawable.ic_star_off);
                }

                if (item.writeStars >= 3) {

                    holder.lockImage.setImageResource(R.drawable.ic_star_on);

                } else {

                    holder.lockImage.setImageResource(R.drawable.ic_star_off);
                }

                // Third star: when listen and speak are both -1 it mirrors "read and write both at
                // least 3"; otherwise a listen or speak score from 0 to 2 turns it off, and
                // anything else, e.g. listen 5 with speak -1, turns it on.
                if (-1 == item.listenStars && -1 == item.speakStars) {

                    if (item.readStars >= 3 && item.writeStars >= 3) {

                        holder.arrowImage.setImageResource(R.drawable.ic_star_on);

                    } else {

                        holder.arrowImage.setImageResource(R.drawable.ic_star_off);
                    }

                } else if (item.listenStars >= 0 && item.listenStars < 3) {

                    holder.arrowImage.setImageResource(R.drawable.ic_star_off);

                } else if (item.speakStars >= 0 && item.speakStars < 3) {

                    holder.arrowImage.setImageResource(R.drawable.ic_star_off);

                } else {

                    holder.arrowImage.setImageResource(R.drawable.ic_star_on);
                }

                // All play icons share the fragment's helper listener; the WordAudioTag set as the
                // tag carries this row's audio base path, file and directory, and setCachedState
                // runs after the tag is set.
                holder.coverImage.setOnClickListener(peer.helper);

                WordAudioTag wInfo = new WordAudioTag(peer.audioBasePath, item.audioFile, item.audioDir);

                holder.coverImage.setTag(wInfo);

                WordList.setCachedState(peer, holder.coverImage);

                return v;
            }

            case 3: {

                WordvideoList peer = (WordvideoList) host;

                View v;

                com.renrovel.cztbkt.columns.wordvideo.UnitViewHolder holder;

                if (null == convertView) {

                    v = peer.inflater.inflate(R.layout.item_wordvideolist, parent, false);

                    holder = new com.renrovel.cztbkt.columns.wordvideo.UnitViewHolder();

                    holder.descView = v.findViewById(R.id.tvWord);

                    holder.titleView = v.findViewById(R.id.tvWordcn);

                    holder.imageView = v.findViewById(R.id.ivWord);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (com.renrovel.cztbkt.columns.wordvideo.UnitViewHolder) v.getTag();
                }

                ExerciseDraft item = (ExerciseDraft) items.get(position);

                ImageView imageView = holder.imageView;

                holder.descView.setText(item.word);

                // Same meaning clean-up as the word list: separators become spaces and the prefix
                // goes in front.
                String s = item.meaning.replace("|", " ");

                s = item.prefix + s.replace("<br>", " ");

                holder.titleView.setText(Html.fromHtml(s));

                s = item.fileName;

                // Cleared and handed to cancelPending before rebinding so the reused image view
                // shows nothing until this item's picture is decoded or downloaded into bookDir.
                BitmapLoadTask.cancelPending(imageView);
                imageView.setImageDrawable(null);

                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(item.url)) {

                    String fileName = peer.bookDir + item.fileName;

                    File file = new File(fileName);

                    if (file.exists() && file.isFile() && file.length() > 0L) {

                        imageView.setImageBitmap(BitmapFactory.decodeFile(fileName));

                    } else {

                        BitmapLoadTask task = new BitmapLoadTask(new ImageLoadCallback(imageView, 3));
                        imageView.setTag(task);
                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, item.url, fileName);
                    }
                }

                return v;
            }

            case 4: {

                WordBook peer = (WordBook) host;

                View v;

                WordBookHolder holder;

                if (null == convertView) {

                    v = peer.inflater.inflate(R.layout.item_wordlist, parent, false);

                    holder = new WordBookHolder();

                    holder.playView = v.findViewById(R.id.ivclickplay);

                    holder.wordView = v.findViewById(R.id.tvWord);

                    holder.wordCnView = v.findViewById(R.id.tvWordcn);

                    holder.starLayout = v.findViewById(R.id.llStar);

                    holder.imageView = v.findViewById(R.id.ivWord);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (WordBookHolder) v.getTag();
                }

                BookSummary item = (BookSummary) items.get(position);

                holder.wordView.setText(item.word);

                // Same meaning clean-up as the word list: separators become spaces and the prefix
                // goes in front.
                String s = item.meaning.replace("|", " ");

                s = item.prefix + s.replace("<br>", " ");

                holder.wordCnView.setText(Html.fromHtml(s));

                s = item.imageFileName;

                // Cleared and handed to cancelPending first so a reused row starts without the
                // previous word's picture.
                BitmapLoadTask.cancelPending(holder.imageView);
                holder.imageView.setImageDrawable(null);

                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(item.imageUrl)) {

                    String fileName = peer.imageDir + item.imageFileName;

                    File file = new File(fileName);

                    if (file.exists() && file.isFile() && file.length() > 0L) {

                        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(peer.imageDir + item.imageFileName));

                    } else {

                        ImageLoadCallback callback = new ImageLoadCallback(holder.imageView, 4);

                        BitmapLoadTask task = new BitmapLoadTask(callback);
                        holder.imageView.setTag(task);
                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, item.imageUrl, fileName);
                    }
                }

                // The star row is hidden while the current unit id is -100; this branch has no
                // matching call that makes it visible again.
                if (-100 == MainApp.adConfig.currentUnit._id)

                    holder.starLayout.setVisibility(View.GONE);

                holder.playView.setOnClickListener(peer.helper);

                // Unlike the word list, the tag here is the full audio path string, built from the
                // fragment's audio directory and the item's file.
                holder.playView.setTag(peer.audioDir + item.audioFile);

                // Runs after the tag is set, so it works on this row's play view with its current
                // path.
                ImageFragment.updateImageLevel(holder.playView);

                return v;
            }

            case 5: {

                TranslateHistoryItem item = (TranslateHistoryItem) items.get(position);

                TranslateFragment peer = (TranslateFragment) host;

                View v;

                RowViewHolder holder;

                if (null == convertView) {

                    v = peer.inflater.inflate(R.layout.item_translate, parent, false);

                    holder = new RowViewHolder();

                    holder.container = v.findViewById(R.id.llTranslate);

                    holder.systemIcon = v.findViewById(R.id.ivSystem);

                    holder.leftSpacer = v.findViewById(R.id.spSystem);

                    holder.label = v.findViewById(R.id.tvInput);

                    holder.rightSpacer = v.findViewById(R.id.spUser);

                    holder.arrow = v.findViewById(R.id.ivUser);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (RowViewHolder) v.getTag();
                }

                // Type 0 is the user side: bubble pushed right, user head shown and system icon
                // made INVISIBLE so it still takes up its space; spacers are 36dp on the left and
                // 12dp on the right, and the other side mirrors all of this.
                if (0 == item.type) {

                    holder.systemIcon.setVisibility(View.INVISIBLE);

                    holder.arrow.setVisibility(View.VISIBLE);

                    holder.container.setGravity(Gravity.RIGHT);

                    LinearLayout.LayoutParams params;

                    // A zero height is enough because these spacers only supply horizontal gaps.
                    params = new LinearLayout.LayoutParams(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp36), 0);

                    holder.leftSpacer.setLayoutParams(params);

                    params = new LinearLayout.LayoutParams(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp12), 0);

                    holder.rightSpacer.setLayoutParams(params);

                    holder.label.setBackgroundResource(R.drawable.shape_useritem);

                    // A recycled row may still carry a sound icon, so kinds other than 1 clear all
                    // compound drawables explicitly.
                    if (1 == item.contentKind) {

                        Drawable right;

                        right = peer.getResources().getDrawable(R.drawable.animation_sound_left, null);

                        int rightSize = peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp16);

                        right.setBounds(0, 0, rightSize, rightSize);

                        holder.label.setCompoundDrawablePadding(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));

                        holder.label.setCompoundDrawables(null, null, right, null);

                    } else {

                        holder.label.setCompoundDrawables(null, null, null, null);
                    }

                    holder.arrow.setImageResource(R.drawable.head_neutral);

                } else {

                    holder.systemIcon.setVisibility(View.VISIBLE);

                    holder.arrow.setVisibility(View.INVISIBLE);

                    holder.container.setGravity(Gravity.LEFT);

                    LinearLayout.LayoutParams params;

                    params = new LinearLayout.LayoutParams(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp36), 0);

                    holder.rightSpacer.setLayoutParams(params);

                    params = new LinearLayout.LayoutParams(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp12), 0);

                    holder.leftSpacer.setLayoutParams(params);

                    holder.label.setBackgroundResource(R.drawable.shape_systemitem);

                    // Kinds 1 and 3 on the system side show the sound animation to the left of the
                    // text; kind 3 may also start playback.
                    if (1 == item.contentKind) {

                        Drawable left;

                        left = peer.getResources().getDrawable(R.drawable.animation_sound_right, null);

                        int leftSize = peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp16);

                        left.setBounds(0, 0, leftSize, leftSize);

                        holder.label.setCompoundDrawablePadding(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));

                        holder.label.setCompoundDrawables(left, null, null, null);

                    } else if (3 == item.contentKind) {

                        Drawable left;

                        left = peer.getResources().getDrawable(R.drawable.animation_sound_right, null);

                        int leftSize = peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp16);

                        left.setBounds(0, 0, leftSize, leftSize);

                        holder.label.setCompoundDrawablePadding(peer.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));

                        holder.label.setCompoundDrawables(left, null, null, null);

                        // play the audio once, the first time the row is shown
                        if (item.visible) {

                            // The flag is cleared before the file check, so a missing file is not
                            // looked for again on later binds.
                            item.visible = false;

                            // For this kind the translation field holds the path of the audio file
                            // to play.
                            String fileName = item.translation;

                            if (new File(fileName).exists()) {

                                TextView textView = holder.label;

                                AnimationDrawable frameAnimation = null;

                                if (null != textView) {

                                    // Index 0 is the left compound drawable set just above, which
                                    // is the sound AnimationDrawable.
                                    frameAnimation = (AnimationDrawable) textView.getCompoundDrawables()[0];

                                    frameAnimation.start();
                                }

                                if (null != peer.mediaPlayer) {

                                    // The shared player is stopped if busy and reset, because a
                                    // player must be idle before it accepts a new data source.
                                    if (peer.mediaPlayer.isPlaying())

                                        peer.mediaPlayer.stop();

                                    peer.mediaPlayer.reset();

                                    try {

                                        // The completion listener is given the running animation;
                                        // prepare is synchronous, so the file is loaded on the
                                        // calling thread before start.
                                        peer.mediaPlayer.setOnCompletionListener(new AnimationStopListener(frameAnimation, 0));

                                        peer.mediaPlayer.setDataSource(fileName);

                                        peer.mediaPlayer.prepare();

                                        peer.mediaPlayer.start();

                                    } catch (IOException e) {

                                        // On a load failure the animation returns to its first
                                        // frame and stops, so the bubble does not keep animating
                                        // with no sound.
                                        if (null != frameAnimation) {

                                            frameAnimation.selectDrawable(0);

                                            frameAnimation.stop();
                                        }

                                        Log.e("TranslateFragment", "IOException", e);
                                    }
                                }
                            }
                        }

                    } else {

                        holder.label.setCompoundDrawables(null, null, null, null);
                    }

                    holder.systemIcon.setImageResource(R.drawable.ic_app_boy);
                }

                holder.label.setTextColor(peer.getResources().getColor(R.color.colorLightBlack));

                // Kinds 0 and 3 show the text; kind 1 shows only a duration; kind 2 shows an image
                // as the bubble background.
                if (0 == item.contentKind || 3 == item.contentKind)

                    holder.label.setText(item.text);

                else if (1 == item.contentKind) {

                    // Adds 1000 ms before whole-second division and appends a double-quote mark;
                    // 2300 ms shows 3 and exactly 2000 ms also shows 3.
                    String duration = String.format(Locale.CHINESE, "%d\"", (item.durationMs + 1000) / 1000);

                    holder.label.setText(duration);

                } else if (2 == item.contentKind) {

                    Bitmap bm;

                    int w = item.image.getWidth();

                    int h = item.image.getHeight();

                    // Kind 2 images are scaled to 400 pixels high keeping their aspect ratio; a
                    // 600 by 800 image has rate 2 and becomes 300 by 400.
                    double rate = (h * 1.0d) / 400;

                    // Images under 80 pixels high (rate below 0.2) keep their original size
                    // instead of being enlarged more than five times.
                    if (rate < 0.2d)

                        rate = 1.0d;

                    bm = Bitmap.createScaledBitmap(item.image, (int) (w / rate), (int) (h / rate), false);

                    Resources resources = peer.getResources();

                    BitmapDrawable bmpDraw = new BitmapDrawable(resources, bm);

                    // The image replaces the bubble background and the text is emptied so only the
                    // picture shows.
                    holder.label.setBackground(bmpDraw);

                    holder.label.setText("");
                }

                return v;
            }

            default: {

                LetterWords peer = (LetterWords) host;

                View v;

                PhraseViewHolder holder;

                if (null == convertView) {

                    v = peer.inflater.inflate(R.layout.item_letterwords, parent, false);

                    holder = new PhraseViewHolder();

                    holder.subtitleView = v.findViewById(R.id.tvTitle);

                    holder.titleView = v.findViewById(R.id.tvcn);

                    holder.iconView = v.findViewById(R.id.ivWordface);

                    v.setTag(holder);

                } else {

                    v = convertView;

                    holder = (PhraseViewHolder) v.getTag();
                }

                BookSummary item = (BookSummary) items.get(position);

                ImageView imageView = holder.iconView;

                holder.subtitleView.setText(item.word);

                String s;

                // Here the prefix is appended after the cleaned meaning rather than put in front
                // as in the other word rows.
                s = item.meaning.replace("|", " ");

                s = s.replace("<br>", " ");

                s = s + item.prefix;

                holder.titleView.setText(Html.fromHtml(s));

                s = item.imageFileName;

                // Cleared and handed to cancelPending before rebinding so a recycled row does not
                // show the previous word's face image.
                BitmapLoadTask.cancelPending(holder.iconView);
                holder.iconView.setImageDrawable(null);

                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(item.imageUrl)) {

                    String fileName = peer.imageDir + item.imageFileName;

                    File file = new File(fileName);

                    if (file.exists() && file.isFile() && file.length() > 0L) {

                        imageView.setImageBitmap(BitmapFactory.decodeFile(fileName));

                    } else {

                        // When no local file is usable, the image is downloaded from imageUrl into
                        // imageDir, and the task is stored as the view's tag.
                        BitmapLoadTask task = new BitmapLoadTask(new ImageLoadCallback(holder.iconView, 6));
                        holder.iconView.setTag(task);
                        task.executeOnExecutor(ApiRequestTask.cachedThreadPool, item.imageUrl, fileName);
                    }
                }

                return v;
            }
        }
    }
}
