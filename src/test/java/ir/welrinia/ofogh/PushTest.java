/*
 * Robolectric tests that build the cheshmakservice messaging service and hand it Firebase
 * RemoteMessage payloads made from key and value pairs. The results are read back from the shadow
 * NotificationManager, Countly's stored events, Cheshmak's preferences and the Countly requests
 * that Backend records. Payloads with a "cheshmak" key and payloads with a "c.i" message id all go
 * through the same onMessageReceived call.
 */
package ir.welrinia.ofogh;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import ly.count.android.sdk.messaging.CountlyPush;
import me.cheshmak.android.sdk.core.Cheshmak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends WithBackend {

    /**
     * Takes alternating keys and values, so an odd count throws on data[i + 1]. Each call creates
     * a new service, so messages share only state kept outside the service.
     */
    private cheshmakservice receive(String... data) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("to");
        for (int i = 0; i < data.length; i += 2) b.addData(data[i], data[i + 1]);
        cheshmakservice service = Robolectric.buildService(cheshmakservice.class).create().get();
        service.onMessageReceived(b.build());
        return service;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The activity a tap on the Countly notification opens. */
    private static String tapTarget(Notification n) {
        // The content intent is a broadcast rather than the activity itself. The activity it leads
        // to travels as an Intent in the CountlyPush.EXTRA_INTENT extra, and that intent's
        // component class is what is returned.
        Intent broadcast = shadowOf(n.contentIntent).getSavedIntent();
        return ((Intent) broadcast.getParcelableExtra(CountlyPush.EXTRA_INTENT)).getComponent().getClassName();
    }

    @Test
    public void pushMessagesAreShownAsNotifications() {
        receive("cheshmak", "1", "title", "Cheshmak title", "message", "Cheshmak text");
        receive("c.i", "m1", "title", "Countly title", "message", "Countly text");
        receive("c.i", "m2", "title", "Other title", "message", "Other text", "anotherActivity", "1");
        // The assertions index by position, so they expect the notifications in the order the
        // three messages were received.
        List<Notification> n = notifications();
        assertEquals(3, n.size());
        assertEquals("Cheshmak title", n.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cheshmak text", n.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Countly title", n.get(1).extras.getString(Notification.EXTRA_TITLE));
        // Without anotherActivity the tap must lead somewhere other than MainActivity; with
        // anotherActivity set to "1" it must lead to MainActivity.
        assertNotEquals(MainActivity.class.getName(), tapTarget(n.get(1)));
        assertEquals("Other title", n.get(2).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), tapTarget(n.get(2)));
    }

    @Test
    public void messageWithTypOnlyRecordsItsAction() {
        // Halts the Countly SDK and reruns the application's onCreate so Countly starts with fresh
        // state, since the check below searches its stored events.
        freshCountly();
        receive("c.i", "m3", "title", "T", "message", "M", "typ", "1");
        assertTrue(notifications().isEmpty());
        // Countly keeps queued events as JSON text under EVENTS in the COUNTLY_STORE preferences.
        // The check looks for the push action key together with the message id m3, and passing
        // events as the message prints the stored text on failure.
        String events = app.getSharedPreferences("COUNTLY_STORE", 0).getString("EVENTS", "");
        assertTrue(events, events.contains("\"key\":\"[CLY]_push_action\"") && events.contains("\"i\":\"m3\""));
    }

    @Test
    public void newTokenReachesCheshmakAndCountly() {
        Robolectric.buildService(cheshmakservice.class).create().get().onNewToken("token-1");
        assertEquals("token-1", Cheshmak.prefs(app).getString("token", ""));
        // countlyGot searches the requests Backend recorded from the /i path, and idleUntil keeps
        // running the main looper for up to 15 seconds while it waits.
        idleUntil(() -> countlyGot("android_token", "token-1")); // Countly sends it after 10 s
    }
}
