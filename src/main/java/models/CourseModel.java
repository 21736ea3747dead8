package models;

/**
 * A course, or a category where the screens list categories (name and description then go into
 * name and short_desc).
 */
public class CourseModel {
    int id;
    String name;
    String short_desc;
    String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
