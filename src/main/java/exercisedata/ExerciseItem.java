/*
 * A plain serializable record for one exercise question. The reply parsers fill its public fields
 * directly. Until the user's saved result is written, score -1, rawScore 0 and userAnswer "-1"
 * mark the question as unanswered. submitted is separate from those saved values and only tracks a
 * check made in the current session. As a Serializable class, any field added here must itself be
 * serializable.
 */
package exercisedata;

import java.io.Serializable;

/**
 * One exercise question of a unit (BookInfo.UnitInfo.m_exerlist), filled from a row of the
 * exercise list replies (exerlist, getlastexer, getexerbook): [id, type, question, options,
 * image URLs, answer, media file name, media URL, hint, image, extra, score, rawScore, userAnswer].
 * The last three hold the user's saved result and are updated when the question is answered.
 */
public class ExerciseItem implements Serializable {
    public int exerciseId;
    public int exerType;
    public String question;
    public String options;
    public String answer;
    // File name of the question's audio (or image for the picture types) under book<id>/audio|img/
    public String audioName;
    // "第n题", shown in the question menus
    public String title;
    public String hint;
    public String image;
    public String extra;
    // Position of the item in its list
    public int pageIndex;
    // Star grade 0..5; -1 means not answered yet
    public int score = -1;
    // Score of hundred
    public int rawScore = 0;
    // The user's saved answer; "-1" means none
    public String userAnswer = "-1";
    // Set once the answer was checked in this session
    public boolean submitted = false;
}
