/*
 * Holds one category record as mutable fields, each with a getter and setter and no validation, so
 * every value is exactly what the last setter or direct field write put there. The fields are
 * package-private, so classes in package models can read and write them without the accessors.
 */
package models;

public class CategoryModel {
    int id;
    String name;
    String img;
    int it_has_child;
    int status;
    int category_type;
    String offer_text;
    /**
     * Prices are plain doubles: they read 0.0 until set, and a value such as 0.1 is held as the
     * nearest binary fraction, not exactly.
     */
    double offer_price;
    double actual_price;



    public double getActual_price() {
        return actual_price;
    }

    public void setActual_price(double actual_price) {
        this.actual_price = actual_price;
    }

    public double getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(double offer_price) {
        this.offer_price = offer_price;
    }

    public String getOffer_text() {
        return offer_text;
    }

    public void setOffer_text(String offer_text) {
        this.offer_text = offer_text;
    }

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }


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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIt_has_child() {
        return it_has_child;
    }

    public void setIt_has_child(int it_has_child) {
        this.it_has_child = it_has_child;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
