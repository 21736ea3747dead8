/*
 * Plain holder for one solved question: the question text, four options, the correct letters and
 * the user's answer, plus a text answer, a test type and four further answer fields, all kept as
 * Strings exactly as set.
 */
package models;

/**
 * One question of a result with its options, the correct letters (answer, e.g. "A, C") and the
 * user's answer.
 */
public class SolutionsModel {
    String qtn;
    String optA;
    String optB;
    String optC;
    String optD;
    /**
     * Kept as one String, so splitting several letters or comparing them with yourAns is left to
     * the reader.
     */
    String answer;
    String yourAns;
    /**
     * text_answer and test_type are plain strings passed through unchanged.
     */
    String text_answer;
    String test_type;
    /**
     * ansA to ansD can only be set, unlike optA to optD, which are also read back.
     */
    String ansA;
    String ansB;
    String ansC;
    String ansD;

    public String getQtn() {
        return qtn;
    }

    public void setQtn(String qtn) {
        this.qtn = qtn;
    }

    public String getOptA() {
        return optA;
    }

    public void setOptA(String optA) {
        this.optA = optA;
    }

    public String getOptB() {
        return optB;
    }

    public void setOptB(String optB) {
        this.optB = optB;
    }

    public String getOptC() {
        return optC;
    }

    public void setOptC(String optC) {
        this.optC = optC;
    }

    public String getOptD() {
        return optD;
    }

    public void setOptD(String optD) {
        this.optD = optD;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getYourAns() {
        return yourAns;
    }

    public void setYourAns(String yourAns) {
        this.yourAns = yourAns;
    }

    public String getText_answer() {
        return text_answer;
    }

    public void setText_answer(String text_answer) {
        this.text_answer = text_answer;
    }

    public String getTest_type() {
        return test_type;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public void setAnsA(String ansA) {
        this.ansA = ansA;
    }

    public void setAnsB(String ansB) {
        this.ansB = ansB;
    }

    public void setAnsC(String ansC) {
        this.ansC = ansC;
    }

    public void setAnsD(String ansD) {
        this.ansD = ansD;
    }
}
