package ir.welrinia.ofogh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import ly.count.android.sdk.Countly;
import stub.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in backend runs with fresh seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
    protected Application app;

    @Before
    public void startBackend() {
        Backend.start();
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets answers still on their way land in this test, not in the next one's set-up. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The preferences of the seed's mobile after choosing a company. */
    protected void logIn(String companyId, String role) {
        app.getSharedPreferences("Prefs", 0).edit().putString("mobile", "9123456789").putString("userId", "7001")
                .putString("companyId", companyId).putString("companyName", "company " + companyId).putString("role", role)
                .putString("loginState", "true").putString("color", "#1E88E5").putString("color2", "#0D47A1").apply();
    }

    /** Runs the main looper until the condition holds, as Volley's answers arrive on it. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts Countly afresh, as a new process would: the SDK's state outlives a test. */
    protected void freshCountly() {
        Countly.sharedInstance().halt();
        app.onCreate();
    }

    /** Whether the stand-in got a Countly request with this value of key. */
    protected static boolean countlyGot(String key, String value) {
        synchronized (Backend.class) {
            JSONArray a = Backend.data.optJSONArray("countly");
            for (int i = 0; i < a.length(); i++) if (value.equals(a.optJSONObject(i).optString(key))) return true;
            return false;
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
