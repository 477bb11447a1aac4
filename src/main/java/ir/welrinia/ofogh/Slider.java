/*
 * Read-only slide record, fixed by its constructor.
 */
package ir.welrinia.ofogh;

/**
 * A slide: its image and what a tap on it does (type, activity, extra or link).
 */
public class Slider {
    private String id, image, title, des, type, activity, putExtra, valueExtra, link;

    /**
     * Nine of thirteen arguments are kept; startDate, endDate, color and color2 are dropped, so
     * this class carries no colour or date range. type, activity, putExtra, valueExtra and link
     * stay raw Strings for the tap handler to interpret.
     */
    public Slider(String id, String image, String title, String des, String type, String activity, String putExtra, String valueExtra, String link, String startDate, String endDate, String color, String color2) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.des = des;
        this.type = type;
        this.activity = activity;
        this.putExtra = putExtra;
        this.valueExtra = valueExtra;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getType() {
        return type;
    }

    public String getActivity() {
        return activity;
    }

    public String getPutExtra() {
        return putExtra;
    }

    public String getValueExtra() {
        return valueExtra;
    }

    public String getLink() {
        return link;
    }
}
