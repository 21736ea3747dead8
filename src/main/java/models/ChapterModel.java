/*
 * Holds one chapter record as mutable package-private fields with unchecked accessors: the ids
 * that place it under a course and category, its material counts, and its paid and status flags.
 * Nothing links the fields to each other, so a caller must set every value it later reads.
 */
package models;

public class ChapterModel {
    int chapter_no;
    int chapterId;
    /**
     * The four counts are Strings, not numbers: they are stored unparsed, and each getter returns
     * null until its setter has run.
     */
    String videoCount;
    String docCount;
    String testCount;
    String highCount;

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getDocCount() {
        return docCount;
    }

    public void setDocCount(String docCount) {
        this.docCount = docCount;
    }

    public String getTestCount() {
        return testCount;
    }

    public void setTestCount(String testCount) {
        this.testCount = testCount;
    }

    public String getHighCount() {
        return highCount;
    }

    public void setHighCount(String highCount) {
        this.highCount = highCount;
    }

    /**
     * Unset int fields such as is_paid and statusCheck read as 0, which a caller cannot tell apart
     * from an explicit 0.
     */
    String course_type;
    int is_paid;
    int statusCheck;

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(int statusCheck) {
        this.statusCheck = statusCheck;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }



    /**
     * These ids are separate from chapterId and chapter_no, and the class never checks that they
     * agree.
     */
    int category_id;
    int course_id;


    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getChapter_no() {
        return chapter_no;
    }

    public void setChapter_no(int chapter_no) {
        this.chapter_no = chapter_no;
    }

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
