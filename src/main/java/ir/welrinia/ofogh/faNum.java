/*
 * Replaces each ASCII digit 0–9 in s with the Persian (Extended Arabic-Indic) digit at the same
 * index and leaves all other characters as they are, so "12a" becomes "۱۲a".
 */
package ir.welrinia.ofogh;

public class faNum {
    public static String convert(String s) {

        String[] newspilitarray = new String[10];
        newspilitarray[0] = "0";
        newspilitarray[1] = "1";
        newspilitarray[2] = "2";
        newspilitarray[3] = "3";
        newspilitarray[4] = "4";
        newspilitarray[5] = "5";
        newspilitarray[6] = "6";
        newspilitarray[7] = "7";
        newspilitarray[8] = "8";
        newspilitarray[9] = "9";

        String[] newspilitarray2 = new String[10];
        newspilitarray2[0] = "۰";
        newspilitarray2[1] = "۱";
        newspilitarray2[2] = "۲";
        newspilitarray2[3] = "۳";
        newspilitarray2[4] = "۴";
        newspilitarray2[5] = "۵";
        newspilitarray2[6] = "۶";
        newspilitarray2[7] = "۷";
        newspilitarray2[8] = "۸";
        newspilitarray2[9] = "۹";

        int i = 0;
        // Index i pairs each digit with its replacement, and replace changes every occurrence. The
        // new characters are not ASCII digits, so later passes never touch earlier results. A null
        // s throws.
        for (String number : newspilitarray){
            s = s.replace(number, newspilitarray2[i]);
            i++;
        }
        return s;
    }
}
