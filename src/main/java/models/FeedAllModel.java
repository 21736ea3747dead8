/*
 * Plain holder for one feed row, filled through setters and read through getters with no checks or
 * conversion, so each field stays null or 0 until its setter runs.
 */
package models;

/**
 * A feed question, or one answer to it (feedComment, feedCommentId and isLiked are set for answers).
 */
public class FeedAllModel {
    int id;
    int uid;
    String que;
    String profilePic;
    String userName;
    /**
     * likes and ansCount are kept as text, so any counting or formatting is done by whoever sets
     * or reads them.
     */
    String likes;
    String createDate;
    String ansCount;
    /**
     * These three stay null, 0 and null on a question; the class itself does not tell a question
     * from an answer beyond which fields were set.
     */
    String feedComment;
    int feedCommentId;
    /**
     * A String, not a boolean, so what it means depends on the text the setter is given.
     */
    String isLiked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getQue() {
        return que;
    }

    public void setQue(String que) {
        this.que = que;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAnsCount() {
        return ansCount;
    }

    public void setAnsCount(String ansCount) {
        this.ansCount = ansCount;
    }

    public String getFeedComment() {
        return feedComment;
    }

    public void setFeedComment(String feedComment) {
        this.feedComment = feedComment;
    }

    public int getFeedCommentId() {
        return feedCommentId;
    }

    public void setFeedCommentId(int feedCommentId) {
        this.feedCommentId = feedCommentId;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
