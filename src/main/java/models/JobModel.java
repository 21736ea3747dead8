/*
 * Plain holder for one listed item, set field by field and read back unchanged; id, title,
 * description and startDate have getters, while dateExam and url can only be set.
 */
package models;

/**
 * A job or a current-affairs item. startDate is the server date as sent.
 */
public class JobModel {
    /**
     * 0 until setId runs.
     */
    int id;
    String titleJob;
    String description;
    String dateExam;
    String url;
    String startDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleJob() {
        return titleJob;
    }

    public void setTitleJob(String titleJob) {
        this.titleJob = titleJob;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDateExam(String dateExam) {
        this.dateExam = dateExam;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
