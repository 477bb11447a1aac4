/*
 * Tests of the company choice screen that LoginActivity leads to. Prefs are seeded as after login,
 * and the activity's list fills from Backend's memberships for that mobile. A tap on a row is
 * expected to store the chosen membership in Prefs and move on to MainActivity. A mobile without
 * memberships is expected to skip the list and keep global defaults.
 */
package ir.welrinia.ofogh;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UsercompanyTest extends WithBackend {

    /** UsercompanyActivity as LoginActivity starts it, with the mobile and userId it saved. */
    private UsercompanyActivity start(String mobile) {
        app.getSharedPreferences("Prefs", 0).edit().putString("mobile", mobile).putString("userId", "7001")
                .putString("companyId", "0").putString("role", "global").apply();
        return Robolectric.buildActivity(UsercompanyActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseACompany() {
        // The seed's main mobile; the list is expected to show its two memberships.
        UsercompanyActivity screen = start("9123456789");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows appear only after the backend's answer is delivered on the main looper, so the test
        // idles until the RecyclerView holds two children.
        idleUntil(() -> list.getChildCount() == 2);
        // Each row lists the company name, the role label and the role's colour. The loop expects
        // the role text and the line5 bar in that colour, over a white row background.
        String[][] rows = {{"مؤسسه قرآنی نور", "ورود به عنوان قرآن آموز", "#00b597"}, {"مدرسه هدی", "ورود به عنوان مربی", "#ce8a00"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tvcompany));
            assertEquals(rows[i][1], text(row, R.id.tvrole));
            assertEquals(Color.parseColor(rows[i][2]), ((TextView) row.findViewById(R.id.tvrole)).getCurrentTextColor());
            assertEquals(Color.parseColor(rows[i][2]), ((ColorDrawable) row.findViewById(R.id.line5).getBackground()).getColor());
            assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        }
        View educator = list.getChildAt(1);
        // Centre of the second row. getX and getY are relative to the list, so the same point
        // addressed to the list lands on that row.
        float x = educator.getX() + educator.getWidth() / 2f, y = educator.getY() + educator.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap. It is sent through the list,
        // so touch handling attached to the RecyclerView sees it as well as the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("Prefs", 0);
        // Choosing overwrites Prefs with the chosen membership (company 2, centre 21, role
        // educator and the member's name), while userId keeps 7001.
        assertEquals("7001", prefs.getString("userId", null));
        assertEquals("2", prefs.getString("companyId", null));
        assertEquals("علی رضایی", prefs.getString("name", null));
        assertEquals("مدرسه هدی", prefs.getString("companyName", null));
        assertEquals("educator", prefs.getString("role", null));
        assertEquals("21", prefs.getString("centerId", null));
        // The date is compared with the row's shown text rather than a fixed value, because
        // Backend computes membership dates as minute offsets from the current time.
        assertEquals(text(educator, R.id.tvdate), prefs.getString("date", null));
        assertEquals("true", prefs.getString("loginState", null));
    }

    @Test
    public void mobileWithoutCompanyGoesStraightToMain() {
        // For a mobile with no memberships, the screen is expected to start MainActivity without
        // asking for a choice, and to finish.
        UsercompanyActivity screen = start("9350000000");
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("Prefs", 0);
        // The values kept in that case are company 0 with the app's global name, role global and
        // centre 0, plus the login flag.
        assertEquals("0", prefs.getString("companyId", null));
        assertEquals("سامانه مسابقات قرآنی و فرهنگی افق", prefs.getString("companyName", null));
        assertEquals("global", prefs.getString("role", null));
        assertEquals("0", prefs.getString("centerId", null));
        assertEquals("true", prefs.getString("loginState", null));
    }
}
