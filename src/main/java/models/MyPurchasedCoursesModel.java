/*
 * Plain holder for one invoice row, set and read through paired getters and setters with no checks
 * or conversion.
 */
package models;

/**
 * One invoice of the user's purchases. status 1 is declined, 2 is paid.
 */
public class MyPurchasedCoursesModel {
    int invoiceID;
    /**
     * Stored as given; nothing here limits it to 1 or 2.
     */
    int status;
    double amt;
    String date;

    public int getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        this.invoiceID = invoiceID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
