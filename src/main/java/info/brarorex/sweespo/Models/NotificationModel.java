/*
 * Holds one notification as eight strings, all set by the single constructor and changeable
 * through setters. No field is derived, parsed or checked.
 */
package info.brarorex.sweespo.Models;

public class NotificationModel {
    /**
     * not_type and not_type_id are stored together as text. This class only returns them, so
     * interpreting the pair is left to callers.
     */
    private String id, not_title, not_des, not_day, not_time, image, not_type, not_type_id;

    /**
     * The only constructor requires every field. No field starts null here unless the caller
     * passes null.
     */
    public NotificationModel(String id, String not_title, String not_des, String not_day, String not_time, String image, String not_type, String not_type_id) {
        this.id = id;
        this.not_title = not_title;
        this.not_des = not_des;
        this.not_day = not_day;
        this.not_time = not_time;
        this.image = image;
        this.not_type = not_type;
        this.not_type_id = not_type_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNot_title() {
        return not_title;
    }

    public void setNot_title(String not_title) {
        this.not_title = not_title;
    }

    public String getNot_des() {
        return not_des;
    }

    public void setNot_des(String not_des) {
        this.not_des = not_des;
    }

    /**
     * Day and time are kept as separate strings, with no date parsing or formatting in this class.
     */
    public String getNot_day() {
        return not_day;
    }

    public void setNot_day(String not_day) {
        this.not_day = not_day;
    }

    public String getNot_time() {
        return not_time;
    }

    public void setNot_time(String not_time) {
        this.not_time = not_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNot_type() {
        return not_type;
    }

    public void setNot_type(String not_type) {
        this.not_type = not_type;
    }

    public String getNot_type_id() {
        return not_type_id;
    }

    public void setNot_type_id(String not_type_id) {
        this.not_type_id = not_type_id;
    }
}
