/*
 * Read-only notice with four String fields and getters only.
 */
package ir.welrinia.ofogh;

/**
 * A notice as listed by NoticeAdapter.
 */
public class Notice {
    /**
     * No code here assigns these fields, so they read null unless something else fills them.
     */
    private String title, des, date, image1;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getDate() {
        return date;
    }

    public String getImage1() {
        return image1;
    }
}
