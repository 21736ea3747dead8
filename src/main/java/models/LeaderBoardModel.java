/*
 * Plain holder for one leader-board row, set and read through paired getters and setters with no
 * checks; score is a double, so fractional scores pass through unrounded.
 */
package models;

/**
 * One leader-board row: rank, full name and score.
 */
public class LeaderBoardModel {
    String name;
    int rank;
    double score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
