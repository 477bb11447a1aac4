package ir.welrinia.ofogh;

/**
 * A membership of the user in a company, as listed by androidUserGetUserCompany.php.
 * UsercompanyActivity reads its fields directly when the row is chosen.
 */
public class Usercompany {
    String comyany, companyId, centerId, date, role, userId, name;

    public Usercompany(String id, String companyName, String companyId, String centerId, String date,
                       String role, String userId, String mobile, String name) {
        this.comyany = companyName;
        this.companyId = companyId;
        this.centerId = centerId;
        this.date = date;
        this.role = role;
        this.userId = userId;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getRole() {
        return role;
    }

    public String getComyany() {
        return comyany;
    }

    public String getName() {
        return name;
    }
}
