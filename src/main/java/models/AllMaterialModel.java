/*
 * Holds one material row through plain getters and setters, with no logic of its own. Only link
 * and description have starting values. The other strings start as null and the ints as 0 until
 * set.
 */
package models;

/**
 * One video, document, test or highlight row. getType() picks the kind: 0 video, 1 document,
 * 2 test, 3 highlight.
 */
public class AllMaterialModel {
    int id;
    String title;
    /**
     * The time limit, question count and page count are kept as strings, not numbers.
     */
    String timeLimit;
    String noOfQue;
    /**
     * The type number alone decides the kind of row, so its values must match the list in the
     * class comment.
     */
    int type;
    // Link and description start as "", not null: callers call equals on them, and test rows set neither.
    String link = "";
    /**
     * The duration is stored as a string.
     */
    String duaration;
    /**
     * videoTitle has a setter but no getter in this class.
     */
    String videoTitle;
    String description = "";
    String pages;
    /**
     * isHighlight is an int flag with a setter but no getter here, and it stays 0 unless set.
     */
    int isHighlight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getNoOfQue() {
        return noOfQue;
    }

    public void setNoOfQue(String noOfQue) {
        this.noOfQue = noOfQue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDuaration() {
        return duaration;
    }

    public void setDuaration(String duaration) {
        this.duaration = duaration;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setIsHighlight(int isHighlight) {
        this.isHighlight = isHighlight;
    }
}
