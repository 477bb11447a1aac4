/*
 * Drives LoginActivity end to end against the stub Backend: number entry and its checks, the SMS
 * code step with its countdown, wrong and expired codes, a failing timer request, the code
 * arriving by SMS, the poll stopping with the screen, and the terms links. State is shared through
 * statics: SmsReciever.strMessage, LoginActivity.address and Backend's maps and codeValidity. Each
 * test that changes one restores it or relies on stopPoll to empty strMessage, because the code
 * step's poll keeps running after a test body ends.
 */
package ir.welrinia.ofogh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stub.Backend;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_16BE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends WithBackend {
    /**
     * Ten-digit number used both as input and as the key into Backend.outbox and Backend.sentAt.
     */
    static final String MOBILE = "9123456789";
    LoginActivity login;

    /** The code step's poll (a java.util.Timer) outlives the screen: stop its requests, let it take a message and stop. */
    @After
    public void stopPoll() throws InterruptedException {
        // Tests that never started the screen have no poll to stop.
        if (login == null) return;
        // With the queue stopped, the poll's requests are never answered and cannot start a login
        // during teardown.
        login.requestQueue.stop();
        // Putting a non-empty value gives the poll something to take; up to 50 rounds of 20 ms,
        // about one second, of main-looper idling wait for it to empty the value, and it is
        // cleared anyway so the next test starts from "".
        SmsReciever.strMessage = "0";
        for (int i = 0; i < 50 && !SmsReciever.strMessage.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        SmsReciever.strMessage = "";
    }

    /** LoginActivity as Splash2RevealActivity starts it: no extras, fresh preferences. */
    private void start() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void sendNumber(String number, boolean terms) {
        ((EditText) login.findViewById(R.id.etmobile)).setText(number);
        ((CheckBox) login.findViewById(R.id.chbQavanin)).setChecked(terms);
        // Tapping linemobile submits the number and the terms choice together.
        login.findViewById(R.id.linemobile).performClick();
    }

    /** Sends MOBILE and waits for the timer's answer; the stand-in's SMS is dated `ago` s back, so the countdown starts at 60 - ago. */
    private void codeStep(int ago) throws Exception {
        sendNumber(MOBILE, true);
        while (Backend.outbox(MOBILE) == null) Thread.sleep(20);
        // Backdates the send under the Backend class lock; with ago = 15 the stored time is 15 000
        // ms in the past, so the countdown starts at 00:45.
        synchronized (Backend.class) {
            Backend.sentAt.put(MOBILE, System.currentTimeMillis() - ago * 1000L);
        }
        // The loading dialog closes once the timer request has answered.
        idleUntil(() -> !login.dialog.isShowing());
    }

    private void sendCode(String code) {
        ((EditText) login.findViewById(R.id.etcode)).setText(code);
        login.findViewById(R.id.lineSendCode).performClick();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /**
     * A login is complete when UsercompanyActivity is started and "Prefs" holds the stub's user
     * 7001 with MOBILE, company "0" and role "global".
     */
    private void assertLoggedIn() {
        assertEquals(UsercompanyActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        SharedPreferences prefs = app.getSharedPreferences("Prefs", 0);
        assertEquals("7001", prefs.getString("userId", null));
        assertEquals(MOBILE, prefs.getString("mobile", null));
        assertEquals("0", prefs.getString("companyId", null));
        assertEquals("global", prefs.getString("role", null));
    }

    @Test
    public void logInBySmsCode() throws Exception {
        start();
        codeStep(15);
        assertEquals("کد ارسال شد", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.lineSendMobile).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lineVerify).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lineTimer).getVisibility());
        // The fields read "00" before the first tick, so the check waits for a non-zero second; 60
        // − 15 = 45 gives 00:45.
        idleUntil(() -> !text(R.id.tvsec).equals("00"));
        assertEquals("00:45", text(R.id.tvmin) + ":" + text(R.id.tvsec));
        // The right code is the one the stub recorded as sent to MOBILE.
        sendCode(Backend.outbox(MOBILE));
        assertLoggedIn();
        assertEquals("خوش آمدید!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeIsSentWithoutTyping() throws Exception {
        start();
        codeStep(0);
        // SmsReciever drops every non-digit from the body, so the Persian prefix vanishes and only
        // the code is left for the poll to submit.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                .putExtra("pdus", new Object[] {pdu("کد ورود شما: " + Backend.outbox(MOBILE))});
        app.sendBroadcast(sms);
        // The login happens while etcode stays empty, so the code came from the SMS, and
        // strMessage is emptied once it is used.
        assertLoggedIn();
        assertEquals("", text(R.id.etcode));
        assertEquals("", SmsReciever.strMessage);
    }

    /** An SMS-DELIVER PDU from 1234, in UCS-2. */
    private static byte[] pdu(String text) {
        // Fixed header bytes, then the text in UTF-16BE; the last header byte is the body length
        // in bytes, which must fit in one byte, at most 255 bytes or 127 characters.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body = text.getBytes(UTF_16BE);
        out.writeBytes(new byte[] {0, 0x04, 4, (byte) 0x81, 0x21, 0x43, 0, 0x08, 0x52, 0x20, 0x11, 0x21, 0, 0, 0, (byte) body.length});
        out.writeBytes(body);
        return out.toByteArray();
    }

    @Test
    public void mistakesTheCodeChecks() throws Exception {
        start();
        // This number fails the format check: the warning shows and no loading dialog opens, so
        // nothing is sent.
        sendNumber("8123456789", true);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvCheckNum).getVisibility());
        assertFalse(login.dialog.isShowing());
        // With the terms box unticked only the toast appears and no request starts.
        sendNumber(MOBILE, false);
        assertEquals("جهت ادامه فرآیند لطفا قوانین را بپذیرید", ShadowToast.getTextOfLatestToast());
        assertFalse(login.dialog.isShowing());

        // Sent 59 s ago, the countdown starts at one second and soon runs out.
        codeStep(59);
        // A wrong code is refused with a toast, and the loading dialog closes again.
        sendCode("00000");
        idleUntil(() -> "کد وارد شده نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.dialog.isShowing());
        // With validity lowered to 30 s and the code sent 59 s ago, the correct code now counts as
        // expired.
        Backend.codeValidity = 30;
        sendCode(Backend.outbox(MOBILE));
        idleUntil(() -> "کد وارد شده منقضی شده است".equals(ShadowToast.getTextOfLatestToast()));

        // When the countdown ends, the seconds field hides and lineTryAgain shows; tapping it
        // returns to the number step with tvsec visible again.
        idleUntil(() -> login.findViewById(R.id.lineTryAgain).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.tvsec).getVisibility());
        login.findViewById(R.id.lineTryAgain).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.lineSendMobile).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.lineVerify).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvsec).getVisibility());
        // The refused number never reached the stub.
        assertNull(Backend.outbox("8123456789"));
    }

    @Test
    public void timerFailureOffersRetry() throws Exception {
        start();
        String address = LoginActivity.address;
        sendNumber(MOBILE, true);
        while (Backend.outbox(MOBILE) == null) Thread.sleep(20);
        // The send has already gone through; only the following timer request hits the refused
        // port, and the real address is restored in finally.
        LoginActivity.address = "http://host.example:1/new/android/androidSmsApi.php";
        try {
            idleUntil(() -> !login.dialog.isShowing());
        } finally {
            LoginActivity.address = address;
        }
        // OK on the failure dialog starts the timer again, which now succeeds and counts down.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        idleUntil(() -> !text(R.id.tvsec).equals("00"));
    }

    @Test
    public void leavingTheCodeStepStopsThePoll() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
        codeStep(0);
        screen.pause().stop().destroy();
        // Set after the screen is destroyed; after 1.1 s and an idle it must still be there, so no
        // poll took it.
        SmsReciever.strMessage = "12345";
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
        assertEquals("12345", SmsReciever.strMessage);
    }

    @Test
    public void termsLinkOpensThePage() {
        start();
        // Both "قوانین" and "شرایط استفاده" carry a ClickableSpan; each must open WebActivity on
        // qavanin.php under HostAddress.address.
        TextView terms = login.findViewById(R.id.tvQavanin);
        Spanned text = (Spanned) terms.getText();
        String url = HostAddress.address + "qavanin.php";
        Intent web = null;
        for (String word : new String[] {"قوانین", "شرایط استفاده"}) {
            int at = text.toString().indexOf(word);
            text.getSpans(at, at + word.length(), ClickableSpan.class)[0].onClick(terms);
            web = shadowOf(login).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(url, web.getStringExtra("url"));
        }
        // The last intent is then run in a real WebActivity, whose WebView must load that same
        // URL.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }
}
