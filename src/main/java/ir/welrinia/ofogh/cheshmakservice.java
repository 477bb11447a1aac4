package ir.welrinia.ofogh;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import ly.count.android.sdk.messaging.CountlyPush;

import me.cheshmak.android.sdk.core.push.CheshmakFirebaseMessagingService;

/**
 * Push receiver that hands Cheshmak messages to the superclass and decodes all others as Countly
 * messages.
 */
public class cheshmakservice extends CheshmakFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (isCheshmakMessage(remoteMessage)) {
            super.onMessageReceived(remoteMessage);
        } else {
            // Decode message; messages carrying "typ" only record an action
            ly.count.android.sdk.messaging.CountlyPush.Message msg = ly.count.android.sdk.messaging.CountlyPush.decodeMessage(remoteMessage.getData());
            // Messages without "typ", and ones that decode to null, go on to display. Messages
            // with "typ" only record an action.
            if(msg == null || !msg.has("typ")){

                // if anotherActivity key was passed, MainActivity is launched when the notification is tapped
                Intent intent = null;
                // Without "anotherActivity", a null intent is passed to displayMessage.
                if(msg != null && msg.has("anotherActivity")){
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                }

                Boolean wasHandled = ly.count.android.sdk.messaging.CountlyPush.displayMessage(getApplicationContext(), msg, R.drawable.logoendogogh, intent);
                if (wasHandled == null) {
                    // Message wasn't sent from Countly server, so it cannot be handled by Countly SDK
                    Log.i("Countly", "Message wasn't sent from Countly server, so it cannot be handled by Countly SDK");
                } else if (wasHandled) {
                    // Message was handled by Countly SDK
                    Log.i("Countly", "Message was handled by Countly SDK");
                } else {
                    // Message wasn't handled by Countly SDK because API level is too low for Notification support
                    // or because currentActivity is null (not enough lifecycle method calls)
                    Log.i("Countly", "Message wasn't handled by Countly SDK because API level is too low for Notification support or because currentActivity is null (not enough lifecycle method calls)");
                }
            }
            else{
                msg.recordAction(getApplicationContext());
                return;
            }
        }
    }



    @Override
    public void onNewToken(String token) {
        // Each new token goes to both the superclass and Countly.
        super.onNewToken(token);

        // pass the refreshed token to Countly
        ly.count.android.sdk.messaging.CountlyPush.onTokenRefresh(token);
    }
}
