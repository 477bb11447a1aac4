/*
 * Robolectric checks of the launcher screen and the digit converter. The launcher test points
 * HostAddress at an unreachable port, so the backend call fails and the screen must offer a retry
 * dialog whose "no" button closes it.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.welrinia.ofogh.Activity.Splash2RevealActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void launcherStartsAndOffersRetryWithoutBackend() {
        String address = HostAddress.address;
        // Port 1 on host.example refuses every request; the saved address is restored in finally
        // so later tests reach the stub again.
        HostAddress.address = "http://host.example:1/new/android/";
        try {
            Splash2RevealActivity splash = Robolectric.buildActivity(Splash2RevealActivity.class).setup().get();
            assertEquals("نسخه 3", ((TextView) splash.findViewById(R.id.version)).getText().toString());
            assertEquals("آزمون", splash.getApplicationInfo().loadLabel(splash.getPackageManager()).toString());
            Dialog[] retry = new Dialog[1];
            // Dialogs of other activities can be in the shown list, so only a dialog whose base
            // context is this splash counts; the wait ends once one appears.
            WithBackend.idleUntil(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (((ContextWrapper) d.getContext()).getBaseContext() == splash) retry[0] = d;
                return retry[0] != null;
            });
            // Choosing "no" in the retry dialog must finish the splash instead of retrying.
            retry[0].findViewById(R.id.tvno).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            HostAddress.address = address;
        }
    }

    @Test
    public void faNumTurnsDigitsPersian() {
        // Only the ASCII digits change: 1, 0, 5 become ۱۰۵, while letters, space and hyphen stay
        // as they are.
        assertEquals("۱۰۵ ab-", faNum.convert("105 ab-"));
    }
}
