package models;

/**
 * One test of a paid or practice category. categType "paid" with is_paid other than 1 means
 * the test is locked.
 */
public class PaidTestModel {
    int testId;
    String testTitle;
    String timeLimit;
    String categType;
    int is_paid;

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getCategType() {
        return categType;
    }

    public void setCategType(String categType) {
        this.categType = categType;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }
}
