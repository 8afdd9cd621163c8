/*
 * Shows every page of the current unit from MainApp.adConfig in a ViewPager. Each page image is
 * decoded from the book's pages folder and has its clickable regions outlined. All page state
 * comes from MainApp.adConfig.currentUnit: its m_pagelist gives the pages and dianduPosition the
 * starting one. onViewCreated builds one ImageView per page, loads the playback settings and wires
 * the buttons to their listeners. setPlayMode and drawMarkers are called from those listeners to
 * restyle the buttons and repaint the current page's highlights. markPageDone flips a page to done
 * and reports it to the server.
 */
package com.renrovel.cztbkt.columns.diandu;

import app.util.PayUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.PagerAdapter;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import runner.DispatchRunnable;
import app.model.AnswerRecord;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class trackFragment extends ImageFragment {
    /**
     * Holds one ImageView per entry of m_pagelist, in the same order, so a pager position indexes
     * straight into it. It is null after onDestroyView.
     */
    public ArrayList imageViews;
    public ViewPager viewPager;
    public TextView titleView;
    public String bookDir;
    public Button myReadButton, successiveButton, repeatButton;
    /**
     * Takes the values 0, 1, 4 or 10 through setPlayMode. RecordClickListener checks it for 10.
     */
    public int playMode;
    public GestureDetector gestureDetector;
    /**
     * Loaded from shared preferences in onViewCreated and passed to the settings dialog by
     * MenuClickListener.
     */
    public int speed, showTextMode;
    public boolean originalSound;

    // selectedIndex and rangeLimit bound the highlighted regions
    public int selectedIndex, rangeLimit, pageIndex;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        imageTag = "PageTrack";
        return inflater.inflate(R.layout.fragment_tracks, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Each view has its drawable callback detached and any Bitmap stored as its tag recycled.
        // It is then emptied, and the list is dropped so the views can be released with the
        // fragment's view.
        if (imageViews != null) {
            for (Object imageView : imageViews) {
                ImageView currentImage = (ImageView) imageView;
                if (currentImage.getDrawable() != null) {
                    currentImage.getDrawable().setCallback(null);
                }
                if (currentImage.getTag() instanceof Bitmap) {
                    Bitmap bitmapToRecycle = (Bitmap) currentImage.getTag();
                    if (!bitmapToRecycle.isRecycled()) {
                        bitmapToRecycle.recycle();
                    }
                }
                currentImage.setImageDrawable(null);
                currentImage.setImageBitmap(null);
            }
            imageViews.clear();
            imageViews = null;
        }
        System.gc();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each of the three checks sends the user back to the page list: no current unit, a
        // position past the end of m_pagelist, or a null page entry.
        if (MainApp.adConfig.currentUnit == null) {
            mainActivity.navController.navigate(R.id.id_diandupages);
            return;
        }
        if (MainApp.adConfig.currentUnit.dianduPosition >= MainApp.adConfig.currentUnit.m_pagelist.size()) {
            mainActivity.navController.navigate(R.id.id_diandupages);
            return;
        }
        AnswerRecord currentPage = MainApp.adConfig.currentUnit.m_pagelist.get(MainApp.adConfig.currentUnit.dianduPosition);
        if (currentPage == null) {
            mainActivity.navController.navigate(R.id.id_diandupages);
            return;
        }
        // The book directory is built from MainApp.filesDirPath, "/book", the bookId and "/pages".
        // Page files are read from it by their fileName.
        this.bookDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                MainApp.adConfig.bookId, "/pages");
        // The second title shows the current page's pageNumber.
        mainActivity.setTitles("课本点读", "第" + currentPage.pageNumber + "页");
        this.pageIndex = 0;
        ViewPager pageViewer = rootView.findViewById(R.id.vpTracks);
        this.viewPager = pageViewer;

        ImageView preButton = rootView.findViewById(R.id.ivPre);
        ImageView nextButton = rootView.findViewById(R.id.ivNext);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new NavigateToPagesListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new MenuClickListener(this));

        // Missing keys fall back to speed 10, text mode 0 and original sound off.
        SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        this.speed = prefs.getInt("DDSpeed", 10);
        this.showTextMode = prefs.getInt("DDShowTextMode", 0);
        this.originalSound = prefs.getBoolean("DDOriginalSound", false);

        this.playMode = 0;

        // One touch listener is shared by every page view, and the gesture detector is kept in a
        // field for use outside this method.
        PlayHolder touchListener = new PlayHolder(0, this);
        this.gestureDetector = new GestureDetector(mainActivity, new ZoomGestureListener(0, this));

        imageViews = new ArrayList();
        // Builds a view for every page, even when the page is null or its file is missing, so the
        // list size always matches m_pagelist.
        for (int i = 0; i < MainApp.adConfig.currentUnit.m_pagelist.size(); i++) {
            AnswerRecord tmpPage = MainApp.adConfig.currentUnit.m_pagelist.get(i);

            ImageView imgItem = new ImageView(mainActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            imgItem.setLayoutParams(params);
            imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
            if (tmpPage != null) {
                String imageFullPath = this.bookDir + "/" + tmpPage.fileName;
                File tmpFile = new File(imageFullPath);
                // java.io.File.exists()检查是否有效
                if (tmpFile.exists() && tmpFile.isFile() && tmpFile.length() > 0) {
                    // Only pages with regions and a decodable file get a bitmap. Other pages and
                    // missing files leave an empty view.
                    Bitmap bitmap = tmpPage.regions != null ? BitmapFactory.decodeFile(this.bookDir + "/" + tmpPage.fileName) : null;
                    if (bitmap != null) {
                        // Bitmaps from decodeFile may be immutable, so a mutable ARGB_8888 copy is
                        // made for the Canvas to draw on.
                        Bitmap regionedBitmap = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(regionedBitmap);
                        Paint borderPaint = new Paint();
                        int bitmapWidth = regionedBitmap.getWidth();
                        int bitmapHeight = regionedBitmap.getHeight();
                        borderPaint.setAntiAlias(true);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setStrokeWidth(3.0f);
                        borderPaint.setColor(this.getResources().getColor(R.color.colorPrimary));
                        for (int j = 0; j < tmpPage.regions.length; j++) {
                            // Indices 3 and 4 are fractions of the width and 5 and 6 fractions of
                            // the height. They are scaled into pixel values at 9 to 12, which
                            // drawMarkers reuses. For example, width 800 and 0.25 give 200.
                            Object[] regionInfo = (Object[]) tmpPage.regions[j];
                            try {
                                // 记录图片显示区域坐标
                                regionInfo[9] = (int) (bitmapWidth * ((Double) regionInfo[3]).doubleValue());
                                regionInfo[10] = (int) (bitmapWidth * ((Double) regionInfo[4]).doubleValue());
                                regionInfo[11] = (int) (bitmapHeight * ((Double) regionInfo[5]).doubleValue());
                                regionInfo[12] = (int) (bitmapHeight * ((Double) regionInfo[6]).doubleValue());
                                // The rectangle is left 9, top 11, right 10 and bottom 12, with a
                                // 3 px stroke and a 12 px corner radius.
                                canvas.drawRoundRect(new RectF((float) ((Integer) regionInfo[9]).intValue(), (float) ((Integer) regionInfo[11]).intValue(), (float) ((Integer) regionInfo[10]).intValue(), (float) ((Integer) regionInfo[12]).intValue()), 12.0f, 12.0f, borderPaint);
                            } catch (Exception e) {
                                // A bad entry, such as a non-Double value or a short array, skips
                                // only that region.
                                e.printStackTrace();
                            }
                        }
                        imgItem.setImageBitmap(regionedBitmap);
                    }
                }
            }
            imgItem.setOnTouchListener(touchListener);
            imageViews.add(imgItem);
        }
        PagerAdapter pageAdapter = new PagerAdapter(this, 2);
        pageViewer.setAdapter(pageAdapter);
        // Opens the pager on the page the user picked.
        pageViewer.setCurrentItem(MainApp.adConfig.currentUnit.dianduPosition);
        String imageFullPath2 = this.bookDir + "/" + currentPage.fileName;
        File tmpFile2 = new File(imageFullPath2);
        this.titleView = rootView.findViewById(R.id.tvTitle);
        // java.io.File.exists()检查是否有效
        if (tmpFile2.exists() && tmpFile2.isFile() && tmpFile2.length() > 0) {
            int status = currentPage.status;  // 0是未完成，1是完成
            Drawable tmpDrawable = null;
            // An unfinished page gets ic_done_u, and any other status gets ic_done_d.
            if (status == 0) {
                tmpDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.ic_done_u);
            } else {
                tmpDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.ic_done_d);
            }
            if (tmpDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so a 16dp square must
                // be set here.
                tmpDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp16), getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
            }
            this.titleView.setCompoundDrawables(tmpDrawable, null, null, null);
            this.titleView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
            this.titleView.setText(MainApp.adConfig.currentUnit.unitname);
            this.titleView.post(new DispatchRunnable(9, this));
        }
        // The previous arrow is hidden on the first page and the next arrow on the last; a single
        // page hides both.
        preButton.setVisibility(MainApp.adConfig.currentUnit.dianduPosition == 0 ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(MainApp.adConfig.currentUnit.dianduPosition == this.imageViews.size() - 1 ? View.GONE : View.VISIBLE);
        // The arrows get their own listeners here. The page-change listener then keeps both
        // arrows' visibility current as the user swipes.
        preButton.setOnClickListener(new VisibleImageClickListener(this, preButton));
        nextButton.setOnClickListener(new ImageVisibilityClickListener(this, nextButton));
        pageViewer.addOnPageChangeListener(new PageChangeListener(this, preButton, nextButton));

        this.repeatButton = rootView.findViewById(R.id.btRepeat);
        this.successiveButton = rootView.findViewById(R.id.btSuccessive);
        this.myReadButton = rootView.findViewById(R.id.btMyread);
        this.repeatButton.setText("重复播放");
        this.successiveButton.setText("连续播放");
        this.myReadButton.setText("我来读");
        // Wires the three buttons: continuous play, range repeat and read-it-myself recording.
        this.successiveButton.setOnClickListener(new PlayClickListener3(this));
        this.repeatButton.setOnClickListener(new SelectRangeClickListener(this));
        this.myReadButton.setOnClickListener(new RecordClickListener(this));
    }

    /**
     * Makes the matching button blue and the other two yellow. Modes 0 and 10 also redraw the page
     * with outlines only, which clears any highlight. Any other value changes nothing. The buttons
     * must already be set by onViewCreated.
     */
    public static void setPlayMode(trackFragment fragment, int i) {
        if (i == 0) {
            fragment.playMode = 0;
            fragment.myReadButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.repeatButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.successiveButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.drawMarkers(0);
        } else if (i == 1) {
            fragment.playMode = 1;
            fragment.myReadButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.repeatButton.setBackgroundResource(R.drawable.ic_button_blue);
            fragment.successiveButton.setBackgroundResource(R.drawable.ic_button_yellow);
        } else if (i == 4) {
            fragment.playMode = 4;
            fragment.myReadButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.repeatButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.successiveButton.setBackgroundResource(R.drawable.ic_button_blue);
        } else if (i == 10) {
            fragment.drawMarkers(0);
            fragment.playMode = 10;
            fragment.myReadButton.setBackgroundResource(R.drawable.ic_button_blue);
            fragment.repeatButton.setBackgroundResource(R.drawable.ic_button_yellow);
            fragment.successiveButton.setBackgroundResource(R.drawable.ic_button_yellow);
        }
    }

    public static void markPageDone(trackFragment ddFragment) {
        // Acts on the page now shown in the pager, not on dianduPosition.
        int page = ddFragment.viewPager.getCurrentItem();
        AnswerRecord pageInfo = MainApp.adConfig.currentUnit.m_pagelist.get(page);
        String imageFullPath = ddFragment.bookDir + "/" + pageInfo.fileName;
        File imageFile = new File(imageFullPath);
        // java.io.File.exists()检查是否有效
        if (imageFile.exists() && imageFile.isFile() && imageFile.length() > 0) {
            int pageStatus = pageInfo.status;  // 0是未完成，1是完成
            // 只有在status为未完成的时候，才执行可能的设置
            if (pageStatus == 0) {
                // The status is set before the request is sent, and the method returns at once
                // once status is 1. Repeated calls therefore never send a second report.
                pageInfo.status = 1;
                Drawable drawable = ContextCompat.getDrawable(ddFragment.mainActivity, R.drawable.ic_done_d);
                if (drawable != null) {
                    drawable.setBounds(0, 0, ddFragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16), ddFragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                }
                ddFragment.titleView.setCompoundDrawables(drawable, null, null, null);
                ddFragment.titleView.setCompoundDrawablePadding(ddFragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                ApiRequestTask apiTask = new ApiRequestTask(ddFragment.mainActivity);
                String tmpData26 = String.valueOf(155);
                String tmpData22 = String.valueOf(pageInfo.pageId);
                // The request carries funcid 155, the bookid and the page's pageId, plus the
                // common parameters.
                HashMap params = PayUtils.singletonMap("funcid", tmpData26);
                PayUtils.putResultEntries(MainApp.adConfig.bookId, params, "bookid", "pageid", tmpData22);
                apiTask.addCommonParams(params);
                apiTask.requestMode = 1;
                apiTask.url = "https://app.api.example/v3/userdata/ddpagedone";
                // Runs on the task's cached thread pool, so the UI thread is not blocked.
                apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool);
            }
        }
    }

    /**
     * regionCount selects the highlight mode. With 0 or any value other than 1, 2 or 3, only the
     * outlines are drawn. Modes 1 and 2 fill the region at selectedIndex. Mode 3 fills every
     * region between selectedIndex and rangeLimit, inclusive and in either order.
     */
    public final void drawMarkers(int regionCount) {
        int page = this.viewPager.getCurrentItem();
        AnswerRecord pageInfo = MainApp.adConfig.currentUnit.m_pagelist.get(page);
        // Assumes imageViews is still filled and in pager order, so this must not run after
        // onDestroyView.
        ImageView imageView = (ImageView) imageViews.get(page);
        String imageFullPath = bookDir + "/" + pageInfo.fileName;
        File imageFile = new File(imageFullPath);
        // java.io.File.exists()检查是否有效
        if (imageFile.exists() && imageFile.isFile() && imageFile.length() > 0) {
            // The page is decoded again from the file on each call, so earlier highlights are
            // replaced, not stacked. Without regions or a decodable file, the view is left as it
            // was.
            Bitmap bitmap = BitmapFactory.decodeFile(this.bookDir + "/" + pageInfo.fileName);
            if (bitmap != null && pageInfo.regions != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap bitmapMutable = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmapMutable);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3.0f);
                paint.setColor(getResources().getColor(R.color.colorPrimary));
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_small));
                for (int i = 0; i < pageInfo.regions.length; i++) {
                    Object[] regionInfo = (Object[]) pageInfo.regions[i];
                    try {
                        // Pixel coordinates are recomputed from the fractions at 3 to 6, exactly
                        // as in onViewCreated.
                        regionInfo[9] = (int) (width * ((Double) regionInfo[3]).doubleValue());
                        regionInfo[10] = (int) (width * ((Double) regionInfo[4]).doubleValue());
                        regionInfo[11] = (int) (height * ((Double) regionInfo[5]).doubleValue());
                        regionInfo[12] = (int) (height * ((Double) regionInfo[6]).doubleValue());

                        RectF rect = new RectF((float) ((Integer) regionInfo[9]).intValue(), (float) ((Integer) regionInfo[11]).intValue(),
                                (float) ((Integer) regionInfo[10]).intValue(), (float) ((Integer) regionInfo[12]).intValue());
                        // Draw rounded rectangle
                        canvas.drawRoundRect(rect, 12.0f, 12.0f, paint);

                        // Highlight only the selected region
                        if (regionCount == 1) {
                            if (i == this.selectedIndex) {
                                Paint fillPaint = new Paint();
                                fillPaint.setAntiAlias(true);
                                fillPaint.setStyle(Paint.Style.FILL);
                                fillPaint.setColor(getResources().getColor(R.color.colorPrimary));
                                // MULTIPLY blending tints the region with the primary color while
                                // keeping the page content visible beneath it.
                                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                canvas.drawRoundRect(rect, 12.0f, 12.0f, fillPaint);
                            }
                        } else if (regionCount == 2) {  // Highlight only the selected region
                            if (i == this.selectedIndex) {
                                Paint fillPaint = new Paint();
                                fillPaint.setAntiAlias(true);
                                fillPaint.setStyle(Paint.Style.FILL);
                                fillPaint.setColor(getResources().getColor(R.color.colorPrimary));
                                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                canvas.drawRoundRect(rect, 12.0f, 12.0f, fillPaint);
                            }
                        } else if (regionCount == 3) {  // Highlight every region between the two bounds
                            // For example, selectedIndex 5 and rangeLimit 2 fill regions 2 through
                            // 5, the same as 2 and 5 would.
                            if ((i >= this.selectedIndex && i <= this.rangeLimit) || (i >= this.rangeLimit && i <= this.selectedIndex)) {
                                Paint fillPaint = new Paint();
                                fillPaint.setAntiAlias(true);
                                fillPaint.setStyle(Paint.Style.FILL);
                                fillPaint.setColor(getResources().getColor(R.color.colorPrimary));
                                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                                canvas.drawRoundRect(rect, 12.0f, 12.0f, fillPaint);
                            }
                        }
                    } catch (Exception e) {
                        // A malformed region is skipped, and the loop goes on with the next one.
                        e.printStackTrace();
                    }
                }
                // The finished bitmap is set only on the current page's view. Other pages keep
                // their last image.
                imageView.setImageBitmap(bitmapMutable);
            }
        }
    }
}
