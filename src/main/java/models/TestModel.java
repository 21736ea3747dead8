/*
 * Plain holder for one test question and the user's progress on it. The question part (ids, title,
 * options a to e, the multiple-answer flag, the answer count and answer) is set once from data;
 * userAnswer, correct, attempt and isClick are changed as the user works through the test. Every
 * field is read and written through its own getter and setter with no checks, so keeping these
 * fields consistent is up to the callers.
 */
package models;

/**
 * One question of a test, and the user's progress on it (userAnswer, attempt, correct, isClick).
 */
public class TestModel {
    int id;
    /**
     * category_id and chapter_id can only be set here; test_id can also be read back.
     */
    int category_id;
    int chapter_id;
    int test_id;
    /**
     * The score is kept as text, not a number.
     */
    String score;
    String question_title;
    String option_a;
    String option_b;
    String option_c;
    String option_d;
    /**
     * A fifth option beside a to d; it is null if never set.
     */
    String option_e;
    /**
     * An int flag, with total_answers stored beside it; nothing here ties the two together or
     * checks them against answer.
     */
    int is_multiple_answer;
    int total_answers;
    String answer;
    // Starts as "": nothing answered yet.
    String userAnswer = "";
    /**
     * correct, attempt and isClick are ints starting at 0, so a fresh question reads 0 for all
     * three until a setter changes them.
     */
    int correct;
    int attempt;
    int isClick;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getOption_a() {
        return option_a;
    }

    public void setOption_a(String option_a) {
        this.option_a = option_a;
    }

    public String getOption_b() {
        return option_b;
    }

    public void setOption_b(String option_b) {
        this.option_b = option_b;
    }

    public String getOption_c() {
        return option_c;
    }

    public void setOption_c(String option_c) {
        this.option_c = option_c;
    }

    public String getOption_d() {
        return option_d;
    }

    public void setOption_d(String option_d) {
        this.option_d = option_d;
    }

    public String getOption_e() {
        return option_e;
    }

    public void setOption_e(String option_e) {
        this.option_e = option_e;
    }

    public int getIs_multiple_answer() {
        return is_multiple_answer;
    }

    public void setIs_multiple_answer(int is_multiple_answer) {
        this.is_multiple_answer = is_multiple_answer;
    }

    public int getTotal_answers() {
        return total_answers;
    }

    public void setTotal_answers(int total_answers) {
        this.total_answers = total_answers;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    /**
     * Passing null replaces the non-null "" start value, so a reader calling methods on
     * getUserAnswer would then throw.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
}
