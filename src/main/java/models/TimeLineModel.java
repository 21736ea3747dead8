/*
 * Plain holder for one category row on the timeline: its id, name, image, three content counts, a
 * rating and a time, plus a user's picture and name. Every field is set and read through its own
 * getter and setter, unchanged and unchecked.
 */
package models;

/**
 * An enrolled, saved or rated category. The counts are Strings because they go straight to
 * setText.
 */
public class TimeLineModel {
    /**
     * 0 until setCategId runs.
     */
    int categId;
    String categName;
    String categImage;
    String videosCount;
    String testsCount;
    String notesCount;
    /**
     * rating and time are text too; nothing here parses or validates them.
     */
    String rating;
    String time;
    /**
     * profileImage and userName sit beside the category fields, so one instance carries both a
     * category and a user's picture and name.
     */
    String profileImage;
    String userName;

    public int getCategId() {
        return categId;
    }

    public void setCategId(int categId) {
        this.categId = categId;
    }

    public String getCategName() {
        return categName;
    }

    public void setCategName(String categName) {
        this.categName = categName;
    }

    public String getCategImage() {
        return categImage;
    }

    public void setCategImage(String categImage) {
        this.categImage = categImage;
    }

    public String getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(String videosCount) {
        this.videosCount = videosCount;
    }

    public String getTestsCount() {
        return testsCount;
    }

    public void setTestsCount(String testsCount) {
        this.testsCount = testsCount;
    }

    public String getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(String notesCount) {
        this.notesCount = notesCount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
