package ir.welrinia.ofogh;

/**
 * One points row of PointActivity, or one wallet row of MoneyActivity.
 */
public class Point {
    private String date, cause, point;

    public Point(String id, String userId, String point, String date, String companyId, String done, String cause, String doneDate) {
        this.date = date;
        this.cause = cause;
        this.point = point;
    }

    public String getDate() {
        return date;
    }

    public String getCause() {
        return cause;
    }

    public String getPoint() {
        return point;
    }
}
