/*
 * Read-only user message, fixed by its constructor.
 */
package ir.welrinia.ofogh;

/**
 * A message to the user, as listed by androidUserGetComments.php. url1 holds its links.
 */
public class Payam {
    private String id, title, message, createDate, seenDate, url;

    /**
     * Of nine arguments six are kept; userId, role and companyId are dropped. title is the eighth
     * argument, after message and the dates, and url1 is stored as url.
     */
    public Payam(String id, String userId, String message, String createDate, String seenDate, String role, String companyId, String title, String url1) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.createDate = createDate;
        this.seenDate = seenDate;
        this.url = url1;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public String getUrl() {
        return url;
    }
}
