package ir.welrinia.ofogh;

/**
 * A company as listed by CompanyAdapter.
 */
public class Company {
    private String name;

    public String getName() {
        return name;
    }
}
