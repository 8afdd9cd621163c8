/*
 * VideoView whose onMeasure keeps the video's aspect ratio, using videoWidth and videoHeight set
 * by callers through the setters.
 */
package com.renrovel.cztbkt.columns.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * 重新测量播放界面的宽高比例
 */
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Until both video dimensions are set above 0, the default sizes from the measure specs
        // are used unchanged.
        int width = getDefaultSize(videoWidth, widthSpec);
        int height = getDefaultSize(videoHeight, heightSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the two ratios without division. Example: a 1920x1080
            // video in 1000x1000 gives 1920000 > 1080000, so height = 1000*1080/1920 = 562
            // (integer division truncates).
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setVideoWidth(int w) {
        videoWidth = w;
    }

    public void setVideoHeight(int h) {
        videoHeight = h;
    }

    public int videoWidth;
    public int videoHeight;

}
