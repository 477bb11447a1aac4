/*
 * Runs sign-in by phone number in steps: the user enters a number, the server is asked to send a
 * code, the code arrives by SMS or is typed in, the server checks it, and the user is registered
 * before UsercompanyActivity opens. Each step is a Volley POST whose success handler starts the
 * next one. VolleyRigesterUser leads to VolleyGetTimer, which starts the SMS poll and the
 * countdown, and an "ok" from VollyeSendcode leads to VolleyInsertUser. The shared loading dialog
 * is shown before each request and dismissed in its handlers, and the check flag set while typing
 * decides whether a number may be sent. A failed request opens a retry dialog that either repeats
 * the step or closes the activity.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AppCompatActivity {
    TextView tvCheckNum, tvQavanin, tvsec;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first loads this class. showTimer posts each tick through it instead of touching views from
     * its worker thread.
     */
    public static Handler handler = new Handler();
    /**
     * secondsLeft is written by the countdown thread and read later by the runnable it posts. time
     * is the countdown length that VolleyGetTimer sets before it calls showTimer.
     */
    int secondsLeft, time;
    Dialog dialog;
    CheckBox chbQavanin;
    /**
     * Registered in onResume and unregistered in onPause, so an SMS is caught only while this
     * screen is in the foreground. The poll in VolleyGetTimer reads what it stores through the
     * static SmsReciever.strMessage.
     */
    SmsReciever smsReciever = new SmsReciever();
    IntentFilter MyFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    String mobile2 = "";
    public static String address = HostAddress.address + "androidSmsApi.php";
    public static String address2 = HostAddress.address + "androidUserInsert.php";
    /**
     * Set only by the mobile TextWatcher. Each send path checks it before it sends a register
     * request.
     */
    public Boolean check = false;
    LinearLayout linemobile, lineVerify, lineSendCode, lineSendMobile, lineTimer, lineTryAgain;
    RequestQueue requestQueue;
    ImageView textView, img;
    MaskedEditText etmobile, etcode;
    /**
     * Two-digit minute and second strings built on every countdown tick.
     */
    String strmin = "", strsec = "";
    /**
     * Timer for the SMS poll. It is cancelled when a code is found, before a new poll starts, and
     * in onDestroy.
     */
    Timer timer2;

    @Override
    protected void onResume() {
        super.onResume();
        // This registration must pair with the unregister in onPause, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(smsReciever, MyFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(smsReciever);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // All request methods share this one queue. It is built on the application context, so the
        // queue does not hold a reference to this activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        dialog = new Dialogs().LoadingDialog(this);

        textView = findViewById(R.id.textview);
        lineTimer = findViewById(R.id.lineTimer);

        // Terms of use links
        tvCheckNum = findViewById(R.id.tvCheckNum);
        chbQavanin = findViewById(R.id.chbQavanin);
        tvQavanin = findViewById(R.id.tvQavanin);
        // Both phrases open the same page, passed to WebActivity as its url extra.
        CustomAutoLink(tvQavanin, HostAddress.address + "qavanin.php", "قوانین");
        CustomAutoLink(tvQavanin, HostAddress.address + "qavanin.php", "شرایط استفاده");


        img = findViewById(R.id.img);
        etmobile = findViewById(R.id.etmobile);
        etcode = findViewById(R.id.etcode);
        linemobile = findViewById(R.id.linemobile);
        lineVerify = findViewById(R.id.lineVerify);
        lineSendCode = findViewById(R.id.lineSendCode);
        lineSendMobile = findViewById(R.id.lineSendMobile);
        lineTryAgain = findViewById(R.id.lineTryAgain);

        // Sends only when the checkbox is ticked and check is true. Otherwise it shows the number
        // error or a toast. Unlike the textView handler, it also stores the masked text under
        // "mobile", and the success path of VollyeSendcode overwrites that value.
        linemobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chbQavanin.isChecked() == true) {
                    if (check == true) {

                        dialog.show();
                        // The request uses the raw digits without the mask characters, while the
                        // stored copy below uses getText, which still includes the mask.
                        VolleyRigesterUser("register", etmobile.getRawText().toString());

                        SharedPreferences sharedPreferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mobile", etmobile.getText().toString());
                        editor.apply();

                    } else {
                        tvCheckNum.setVisibility(View.VISIBLE);

                    }
                } else {
                    Toast.makeText(LoginActivity.this, "جهت ادامه فرآیند لطفا قوانین را بپذیرید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // try again click
        lineTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineVerify.setVisibility(View.GONE);
                lineSendMobile.setVisibility(View.VISIBLE);
                lineTryAgain.setVisibility(View.GONE);
                tvsec.setVisibility(View.VISIBLE);
            }
        });

        // mobile number validation while typing
        etmobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the invalid-number message on every keystroke, so it only shows again
                // after a failed send.
                tvCheckNum.setVisibility(View.INVISIBLE);
                // check is true only for exactly 10 raw digits starting with 9, such as
                // 9123456789, and false for any other number.
                if (etmobile.getRawText().length() == 10 && etmobile.getRawText().substring(0, 1).equals("9")) {
                    linemobile.setBackgroundResource(R.drawable.shape34);
                    check = true;
                } else {
                    linemobile.setBackgroundResource(R.drawable.shape24);
                    check = false;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs the same checks as linemobile, but it does not store the number in preferences.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chbQavanin.isChecked() == true) {

                    if (check == true) {
                        dialog.show();
                        VolleyRigesterUser("register", etmobile.getRawText().toString());

                    } else {
                        tvCheckNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "جهت ادامه فرآیند لطفا قوانین را بپذیرید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Manual path for submitting a code. It sends the same verify request that the SMS poll
        // sends automatically.
        lineSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.show();
                VollyeSendcode("verify", etcode.getRawText().toString(), etmobile.getRawText());
            }
        });

    }

    // volley timer

    public void VolleyGetTimer(final String post, final String mobile) {
        StringRequest request = new StringRequest(Request.Method.POST, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every 500 ms this checks whether SmsReciever has stored a message. If one is
                // there, it is sent as the code. The timer is stopped and the field is cleared so
                // the same message is not sent twice. A poll left from an earlier code step is
                // stopped first.
                if (timer2 != null) timer2.cancel();
                timer2 = new Timer();
                timer2.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!SmsReciever.strMessage.equals("")) {
                                    VollyeSendcode("verify", SmsReciever.strMessage, etmobile.getRawText());
                                    dialog.show();
                                    timer2.cancel();
                                    SmsReciever.strMessage = "";
                                }
                            }
                        });
                    }
                }, 500, 500);
                lineTimer.setVisibility(View.VISIBLE);
                Log.i("devlog", response + "");
                // The dialog is dismissed before parsing, so a response that is not a number still
                // clears it. The parse error is swallowed and no countdown starts.
                dialog.dismiss();
                try {
                    // The response is read as whole seconds already used out of 60. For example, a
                    // response of "15" gives time 45, so the countdown starts near 00:45. A
                    // response of 60 or more gives a time of zero or less, and showTimer then
                    // posts no ticks.
                    time = 60 - Integer.valueOf(response + "");
                    showTimer();
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors here open the dialog whose retry sends the number again, not just the
                // timer request.
                Log.i("devlog", error + "");
                dialog.dismiss();
                errorConnectionDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post", post);
                params.put("mobile", mobile);
                params.put("code", "1");
                return params;
            }
        };

        requestQueue.add(request);
    }

    // show countdown timer

    public void showTimer() {
        final TextView tvmin = findViewById(R.id.tvmin);
        // tvsec is kept in a field because the lineTryAgain handler shows it again.
        tvsec = findViewById(R.id.tvsec);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = time; i >= 1; i--) {
                        Thread.sleep(1000);
                        // The posted runnable reads this field when it runs, not the loop variable
                        // i, so it shows whatever value was last written.
                        secondsLeft = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int m, s;
                                m = secondsLeft / 60;
                                strmin = m + "";
                                s = secondsLeft % 60;
                                strsec = s + "";
                                // Only true on the final tick, i = 1. The seconds field is hidden
                                // so the try-again row takes its place.
                                if (m == 0 && s == 1) {
                                    lineTryAgain.setVisibility(View.VISIBLE);
                                    tvsec.setVisibility(View.INVISIBLE);

                                }
                                // Pads both parts to two digits. For example, 5 minutes and 7
                                // seconds becomes "05" and "07".
                                if (m < 10) {
                                    strmin = "0" + m;
                                }
                                if (s < 10) {
                                    strsec = "0" + s;
                                }
                                if (s == 0) {
                                    tvmin.setText(strmin + "");
                                    tvsec.setText("00");
                                } else {
                                    tvmin.setText(strmin + "");
                                    tvsec.setText(strsec + "");
                                }
                            }
                        });

                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the countdown early, leaving the last posted value on
                    // screen.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    // volley send code

    public void VollyeSendcode(final String post, final String code, final String mobile) {

        // The server answers "ok" for an accepted code, "ps" for a wrong code and "er" for an
        // expired one. Any other text only closes the loading dialog.
        StringRequest request = new StringRequest(Request.Method.POST, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("devlog", response + "");
                dialog.dismiss();
                // On success the number is stored under "mobile" and passed to VolleyInsertUser,
                // which finishes the registration.
                if (response.equals("ok")) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    mobile2 = mobile.replace("(", "");
                    mobile2 = mobile.replace(")", "");
                    mobile2 = mobile.replace("-", "");
                    mobile2 = mobile.replace("_", "");
                    mobile2 = mobile.replace(" ", "");

                    editor.putString("mobile", mobile2);
                    editor.apply();

                    Toast.makeText(getApplicationContext(), "خوش آمدید!", Toast.LENGTH_LONG).show();
                    // The dialog is shown again right after the dismiss above, so it covers the
                    // insert request that follows.
                    dialog.show();

                    VolleyInsertUser(mobile2);

                }
                if (response.equals("ps")) {
                    Toast.makeText(getApplicationContext(), "کد وارد شده نادرست است", Toast.LENGTH_LONG).show();
                }
                if (response.equals("er")) {
                    Toast.makeText(getApplicationContext(), "کد وارد شده منقضی شده است", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors open errorConnectionDialog2, whose retry resends the code that is typed
                // in etcode.
                dialog.dismiss();
                errorConnectionDialog2();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post", post);
                params.put("mobile", mobile);
                params.put("code", code);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Registers the verified number at address2. A response shorter than 20 characters is taken as
     * the user id and saved together with a default company id of "0" and role "global".
     * UsercompanyActivity is then opened and this activity is finished, so Back does not return
     * here. For example, a response of "123" is stored as userId "123". A longer response only
     * clears the dialog.
     */
    public void VolleyInsertUser(final String mobile) {

        StringRequest request = new StringRequest(Request.Method.POST, address2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.length() < 20) {
                    dialog.dismiss();
                    SharedPreferences sharedPreferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("companyId", "0");
                    editor.putString("userId", response);
                    editor.putString("mobile", mobile);
                    editor.putString("companyName", "عمومی");
                    editor.putString("role", "global");
                    editor.apply();

                    Intent intent = new Intent(LoginActivity.this, UsercompanyActivity.class);
                    startActivity(intent);
                    finish();

                }
                // Runs on both branches. Dismissing a dialog that is already dismissed has no
                // effect.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                errorConnectionDialog3();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                return params;
            }
        };

        requestQueue.add(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context, so views inflated by this activity go through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // send mobile


    public void VolleyRigesterUser(final String post, final String mobile) {

        // An "ok" response moves the screen from the number step to the code step and asks the
        // server for the timer. Any other response closes the loading dialog.
        StringRequest request = new StringRequest(Request.Method.POST, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("ok")) {
                    Toast.makeText(LoginActivity.this, "کد ارسال شد", Toast.LENGTH_SHORT).show();
                    lineSendMobile.setVisibility(View.GONE);
                    lineVerify.setVisibility(View.VISIBLE);
                    lineTimer.setVisibility(View.VISIBLE);
                    // The timer request also uses the raw digits of the number field.
                    VolleyGetTimer("timer", etmobile.getRawText() + "");

                } else {
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                errorConnectionDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post", post);
                params.put("mobile", mobile);
                params.put("code", "1");
                return params;
            }
        };

        // With zero retries, a request that times out after 15000 ms goes straight to the error
        // listener and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * This is shown when sending the number or the timer request fails. Retry runs the same checks
     * as the send button, and exit closes the activity.
     */
    public void errorConnectionDialog() {
        final Dialog errorDialog = new Dialog(this);
        // requestFeature has to come before setContentView. Calling it afterwards throws an
        // AndroidRuntimeException.
        errorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_error_connection);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user has to choose between retry and exit.
        errorDialog.setCancelable(false);
        TextView ok = errorDialog.findViewById(R.id.tvok);
        TextView no = errorDialog.findViewById(R.id.tvno);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                errorDialog.cancel();

                // Repeats the checks and the preference write from the linemobile handler, so a
                // retry can still stop if the checkbox or the number has changed since.
                if (chbQavanin.isChecked() == true) {

                    if (check == true) {
                        dialog.show();
                        VolleyRigesterUser("register", etmobile.getRawText().toString());

                        SharedPreferences sharedPreferences = LoginActivity.this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mobile", etmobile.getText().toString());
                        editor.apply();

                    } else {
                        tvCheckNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "جهت ادامه فرآیند لطفا قوانین را بپذیرید", Toast.LENGTH_SHORT).show();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                errorDialog.cancel();
                finish();
            }
        });

        // Showing a dialog after its activity has gone throws, for example,
        // WindowManager.BadTokenException. Any exception here is ignored and no dialog appears.
        try {
            errorDialog.show();
        } catch (Exception e) {

        }
    }

    // error send code

    public void errorConnectionDialog2() {
        final Dialog errorDialog = new Dialog(this);
        errorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_error_connection);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.setCancelable(false);
        TextView ok = errorDialog.findViewById(R.id.tvok);
        TextView no = errorDialog.findViewById(R.id.tvno);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                errorDialog.cancel();

                dialog.show();
                VollyeSendcode("verify", etcode.getRawText().toString(), etmobile.getRawText());
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                errorDialog.cancel();
                finish();
            }
        });

        try {
            errorDialog.show();
        } catch (Exception e) {

        }
    }

    // error insert user

    public void errorConnectionDialog3() {
        final Dialog errorDialog = new Dialog(this);
        errorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_error_connection);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.setCancelable(false);
        TextView ok = errorDialog.findViewById(R.id.tvok);
        TextView no = errorDialog.findViewById(R.id.tvno);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                errorDialog.cancel();

                dialog.show();
                VolleyInsertUser(etmobile.getRawText());
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                errorDialog.cancel();
                finish();
            }
        });

        try {
            errorDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SMS poll, so its task does not keep running after the activity is destroyed.
        if (timer2 != null) timer2.cancel();
    }

    /**
     * Back closes this screen at once, at any step.
     */
    public void backButtonHandler() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Styles each match of searchString in the given TextView as a bold, green, non-underlined
     * link. A tap opens WebActivity with the url passed as the "url" extra.
     */
    public void CustomAutoLink(TextView textView, final String url, String searchString) {
        Link link = new Link(searchString)
                .setTextColor(Color.parseColor("#259B24"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
        LinkBuilder.on(textView)
                .addLink(link)
                .build();
    }
}
