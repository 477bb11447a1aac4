package ir.welrinia.ofogh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Catches incoming SMS while LoginActivity is in front and keeps the verification code, the
 * digits of the message text, in strMessage. LoginActivity's poll sends it and empties it again.
 */
public class SmsReciever extends BroadcastReceiver {
    public static String strMessage = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        String code = body.toString().replaceAll("[^0-9]", "");
        if (!code.equals("")) {
            strMessage = code;
        }
    }
}
