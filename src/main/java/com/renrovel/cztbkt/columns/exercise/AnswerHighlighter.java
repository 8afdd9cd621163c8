/*
 * Renders an answer as bold HTML, wrapping each position that is a blank ("_") in the expected
 * pattern in a background-coloured span and copying other positions as plain text. Expected,
 * answer and reference are read one character at a time at the same indexes.
 */
package com.renrovel.cztbkt.columns.exercise;

public final class AnswerHighlighter {
    public int matchCount;
    public String reference;
    public String answer;
    public String expected;

    /**
     * Builds bold HTML of the answer with its blanks highlighted. In mode 0 the first
     * unfilled blank is marked; otherwise filled blanks are coloured by correctness.
     */
    public final String highlight(int mode) {
        int length = expected.length();
        // A length mismatch returns the answer unchanged, without bold or spans.
        if (answer.length() != length) return answer;

        StringBuilder buffer = new StringBuilder();
        // Makes mode 0 give the stronger highlight to just one blank, the leftmost still unfilled.
        // With expected "a__" and answer "a__", index 1 gets the #BDFD60 background and index 2
        // the #DDFEAF one.
        boolean highlighted = false;

        for (int i = 0; i < length; i++) {
            String expectedChar = expected.substring(i, i + 1);
            String answerChar = answer.substring(i, i + 1);
            String referenceChar = reference.substring(i, i + 1);

            if (expectedChar.equals("_")) {
                if (mode == 0) {
                    if (answerChar.equals("_") && !highlighted) {
                        buffer.append("<span style=\"background-color:#BDFD60\">");
                        buffer.append(answerChar);
                        buffer.append("</span>");
                        highlighted = true;
                    } else {
                        buffer.append("<span style=\"background-color:#DDFEAF\">");
                        buffer.append(answerChar);
                        buffer.append("</span>");
                    }
                } else if (answerChar.equals("_")) {
                    buffer.append("<span style=\"background-color:#DDFEAF\">");
                    buffer.append(answerChar);
                    buffer.append("</span>");
                } else if (answerChar.equals(referenceChar)) {
                    buffer.append("<span style=\"background-color:#DDFEAF; color:#00FF00\">");
                    buffer.append(answerChar);
                    buffer.append("</span>");
                } else {
                    buffer.append("<span style=\"background-color:#DDFEAF; color:#FF0000\">");
                    buffer.append(answerChar);
                    buffer.append("</span>");
                }
            } else {
                buffer.append(answerChar);
            }
        }

        return "<b>" + buffer.toString() + "</b>";
    }
}
