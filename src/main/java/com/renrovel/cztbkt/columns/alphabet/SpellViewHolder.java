/*
 * Groups the view references of one spelling test item so code can reach them together. It has no
 * behaviour of its own, and every field stays null until assigned. All fields are public and
 * mutable, so any holder can replace a view.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovel.speech.utilitis.ColumnView;

//拼写测试视图持有类：final public class SpellViewHolder{{{
final public class SpellViewHolder {

    public ColumnView columnView;         // ColumnView类对象
    public FrameLayout container;         // 组布局面板
    public ImageView iconView;            // 小图标图像视图
    public TextView titleText;            // 标题
    public TextView wordText;             // 待拼写的单词
    public TextView meaningText;          // 单词的中文意思
    public TextView phoneticText;         // 单词发音音标
    public TextView countText;            // 单词进度
    public TextView progressText;         // 拼写成功进度
    public TextView spyText;              // 窥探

}
//}}}
