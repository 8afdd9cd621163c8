/*
 * ImageView that holds a list of drawable resource IDs and a current index into it. setImageResIds
 * stores the list, picks the starting index (random when randomizeStart is set, otherwise 0) and
 * shows that image. startSwitching posts a TaskRunnable built with this view after 5500 ms,
 * replacing any pending one, and stopSwitching removes it.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.renrovel.cztbkt.columns.video.TaskRunnable;

import java.util.Random;

/**
 * 自动切换图片的View
 */
public class AutoSwitchImageView extends AppCompatImageView {
    public int[] imageResIds;  // 图片资源 ID 列表
    public int currentIndex;   // 当前图片索引
    public boolean randomizeStart;  // 是否随机选择起始图片
    public boolean autoSwitchEnabled;  // 是否启用自动切换
    public TaskRunnable switchTask;

    public final void startSwitching() {
        if (imageResIds == null || imageResIds.length == 0) {
            return;
        }

        // 取消之前的切换任务
        if (switchTask != null) {
            // Removing the old task first stops repeated calls from leaving earlier tasks queued
            // next to the new one.
            removeCallbacks(switchTask);
            switchTask = null;
        }

        // 创建新的切换任务
        switchTask = new TaskRunnable(2, this) ;

        // 启动新的切换任务
        postDelayed(switchTask, 5500);  // 5.5秒后切换
    }

    public final void stopSwitching() {
        if (switchTask != null) {
            removeCallbacks(switchTask);
            switchTask = null;
        }
    }


    public final void setImageResIds(int[] imageResIds) {
        this.imageResIds = imageResIds;
        // nextInt(length) gives 0 to length-1, e.g. 0-2 for three images, and the length check
        // avoids nextInt(0), which throws.
        if (randomizeStart && imageResIds.length > 0) {
            Random random = new Random();
            currentIndex = random.nextInt(imageResIds.length);  // 随机选择初始图片索引
        } else {
            currentIndex = 0;  // 默认从第一张图片开始
        }
        if (imageResIds.length > 0) {
            setImageResource(imageResIds[currentIndex]);
        }
    }

    public AutoSwitchImageView(Context context) {
        this(context, null);
    }

    public AutoSwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSwitchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
