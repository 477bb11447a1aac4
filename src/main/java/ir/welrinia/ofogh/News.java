/*
 * Read-only news item built in one constructor call; only the getters expose it afterwards.
 */
package ir.welrinia.ofogh;

/**
 * A news item of androidCompanyGetNews.php, with up to five images and its links in url1.
 */
public class News {
    private String title, des, date, link, image1, image2, image3, image4, image5, url1;

    /**
     * Thirteen arguments come in but only ten are kept: id, text and url2 are dropped. The order
     * differs from the field list: link is the fourth argument and date the fifth, so a caller
     * swapping them would show the link as the date.
     */
    public News(String id, String title, String des, String link, String date, String image1, String image2, String image3, String image4, String image5, String text, String url1, String url2) {
        this.title = title;
        this.des = des;
        this.date = date;
        this.link = link;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.url1 = url1;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImage5() {
        return image5;
    }

    public String getUrl1() {
        return url1;
    }
}
