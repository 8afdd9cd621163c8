/*
 * Runs one spelling exercise for the current word of the unit held in
 * MainApp.adConfig.currentUnit. onViewCreated picks the word at StudyingIndex, shows one "_ " slot
 * per letter and builds a shuffled keypad from the word's own letters plus extra letters. The
 * keypad, navigation, audio and peek listeners all receive this fragment. showResult grades the
 * letters now in wordView against the word and colours each slot. It turns the ratio into a score
 * with stars and shields, and when that beats the stored best it saves it, sends it through
 * ApiRequestTask and calls refreshStats, which recomputes the unit totals and redraws the three
 * stars. onScoreResult reports the outcome of a request whose tag matches requestTag.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import app.click.PlayerPreparedHandler;
import app.alipay.ActionTimer;
import app.model.BookSummary;
import app.util.PayUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class WordWrite extends ImageFragment {
	/**
	 * Both fields are set once, when the fragment is constructed, so a later change of
	 * MainApp.adConfig.currentUnit does not reach this instance; wordList is the same list object
	 * as unitInfo.m_wordlist.
	 */
	public final BookInfo.UnitInfo		    unitInfo  = MainApp.adConfig.currentUnit;
    public final ArrayList<BookSummary>   wordList  = unitInfo.m_wordlist;

	public TextView	wordView;
	public Button		prevButton, nextButton;
	
	public LinearLayout	shieldLayout, scoreLayout;
	public TextView		scoreText, commentText;
	public TextView		historyScoreText;
	public LinearLayout	historyScoreLayout;
	public ImageView	    shield1,shield2, shield3, shield4, shield5;				// 显示分值的盾牌
	public ImageView	    star1, star2, star3;

	public MediaPlayer		mediaPlayer;
	public ActionTimer		countDownTimer;
	
	public BookSummary	currentWord;
	/**
	 * Holds one "_ " pair per letter, so the wordView text is twice the word's length and letter k
	 * sits at index 2k; showResult depends on that layout.
	 */
	public String		            hiddenLetters;

	/**
	 * Compared with the what argument in onScoreResult; only responses carrying this tag produce a
	 * toast.
	 */
	public String requestTag;
    public int 			pendingCount;
    public TextView spyText;							// 偷窥单词
    /**
     * Set to true in onViewCreated. showResult returns at once while it is true and sets it again
     * itself, so each word is graded at most once per reset.
     */
    public boolean			answered;						// 答题结束

	/**
	 * Reset to 0 for each word. showResult gives a score of 0 while this is still 0 and scales the
	 * score down once it reaches the word length.
	 */
	public int hintsUsed;

    /**
     * Static, so it takes the fragment explicitly. Example: for the word "cat" with wordView
     * showing "c a x ", total is 3, correct is 2 and the ratio is 0.667.
     */
    public static void showResult(WordWrite write)
	{
		if (write.answered) {
			// 已经显示过成绩
			return;
		}
		write.answered = true;
		
		String answord = write.currentWord.word;
		String word = write.wordView.getText().toString();
		SpannableString		s = new SpannableString(word);
		String				r, w;
		int					ii, i0, i2 = 0;
		int					total = 0, correct = 0;
		
		// ii is advanced before use, so letter ii-1 of the answer is compared with display index
		// i0 = 2(ii-1), and the span [i0, i2) covers that letter and its trailing space. The
		// comparison ignores case. For "cat", the letter t is checked at display index 4 and
		// coloured over 4..6.
		for (ii=0; ii<answord.length();) {
			total ++;
			ii++;
			r = answord.substring(ii-1, ii);
			i0 = ii+ii-2;
			i2 = ii+ii;
			w = word.substring(i0, i0+1);
			if (r.toLowerCase().equals(w.toLowerCase())) {
				correct++;
				s.setSpan(new ForegroundColorSpan(0xFF00FF00), i0, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				s.setSpan(new ForegroundColorSpan(0xFFFF0000), i0, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		write.wordView.setText(s);
		
		// 计算答题的成绩
        double			total_float = 0.f, b;
		if (total > 0) {
			total_float = (double)correct / (double)total;
		}

        // With hintsUsed between 1 and length-1 the score is ratio*100. At or above the length it
        // is also multiplied by length/hintsUsed, e.g. length 4, hintsUsed 5 and ratio 1 give
        // 80.0. With hintsUsed at 0 the score is 0.
        if (write.hintsUsed > 0)
			if (write.hintsUsed < write.currentWord.word.length()) {
				b = total_float * 100.f;
			} else
            {
                b = total_float * 100.f;
				b = b * write.currentWord.word.length() / (double) write.hintsUsed;
			}
        else b = 0.f;

        int			star_count = AppUtils.getScoreStars(b);;		// 获得成绩对应的星星数

        String s2 = AppUtils.getScoreComment(b);
		write.commentText.setText(s2);

        // Locale.US forces '.' as the decimal separator, so Double.parseDouble(fscore) below can
        // read the text back; the score is rounded to one decimal before it is compared.
        DecimalFormat  fdf      = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String          fscore   = fdf.format(b);
        String			sscore  = PayUtils.concatTwo("得分：", fscore);
        write.scoreText.setText(sscore);

        // 如果分数高于历史最好分数，就更新单词
        if ((Double.parseDouble(fscore) * 10.0) > write.currentWord.writeScore) {
            write.currentWord.writeScore = (int) (Double.parseDouble(fscore) * 10.0);
            write.currentWord.writeStars = star_count;
            // A negative unit id, such as the word book's -100, skips the server submission, but
            // refreshStats is still called and then returns early for that id.
            if (write.unitInfo._id >= 0) {
                // 更新该单元单词的成绩分数。
                String receiver = String.valueOf(111);
                String s3       = String.valueOf(write.unitInfo.m_questionCount);
                String s5       = String.valueOf(write.currentWord.wordId);
                String s7       = String.valueOf(write.currentWord.questions.size()+2);
                String s9       = String.valueOf(write.currentWord.readScore);
                String s11      = String.valueOf(write.currentWord.writeScore);
                String s13      = String.valueOf(write.currentWord.listenScore);
                String s15      = String.valueOf(write.currentWord.speakScore);
                new ApiRequestTask(write.mainActivity).submitWord(receiver, s3, s5, s7, s9, s11, s13, s15);
            }

            write.refreshStats();                        // 当前单词或者单元的统计积分变化了
        }


        // 更新历史记录信息
        String			sscore2 = PayUtils.concatTwo("本人最高得分：", fdf.format(write.currentWord.writeScore / 10.0f));
        write.historyScoreText.setText(sscore2);
        write.historyScoreLayout.setVisibility(LinearLayout.VISIBLE);
				
		// 显示分数
        if (star_count >= 1) {
            write.shield1.setImageResource(R.drawable.ic_shield_full_d);
        }else{
            write.shield1.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (star_count >= 2) {
            write.shield2.setImageResource(R.drawable.ic_shield_full_d);
        }else{
            write.shield2.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (star_count >= 3) {
            write.shield3.setImageResource(R.drawable.ic_shield_full_d);
        }else{
            write.shield3.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (star_count >= 4) {
            write.shield4.setImageResource(R.drawable.ic_shield_full_d);
        }else{
            write.shield4.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (star_count >= 5) {
            write.shield5.setImageResource(R.drawable.ic_shield_full_d);
        }else{
            write.shield5.setImageResource(R.drawable.ic_shield_full_u);
        }

        write.scoreLayout.setVisibility(LinearLayout.VISIBLE);		// 显示盾牌分数
        write.shieldLayout.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageTag = "WordWrite";
		return inflater.inflate(R.layout.fragment_wordwrite, container, false);
	}
	
	// 在onDestroyView()中释放它们
	@Override
	public final void onDestroyView() {
		// Stops playback only if it is playing, then releases the player and sets it to null, so a
		// second call skips it; the timer is cancelled but the reference is kept.
		super.onDestroyView();
		// 释放MediaPlayer
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 设置标题
		mainActivity.setTitles(MainApp.adConfig.bookName, MainApp.adConfig.bookName);
		
		// Resets an out-of-range index to the first word so that wordList.get below stays in range
		// while the list has any words.
		if (unitInfo.StudyingIndex >= wordList.size()) {
			unitInfo.StudyingIndex = 0;
		}
		
		// 初始化MediaPlayer
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(16, this));
		mediaPlayer.setOnCompletionListener(new CompletionDispatcher(20, this));

		TextView tvTitle = rootView.findViewById(R.id.tvTitle);
		wordView = rootView.findViewById(R.id.tvWorden);
		TextView wordCnView = rootView.findViewById(R.id.tvWordcn);
		TextView phoneticView = rootView.findViewById(R.id.tvPhonetic);
		ImageView soundEn = rootView.findViewById(R.id.ivAudio0);
		ImageView soundCn = rootView.findViewById(R.id.ivAudio1);
		prevButton = rootView.findViewById(R.id.btPre);
		nextButton = rootView.findViewById(R.id.btNxt);

		shieldLayout = rootView.findViewById(R.id.llShield);
		scoreLayout = rootView.findViewById(R.id.llScore);
		scoreText = rootView.findViewById(R.id.tvScore);
		commentText = rootView.findViewById(R.id.tvComment);
		shield1 = rootView.findViewById(R.id.ivShield1);
		shield2 = rootView.findViewById(R.id.ivShield2);
		shield3 = rootView.findViewById(R.id.ivShield3);
		shield4 = rootView.findViewById(R.id.ivShield4);
		shield5 = rootView.findViewById(R.id.ivShield5);
		historyScoreLayout = rootView.findViewById(R.id.llHisScore);
		historyScoreText = rootView.findViewById(R.id.tvHisScore);

		LinearLayout llWordKeys = rootView.findViewById(R.id.llLetters);
		TextView wordFrom = rootView.findViewById(R.id.tvWordfrom);
		LinearLayout llStar = rootView.findViewById(R.id.llStar);
		star1 = rootView.findViewById(R.id.ivStar1);
		star2 = rootView.findViewById(R.id.ivStar2);
		star3 = rootView.findViewById(R.id.ivStar3);

		hintsUsed = 0;
		// Because answered starts true, showResult does nothing until it is cleared.
		answered = true;
	
		currentWord = wordList.get(unitInfo.StudyingIndex);

		this.mainActivity.setTitles(unitInfo.unitname, currentWord.word);

        WordWriteAudioClickListener soundListener = new WordWriteAudioClickListener(this);;

        WordWriteClickListener  wwcl    =       new WordWriteClickListener(this);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new WordWriteReadListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new WordWriteStartClickListener(this));

		int wordCount = unitInfo.wordcount;

        String strFormat;
		// Unit id -100 is the word book (see the button text below), which gets its own title
		// prefix; the index is shown 1-based against unitInfo.wordcount, not wordList.size().
		if (unitInfo._id == -100) {
            strFormat = "单词本-拼写（第%d/%d个）";
        }else {
            strFormat = "拼写（第%d/%d个）";
        }
        tvTitle.setText(String.format(Locale.CHINESE, strFormat, unitInfo.StudyingIndex + 1, wordCount));

		if (unitInfo.StudyingIndex == 0)		// 如果是刚刚开始，前页按钮隐藏
        {
			prevButton.setVisibility(LinearLayout.INVISIBLE);
		} else
        {
			prevButton.setVisibility(LinearLayout.VISIBLE);
		}
		// The else pairs with the inner if, so when questions is null no text is set. With
		// settings mode 2, unit id 100 or no questions, the button reads finish on the last word
		// and next otherwise; in every other case it reads continue.
		if (currentWord.questions != null)
		if (MainApp.settings.mode == 2
				|| unitInfo._id == 100
				|| currentWord.questions.size() <= 0) {
			if (unitInfo.StudyingIndex == (wordCount - 1))		// 当前单词是本单元单词集的最后一个单词
            {
				nextButton.setText("结束");                     //按钮上面的文字
			} else {
				nextButton.setText("下一个");
			}
		}else{
			nextButton.setText("继续");
		}

		prevButton.setOnClickListener(wwcl);
		nextButton.setOnClickListener(wwcl);

		// 打乱单词的字母顺序，准备显示字母键盘
		hiddenLetters = "";
		int		wlen = currentWord.word.length();
		if (wlen > 0)
		{
			int		ii;
			String	s = "";
			ArrayList<String> al = new ArrayList<>();
			
			for (ii=0; ii < wlen;) {
				hiddenLetters += "_ ";
				s = currentWord.word.substring(ii, ii+1);
				if (!al.contains(s)) {
					al.add(s);
				}
				ii++;
			}
			
			// target adds extraLetters decoys to the distinct letters. Example: "apple" gives a,
			// p, l, e; with extraLetters 3 the target is 7, which is below 23, so three random
			// lowercase letters not already present are added. Otherwise the keypad gets every
			// missing letter from a to z.
			int target = al.size() + MainApp.adConfig.extraLetters;
			if (target < (26 - MainApp.adConfig.extraLetters)) {
				// 随机的附加字母，不能与单词自身的字母重复
				while(al.size() < target) {
					s = String.valueOf((char)('a' + (int)(Math.random() * 26)));
					
					if (!al.contains(s)) {
						al.add(s);
					}
				}
			}else
            {
				// 按字母顺序依次填充字母键盘
				for (ii=0; ii<26; ii++) {
					s = String.valueOf((char)('a' + ii));
					if (!al.contains(s)) {
						al.add(s);
					}
				}
			}
			
			Collections.shuffle(al);
			
			// 计算键盘表的行列数（像素）
			int bt_px = getResources().getDimensionPixelSize(R.dimen.App_size_dp44) + 2*getResources().getDimensionPixelSize(R.dimen.App_size_dp1);
			int			kcols = (MainApp.adInterval - 2*getResources().getDimensionPixelSize(R.dimen.App_size_dp12)) / bt_px;
			int			krows = ((int)Math.ceil((double)al.size() / (double)kcols)) * 1;

			kcols = (int)Math.ceil((double)al.size() / (double)krows);
			LinearLayout llRow = null;
			// One listener built with 1 serves every letter key; the clear, delete and OK keys
			// below share a separate one built with 0.
			WordWriteKeypadTouchListener    wwkt    =       new WordWriteKeypadTouchListener(this, 1);
			for (ii=0; ii<al.size(); ii++) {
				// A new row starts at every multiple of kcols, including index 0, so llRow is
				// already set before the first addView.
				if (ii % kcols == 0) {					//根据按钮的次序为其增加一个新的行
					llRow = new LinearLayout(this.mainActivity);
					LinearLayout.LayoutParams layoutParams = PayUtils.configureLinearLayout(llRow, 0, 17, -1, -2);
					layoutParams.gravity = Gravity.CENTER;
					llRow.setLayoutParams(layoutParams);
					llWordKeys.addView(llRow);
				}
				TextView button = new TextView(this.mainActivity);
				button.setGravity(Gravity.CENTER);
				android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(R.dimen.App_size_dp44),				//单元格宽度
						getResources().getDimensionPixelSize(R.dimen.App_size_dp44));	//单元格高度
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
						getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
						getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
						getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
				button.setLayoutParams(layoutParams);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);               //设置文字大小
				button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);                 //设置文字加粗
				button.setText(al.get(ii));
				button.setTextColor(getResources().getColor(R.color.colorLightBlack));                 //设置文字颜色
				button.setBackgroundResource(R.drawable.gradual_blue);  //设置Drawable格式背景图
				button.setOnTouchListener(wwkt);
				llRow.addView(button);
			}
		}

		wordView.setText(hiddenLetters);
        // Senses separated by '|' become <br>, so Html.fromHtml shows each sense on its own line.
        String mean = currentWord.meaning.replace("|", "<br>");
		wordCnView.setText(Html.fromHtml(mean));
		phoneticView.setText(currentWord.phonetic);

		Button btAddWord = rootView.findViewById(R.id.btAddword);

		Drawable icon;
		if (unitInfo._id == -100) {
			// 当前单元是单词本
			btAddWord.setText("移出单词本");
			icon = this.getResources().getDrawable(R.drawable.ic_remove_word);
		}else
        {
			btAddWord.setText("加入单词本");
			icon = this.getResources().getDrawable(R.drawable.ic_add_word);
		}
        icon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp24));//必须设置图片大小，否则不显示
		btAddWord.setCompoundDrawables(null, icon, null, null);
		btAddWord.setOnClickListener(new WriteSubmitListener(this));

		if (unitInfo._id == -100) {
			// 单词本本身，不显示星级、历史分数和单元字样
			llStar.setVisibility(LinearLayout.GONE);
			//histscore标签页
			historyScoreLayout.setVisibility(LinearLayout.GONE);
			wordFrom.setVisibility(LinearLayout.INVISIBLE);
		}else {
			//非单词本模式
			llStar.setVisibility(LinearLayout.VISIBLE);
			//histscore标签页
			wordFrom.setVisibility(LinearLayout.GONE);
			// A best score is shown only when the word already has more than zero write stars.
			if (currentWord.writeStars > 0) {
				DecimalFormat fdf = new DecimalFormat("0.0");
				String sscore = PayUtils.concatTwo("本人最高得分：", fdf.format(currentWord.writeScore / 10.0f));
				historyScoreText.setText(sscore);
				historyScoreLayout.setVisibility(LinearLayout.VISIBLE);
			} else {
				historyScoreLayout.setVisibility(LinearLayout.GONE);
			}
			refreshStats();
		}

        // Audio is enabled only for an existing, non-empty regular file under the book's audio
        // folder; the path is stored as the view tag for the shared listener.
        String filepath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId
				+ "/audio/" + currentWord.audioFile;
        File file = new File(filepath);
        if (file.exists() && file.isFile() && (file.length() > 0)) {
            soundEn.setTag(filepath);
			soundEn.setImageLevel(1);
			soundEn.setOnClickListener(soundListener);
			soundEn.setEnabled(true);						//设置此视图是否启用
        }else{
			soundEn.setImageLevel(0);
			soundEn.setEnabled(false);
        }

        filepath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId
				+ "/audio/" + currentWord.sentenceAudioFile;
        file = new File(filepath);
        if (file.exists() && file.isFile() && (file.length() > 0)) {
            soundCn.setTag(filepath);
			soundCn.setImageLevel(1);
			soundCn.setOnClickListener(soundListener);
			soundCn.setEnabled(true);
        }else{
			soundCn.setImageLevel(0);
			soundCn.setEnabled(false);
        }
		
		shieldLayout.setVisibility(LinearLayout.INVISIBLE);			// 隐藏盾牌和分值
		scoreLayout.setVisibility(LinearLayout.INVISIBLE);

		// 设置按钮按键响应
		WordWriteKeypadTouchListener    wwktl    =       new WordWriteKeypadTouchListener(this, 0);
		Button bt3 = rootView.findViewById(R.id.btClear);
		Button bt4 = rootView.findViewById(R.id.btDel);
		Button bt5 = rootView.findViewById(R.id.btOK);
		bt3.setText("清空");
		bt5.setText("确定");
		bt4.setText("删除");
		bt3.setOnTouchListener(wwktl);
		bt4.setOnTouchListener(wwktl);
		bt5.setOnTouchListener(wwktl);
		spyText = rootView.findViewById(R.id.tvSpy);
		spyText.setOnClickListener(new WordWritePeekClickListener(this));
		
		// Created after all views are wired; onDestroyView cancels it.
		countDownTimer = new ActionTimer(19, this);
	}
	
	//更新当前单词（本单元）的统计数据
	public final void refreshStats() {
		// Negative ids, including the word book, leave both the unit totals and the stars
		// unchanged.
		if (unitInfo._id < 0)         //没有单元号
		{
			return;
		}

		int     completed = 0, studyingFailed = 0, starNum = 0;
		double  readScore = 0, writeScore = 0, useScore = 0;

		for (int index = 0; index < unitInfo.m_wordlist.size(); index++) {
			BookSummary bksy = unitInfo.m_wordlist.get(index);

			// A word counts as completed when read and write each have more than 2 stars, and
			// listen and speak each either have a score of -1 or more than 2 stars.
			if (bksy.readStars > 2 && bksy.writeStars > 2 && (bksy.listenScore == -1 || bksy.listenStars > 2)
			  && (bksy.speakScore == -1 || bksy.speakStars > 2)) {
				completed++;
			}

			if (bksy.readScore > 0) {
				readScore += bksy.readScore;
			}
			if (bksy.writeScore > 0) {
				writeScore += bksy.writeScore;
			}
			if (bksy.listenScore > 0) {
				useScore += bksy.listenScore;
			}
			if (bksy.speakScore > 0) {
				useScore += bksy.speakScore;
			}

			if (bksy.readStars > 2) {
				starNum++;
			}

			if (bksy.writeStars > 2) {
				starNum++;
			}

			if (bksy.listenStars > 2) {
				starNum++;
			}

			if (bksy.speakStars > 2) {
				starNum++;
			}

			// A skill counts as failed when it has a score (0 or more) but fewer than 3 stars, so
			// each word adds up to 4.
			if (bksy.readScore >= 0 && bksy.readStars < 3) {
				studyingFailed++;
			}

			if (bksy.writeScore >= 0 && bksy.writeStars < 3) {
				studyingFailed++;
			}

			if (bksy.listenScore >= 0 && bksy.listenStars < 3) {
				studyingFailed++;
			}

			if (bksy.speakScore >= 0 && bksy.speakStars < 3) {
				studyingFailed++;
			}
		}

		unitInfo.donecount = completed;        //完成单词数

		if (unitInfo.wordcount > 0) {
			// Averages per word and converts tenths to whole points, truncated: read scores
			// summing 1800 over 2 words give 1800/2/10 = 90.
			unitInfo.readscore = (int)(readScore / unitInfo.wordcount / 10.f);    //读写的总得分

			unitInfo.writescore = (int)(writeScore / unitInfo.wordcount / 10.f);
		} else {
			unitInfo.readscore = 0;
			unitInfo.writescore = 0;
		}

		// The denominator takes two items per word off m_questionCount; when nothing is left,
		// usescore is 0.
		if ((unitInfo.m_questionCount - 2 * unitInfo.wordcount) > 0) {
			unitInfo.usescore = (int)(useScore / (double)(unitInfo.m_questionCount - 2 * unitInfo.wordcount) / 10.f);
		} else {
			unitInfo.usescore = 0;
		}

		unitInfo.wordwrongcount =  studyingFailed;     //错误数量
		DecimalFormat fdf = new DecimalFormat("0.0");
		// The rate is the number of skills with 3 or more stars over m_questionCount, e.g. 15 of
		// 20 gives "75.0%".
		unitInfo.wordrightrate =  fdf.format(
				(double)(starNum*100) / (double)unitInfo.m_questionCount) + "%";

		if (currentWord.readStars >= 3) {
			star1.setImageResource(R.drawable.ic_star_on);
        }else{
			star1.setImageResource(R.drawable.ic_star_off);
		}
		
		if (currentWord.writeStars >= 3) {
			star2.setImageResource(R.drawable.ic_star_on);
        }else{
			star2.setImageResource(R.drawable.ic_star_off);
		}
		
		// When listen or speak applies to the word, star3 needs each of them to be negative or at
		// least 3. When both are -1, it needs read and write both at least 3.
		if (currentWord.listenStars != -1 || currentWord.speakStars != -1) {
			if ((currentWord.listenStars < 0 || currentWord.listenStars >= 3) && (currentWord.speakStars < 0 || currentWord.speakStars >= 3)) {
				star3.setImageResource(R.drawable.ic_star_on);
            }else{
				star3.setImageResource(R.drawable.ic_star_off);
			}
		}else{
			if (currentWord.readStars >= 3 && currentWord.writeStars >= 3) {
				star3.setImageResource(R.drawable.ic_star_on);
            }else{
				star3.setImageResource(R.drawable.ic_star_off);
			}
		}
	}

    @Override
    public final void onScoreResult(int code, String what, JSONArray values, String url) {
        // Only code 72 responses carrying this fragment's requestTag are handled. url carries the
        // result, and "OK" means success, which also sets MainApp.adConfig.isLoading.
        if(code ==72 && what.equals(requestTag))
        {
            String s="添加";
            if (unitInfo._id ==-100) {
                s ="移出";
            }

            String sword = currentWord.word;
            String message;
            if(url.equals("OK"))
            {
                MainApp.adConfig.isLoading =true;
                message =s +"单词“"+sword+"”成功。";
            }else
            {
                message ="未能正确"+s +"单词“"+sword+"，请稍后再试。";
            }

            Toast.makeText(this.mainActivity, message, Toast.LENGTH_SHORT).show();
        }
    }



}
