/*
 * Splash screen that checks with the server whether the installed version may be used and then
 * sends the user on. onCreate fills the version label and loads the Cheshmak ID, the saved mobile
 * number, the current time and the app version into fields, then posts them to the update-check
 * endpoint. The reply picks the next screen: "ok" and "needUpdate" go to the main or login screen
 * by the saved login state ("needUpdate" also shows a toast and a notification), while
 * "forceUpdate" goes to the download screen. A failed request opens a dialog that either retries
 * the same request or closes the splash. Back cancels every queued request and finishes.
 */
package ir.welrinia.ofogh.Activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.welrinia.ofogh.DownloadActivity;
import ir.welrinia.ofogh.HostAddress;
import ir.welrinia.ofogh.LoginActivity;
import ir.welrinia.ofogh.MainActivity;
import ir.welrinia.ofogh.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.cheshmak.android.sdk.core.Cheshmak;

public class Splash2RevealActivity extends AppCompatActivity {
    /**
     * Version label; initView must find it before getAppVersion writes to it.
     */
    TextView version;
    /**
     * getParams sends a fixed placeholder instead when this is null.
     */
    String cheshmakId = "";


    /**
     * Saved mobile number from the "Prefs" file, or empty when none was stored.
     */
    String mobile = "";

    RequestQueue requestQueue;
    NotificationManager notifManager;

