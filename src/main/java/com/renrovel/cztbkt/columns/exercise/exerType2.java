/*
 * Shows one picture-choice exercise from the current unit and lets the user add it to or remove it
 * from the wrong-answer book. onViewCreated takes the question at unitInfo.StudyingIndex and
 * builds the page: header, prev/next buttons, stem audio, stem text, and a grid of option images
 * laid out two per row. If the question already has a score, it draws a right or wrong mark on the
 * chosen image and a key mark on the correct one; otherwise it triggers the stem audio. The
 * MediaPlayer and ActionTimer created there are released in onDestroyView. The static
 * navigateToExercise maps an exercise type to its screen, and onScoreResult reports the outcome of
 * the wrong-book request.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import exercisedata.ExerciseItem;
import app.click.PlayerPreparedHandler;
import app.util.PayUtils;
import app.alipay.ActionTimer;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;

/**
 * @brief 目标：实现同步练习中的选图题
 * @details 本类展示了如何显示选图类型的测试题
 * 		-通过继承Fragment，实现设置题干、显示选项图片及答题结果、加入（移出）错题本等功能
 */
public class exerType2 extends ImageFragment{

    //声明音频播放器
    public MediaPlayer audioPlayer;
    //倒计时
    public ActionTimer timer;
    /**
     * Result icon level: 1 when score is 3 or more, 0 for scores 0 to 2, and 2 when the question
     * is unanswered.
     */
    public ImageView resultImage;      //对错图片显示
    /**
     * When the stem audio file exists, its full path is stored as this button's tag.
     */
    public ImageView audioButton;		//音频按钮
    public TextView tipsView;			//提示

    /**
     * Both buttons share one ExerciseNextStepListener, set at the end of onViewCreated.
     */
    public Button prevButton,nextButton;
    /**
     * answerIndex stays -1 until an answered question's userAnswer is parsed; an option's index
     * equals its row times 2 plus its column.
     */
    public int pageIndex,selectedIndex,answerIndex;
    /**
     * The array order gives the option index, and each option ImageView stores that index as its
     * tag.
     */
    public String[] imageNames;
    /**
     * Ends with "/", so an option file name is appended directly.
     */
    public String imageDir;

    /**当前的练习题目*/
    public ExerciseItem currentQuestion;
    /**显示选项图片的布局*/
    public LinearLayout optionsLayout;
    /** 返回结果的校验码*/
    public String requestKey;

    /**
     * The unit is captured once when the fragment is built. If MainApp.adConfig.currentUnit
     * later changes, this fragment does not see it.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    /**
     * @brief 打开练习的界面
     * @param id 练习的索引号
     */
    public static void navigateToExercise(exerType2 frag, int id){
        // Types 11 and 13 go to the same screen, and types without a case, such as 10 or 12,
        // navigate nowhere; id must be a valid index into m_exerlist.
        switch (frag.unitInfo.m_exerlist.get(id).exerType){
            case 1:
                frag.mainActivity.navController.navigate(R.id.id_exertype1);
                break;
            case 2:
                frag.mainActivity.navController.navigate(R.id.id_exertype2);
                break;
            case 3:
                frag.mainActivity.navController.navigate(R.id.id_exertype3);
                break;
            case 4:
                frag.mainActivity.navController.navigate(R.id.id_exertype4);
                break;
            case 5:
                frag.mainActivity.navController.navigate(R.id.id_exertype5);
                break;
            case 6:
                frag.mainActivity.navController.navigate(R.id.id_exertype6);
                break;
            case 7:
                frag.mainActivity.navController.navigate(R.id.id_exertype7);
                break;
            case 8:
                frag.mainActivity.navController.navigate(R.id.id_exertype8);
                break;
            case 9:
                frag.mainActivity.navController.navigate(R.id.id_exertype9);
                break;
            case 11:
            case 13:
                frag.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            case 14:
                frag.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                frag.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                frag.mainActivity.navController.navigate(R.id.id_exertype16);
                break;
        }
    }

