/*
 * Reads a fixed set of keys from the default shared preferences into local variables with fallback
 * defaults, and does nothing more with them; no preference screen is loaded. That default store is
 * separate from the "Prefs" file that the other activities open by name.
 */
package ir.welrinia.ofogh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults differ by key: most fall back to "false", userId to "true", and color, name and
        // chatName to an empty string.
        String userId = preferences.getString("userId", "true");
        String mobile = preferences.getString("mobile", "false");//this is mobile for login
        String loginState = preferences.getString("loginState", "false");
        String image = preferences.getString("image", "false");
        String color = preferences.getString("color", "");
        String introActivity = preferences.getString("IntroActivity", "false");
        String name = preferences.getString("name", "");
        String companyId = preferences.getString("companyId", "false");
        String companyName = preferences.getString("companyName", "false");
        String role = preferences.getString("role", "false");
        String centerId = preferences.getString("centerId", "false");
        String date = preferences.getString("date", "false");
        String chatName = preferences.getString("chatName", "");

    }
}