    String color = "";
    String versionName = "";
    /**
     * Sent to the server as "version2"; it stays empty if the package lookup fails.
     */
    String version2 = "";
    /**
     * Time of this screen's creation as formatted by getTime; a retry from the error dialog sends
     * the same value again.
     */
    String date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2_reveal);

        // initView must run before getAppVersion, and the three loaders must run before
        // VolleyUpdate because getParams reads their fields when the request is sent.
        initView();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        cheshmakId = Cheshmak.getCheshmakID(getApplicationContext());
        getSharedPreferences();
        getTime();
        getAppVersion();
        VolleyUpdate(HostAddress.address + "androidCheckUpdate.php");
    }

    /**
     * Posts an update notification on channel "123" under id 22, so a second call replaces the
     * first instead of stacking; tapping it opens a fixed APK address in a viewing app.
     */
    public void notificationShow() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/new/update/hamd.apk"));
        // The view intent starts in a new task and clears any existing task for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With request code 222 and FLAG_UPDATE_CURRENT, a PendingIntent already made with that
        // code is kept but given this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 222, intent,   PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "123")
                        .setSmallIcon(R.drawable.logoendogogh)
                        .setContentTitle(" آپدیت جدید رسید ")
                        .setAutoCancel(true)
                        .setContentText("لطفا نرم افزار حمد را بروز نگهدارید")
                        .setSubText("بروزرسانی حمد")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setVibrate(new long[]{100, 500})
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.logoendogogh))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setChannelId("123")
                        .setContentIntent(pendingIntent)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Notification notification = notificationBuilder.build();
        notifManager.notify(22, notification);

    }

    /**
     * Posts id 20 on channel "update_hamd" with high importance, opening the "update/arsh.apk"
     * path under the host address.
     */
    public void notificationShow2() {

        PendingIntent pendingIntent;
        NotificationChannel mChannel = null;
        Notification notification;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HostAddress.address + "update/arsh.apk"));
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        CharSequence name = getString(R.string.channel_name);

        // Notification channels exist only from Android 8.0, so mChannel stays null on older
        // versions and the create call below is guarded by the same check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel("update_hamd", name, NotificationManager.IMPORTANCE_HIGH);
        }

        notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.logoendogogh)
                .setContentTitle("آپدیت نرم افزار")
                .setContentText("نرم افزار را بروز کنید")
                .setContentIntent(pendingIntent)
                .setChannelId("update_hamd")
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(20, notification);

    }

    /**
     * Pattern gives day-month-year, the literal " ** ", then the hour without padding and
     * two-digit minutes, so hour 9 and minute 5 end in "9:05".
     */
    public void getTime() {
        Date currentDateTime = Calendar.getInstance().getTime();
        SimpleDateFormat curDateFormat = new SimpleDateFormat("dd-MM-yyyy ** H:mm");
        String formattedDate = curDateFormat.format(currentDateTime);
        date = formattedDate;
    }

    /**
     * Reads this app's own package info; on NameNotFoundException versionName and version2 stay
     * empty and the label keeps its layout text.
     */
    public void getAppVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            version.setText("نسخه " + packageInfo.versionName);
            version2 = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * No-argument overload, separate from Context.getSharedPreferences(String, int), which it
     * calls to read "mobile".
     */
    public void getSharedPreferences() {

        SharedPreferences prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        mobile = prefs.getString("mobile", "");

    }

    /**
     * POSTs the form fields from getParams and routes on the exact response text; a body other
     * than the three known words matches no branch and the splash stays on screen.
     */
    public void VolleyUpdate(String Url) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        // Only the stored text "true" counts as logged in; a missing or other
                        // value sends the user to the login screen.
                        if (response.equals("ok")) {

                            SharedPreferences prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                            String loginState = prefs.getString("loginState", "");
                            if (loginState.equals("true")) {
                                Intent intent = new Intent(Splash2RevealActivity.this, MainActivity.class);
                                // An exception from startActivity is caught and ignored, and
                                // finish still closes the splash.
                                try {
                                    startActivity(intent);
                                } catch (Exception ex) {
                                }
                                finish();
                            } else {

                                Intent intent = new Intent(Splash2RevealActivity.this, LoginActivity.class);
                                try {
                                    startActivity(intent);
                                } catch (Exception ex) {
                                }
                                finish();
                            }
                        }
                        // A soft update: the user is told and notified but still continues exactly
                        // as for "ok".
                        if (response.equals("needUpdate")) {

                            Toast.makeText(getApplicationContext(), "نسخه جدید نرم افزار را دانلود کنید", Toast.LENGTH_LONG).show();

                            notificationShow();

                            SharedPreferences prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                            String loginState = prefs.getString("loginState", "");
                            if (loginState.equals("true")) {
                                Intent intent = new Intent(Splash2RevealActivity.this, MainActivity.class);
                                try {
                                    startActivity(intent);
                                } catch (Exception ex) {
                                }
                                finish();
                            } else {

                                Intent intent = new Intent(Splash2RevealActivity.this, LoginActivity.class);
                                try {
                                    startActivity(intent);
                                } catch (Exception ex) {
                                }
                                finish();
                            }

                        }

                        // Ignores login state and always leads to the download screen.
                        if (response.equals("forceUpdate")) {

                            notificationShow();

                            Toast.makeText(getApplicationContext(), "نسخه جدید نرم افزار را دانلود کنید", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Splash2RevealActivity.this, DownloadActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Reached for any Volley error, including a timeout after the retry below
                        // is used up.
                        errorConnectionDialog();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // A null ID is replaced by the literal parameter name so the key still carries a
                // value.
                if (cheshmakId == null) {
                    params.put("cheshmakId", "cheshmakId");

                } else {
                    params.put("cheshmakId", cheshmakId);
                }

                params.put("mobile", mobile);
                params.put("version2", version2);
                params.put("date", date);

                return params;
            }

        };
        // 15 s timeout with one retry; Volley adds timeout times multiplier after a failure, so
        // with the default multiplier of 1 the retry waits 30 s, about 45 s in all before the
        // error dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * The filter accepts every request, so everything in this queue is cancelled and Volley
     * delivers no callbacks for those requests.
     */
    public void cancelVolleyRequest() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void initView() {
        version = findViewById(R.id.version);
    }

    /**
     * Non-cancelable dialog, so back or an outside tap cannot close it and the user must retry or
     * leave.
     */
    public void errorConnectionDialog() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_error_connection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvok = dialog.findViewById(R.id.tvok);
        TextView tvno = dialog.findViewById(R.id.tvno);

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                dialog.cancel();
                // Builds and queues a fresh request with the same field values.
                VolleyUpdate(HostAddress.address + "androidCheckUpdate.php");

            }
        });
        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
                dialog.cancel();
            }
        });

        // show can throw if the activity window is already gone, for example after finish; the
        // exception is caught and ignored.
        try {
            dialog.show();
        } catch (Exception ex) {
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation for this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void backButtonHandler() {
        cancelVolleyRequest();
        finish();
    }

    @Override
    public void onBackPressed() {

        backButtonHandler();
    }

}
