/*
 * Runs one timed multiple-choice contest. It fetches a match's questions with a Volley POST, shows
 * them one at a time with up to five answer rows, and hands the collected answers to
 * ResultActivity. The server picks one of two modes through time_total. In mode "1" each question
 * has its own countdown that moves on by itself; in mode "2" one countdown covers the whole
 * contest and the nextQ button moves on. Both modes share questionIndex, numAns and
 * resultQuestion. The order is fixed: postVolley fills questionModels, teaching1 shows a tap
 * target, tapping it starts a short timer whose finish shows the first question, and each later
 * question comes from nextQ or a timer's onFinish.
 */
package ir.welrinia.ofogh.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.welrinia.ofogh.Assest;
import ir.welrinia.ofogh.Dialogs;
import ir.welrinia.ofogh.Model.questionModel;
import ir.welrinia.ofogh.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the five answer buttons reach onClick through the implemented listener interface,
 * while nextQ gets its own anonymous listener in onCreate.
 */
public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SampleActivity";

    /**
     * Created on the first postVolley call and reused by every retry; onDestroy cancels its
     * requests and stops it.
     */
    RequestQueue requestQueue;
    /**
     * Raw body of the successful question response, forwarded untouched to ResultActivity under
     * the "jsonResponse" extra.
     */
    String jsonResponse;


    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;

    private LinearLayout lin1;
    private LinearLayout lin2;
    private LinearLayout lin3;
    private LinearLayout lin4;
    private LinearLayout lin5;

    private LinearLayout linHead;

    private RelativeLayout rel;


    private TextView txtNumber;

    private TextView txtQues;
    private TextView txtTime;
    private TextView txt_time_string;

    private Button b1;
    private Button b2;
    private Button b3;
    private Button b4;
    private Button b5;
    private Animation RightSwipe_A;
    private Animation RightSwipe_B;
    private Animation RightSwipe_C;
    private Animation RightSwipe_D;

    private Typeface typeface, typefaceBtitr, typefaceBzar, typefaceKohi;

    /**
     * Match id read from the launching intent's "id" extra; sent as match_id in the request and
     * forwarded as "matchId".
     */
    private String id;
    /**
     * Accumulated answer string: it starts as the stored "mobile" preference and gains one
     * "&<questionId>-<answer>" pair per question left, e.g. "M&17-2&18-0" when question 17 got
     * option 2 and question 18 got no choice.
     */
    private String resultQuestion;
    /**
     * Created with the activity on the main thread, so runnables posted to it (mUpdateUITimerTask)
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler();


    /**
     * Per-question seconds from the last parsed element whose time_total was "1"; copied into each
     * question's timer as text.
     */
    int time;
    int time_;
    int remainingSeconds;

    /**
     * Zero-based position of the question on screen; it is moved past a question before the next
     * one is drawn, so it equals questionModels.size() once the last one is left.
     */
    int questionIndex = 0;
    /**
     * Option chosen for the current question, "1" to "5", or "0" when none was tapped; reset to
     * "0" each time a question is drawn.
     */
    private String numAns = "0";

    private questionModel questionModel;

    /**
     * Filled only by postVolley's success path; every navigation check compares questionIndex
     * against its size.
     */
    private List<questionModel> questionModels = new ArrayList<>();

    /**
     * Rebuilt for each question with exactly five entries (ans1..ans5), because the delayed option
     * setup reads indices 0 to 4 without checking.
     */
    public static ArrayList<String> options;

    /**
     * Mode flag from the server, "1" or "2"; it is overwritten for every parsed question, so the
     * last element's value decides the mode.
     */
    String time_total;
    /**
     * Per-question countdown for mode "1"; it is replaced and restarted by nextQuizQuestion each
     * time a question is drawn.
     */
    public MyCountDownTimer myCountDownTimer;
    private MyCountDownTimer1 myCountDownTimer1;

    private MyCountDownTimer2 myCountDownTimer2;
    /**
     * Whole-contest countdown for mode "2"; it is created only when the first question is drawn,
     * and its onFinish ends the contest.
     */
    public MyCountDownTimer4 myCountDownTimer4;


    /**
     * Milliseconds left as reported by whichever countdown ticked last; the timers and the
     * question setup write it.
     */
    long leftTime;
    Button nextQ;

    /**
     * Only logged in onCreate and set to 0 in onStop.
     */
    private int testApp = 99;


    LinearLayout line_main, line_amuzesh;

    /**
     * Shown before the question request and cancelled or dismissed by every response path; the
     * connection-retry dialog shows it again.
     */
    Dialog loadingDialog;

    /**
     * Re-applies the immersive full-screen flags whenever the window regains focus, since dialogs
     * and system UI can bring the bars back; currentApiVersion is set in onCreate before focus can
     * arrive.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * SDK level cached in onCreate; it is 0 until then.
     */
    int currentApiVersion;

    /**
     * Builds the screen, binds views and listeners, then starts the question download, or shows
     * the connection error dialog when no network is up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_test);

        // The same flag set is used here and in the visibility listener below, so both hide the
        // bars identically.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            final View decorView = getWindow().getDecorView();
            // When the system clears the fullscreen flag (for example after a swipe reveals the
            // bars), the full flag set is applied again to re-hide them.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }


        nextQ = (Button) findViewById(R.id.nextQ);

        line_main = findViewById(R.id.line_main);
        line_amuzesh = findViewById(R.id.line_amuzesh);

        linHead = (LinearLayout) findViewById(R.id.linHead);

        // Shared by the header colour and the answer-string prefix below.
        SharedPreferences sharedPrefs = getSharedPreferences("Prefs", MODE_PRIVATE);

        String mcolor2 = sharedPrefs.getString("color2", "");
        // Color.parseColor throws IllegalArgumentException for an unknown string, so "color2" must
        // hold a colour such as "#RRGGBB" before this screen opens; the "" default would not
        // parse.
        linHead.setBackgroundColor(Color.parseColor(mcolor2));


        Log.v(TAG, "++ ON CREATE++" + testApp);


        typefaceBzar = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");
        typefaceKohi = Typeface.createFromAsset(getAssets(), "Kohinoor Arabic Semibold.TTF");

        RightSwipe_A = AnimationUtils.loadAnimation(this, R.anim.anim_right_a);
        RightSwipe_B = AnimationUtils.loadAnimation(this, R.anim.anim_right_b);
        RightSwipe_C = AnimationUtils.loadAnimation(this, R.anim.anim_right_c);
        RightSwipe_D = AnimationUtils.loadAnimation(this, R.anim.anim_right_d);

        typeface = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");
        typefaceBtitr = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");
        // Read once here; postVolley and every ResultActivity launch use this value.
        id = getIntent().getStringExtra("id");

        // The answer string starts with the stored mobile value, and each answered question is
        // appended after it.
        resultQuestion = sharedPrefs.getString("mobile", "");

        rel = (RelativeLayout) findViewById(R.id.rel);


        txt_time_string = (TextView) findViewById(R.id.txt_time_string);
        txt_time_string.setTypeface(typefaceBzar);

        txtQues = (TextView) findViewById(R.id.txt_que);
        btn1 = (Button) findViewById(R.id.btn1);
        btn5 = (Button) findViewById(R.id.btn5);

        txtNumber = (TextView) findViewById(R.id.txt_numbergame);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        lin3 = (LinearLayout) findViewById(R.id.lin3);
        lin4 = (LinearLayout) findViewById(R.id.lin4);
        lin5 = (LinearLayout) findViewById(R.id.lin5);

        b1 = (Button) findViewById(R.id.b1);
        b2 = (Button) findViewById(R.id.b2);
        b3 = (Button) findViewById(R.id.b3);
        b4 = (Button) findViewById(R.id.b4);
        b5 = (Button) findViewById(R.id.b5);


        txtTime = (TextView) findViewById(R.id.txtTime);
        txtTime.setTypeface(typefaceBzar);
        txtQues.setTypeface(typefaceKohi);
        btn1.setTypeface(typefaceBzar);
        btn2.setTypeface(typefaceBzar);
        btn3.setTypeface(typefaceBzar);
        btn4.setTypeface(typefaceBzar);
        txtTime.setTypeface(typeface);
        txtNumber.setTypeface(typefaceBtitr);
        btn5.setTypeface(typefaceBzar);

        // All five answer buttons share onClick, which tells them apart by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);

        // Advances manually: records the current answer, moves questionIndex forward, then draws
        // the next question or opens ResultActivity.
        nextQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //زمان کل مسابقه
                if ("2".equals(time_total)) {

                    // With 5 questions, tapping on index 3 (the fourth question) relabels the
                    // button, so the label is already changed while index 4, the last question, is
                    // on screen.
                    if (questionIndex == questionModels.size() - 2) {
                        nextQ.setText("پایان");
                    }

                    // After the last question is recorded, questionIndex equals size and
                    // nextQuizQuestion_TimeKol opens ResultActivity, so the else branch runs only
                    // if a tap arrives with the index already past the end.
                    if (questionIndex < questionModels.size()) {

                        // Records the answer for the question still on screen before the index
                        // moves; numAns is "0" if nothing was tapped.
                        resultQuestion += "&" + questionModels.get(questionIndex).getId() + "-" + numAns;
                        questionIndex = questionIndex + 1;
                        // In mode "2" the next question is drawn immediately, and the contest
                        // timer keeps running because it is restarted only at index 0.
                        nextQuizQuestion_TimeKol();

                    } else {
                        // Cancelled so its onFinish cannot launch a second ResultActivity after
                        // this one.
                        if (myCountDownTimer4 != null) {
                            myCountDownTimer4.cancel();
                        }
                        Toast.makeText(getApplicationContext(), "پایان مسابقه", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                        intent.putExtra("jsonResponse", jsonResponse);
                        intent.putExtra("result", resultQuestion);
                        intent.putExtra("matchId", "" + id);
                        startActivity(intent);
                        finish();
                    }
                }


                //زمانی به ازای هر سوال
                if ("1".equals(time_total)) {

                    // Same relabelling rule as mode "2": it happens when leaving the
                    // second-to-last question.
                    if (questionIndex == questionModels.size() - 2) {
                        nextQ.setText("پایان");
                    }

                    if (questionIndex < questionModels.size()) {
                        // The pair is appended before the index moves, so it belongs to the
                        // question the user was looking at.
                        resultQuestion += "&" + questionModels.get(questionIndex).getId() + "-" + numAns;
                        // The 100 ms delay lets the increment below run first, so the runnable's
                        // nextQuizQuestion sees the new index and restarts the per-question timer
                        // for it.
                        mHandler.postDelayed(mUpdateUITimerTask, 100);
                        questionIndex = questionIndex + 1;


                    } else {
                        // Stops the per-question countdown so its onFinish does not also append an
                        // answer.
                        if (myCountDownTimer != null) {
                            myCountDownTimer.cancel();
                        }
                        Toast.makeText(getApplicationContext(), "پایان مسابقه", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                        intent.putExtra("jsonResponse", jsonResponse);
                        intent.putExtra("result", resultQuestion);
                        finish();
                    }
                }

            }
        });


        // The loading dialog stays up until postVolley's listener or the error dialog closes it.
        loadingDialog = new Dialogs().LoadingDialog(this);
        loadingDialog.show();
        // Only local interface state is checked here; a connected interface without a reachable
        // server still goes through postVolley and ends in its error listener.
        if (hasInternetConnection() == true)
            postVolley();
        else {
            loadingDialog.cancel();
            errorConnectionDialog();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "++ ON START ++");
    }


    /**
     * testApp is reset here; the countdown timers are not touched, so they keep running while the
     * activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "++ ON STOP++");
        testApp = 0;
    }

    /**
     * Cancels pending Volley requests and stops the queue so no response callback touches views or
     * dialogs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "++ ON des++");
        if (requestQueue != null) {
            // The lambda accepts every request, so all queued and in-flight requests are
            // cancelled.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

    /**
     * Highlights the tapped answer row green, resets the other four to the default border and
     * stores the option number in numAns for the next recording step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // Once questionIndex reaches the end of the list, taps are ignored, so numAns
                // cannot change after the last answer is recorded.
                if (questionIndex < questionModels.size()) {
                    lin1.setBackgroundResource(R.drawable.shape_border_green_25);
                    lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
                    // Only the most recent tap counts; the value is read when the question is left
                    // by nextQ or a timer's onFinish.
                    numAns = "1";
                }
                break;
            case R.id.btn2:
                if (questionIndex < questionModels.size()) {
                    lin2.setBackgroundResource(R.drawable.shape_border_green_25);
                    lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
                    numAns = "2";
                }
                break;
            case R.id.btn3:
                if (questionIndex < questionModels.size()) {
                    lin3.setBackgroundResource(R.drawable.shape_border_green_25);
                    lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
                    numAns = "3";
                }
                break;
            case R.id.btn4:
                if (questionIndex < questionModels.size()) {
                    lin4.setBackgroundResource(R.drawable.shape_border_green_25);
                    lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
                    numAns = "4";
                }
                break;
            case R.id.btn5:
                if (questionIndex < questionModels.size()) {
                    lin5.setBackgroundResource(R.drawable.shape_border_green_25);
                    lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
                    lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
                    numAns = "5";
                }
                break;
        }
    }

    /**
     * Posted after questionIndex has already moved on, so nextQuizQuestion draws the next question
     * or opens the results.
     */
    private final Runnable mUpdateUITimerTask = new Runnable() {
        @Override
        public void run() {
            if (getApplicationContext() != null) {
                nextQuizQuestion();
            }
        }
    };


    /**
     * Per-question countdown for mode "1": it shows whole seconds in txtTime and, on expiry,
     * records the current answer and moves on as if nextQ were tapped.
     */
    public class MyCountDownTimer extends CountDownTimer {

        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * leftTime keeps the raw milliseconds, while the label shows whole seconds.
         */
        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            int seconds = (int) (millisUntilFinished / 1000);

            // If the view reference is lost, it is looked up again and this tick's text is
            // skipped; the next tick writes it.
            if (txtTime == null) {
                txtTime = (TextView) findViewById(R.id.txtTime);
            } else {
                txtTime.setText(String.valueOf(seconds));
            }
        }

        /**
         * Expiry works the same as a nextQ tap in mode "1": record, schedule the next question
         * after 100 ms, advance the index.
         */
        public void onFinish() {

            // Reached only if the index is already past the end, for example after nextQ finished
            // the contest while this timer was still counting.
            if (questionIndex >= questionModels.size()) {
                Toast.makeText(getApplicationContext(), "پایان مسابقه", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                intent.putExtra("jsonResponse", jsonResponse);
                intent.putExtra("result", resultQuestion);
                finish();
            } else {
                // An answer left unchosen is recorded as "0", since numAns is reset when each
                // question is drawn.
                resultQuestion += "&" + questionModels.get(questionIndex).getId() + "-" + numAns;
                mHandler.postDelayed(mUpdateUITimerTask, 100);
                questionIndex = questionIndex + 1;
            }
        }
    }


    /**
     * Whole-contest countdown for mode "2": it shows the time left as "MM : SS" and, on expiry,
     * records every remaining question and opens ResultActivity.
     */
    public class MyCountDownTimer4 extends CountDownTimer {

        private MyCountDownTimer4(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        /**
         * The tick drives only the label; questions are advanced by nextQ, not by this timer.
         */
        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            int seconds = (int) (millisUntilFinished / 1000);
            if (txtTime == null) {
                txtTime = (TextView) findViewById(R.id.txtTime);
            } else {
                // remainingSeconds is split into minutes and seconds, e.g. 125 s gives minutes 2
                // and seconds 5, shown as "02 : 05" after padding.
                remainingSeconds = seconds;
                int minutes = remainingSeconds / 60;
                String MINUTES = "" + minutes;
                int seconds_string = remainingSeconds % 60;
                String SECONDS = "" + seconds_string;
                if (minutes == 0) {
                    if (seconds_string == 01) {
                        txtTime.setText("00 : 00");
                    }
                }
                // Zero-padding keeps both parts two digits wide, e.g. 9 minutes 7 seconds becomes
                // "09 : 07".
                if (minutes < 10)
                    MINUTES = "0" + minutes;
                if (seconds_string < 10)
                    SECONDS = "0" + seconds_string;
                // A seconds part of 0 gives the same text as the padded form, "MM : 00".
                if (seconds_string == 00) {
                    txtTime.setText(MINUTES + " : 00");
                } else {
                    txtTime.setText(MINUTES + " : " + SECONDS);

                }
            }
        }

        /**
         * Finishing the contest on time-out has to account for every question, not only the one on
         * screen.
         */
        public void onFinish() {

            // When questions remain, the current one gets its chosen answer and every later one
            // gets "0". With 5 questions at index 2 and option 3 chosen, ids q2..q4 produce
            // "&q2-3&q3-0&q4-0".
            if (questionIndex < questionModels.size()) {
                resultQuestion += "&" + questionModels.get(questionIndex).getId() + "-" + numAns;


                // remaining unanswered questions are recorded with answer 0
                for (int i = questionIndex + 1; i < questionModels.size(); i++) {

                    // Starts at questionIndex + 1 because the current question was appended just
                    // above with its real numAns.
                    resultQuestion += "&" + questionModels.get(i).getId() + "-" + "0";
                }

                Toast.makeText(getApplicationContext(), "پایان مسابقه", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                intent.putExtra("jsonResponse", jsonResponse);
                intent.putExtra("result", resultQuestion);
                intent.putExtra("matchId", "" + id);
                startActivity(intent);
                finish();

            } else {
                // The index is already past the end, so resultQuestion is complete and is passed
                // on unchanged.
                Toast.makeText(getApplicationContext(), "پایان مسابقه", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TestActivity.this, ResultActivity.class);
                intent.putExtra("jsonResponse", jsonResponse);
                intent.putExtra("result", resultQuestion);
                intent.putExtra("matchId", "" + id);
                startActivity(intent);
                finish();

            }
        }

    }


    /**
     * One-shot delay for mode "1". Built with 500 ms and a 1000 ms interval, it ticks once at
     * start and finishes after 500 ms, which then draws the first question.
     */
    public class MyCountDownTimer1 extends CountDownTimer {

        private MyCountDownTimer1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only leftTime is updated; this timer shows nothing.
         */
        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            long seconds = millisUntilFinished / 1000;
        }

        /**
         * The cancel call on an already finished timer has no effect; the important step is
         * drawing the first question, with questionIndex still 0.
         */
        public void onFinish() {
            if (myCountDownTimer1 != null) {
                myCountDownTimer1.cancel();
            }
            nextQuizQuestion();
        }
    }


    /**
     * Same half-second delay as MyCountDownTimer1, but for mode "2": its finish draws the first
     * question and, at index 0, starts the contest countdown.
     */
    public class MyCountDownTimer2 extends CountDownTimer {

        private MyCountDownTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            leftTime = millisUntilFinished;
            long seconds = millisUntilFinished / 1000;
        }

        public void onFinish() {
            if (myCountDownTimer2 != null) {
                myCountDownTimer2.cancel();
            }
            // questionIndex is still 0 here, which is what makes nextQuizQuestion_TimeKol create
            // MyCountDownTimer4.
            nextQuizQuestion_TimeKol();

        }
    }


    /**
     * Asks for confirmation instead of leaving at once; the default back behaviour is not invoked.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("آیا می خواهید از مسابقه خارج شوید؟\u064b!");
        // On confirmation all four timers are stopped before finish, so none of their onFinish
        // callbacks can open ResultActivity after the user has left.
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
                if (myCountDownTimer1 != null) {
                    myCountDownTimer1.cancel();
                }
                if (myCountDownTimer2 != null) {
                    myCountDownTimer2.cancel();
                }
                if (myCountDownTimer4 != null) {
                    myCountDownTimer4.cancel();
                }

                // No answers are recorded or sent on this exit path; the activity simply closes.
                finish();

                JSONObject jsonbody = new JSONObject();

                try {

                    jsonbody.put("خروج از مسابقه", "خروج از مسابقه");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Declining only closes the dialog; timers keep running during and after it.
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        AlertDialog alert = builder.show();

    }


    /**
     * Draws the question at questionIndex for mode "1" and restarts its own countdown. When the
     * index is past the end, it stops the timer and opens ResultActivity with the answers, the raw
     * response and the match id.
     */
    private void nextQuizQuestion() {

        // The empty branch falls through to drawing; only the end-of-list case returns early.
        if (questionIndex < questionModels.size()) {

        } else {
            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
            }

            // A ResultActivity launch carries three extras: the answer string under "result", the
            // raw body under "jsonResponse" and the id under "matchId".
            Intent intent = new Intent(TestActivity.this, ResultActivity.class);
            intent.putExtra("result", resultQuestion);
            intent.putExtra("jsonResponse", jsonResponse);

            intent.putExtra("matchId", "" + id);

            startActivity(intent);

            finish();
            return;
        }

        // All option views and the question are hidden first, so the delayed runnables below can
        // show only the rows this question needs and animate them in.
        btn1.setVisibility(View.GONE);

        btn2.setVisibility(View.GONE);

        btn3.setVisibility(View.GONE);

        btn4.setVisibility(View.GONE);
        btn5.setVisibility(View.GONE);


        b1.setVisibility(View.GONE);
        lin1.setVisibility(View.GONE);


        b2.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);

        b3.setVisibility(View.GONE);
        lin3.setVisibility(View.GONE);


        b4.setVisibility(View.GONE);
        lin4.setVisibility(View.GONE);

        b5.setVisibility(View.GONE);
        lin5.setVisibility(View.GONE);

        txtTime.setVisibility(View.GONE);
        txtQues.setVisibility(View.GONE);


        rel.setVisibility(View.GONE);
        txt_time_string.setText("زمان باقی مانده این سوال :");

        // The old question's timer is cancelled so its onFinish cannot advance a second time.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }


        // Integer.parseInt throws NumberFormatException if the stored timer text is not a whole
        // number; postVolley stores "" + time, so it is numeric.
        int countDown = Integer.parseInt(questionModels.get(questionIndex).getTimer());

        // The extra 10 ms lets the first tick show the full count: 20 s gives 20010 ms, and 20010
        // / 1000 is 20. Without it, the first tick would come just under 20000 and show 19.
        int countDown_ = (countDown * 1000) + 10;

        // The cancel just before start has no effect on a fresh timer; start begins the countdown.
        myCountDownTimer = new MyCountDownTimer(countDown_, 1000);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer.start();

        } else {

            myCountDownTimer.start();
        }


        // Clears the previous question's value and text until the new timer ticks.
        leftTime = 0;
        txtTime.setText("");
        // Counter text uses a one-based position, e.g. index 0 of 8 questions shows question 1 of
        // 8.
        txtNumber.setText(" سوال " + (questionIndex + 1) + " از " + questionModels.size());

        // Each question starts with no answer, so a question left untouched is recorded as "0".
        numAns = "0";


        // The five rows are made clickable again and reset to the default border, clearing the
        // previous question's green highlight.
        lin1.setClickable(true);
        lin2.setClickable(true);
        lin3.setClickable(true);
        lin4.setClickable(true);
        lin5.setClickable(true);

        lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin5.setBackgroundResource(R.drawable.shape_border_bgasers);


        // Always true at this point, since the early return handled the end of the list.
        if (questionIndex < questionModels.size()) {
            // The shared questionModel field is set before posting, and the delayed runnables read
            // it when they run, 100 ms and 500 ms later.
            questionModel = questionModels.get(questionIndex);
            // A fresh list is built for each question; ans4 and ans5 are "" when the server sent
            // null, so all five entries exist.
            options = new ArrayList<>();
            options.add(questionModel.getAns1().toString());
            options.add(questionModel.getAns2().toString());
            options.add(questionModel.getAns3().toString());
            options.add(questionModel.getAns4().toString());
            options.add(questionModel.getAns5().toString());


            // The question text appears 100 ms after the views are hidden; Html.fromHtml renders
            // any markup in the question string.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtQues.setVisibility(View.VISIBLE);
                    txtQues.setText(Html.fromHtml(questionModel.getQuestion()));

                }
            }, 100);


            if (questionModel.getAns4().isEmpty() || questionModel.getAns4() == null) {

            } else if (!Assest.hasContent(questionModel.getAns4()) || questionModel.getAns5() != null && !questionModel.getAns5().isEmpty()) {

                if (Assest.hasContent(questionModel.getAns5())) {
                    Assest.hasContent(questionModel.getAns5());
                } else {

                }
            } else {

            }


            // After 500 ms the timer label and the right number of answer rows appear with their
            // slide-in animations.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtTime.setVisibility(View.VISIBLE);

                    // An empty ans4 skips to the else branch, which shows three options.
                    if (!questionModel.getAns4().isEmpty() && questionModel.getAns4() != null) {


                        // Four rows appear when Assest.hasContent accepts ans4 and ans5 is empty;
                        // a non-empty ans5 that Assest.hasContent accepts gives five rows.
                        if (Assest.hasContent(questionModel.getAns4()) && (questionModel.getAns5() == null || questionModel.getAns5().isEmpty())) {

                            btn1.setVisibility(View.VISIBLE);
                            lin1.setVisibility(View.VISIBLE);

                            btn2.setVisibility(View.VISIBLE);
                            lin2.setVisibility(View.VISIBLE);

                            btn3.setVisibility(View.VISIBLE);
                            lin3.setVisibility(View.VISIBLE);

                            btn4.setVisibility(View.VISIBLE);
                            lin4.setVisibility(View.VISIBLE);


                            b1.setVisibility(View.VISIBLE);
                            b2.setVisibility(View.VISIBLE);
                            b3.setVisibility(View.VISIBLE);
                            b4.setVisibility(View.VISIBLE);


                            btn1.startAnimation(RightSwipe_A);
                            btn2.startAnimation(RightSwipe_A);
                            btn3.startAnimation(RightSwipe_A);
                            btn4.startAnimation(RightSwipe_A);

                            b1.startAnimation(RightSwipe_C);
                            b2.startAnimation(RightSwipe_C);
                            b3.startAnimation(RightSwipe_C);
                            b4.startAnimation(RightSwipe_C);

                        } else if (Assest.hasContent(questionModel.getAns5())) {

                            // Five-option layout: rows 1 to 5 with their b1..b5 companions,
                            // animated like the four-option case.
                            btn1.setVisibility(View.VISIBLE);
                            btn2.setVisibility(View.VISIBLE);
                            btn3.setVisibility(View.VISIBLE);
                            btn4.setVisibility(View.VISIBLE);
                            btn5.setVisibility(View.VISIBLE);

                            lin1.setVisibility(View.VISIBLE);
                            lin2.setVisibility(View.VISIBLE);
                            lin3.setVisibility(View.VISIBLE);
                            lin4.setVisibility(View.VISIBLE);
                            lin5.setVisibility(View.VISIBLE);


                            b1.setVisibility(View.VISIBLE);
                            b2.setVisibility(View.VISIBLE);
                            b3.setVisibility(View.VISIBLE);
                            b4.setVisibility(View.VISIBLE);
                            b5.setVisibility(View.VISIBLE);

                            btn1.startAnimation(RightSwipe_A);
                            btn2.startAnimation(RightSwipe_A);
                            btn3.startAnimation(RightSwipe_A);
                            btn4.startAnimation(RightSwipe_A);
                            btn5.startAnimation(RightSwipe_A);

                            b1.startAnimation(RightSwipe_C);
                            b2.startAnimation(RightSwipe_C);
                            b3.startAnimation(RightSwipe_C);
                            b4.startAnimation(RightSwipe_C);
                            b5.startAnimation(RightSwipe_C);
                        }
                    } else {

                        // Three-option layout used when ans4 is empty; rows 4 and 5 stay hidden
                        // from the reset above.
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        btn3.setVisibility(View.VISIBLE);

                        lin1.setVisibility(View.VISIBLE);
                        lin2.setVisibility(View.VISIBLE);
                        lin3.setVisibility(View.VISIBLE);


                        b1.setVisibility(View.VISIBLE);
                        b2.setVisibility(View.VISIBLE);
                        b3.setVisibility(View.VISIBLE);

                        btn1.startAnimation(RightSwipe_A);
                        btn2.startAnimation(RightSwipe_A);
                        btn3.startAnimation(RightSwipe_A);

                        b1.startAnimation(RightSwipe_C);
                        b2.startAnimation(RightSwipe_C);
                        b3.startAnimation(RightSwipe_C);
                    }

                    // Text is set on all five buttons even when some are hidden, so hidden rows
                    // just hold empty or unused text.
                    btn1.setText(Html.fromHtml(options.get(0).trim()));
                    // Marquee ellipsizing scrolls only on a selected view, which is why each
                    // button is also set selected.
                    btn1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn1.setSelected(true);

                    btn2.setText(Html.fromHtml(options.get(1).trim()));
                    btn2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn2.setSelected(true);

                    btn3.setText(Html.fromHtml(options.get(2).trim()));
                    btn3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn3.setSelected(true);
                    btn4.setText(Html.fromHtml(options.get(3).trim()));
                    btn4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn4.setSelected(true);

                    btn5.setText(Html.fromHtml(options.get(4).trim()));
                    btn5.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn5.setSelected(true);


                }
            }, 500);

        }
    }


    /**
     * Mode "2" counterpart of nextQuizQuestion. It draws the question at questionIndex and shows
     * nextQ, but starts the whole-contest countdown only at index 0, so the time keeps running
     * across questions.
     */
    private void nextQuizQuestion_TimeKol() {

        // Only the end-of-list case leaves early; it stops the contest timer and opens
        // ResultActivity with the same three extras as mode "1".
        if (questionIndex < questionModels.size()) {

        } else {
            if (myCountDownTimer4 != null) {
                myCountDownTimer4.cancel();
            }

            Intent intent = new Intent(TestActivity.this, ResultActivity.class);
            intent.putExtra("result", resultQuestion);
            intent.putExtra("jsonResponse", jsonResponse);

            intent.putExtra("matchId", "" + id);

            startActivity(intent);

            finish();
            return;
        }

        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);
        btn4.setVisibility(View.GONE);
        btn5.setVisibility(View.GONE);

        lin1.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);
        lin3.setVisibility(View.GONE);
        lin4.setVisibility(View.GONE);
        lin5.setVisibility(View.GONE);


        b1.setVisibility(View.GONE);
        b2.setVisibility(View.GONE);
        b3.setVisibility(View.GONE);
        b4.setVisibility(View.GONE);
        b5.setVisibility(View.GONE);

        // Unlike mode "1", the time label stays visible while the question changes, because the
        // contest countdown keeps running.
        txtTime.setVisibility(View.VISIBLE);

        // nextQ is the only way forward in this mode besides the contest timer running out.
        nextQ.setVisibility(View.VISIBLE);


        txt_time_string.setText("زمان باقی مانده کل مسابقه :");

        txtQues.setVisibility(View.GONE);
        rel.setVisibility(View.GONE);

        // the whole-contest timer is started only for the first question
        if (questionIndex == 0) {
            // Guarded at index 0, so later questions never reset the remaining contest time.
            if (myCountDownTimer4 != null) {
                myCountDownTimer4.cancel();
            }

            Log.e("devlog", questionModels.get(questionIndex).getTime_kol());

            // The total time comes from the first question's time_kol in seconds; parseInt throws
            // if it is not a whole number.
            int countDown = Integer.parseInt(questionModels.get(questionIndex).getTime_kol());

            // The extra 10 ms makes the first tick show the full time: 300 s gives 300010 ms, and
            // the first label reads "05 : 00".
            int countDown_ = (countDown * 1000) + 10;

            myCountDownTimer4 = new MyCountDownTimer4(countDown_, 1000);
            if (myCountDownTimer4 != null) {
                myCountDownTimer4.cancel();
                myCountDownTimer4.start();

            } else {
                myCountDownTimer4.start();
            }

            // Reset only when the timer is created; on later questions leftTime keeps the contest
            // timer's latest tick.
            leftTime = 0;
            txtTime.setText("");
        }


        // One-based counter, as in mode "1".
        txtNumber.setText(" سوال " + (questionIndex + 1) + " از " + questionModels.size());

        // Starts each question unanswered so an untouched question records "0".
        numAns = "0";


        lin1.setClickable(true);
        lin2.setClickable(true);
        lin3.setClickable(true);
        lin4.setClickable(true);
        lin5.setClickable(true);

        lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
        lin5.setBackgroundResource(R.drawable.shape_border_bgasers);


        // Option and question display below follow the same rules and delays as nextQuizQuestion.
        if (questionIndex < questionModels.size()) {
            questionModel = questionModels.get(questionIndex);
            options = new ArrayList<>();
            options.add(questionModel.getAns1().toString());
            options.add(questionModel.getAns2().toString());
            options.add(questionModel.getAns3().toString());
            options.add(questionModel.getAns4().toString());
            options.add(questionModel.getAns5().toString());


            // Question text appears after 100 ms and reads questionModel at run time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    txtQues.setVisibility(View.VISIBLE);
                    txtQues.setText(Html.fromHtml(questionModel.getQuestion()));


                }
            }, 100);


            if (questionModel.getAns4().isEmpty() || questionModel.getAns4() == null) {

            } else if (!Assest.hasContent(questionModel.getAns4()) || questionModel.getAns5() != null && !questionModel.getAns5().isEmpty()) {

                if (Assest.hasContent(questionModel.getAns5())) {
                    Assest.hasContent(questionModel.getAns5());
                } else {

                }
            } else {

            }


            // Answer rows appear after 500 ms; the three-, four- or five-row choice matches the
            // mode "1" rules.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtTime.setVisibility(View.VISIBLE);


                    if (!questionModel.getAns4().isEmpty() && questionModel.getAns4() != null) {


                        // Four rows when Assest.hasContent accepts ans4 and ans5 is empty or null.
                        if (Assest.hasContent(questionModel.getAns4()) && (questionModel.getAns5() == null || questionModel.getAns5().isEmpty())) {


                            btn1.setVisibility(View.VISIBLE);
                            btn2.setVisibility(View.VISIBLE);
                            btn3.setVisibility(View.VISIBLE);
                            btn4.setVisibility(View.VISIBLE);

                            lin1.setVisibility(View.VISIBLE);
                            lin2.setVisibility(View.VISIBLE);
                            lin3.setVisibility(View.VISIBLE);
                            lin4.setVisibility(View.VISIBLE);


                            b1.setVisibility(View.VISIBLE);
                            b2.setVisibility(View.VISIBLE);
                            b3.setVisibility(View.VISIBLE);
                            b4.setVisibility(View.VISIBLE);


                            btn1.startAnimation(RightSwipe_A);
                            btn2.startAnimation(RightSwipe_A);
                            btn3.startAnimation(RightSwipe_A);
                            btn4.startAnimation(RightSwipe_A);

                            b1.startAnimation(RightSwipe_C);
                            b2.startAnimation(RightSwipe_C);
                            b3.startAnimation(RightSwipe_C);
                            b4.startAnimation(RightSwipe_C);

                        } else if (Assest.hasContent(questionModel.getAns5())) {


                            // Five-row layout, reached when Assest.hasContent accepts ans5.
                            btn1.setVisibility(View.VISIBLE);

                            btn2.setVisibility(View.VISIBLE);

                            btn3.setVisibility(View.VISIBLE);

                            btn4.setVisibility(View.VISIBLE);

                            btn5.setVisibility(View.VISIBLE);

                            lin1.setVisibility(View.VISIBLE);

                            lin2.setVisibility(View.VISIBLE);

                            lin3.setVisibility(View.VISIBLE);

                            lin4.setVisibility(View.VISIBLE);

                            lin5.setVisibility(View.VISIBLE);


                            b1.setVisibility(View.VISIBLE);
                            b2.setVisibility(View.VISIBLE);
                            b3.setVisibility(View.VISIBLE);
                            b4.setVisibility(View.VISIBLE);
                            b5.setVisibility(View.VISIBLE);


                            btn1.startAnimation(RightSwipe_A);
                            btn2.startAnimation(RightSwipe_A);
                            btn3.startAnimation(RightSwipe_A);
                            btn4.startAnimation(RightSwipe_A);
                            btn5.startAnimation(RightSwipe_A);

                            b1.startAnimation(RightSwipe_C);
                            b2.startAnimation(RightSwipe_C);
                            b3.startAnimation(RightSwipe_C);
                            b4.startAnimation(RightSwipe_C);
                            b5.startAnimation(RightSwipe_C);


                        }
                    } else {

                        // Three-row layout used when ans4 is empty.
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        btn3.setVisibility(View.VISIBLE);

                        lin1.setVisibility(View.VISIBLE);
                        lin2.setVisibility(View.VISIBLE);
                        lin3.setVisibility(View.VISIBLE);


                        b1.setVisibility(View.VISIBLE);
                        b2.setVisibility(View.VISIBLE);
                        b3.setVisibility(View.VISIBLE);

                        btn1.startAnimation(RightSwipe_A);
                        btn2.startAnimation(RightSwipe_A);
                        btn3.startAnimation(RightSwipe_A);

                        b1.startAnimation(RightSwipe_C);
                        b2.startAnimation(RightSwipe_C);
                        b3.startAnimation(RightSwipe_C);


                    }


                    // All five button texts come from options, which always holds five entries.
                    btn1.setText(Html.fromHtml(options.get(0).trim()));

                    btn1.setEllipsize(TextUtils.TruncateAt.MARQUEE);


                    btn1.setSelected(true);


                    btn2.setText(Html.fromHtml(options.get(1).trim()));
                    btn2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn2.setSelected(true);
                    btn3.setText(Html.fromHtml(options.get(2).trim()));
                    btn3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn3.setSelected(true);
                    btn4.setText(Html.fromHtml(options.get(3).trim()));
                    btn4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn4.setSelected(true);
                    btn5.setText(Html.fromHtml(options.get(4).trim()));
                    btn5.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    btn5.setSelected(true);

                }
            }, 500);
        }
    }

    private void addAnswer() {

    }


    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(300);
        }

    }

    /**
     * Downloads the match's questions as form parameters. On success it builds questionModels and
     * shows the start tap target; on any error it shows the retry dialog. The loading dialog is
     * closed in each path.
     */
    public void postVolley() {

        // The request is a form-encoded POST; the match_id and mobile fields come from getParams
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizserver.example/new/match/api/get_match_qus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        ArrayList questionOptions = new ArrayList<>();

                        // The loading dialog is closed first, so it is gone whichever branch
                        // follows.
                        loadingDialog.cancel();


                        try {

                            // A failure reply is recognised by the literal text "ok":false and is
                            // read as an object with a "msg" field; anything else is parsed as a
                            // question array.
                            if ( response.contains("\"ok\":false")){

                                // If the failure body is not valid JSON or lacks "msg", the
                                // JSONException goes to the catch below and the retry dialog
                                // appears.
                                JSONObject jsonObject1 = new JSONObject(response);

                                String msg = jsonObject1.getString("msg");
                                Toast.makeText(TestActivity.this,msg,Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                            else {

                                // Saved before parsing so the raw array can be forwarded to
                                // ResultActivity.
                                jsonResponse = response;
                                JSONArray jsonArray = new JSONArray(response);


                                // Questions are appended in server order; the list is never
                                // cleared, so a second successful response would add its questions
                                // after the first.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // Each element gets a new model assigned to the shared
                                    // questionModel field, which is later overwritten again by the
                                    // question drawing methods.
                                    questionModel = new questionModel();

                                    JSONObject jsonBody = jsonArray.getJSONObject(i);
                                    String ID = jsonBody.getString("id");
                                    String Question = jsonBody.getString("question");
                                    String Answer1 = jsonBody.getString("ans1");
                                    String Answer2 = jsonBody.getString("ans2");
                                    String Answer3 = jsonBody.getString("ans3");

                                    // 1: زمان هر سوال، 2: زمان کل مسابقه
                                    time_total = jsonBody.getString("time_total");

                                    // time_kol is stored as text for every question, but only the
                                    // first question's value is read, by nextQuizQuestion_TimeKol.
                                    String time_kol = jsonBody.getString("time_kol");
                                    String Answer4 = "";
                                    String Answer5 = "";

                                    // Missing or null ans4 and ans5 become "", which the drawing
                                    // code reads as "no fourth option" or "no fifth option".
                                    if (jsonBody.isNull("ans4")) {
                                        Answer4 = "";
                                    } else {
                                        Answer4 = jsonBody.getString("ans4");
                                    }
                                    if (jsonBody.isNull("ans5")) {
                                        Answer5 = "";
                                    } else {
                                        Answer5 = jsonBody.getString("ans5");
                                    }

                                    // Each element's mode decides whether its "time" is read;
                                    // getInt throws if the field is absent or not numeric, sending
                                    // the whole parse to the catch.
                                    if (time_total.equals("1")) {

                                        time = jsonBody.getInt("time");

                                    }


                                    // The value is discarded, but getInt still throws when
                                    // time_kol is not numeric, so a bad value ends in the retry
                                    // dialog.
                                    if (time_total.equals("2")) {
                                        jsonBody.getInt("time_kol");
                                    }




                                    // ans4 and ans5 are stored as "" rather than null, so the
                                    // later isEmpty calls on them have a value to work on.
                                    questionModel.setAns1(Answer1);
                                    questionModel.setAns2(Answer2);
                                    questionModel.setAns3(Answer3);
                                    questionModel.setAns4(Answer4);
                                    questionModel.setAns5(Answer5);
                                    questionModel.setTime_kol(time_kol);
                                    questionModel.setQuestion(Question);
                                    // In mode "2" time is never read from JSON, so the timer text
                                    // is the field's current value: "0" in a fresh activity.
                                    questionModel.setTimer("" + time);
                                    questionModel.setId(ID);
                                    questionModels.add(questionModel);


                                }

                                // Parsing is finished before the tap target appears, so the timer
                                // started by tapping it always finds questionModels filled.
                                teaching1(R.id.txt_one_timer, "", "", time_total);

                            }


                        } catch (JSONException e) {



                            // A parse failure is treated like a network failure: the loading
                            // dialog closes and the retry dialog opens.
                            loadingDialog.dismiss();
                            e.printStackTrace();
                            errorConnectionDialog();

                        }

                        String[] finalOptions = response.toString().split("<br/>");
                        for (int i = 0; i < finalOptions.length; i++) {
                            finalOptions[i] = Html.fromHtml(finalOptions[i].toString()).toString();
                        }
                        questionOptions.add(finalOptions);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // Network errors, timeouts after the retry, and HTTP error codes all end here.
                loadingDialog.dismiss();




                errorConnectionDialog();


            }

        }) {
            // Form fields are read when Volley builds the body, so the current "mobile" preference
            // is sent on every attempt.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();

                SharedPreferences sharedPrefs = getSharedPreferences("Prefs", MODE_PRIVATE);

                String mobile = sharedPrefs.getString("mobile", "");

                // If id is null because the intent had no "id" extra, the map holds a null value.
                parameters.put("match_id", id);
                parameters.put("mobile", mobile);
                return parameters;
            }

            // Returns the default headers unchanged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // Initial timeout 15000 ms, one retry, multiplier 1: Volley adds timeout × multiplier
        // before the retry, so the second attempt waits up to 30000 ms.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                15000,
                1,
                1);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        // One queue serves every call, including each retry started from the connection error
        // dialog; onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }


    /**
     * Schedules the same next-question runnable as nextQ, after one second.
     */
    public void AddReview() {


        mHandler.postDelayed(mUpdateUITimerTask, 1 * 1000);


    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports a connection when Wi-Fi, mobile data or the active network says it is connected,
     * checked in that order; the first match returns true.
     */
    public boolean hasInternetConnection() {
        ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no such interface, hence the null checks
        // before isConnected.
        NetworkInfo ni = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            ni = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ni != null && ni.isConnected()) {
                return true;
            } else {
                // The active network catches connection types other than Wi-Fi and mobile, such as
                // Ethernet.
                ni = conman.getActiveNetworkInfo();
                if (ni != null && ni.isConnected()) {
                    return true;
                }else {
                    return false;
                }

            }
        }
    }


    /**
     * Writes one string to the "total" preferences file, a separate store from the "Prefs" file
     * used by this activity.
     */
    public static void saveSharePref(Context context, String id, String value) {
        SharedPreferences prefs = context.getSharedPreferences("total", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(id, value);
        // commit writes synchronously on the calling thread; its success result is not used.
        editor.commit();
    }

    /**
     * Reads from the same "total" file; a missing key yields "".
     */
    public static String loadPref(Activity activity, String prefname) {
        SharedPreferences prefs = activity.getSharedPreferences("total", Context.MODE_PRIVATE);
        return prefs.getString(prefname, "");
    }


    /**
     * Shows a tap-target overlay on the given view. Tapping the target reveals the main layout,
     * hides the tutorial layout and starts the half-second timer that draws the first question for
     * the given mode.
     */
    private void teaching1(int layout, String titr, String des, String time_total) {
        // Below Jelly Bean no overlay is shown and no timer is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Typeface tf = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");

            // With cancelable(false), tapping outside does not dismiss it, so the quiz starts only
            // through onTargetClick.
            TapTargetView.showFor(TestActivity.this, TapTarget.forView(findViewById(layout), titr, des)
                            .outerCircleColor(R.color.green)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.00f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(10)            // Specify the size of the description text
                            .descriptionTextColor(R.color.white2)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(tf)  // Specify a typeface for the text
                            .dimColor(R.color.black2)            // Dim color behind the view
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(80),                  // Specify the target radius
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            // The main contest layout is swapped in for the tutorial layout before
                            // the first question is drawn.
                            line_main.setVisibility(View.VISIBLE);
                            line_amuzesh.setVisibility(View.GONE);
                            // The library's default handling dismisses the overlay.
                            super.onTargetClick(view);
                            // Exactly one timer starts, chosen by the mode string; any other value
                            // starts none and no question is shown.
                            if ("1".equals(time_total)) {
                                myCountDownTimer1 = new MyCountDownTimer1(500, 1000);
                                myCountDownTimer1.start();
                            }
                            if ("2".equals(time_total)) {
                                myCountDownTimer2 = new MyCountDownTimer2(500, 1000);
                                myCountDownTimer2.start();


                            }


                        }
                    });


        }

    }


    /**
     * Wraps the base context with ViewPump so every view inflated for this activity goes through
     * ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Shows a non-cancelable dialog after a failed load. Its confirm action shows the loading
     * dialog again and repeats postVolley; its other action just closes the dialog.
     */
    public void errorConnectionDialog(){

        try {
            // Any exception while building or showing the dialog is caught and ignored, leaving
            // the screen without a dialog.
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The user has to pick one of the two actions; back and outside taps do not close it.
            dialog.setCancelable(false);
            TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
            TextView tvno = (TextView) dialog.findViewById(R.id.tvno);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The loading dialog is shown again before the request so the next response
                    // path has a dialog to close.
                    loadingDialog.show();

                    dialog.dismiss();
                    dialog.cancel();

                    // The retry reuses the existing requestQueue, so a new queue is not created
                    // for each attempt.
                    postVolley();


                }
            });
            // Closing without retry leaves questionModels empty, and the contest does not start.
            tvno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();

                }
            });
            dialog.show();

        }catch (Exception e){

        }
    }


}
