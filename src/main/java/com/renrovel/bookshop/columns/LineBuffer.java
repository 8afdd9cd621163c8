/*
 * Holds trimmed, non-empty text lines under a fixed name and enabled flag, with a mutable category
 * number; lines enter the list only through addLine.
 */
package com.renrovel.bookshop.columns;

import java.util.ArrayList;

public final class LineBuffer {

    /**
     * 当前缓冲区的名字。
     */
    public final String name;

    /**
     * 当前缓冲区的状态，是否启用。
     */
    public final boolean enabled;

    /**
     * 已添加的非空行（去除首尾空白）。
     */
    public final ArrayList lines;

    /**
     * 分类，相同分类的相邻缓冲区显示在同一张卡片中。
     */
    public int category;

    /**
     * 当前缓冲区的构造函数。
     *
     * @param name    当前缓冲区的名字。
     * @param enabled 当前缓冲区的状态，是否启用。
     */
    public LineBuffer(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.lines = new ArrayList();
    }

    /**
     * 添加一行到当前缓冲区内。
     *
     * @param value 指定要添加的行内容。
     */
    public final void addLine(String value) {
        // value must be non-null; it is trimmed for both the check and the add, so "  ab " is
        // stored as "ab" and a line of only spaces is dropped.
        if (value.trim().length() > 0) {
            lines.add(value.trim());
        }
    }
}
