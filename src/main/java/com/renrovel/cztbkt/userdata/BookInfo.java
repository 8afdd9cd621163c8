/*
 * Pure data holder. UnitInfo fields are read and written directly by other classes, with no
 * accessors. The only behaviour is the constructor's defaults and clearData, which releases the
 * video and word lists; the other content lists keep what they hold until reassigned.
 */
package com.renrovel.cztbkt.userdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.model.BookDetail;
import model.DtTextItem;
import app.model.PracticeConfig;
import app.model.ConfigState;
import app.model.ChapterRecord;
import app.model.BookSummary;
import app.model.AnswerRecord;
import exercisedata.ExerciseItem;

/**
 * Holds the book data types; a unit of the book is BookInfo.UnitInfo.
 */
public class BookInfo {
	/**
	 * One unit of a book: catalogue fields, the user's scores and progress, and content lists that
	 * start null until filled.
	 */
	public static class UnitInfo{
		//单元数据
		public int _id = 0;
		/**
		 * Unlike _id, this has no initializer and starts at 0.
		 */
		public int _index;
		public String unitname = "";
		public String unittitle = "";	//标题
		public String namecn = "";		//中文名称
		public String unittext = "";	//介绍
		public String photo = "";		//图片
		public String photourl = "";	//url
		/**
		 * Counts from the catalogue, separate from the content lists below, which may still be
		 * null.
		 */
		public int wordcount = 0;		//课文单词数
		public int videocount = 0;		//课文视频数
		public String firstclassname = "";	
		public int freecount = 0;
		/**
		 * -1 means no textbook page range is mapped to this unit.
		 */
		public int page_start = -1;		//教材对应页码
		public int page_end = -1;
		/**
		 * Availability flags for the unit's sections; the shown code only gives them the default
		 * 0.
		 */
		public int hassection = 0;		//是否有章节(小节)
		public int is_word = 0;			//是否有单词列表
		public int is_word2 = 0;
		public int is_text = 0;			//是否有课文
		public int is_exercise = 0;		//是否有练习
		public int is_diandu = 0;	
		public int is_diandu2 = 0;	
		public int is_pz = 0;
		public int is_notes = 0;
		public int is_lesson = 0;
		public int is_video = 0;		//视频
		public int is_hb = 0;
		public int is_song = 0;
		public int is_pattern = 0;
		public int unittype = 0;
		/**
		 * The user's progress and score counters; all start at 0.
		 */
		public int donecount = 0;
		public int readscore = 0;
		public int writescore = 0;
		public int usescore = 0;
		public int dddone = 0;	
		public int level1word = 0;
		public int level2word = 0;
		public int level3word = 0;	
		public String fullName = "";
		public int userType = 0;
	
		//单元用户数据
		public ArrayList<HashMap<String,Object>> m_videolist = null;
		public ArrayList<BookSummary> m_wordlist = null;
		
		/**
		 * These lists have no initializer and start null as well.
		 */
		public ArrayList<HashMap<String,Object>> m_songlist;
		public ArrayList<HashMap<String,Object>> m_noteslist;
		public ArrayList<ExerciseItem> m_exerlist;
	
		/**
		 * Starts at 1, while StudyingIndex starts at -1.
		 */
		public int StudyingPage = 1;					//当前学习到哪一页
		public ArrayList<PracticeConfig> m_textlist;
		public ArrayList<DtTextItem> m_dttextlist;
		/**
		 * -1 means no item is being studied yet; StudyingPage instead starts at 1.
		 */
		public int StudyingIndex = -1;
		/**
		 * No default is given, so it starts at 0, and m_ExerStarttime starts null.
		 */
		public int m_Exerstate;
		public Date m_ExerStarttime;
		
		public ArrayList<ChapterRecord> m_patternlist;
		public ArrayList<HashMap<String,Object>> m_classlist;	
		public ArrayList<AnswerRecord> m_pagelist;
		public ArrayList<BookDetail> m_dtwordlist;

		public int m_wordtype;
		public int m_questionCount = 0;							//单元问题数量
		public int m_exerCount;
		/**
		 * Rates are kept as ready-formatted percentage strings, not numbers.
		 */
		public String wordrightrate = "0.0%";
		public int wordwrongcount = 0;
		/**
		 * -1 separates "no exercise done yet" from a real score of 0.
		 */
		public int exerlastscore = -1;
		public String exerrightrate = "0.0%";
		/**
		 * ischecked starts false and dianduPosition starts 0.
		 */
		public boolean ischecked;
		public int dianduPosition;
		/**
		 * Starts false for every new unit.
		 */
		public boolean dataupdated = false;		//数据是否已更新
		/**
		 * Re-applies the field defaults, so a new unit always has zero scores, no mapped pages and
		 * no word list.
		 */
		public UnitInfo(){
			readscore = 0;
			writescore = 0;
			usescore = 0;
			donecount = 0;
			dddone = 0;
			level1word = 0;
			level2word = 0;
			level3word = 0;
			page_start = -1;
			page_end = -1;
			hassection = 0;
			wordrightrate = "0.0%";
			wordwrongcount = 0;
			exerlastscore = -1;
			exerrightrate = "0.0%";	
			m_wordlist = null;
			
			StudyingIndex = -1;
		}

		/**
		 * Clears the video list and the word list of this unit and drops
		 * the references to them, which can help free up memory after these
		 * lists are no longer needed.
		 */


		public void clearData() {
		// Clearing before dropping the reference also empties the list for any other holder of it,
		// and trimToSize shrinks its backing array.
		if (m_videolist != null) {
			m_videolist.clear();
			m_videolist.trimToSize();
		}

		// Set to null even when the list was already null.
		m_videolist = null;
		if (m_wordlist != null) {
			m_wordlist.clear();
			m_wordlist.trimToSize();
		}

		m_wordlist = null;
	}
}
}
