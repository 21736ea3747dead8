/*
 * Plain holder for one stored notification; PushMessagingService fills title, desc, type, image
 * and time from a pushed message before inserting it through DataBaseNotification.
 */
package models;

/**
 * A stored notification. time is "dd-MM-yyyy HH:mm:ss".
 */
public class NotificationModel {
    int id;
    String title;
    String desc;
    String type;
    /**
     * Kept as text; PushMessagingService formats it with Locale.ENGLISH, so the digits stay ASCII
     * whatever the device locale.
     */
    String time;
    String image;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
