package com.renrovel.cztbkt.columns.exercise;

import android.widget.TextView;

public final class AnswerChecker {
	public String[] answers; // 正确字母数组
	public TextView resultView;
	public int index;

	public int count;

	public String word;
	public String translation;

	// 判断输入数据是否等于正确字母之一
	public final boolean isCorrect(String inputData) {
		// This slot index is shared and static; a negative value means no slot is selected.
		int selectedSlotIndex = exerType11.letterSlotIndex;
		if (selectedSlotIndex >= 0) {
			// 如果有选中的槽位，直接检查该槽位的字母是否匹配
			if (answers[selectedSlotIndex].equals(inputData)) {
				return true;
			} else {
				return false; // 如果有选中槽位但字母不匹配，直接返回 false
			}
		}
		for (int i = 0; i < answers.length; i++) {
			if (answers[i].equals(inputData)) {
				// The first matching slot becomes the selected slot for later calls.
				exerType11.letterSlotIndex = i; // 更新选中的槽位索引
				return true;
			}
		}
		return false;

	}
}
