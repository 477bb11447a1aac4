/*
 * Tests of the app's start-up: which screen the splash opens for given version limits and login
 * state, the update notification, the download button's browser intent, and what the Start command
 * prints. Backend's data is reset before each test and edited between splash runs, and each splash
 * is a new Robolectric activity.
 */
package ir.welrinia.ofogh;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import ir.welrinia.ofogh.Activity.Splash2RevealActivity;
import stub.Backend;
import stub.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends WithBackend {

    /**
     * Replaces the version object that Backend's check-update route reads on each request. That
     * route answers forceUpdate when the sent version is below least and needUpdate when it is
     * below latest. The splash is then run through setup, and the helper waits for the activity it
     * starts next.
     */
    private String splashOpens(String latest, String least) throws Exception {
        Backend.data.put("version", new JSONObject().put("latest", latest).put("least", least));
        Splash2RevealActivity splash = Robolectric.buildActivity(Splash2RevealActivity.class).setup().get();
        return nextStarted(splash).getComponent().getClassName();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void splashRoutesByVersionAndLogin() throws Exception {
        // When not logged in, with latest 3 and least 2, the splash is expected to open
        // LoginActivity and post no notification.
        assertEquals(LoginActivity.class.getName(), splashOpens("3", "2"));
        assertEquals(0, notifications());
        // The login flag is the string "true" in Prefs, not a boolean.
        app.getSharedPreferences("Prefs", 0).edit().putString("loginState", "true").apply();
        assertEquals(MainActivity.class.getName(), splashOpens("3", "2"));

        // Raising latest to 4 while least stays 2 still opens MainActivity, but adds one
        // notification with id 22 whose tap intent carries the APK address as data. Raising least
        // to 4 replaces MainActivity with DownloadActivity.
        assertEquals(MainActivity.class.getName(), splashOpens("4", "2"));
        assertEquals(1, notifications());
        Notification update = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(22);
        assertEquals("https://app.example/new/update/hamd.apk", shadowOf(update.contentIntent).getSavedIntent().getDataString());
        assertEquals(DownloadActivity.class.getName(), splashOpens("5", "4"));
    }

    @Test
    public void downloadPageOpensInBrowser() {
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // A tap on the install button is expected to hand an ACTION_VIEW intent for a fixed page
        // address to the system rather than open a screen of the app.
        download.findViewById(R.id.install).performClick();
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://host.example/new/app"), view.getData());
    }

    @Test
    public void startCommandReachesLogin() throws Exception {
        // System.out is swapped for an autoflushing UTF-8 stream around Start().start() and
        // restored in finally, so later tests print normally even if start throws. Decoding with
        // UTF-8 keeps the Persian label intact for the check below.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new Start().start();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("reached: " + LoginActivity.class.getName()));
        assertTrue(text, text.contains("دریافت کد تایید"));
    }
}