    /**
     * @brief 实现回调函数，处理加入（移出）错题本的返回数据
     */
    @Override
    public void onScoreResult(int requestId , String requestCode, JSONArray requestParam, String Json_Response) {
        // Only request 132 whose code matches requestKey is handled; every other response is
        // ignored.
        if(requestId == 132 && requestCode.equals(requestKey)){
            //判断返回的数据是否包含错误
            String sResult = "添加";
            // A unit _id of -400 marks the wrong-answer book, so the text says remove instead of
            // add; for example, inside the book with response "OK" the toast reads "移出错题本成功。", and
            // with any other response it reads "未能正确移出错题本，请稍后再试。".
            if(unitInfo._id == -400){
                sResult = "移出";
            }
            if(Json_Response.equals("OK")){
                sResult += "错题本成功。";
            }else{
                sResult = "未能正确" + sResult + "错题本，请稍后再试。";
            }
            Toast.makeText(mainActivity,sResult,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited imageTag to this screen's label before inflating its layout.
        imageTag = "ExerType2";
        return inflater.inflate(R.layout.fragment_exertype2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //释放播放器
        if (audioPlayer != null) {
            // The player is stopped only while it is playing. It is then released and set to null,
            // so a second destroy skips this block.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }

        // The timer is cancelled but the field is kept, so a new one is made in the next
        // onViewCreated.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        //设置主面板标题
        if(unitInfo._id == -400){
            // The second title is the same in both branches; only the section name depends on
            // whether this is the wrong-answer book.
            mainActivity.setTitles("错题本", "选图题");
        }else{
            mainActivity.setTitles("同步练习", "选图题");
        }

        //获取当前题目的序号
        int studyingIndex = unitInfo.StudyingIndex;
        //获取当前题目的信息
        if (studyingIndex >= unitInfo.m_exerlist.size()
                || (currentQuestion = unitInfo.m_exerlist.get(studyingIndex)) == null) {
            //跳到结束界面
            if(unitInfo._id == -400){
                mainActivity.navController.navigate(R.id.id_exerbook);
            }else{
                mainActivity.navController.navigate(R.id.id_exerstart);
            }
            return;
        }

        /** 初始化音频播放器，设定自动完成处理回调*/
        audioPlayer = new MediaPlayer();
        // Prepared and completion callbacks are routed back through this fragment using the given
        // codes.
        audioPlayer.setOnPreparedListener(new PlayerPreparedHandler(5,this));
        audioPlayer.setOnCompletionListener(new CompletionDispatcher(6,this));

        //实例化章节名称
        TextView chapterText = rootView.findViewById(R.id.tvTitle);

        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);

        View returnButton = rootView.findViewById(R.id.btGoback);
        resultImage = rootView.findViewById(R.id.ivIfdo);

        //初始化当前题目的索引
        pageIndex = 0;
        selectedIndex = 0;
        answerIndex = -1;
        //加载当前题目的图片资源
        imageDir = MainApp.filesDirPath+"/book"+ MainApp.adConfig.bookId+"/img/";

        //点击"返回"按钮
        View topBar = rootView.findViewById(R.id.ivBack);
        topBar.setOnClickListener(new ExerciseStartClickListener(this));

        //点击"菜单"按钮
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerciseListMenuType2Listener(this));

        //获取习题总数
        int exerCount = unitInfo.m_exerlist.size();

        //显示当前习题的题号（测试类）
        String showString;
        showString = "同步测验（图片选择题） %d/%d";
        // For example, studyingIndex 2 in a list of 10 gives "同步测验（图片选择题） 3/10".
        showString = String.format(Locale.CHINESE,showString, studyingIndex + 1,exerCount);
        chapterText.setText(showString);

        //初始化回退按钮
        prevButton.setText("上一题");
        // INVISIBLE instead of GONE keeps the button's space, so the next button stays in place on
        // the first question.
        if(studyingIndex == 0){
            //第一题时，隐藏回退按钮
            prevButton.setVisibility(View.INVISIBLE);
        }else{
            prevButton.setVisibility(View.VISIBLE);
        }

        //初始化继续按钮
        if(studyingIndex == exerCount - 1){
            //最后一个题目，出现“结束”按钮
            nextButton.setText("结束");
        }else{
            //默认，出现“继续”按钮
            nextButton.setText("继续");
        }

        //设定返回按钮可视化
        View lastSpace = rootView.findViewById(R.id.spGoback);
        //初始化返回按钮
        if(unitInfo.m_Exerstate == 0){
            returnButton.setVisibility(View.GONE);
            lastSpace.setVisibility(View.GONE);
        }else{
            returnButton.setVisibility(View.VISIBLE);
            lastSpace.setVisibility(View.VISIBLE);
            //点击返回"按钮"
            returnButton.setOnClickListener(new ExerType2FinishClickListener(this));
        }

        //音频内容
        String audioFileName = currentQuestion.audioName; //题干音频
        /**
         * 获取音频的存放路径：“<根目录>/book<BookID>/audio/”
         * 变量：bookId 当前书籍的ID号
         * 变量：audioFileName 当前文件的名称
         * */
        ExerType2AudioClickListener clickPlayAudio = new ExerType2AudioClickListener(this);
        //题干音频按钮
        audioButton = rootView.findViewById(R.id.ivAudio);
        // The audio button becomes active only for an existing, regular, non-empty file. Otherwise
        // it shows level 0 without a listener, but the stem text still gets the play listener.
        String filePathname = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + audioFileName;
        File fileAudio = new File(filePathname);
        if (fileAudio.exists() && fileAudio.isFile() && fileAudio.length() > 0) {
            audioButton.setTag(filePathname);
            //设置图标为有音频
            audioButton.setImageLevel(1);
            //设置监听
            audioButton.setOnClickListener(clickPlayAudio);
        } else {
            //设置图标为无音频
            audioButton.setImageLevel(0);
        }

        TextView question = rootView.findViewById(R.id.tvQuestion);
        //习题本身的题干内容
        String content = currentQuestion.question;//题干文字
        // Non-empty stem text must contain "^", because only the part before the first "^" is
        // shown. For example, "abc^def" shows "abc".
        if(!TextUtils.isEmpty(content)){
            //显示本身的题干
            question.setText(content.substring(0,content.indexOf("^")));
            question.setOnClickListener(clickPlayAudio);
        }
        TextView exerciseInfo = rootView.findViewById(R.id.tvExerciseInfo);
        exerciseInfo.setText("    请根据题干，选出正确的图片。");

        //提示
        tipsView = rootView.findViewById(R.id.tvTips);
        tipsView.setOnClickListener(new HintClickListener(this));

        //缓存显示内容的布局;
        optionsLayout = rootView.findViewById(R.id.llQuestions);
        //初始化“选图题需要的”控件
        String imgSrcs = currentQuestion.options;		//图片资源列表
        // Option file names are separated by CRLF and are resolved against imageDir.
        if (imgSrcs != null && imgSrcs.trim().length() > 0 ) {
            //获取选项的图片资源
            imageNames = imgSrcs.split("\r\n");
            //动态加载界面，并添加控件
            PlayHolder touchListener = new PlayHolder(2,this);
            LinearLayout rowLayout = null;
            for(int i = 0 ; i < imageNames.length ; i++){
                //每两张图片创建一行布局
                if((i % 2) == 0){
                    rowLayout = new LinearLayout(mainActivity);/*控件参数布局*/
                    LinearLayout.LayoutParams cLayout = PayUtils.configureLinearLayout(rowLayout,0,17,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    cLayout.gravity = Gravity.CENTER;
                    rowLayout.setLayoutParams(cLayout);
                    optionsLayout.addView(rowLayout);
                }
                //创建显示图片的控件
                ImageView imageView = new ImageView(mainActivity);
                // Each option is 128 by 96 dp with 8 dp margins on all sides.
                LinearLayout.LayoutParams cParam = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp128),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp96));
                cParam.gravity = Gravity.CENTER;
                cParam.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                imageView.setLayoutParams(cParam);
                imageView.setBackgroundResource(R.drawable.gradual_bluefull);
                File img = new File(imageDir+imageNames[i]);
                // A missing file gets the load-failure placeholder, drawn at the same 128 by 96 dp
                // size.
                if(img.exists()){
                    imageView.setImageURI(Uri.fromFile(img));
                }else{
                    imageView.setImageBitmap(AppUtils.drawableToBitmap(
                            mainActivity,
                            R.drawable.img_load_failure,
                            (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp128),
                            (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp96),
                            false
                            ));
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnTouchListener(touchListener);
                //设置标签
                imageView.setTag(i);
                rowLayout.addView(imageView);
            }
        }

        // A negative score means unanswered; zero or more means answered and triggers result
        // drawing.
        int ifdoExer = currentQuestion.score;
        if(ifdoExer >= 0){
            //已经做了
            if(ifdoExer >= 3){
                resultImage.setImageLevel(1);
            }else {
                resultImage.setImageLevel(0);
            }
            //绘制答案上的图标
            answerIndex = Integer.parseInt(currentQuestion.userAnswer);
            int lineCount = optionsLayout.getChildCount();
            for(int i = 0 ; i < lineCount ; i++){
                LinearLayout proLayout = (LinearLayout) optionsLayout.getChildAt(i);
                int count = proLayout.getChildCount();
                for(int j = 0 ; j < count ;j++){
                    // useranswer actually holds the correct option index, taken before the first
                    // "^" of answer. It defaults to "-1" when answer is null, which matches no
                    // position.
                    String useranswer = "-1";
                    String answer = currentQuestion.answer;
                    if(answer != null){
                        //获取答案
                        useranswer = answer.substring(0,answer.indexOf("^"));
                    }
                    // ps reproduces the option index because rows hold two images; for example,
                    // row 1, column 0 gives 2.
                    int ps = i * 2 + j;
                    // The chosen image gets a right or wrong mark, and a different, correct image
                    // gets the key mark.
                    if(ps == answerIndex){
                        /**
                         * 所选的图片，绘制对错
                         * */
                        //获取指定的图片
                        ImageView imageView = (ImageView) proLayout.getChildAt(j);
                        //参照ImageView的原始大小
                        Bitmap bitmapSrc = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                        int originwidth = bitmapSrc.getWidth();
                        int originheight = bitmapSrc.getHeight();

                        /**
                         * 根据imageview的实际大小，按比例绘制图片的大小
                         * */
                        int drawWidth = getResources().getDimensionPixelSize(R.dimen.App_size_dp120);
                        int drawHeight = (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp88);
                        //绘制正误的控件边长为题图宽度的"1/6"
                        double drawSide = drawWidth / 6.0;

                        // The mark width works out to originwidth divided by 6. With dp120 as 120
                        // px and dp88 as 88 px, a 600 by 440 bitmap gives a 100 by 100 mark.
                        drawWidth = (int) (originwidth * 1.0 / drawWidth * drawSide);
                        drawHeight = (int) (originheight * 1.0 / drawHeight * drawSide);

                        //绘制图片
                        Bitmap bitmapResult = null;
                        // Right when the correct index equals the chosen index.
                        if(Integer.parseInt(useranswer) == answerIndex){
                            //选对
                            bitmapResult = AppUtils.drawableToBitmap(mainActivity, R.drawable.ic_right,drawWidth,drawHeight,false);
                        }else{
                            //选错
                            bitmapResult = AppUtils.drawableToBitmap(mainActivity, R.drawable.ic_wrong, drawWidth, drawHeight,false);
                        }

                        //绘制图片
                        if(bitmapResult != null){
                            // Canvas needs a mutable bitmap, so an immutable source is copied
                            // first. The mark is drawn 4 px in from the top-left corner.
                            if(!bitmapSrc.isMutable()){
                                bitmapSrc = bitmapSrc.copy(Bitmap.Config.ARGB_8888,true);
                            }
                            Canvas canvas = new Canvas(bitmapSrc);
                            canvas.save();
                            //绘制所选图的对错
                            canvas.drawBitmap(bitmapResult, 4, 4, new Paint());
                        }
                        //重新绘制控件的图片
                        imageView.setImageBitmap(bitmapSrc);
                    }else if(ps == Integer.parseInt(useranswer)){
                        /**
                         * 未选中的正确答案，绘制答案标记
                         * */
                        //获取指定的图片
                        ImageView imageView = (ImageView) proLayout.getChildAt(j);
                        //参照ImageView的原始大小
                        Bitmap bitmapSrc = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                        int originwidth = bitmapSrc.getWidth();
                        int originheight = bitmapSrc.getHeight();

                        /**
                         * 根据imageview的实际大小，按比例绘制图片的大小
                         * */
                        int drawWidth = getResources().getDimensionPixelSize(R.dimen.App_size_dp120);
                        int drawHeight = (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp88);
                        //绘制答案标记的控件边长为题图宽度的"1/4"
                        double drawSide = drawWidth / 4.0;

                        // At a quarter of the width, the same 600 by 440 bitmap with 120 and 88 px
                        // dimensions gives a 150 by 150 key mark, drawn at the corner.
                        drawWidth = (int) (originwidth * 1.0 / drawWidth * drawSide);
                        drawHeight = (int) (originheight * 1.0 / drawHeight * drawSide);

                        //绘制图片
                        Bitmap bitmapResult = AppUtils.drawableToBitmap(mainActivity, R.drawable.ic_key_answer, drawWidth, drawHeight,false);

                        //绘制图片
                        if(bitmapResult != null){
                            if(!bitmapSrc.isMutable()){
                                bitmapSrc = bitmapSrc.copy(Bitmap.Config.ARGB_8888,true);
                            }
                            Canvas canvas = new Canvas(bitmapSrc);
                            canvas.save();
                            //绘制正确答案的标记
                            canvas.drawBitmap(bitmapResult, 0, 0, new Paint());
                        }
                        //重新绘制控件的图片
                        imageView.setImageBitmap(bitmapSrc);
                    }
                }
            }
        }else{
            //未做，设置为无结果
            resultImage.setImageLevel(2);
            //如果有音频，提示播放
            clickPlayAudio.onClick(audioButton);
        }

        //添加(移除）错题本按钮
        int categoryId = currentQuestion.exerciseId;		//习题编号
        // The button's text, icon and request all depend on whether the unit is the wrong-answer
        // book; exerciseId identifies the question to the report listener.
        Button addButton = rootView.findViewById(R.id.btAddexercise);
        Drawable wrongbook;
        if(unitInfo._id == -400){
            addButton.setText("移出错题本");
            wrongbook = getResources().getDrawable(R.drawable.ic_remove_word);
        }else{
            addButton.setText("加入错题本");
            wrongbook = getResources().getDrawable(R.drawable.ic_add_word);
        }
        //设置控件中的上方图标
        wrongbook.setBounds(
                0,
                0,
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24)
        );
        addButton.setCompoundDrawables(null,wrongbook,null,null);
        addButton.setOnClickListener(new ReportResultClickListener(this,categoryId));

        /**
         * 关联前、后一题操作
         * */
        ExerciseNextStepListener nextClickListener = new ExerciseNextStepListener(this);
        prevButton.setOnClickListener(nextClickListener);
        nextButton.setOnClickListener(nextClickListener);

        // The timer is created last and only on the normal path; onDestroyView cancels it.
        timer = new ActionTimer(5,this);
    }

}
