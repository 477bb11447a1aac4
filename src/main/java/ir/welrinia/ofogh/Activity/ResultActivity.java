/*
 * Displays the graded result of a finished match. onCreate reads the submitted answers ("result"),
 * the match id and a JSON string from the intent, hides the result views, and calls postVolley
 * when a network is reachable. postVolley POSTs the mobile number and role from the "Prefs" store
 * together with the answers and match id. On success its listener fills the counts, score, message
 * and question info and reveals the hidden views; errors or unparsable JSON show the refresh
 * panel, whose button resends the same request. The server's answer string is kept in a field and
 * passed to AnswerActivity when the answer view is tapped.
 */
package ir.welrinia.ofogh.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.welrinia.ofogh.AnswerActivity;
import ir.welrinia.ofogh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {
    private static final String TAG = "SampleActivity";
    private Typeface typeface;
    private Typeface typefacezar;
    private Button imgRefresh;
    private LinearLayout lin_refresh;
    private TextView txt_nointernet;
    private TextView txt_nosabt;
    private TextView txtScreMatchm;
    private TextView txtEmptyAnswer;
    private TextView txtFalseAnswer;
    private TextView txtTrueAnswer;
    LinearLayout viewAnswer;
    String answer;
    String matchId;
    private TextView txtMsg;
    private RequestQueue requestQueue;
    private String result;
    private LinearLayout linHead;
    private TextView txt_true_ans, txt_title_false_ans, txt_titile_empty_ans, txt_all_user,
            txt_titile_all;
    private TextView tvnumberOfQ,tvminT;
    private Typeface typefaceZar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ImageView imgBack = findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linHead = findViewById(R.id.linHead);
        SharedPreferences pref = getSharedPreferences("Prefs", MODE_PRIVATE);
        String color2 = pref.getString("color2", "");
        linHead.setBackgroundColor(Color.parseColor(color2));
        Intent intent = getIntent();
        // Field initializers run at construction, before onCreate, so this value from the extras
        // replaces the empty default declared lower in the class. The intent must carry extras.
        jsonResponse = intent.getExtras().getString("jsonResponse");
        viewAnswer = findViewById(R.id.viewAnswer);
        viewAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, AnswerActivity.class);
                intent.putExtra("jsonResponse", jsonResponse);
                // answer stays null until a successful response sets it. The "" + prefix turns
                // that into the string "null", while "testId" receives the raw field.
                intent.putExtra("answer", "" + answer);
                intent.putExtra("testId", answer);
                intent.putExtra("matchId", matchId);
                startActivity(intent);
            }
        });

        typeface = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        typefacezar = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        // "result" holds the user's submitted answers and is sent unchanged as the "answer" POST
        // parameter.
        result = intent.getStringExtra("result");
        matchId = intent.getStringExtra("matchId");
        intializeview();
        // Result views stay hidden until a parsed response fills them, so nothing appears before
        // the first successful load.
        txtEmptyAnswer.setVisibility(View.GONE);
        txtFalseAnswer.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        txtTrueAnswer.setVisibility(View.GONE);
        txtScreMatchm.setVisibility(View.GONE);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is re-checked on every tap. With a network, the panel is hidden and
                // the request resent; without one, the panel stays visible and a toast is shown.
                if (hasInternetConnection()) {
                    lin_refresh.setVisibility(View.GONE);
                    postVolley();
                } else {
                    lin_refresh.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "اتصال به شبکه برقرار نیست", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first request is sent at once on creation. With no network, the refresh button is
        // the only way to retry.
        if (hasInternetConnection()) {
            postVolley();
        } else {
            lin_refresh.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "خطا در شبکه", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void intializeview() {
        txtTrueAnswer = findViewById(R.id.txt_true_answer);
        txtFalseAnswer = findViewById(R.id.txt_false_answer);
        txtEmptyAnswer = findViewById(R.id.txt_empty_answer);
        txtScreMatchm = findViewById(R.id.txt_score);
        txt_true_ans = findViewById(R.id.txt_result_true_ans);
        txt_title_false_ans = findViewById(R.id.txt_result_title_false);
        txt_titile_empty_ans = findViewById(R.id.txt_title_empty_ans);
        imgRefresh = findViewById(R.id.img_refresh);
        lin_refresh = findViewById(R.id.lin_refresh);
        txt_nointernet = findViewById(R.id.txt_nointernet);
        txt_nointernet.setTypeface(typeface);
        txt_nosabt = findViewById(R.id.txt_nosabt);
        txt_nosabt.setTypeface(typeface);
        imgRefresh.setTypeface(typeface);
        txtMsg = findViewById(R.id.txt_msg_rsult_match);
        tvminT = findViewById(R.id.tvminT);
        tvnumberOfQ = findViewById(R.id.tvnumberOfQ);
        txt_titile_empty_ans.setTypeface(typeface);
        txt_title_false_ans.setTypeface(typeface);
        txt_true_ans.setTypeface(typeface);
        txtEmptyAnswer.setTypeface(typeface);
        txtFalseAnswer.setTypeface(typeface);
        txtEmptyAnswer.setTypeface(typeface);
        txtScreMatchm.setTypeface(typeface);
        txtMsg.setTypeface(typeface);
        txtTrueAnswer.setTypeface(typeface);
    }

    /**
     * Initialized at construction. onCreate replaces this value from the extras before any click
     * can forward it.
     */
    String jsonResponse = "";

    public void postVolley() {
        String url = "http://app-backend.example/new/match/api/corrent.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                List<String> stringList = new ArrayList<>();
                JSONObject objJson;

                try {
                    // Every key read below is required: getString throws JSONException if one is
                    // missing. That skips the remaining assignments and shows the refresh panel,
                    // while views set before the failing key keep their new text.
                    objJson = new JSONObject(response);
                    String num_true = objJson.getString("num_true");
                    String num_false = objJson.getString("num_false");
                    String num_empty = objJson.getString("num_empty");
                    String score = objJson.getString("score");
                    String msg = objJson.getString("msg");
                    String minT = objJson.getString("minT");
                    String numberOfQ = objJson.getString("numberOfQ");
                    tvnumberOfQ.setText(numberOfQ);
                    tvminT.setText(minT);
                    // Stored for the answer screen; each later successful refresh replaces it.
                    answer = objJson.getString("answer");
                    txtMsg.setText(msg);
                    // Turns the message red (opaque ARGB 0xFFF44336) when it contains the given
                    // word. Nothing resets the colour, so it stays red after a later refresh with
                    // a different message.
                    if (msg.contains("امتیاز")) {
                        txtMsg.setTextColor(Color.parseColor("#FFF44336"));
                    }
                    txtScreMatchm.setText(score);
                    txtFalseAnswer.setText(num_false);
                    txtTrueAnswer.setText(num_true);
                    txtEmptyAnswer.setText(num_empty);
                    // Revealed only after every value above was set, so a parse failure on the
                    // first load leaves these views hidden.
                    txtEmptyAnswer.setVisibility(View.VISIBLE);
                    txtFalseAnswer.setVisibility(View.VISIBLE);
                    txtMsg.setVisibility(View.VISIBLE);
                    txtTrueAnswer.setVisibility(View.VISIBLE);
                    txtScreMatchm.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    lin_refresh.setVisibility(View.VISIBLE);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("پایان کامل", "پایان کامل");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors leave the shown values untouched and show the refresh
                // panel for a manual retry.
                Toast.makeText(ResultActivity.this, "خطای اتصال در شبکه", Toast.LENGTH_LONG).show();
                lin_refresh.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Runs when Volley builds the request body. Prefs are read at that moment, so a
                // missing "mobile" or "role" entry is sent as an empty string.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref = getSharedPreferences("Prefs", MODE_PRIVATE);
                String role = pref.getString("role", "");
                params.put("mobile", pref.getString("mobile", ""));
                params.put("answer", result);
                params.put("matchId", matchId);
                params.put("role", role);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only Volley's default headers are sent; no extra headers are added.
                params = super.getHeaders();
                return params;

            }
        };
        // A 15-second initial timeout with one retry. With multiplier 1.0, Volley adds 15000 × 1.0
        // to the timeout, so the retry waits 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                1,
                1.0f));
        // The queue is created once per activity and reused by every refresh.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ResultActivity.this);

        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the activity is destroyed; the null check
        // covers an activity that never sent a request.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public boolean hasInternetConnection() {
        ConnectivityManager cmr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Checks Wi-Fi, then mobile data, then whichever network is active, returning true at the
        // first one that reports connected.
        NetworkInfo wifi = cmr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected())
            return true;

        NetworkInfo mobile = cmr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected())
            return true;

        NetworkInfo active = cmr.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
