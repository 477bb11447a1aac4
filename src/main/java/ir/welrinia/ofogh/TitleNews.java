package ir.welrinia.ofogh;

/**
 * An entry of the home screen's title strip.
 */
public class TitleNews {
    private String name;

    public TitleNews(String id, String name, String des, String center, String date) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
