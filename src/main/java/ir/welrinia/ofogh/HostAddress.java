/*
 * Base URL to which endpoint script names, such as the comments script, are appended.
 */
package ir.welrinia.ofogh;

public class HostAddress {
    public static String address = "http://host.example/new/android/";
}
