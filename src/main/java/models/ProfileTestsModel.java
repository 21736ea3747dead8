/*
 * Plain holder for one row of the user's test history: the test's title and date, the user's own
 * score and rank, and an overall score and rank, each with a getter and setter and no checks.
 */
package models;

/**
 * One result of a test the user took.
 */
public class ProfileTestsModel {
    int resultId;
    String title;
    String date;
    /**
     * Scores are doubles and ranks ints; all four are 0 until set.
     */
    double myScore;
    int myRank;
    double overAllScore;
    int overAllRank;

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMyScore() {
        return myScore;
    }

    public void setMyScore(double myScore) {
        this.myScore = myScore;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public double getOverAllScore() {
        return overAllScore;
    }

    public void setOverAllScore(double overAllScore) {
        this.overAllScore = overAllScore;
    }

    public int getOverAllRank() {
        return overAllRank;
    }

    public void setOverAllRank(int overAllRank) {
        this.overAllRank = overAllRank;
    }
}
