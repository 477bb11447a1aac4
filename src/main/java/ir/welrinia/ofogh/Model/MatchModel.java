/*
 * Plain mutable holder for one match row: every value is a String, set one field at a time through
 * its setter and read back unchanged, with no parsing, checks or defaults.
 */
package ir.welrinia.ofogh.Model;

/**
 * One match row of the match lists, as read from the match endpoints.
 */
public class MatchModel {
    /**
     * All fifteen values are Strings, counts and times included, so callers compare or parse them
     * themselves; any field never set reads null. startTime/endTime and start_date/end_date are
     * separate pairs with separate setters, and setting one pair leaves the other as it was.
     */
    private String id, title, logo, imgUrl, testId, count, showCount, timeSherkat, startTime, endTime, start_date, end_date, company, matchType, code;

    /**
     * Getters and setters store and return the same reference, with no copy, trim or null check,
     * so whatever the match parser passes in is exactly what the adapters later read.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getShowCount() {
        return showCount;
    }

    public void setShowCount(String showCount) {
        this.showCount = showCount;
    }

    public String getTimeSherkat() {
        return timeSherkat;
    }

    public void setTimeSherkat(String timeSherkat) {
        this.timeSherkat = timeSherkat;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
