package model;

import java.io.Serializable;

/**
 * One in-lesson exercise of a class lesson (slideexer reply, funcid 148), shown by ExerciseDialog
 * when playback reaches star3. Serializable, as the list travels to FullScreenClass in a Bundle.
 */
public final class QuestionState implements Serializable {
    /** Playback time in ms at which the exercise opens. */
    public int star3;
    /** 1 choice, 2 listen and pick an image, 3 words into a sentence, 4 listen and answer,
     *  5 fill in the blanks, 6 match images and answers. */
    public int questionType;
    /** The stem; for types 1 and 2 a hint may follow a '^'. */
    public String questionText = "";
    /** Options, one a line ("\r\n"): option texts, or image file names for types 2 and 6; for type
     *  5 the "##"-separated sentences. */
    public String optionsText = "";
    /** The answer: the right option's index, or the '^'-separated words of types 3, 5 and 6. */
    public String answerText = "";
    /** Image (type 1) or recording (types 2, 3, 4) under the lesson folder. */
    public String mediaFile = "";
    /** Hint text of type 4. */
    public String hintText = "";
}
