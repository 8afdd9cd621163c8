/*
 * Matches a typed letter against the correct parts, sharing the static exerType11.letterSlotIndex
 * as the chosen slot.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.TextView;

public final class AnswerChecker {
	public String[] parts; // 正确字母数组
	public TextView blankView;
	public int index;

	public int longestLength;

	public String longestPart;
	public String answerText;

	// 判断输入数据是否等于正确字母之一
	public final boolean isCorrect(String inputData) {
		// With a non-negative slot only that part counts; otherwise the first match sets the slot,
		// e.g. parts {"a","b"}, slot -1, input "b" sets slot 1, so a later "a" fails.
		int selectedSlotIndex = exerType11.letterSlotIndex;
		if (selectedSlotIndex >= 0) {
			// 如果有选中的槽位，直接检查该槽位的字母是否匹配
			if (parts[selectedSlotIndex].equals(inputData)) {
				return true;
			} else {
				return false; // 如果有选中槽位但字母不匹配，直接返回 false
			}
		}
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(inputData)) {
				exerType11.letterSlotIndex = i; // 更新选中的槽位索引
				return true;
			}
		}
		return false;

	}
}
