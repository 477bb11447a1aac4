/*
 * Shows one user's result for a match: the counts of correct, wrong and empty answers, the score,
 * a message, the question count and minT. onCreate colours the header, reads the match id and
 * testId from the intent, and POSTs them with the stored mobile number. The response is a single
 * JSON object whose fields are written into the text views. If its showAns field is "false", the
 * answer section is hidden; otherwise tvViewAns opens AnswerActivity with both ids. Network errors
 * show a toast, while responses that fail to parse are only logged.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMatchResultActivity extends AppCompatActivity {
    TextView txtMsg;
    TextView txtEmptyAnswer;
    TextView txtTrueAnswer;
    TextView txtFalseAnswer;
    TextView txtScreMatchm;
    TextView tvnumberOfQ;
    TextView tvViewAns;
    TextView tvminT;
    LinearLayout viewAnswer;

    String matchId;
    String testId;
    RequestQueue requestQueue;
    private Typeface typefaceKohinoor;
    private TextView txt_Title_result;
LinearLayout linHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_match_result);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linHead = (LinearLayout)findViewById(R.id.linHead);
        SharedPreferences prefs1 = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        String couleur2 = prefs1.getString("color2", "");


        // As on the match list screen, "color2" must hold a colour string that Color.parseColor
        // accepts; an unset value gives "", which throws.
        linHead.setBackgroundColor(Color.parseColor(couleur2));
        txt_Title_result = (TextView) findViewById(R.id.txt_Title_result);
        viewAnswer = findViewById(R.id.viewAnswer);

        typefaceKohinoor = Typeface.createFromAsset(getAssets(), "Kohinoor Arabic Bold.TTF");
        txt_Title_result.setTypeface(typefaceKohinoor);
        txtMsg = findViewById(R.id.txtMsg);
        txtEmptyAnswer = findViewById(R.id.txtEmptyAnswer);
        txtTrueAnswer = findViewById(R.id.txtTrueAnswer);
        txtFalseAnswer = findViewById(R.id.txtFalseAnswer);
        txtScreMatchm = findViewById(R.id.txtScreMatchm);
        tvnumberOfQ = findViewById(R.id.tvnumberOfQ);
        tvminT = findViewById(R.id.tvminT);
        tvViewAns = findViewById(R.id.tvViewAns);
        Intent intent = getIntent();
        // Both the "id" and "testId" extras are required; they feed getParams and the
        // AnswerActivity intent.
        matchId = intent.getExtras().getString("id");
        testId = intent.getExtras().getString("testId");
        tvViewAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserMatchResultActivity.this, AnswerActivity.class);
                // jsonResponse and answer are sent as empty strings; only the two ids carry data
                // to AnswerActivity.
                intent.putExtra("jsonResponse", "");
                intent.putExtra("answer", "");
                intent.putExtra("matchId", matchId);
                intent.putExtra("testId", testId);
                startActivity(intent);


            }
        });
        postVolley();


    }

    public void postVolley() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://match-host.example/new/match/api/corrent_profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // Every key is read before any view changes, so a missing key throws
                            // JSONException and leaves the whole screen, answer section included,
                            // at its layout defaults.
                            JSONObject jsonObject=new JSONObject(response);
                            String numTrue = jsonObject.getString("num_true");
                            String numFalse = jsonObject.getString("num_false");
                            String numEmpty = jsonObject.getString("num_empty");
                            String score = jsonObject.getString("score");
                            String msg = jsonObject.getString("msg");
                            String  minT= jsonObject.getString("minT");
                            String  numberOfQ= jsonObject.getString("numberOfQ");
                            String showAns= jsonObject.getString("showAns");
                            // Only the exact string "false" hides the section; INVISIBLE keeps its
                            // space in the layout.
                            if (showAns.equals("false"))
                            {
                                viewAnswer.setVisibility(View.INVISIBLE);
                            }

                            tvnumberOfQ.setText(numberOfQ);
                            tvminT.setText(minT);
                            txtMsg.setText(msg);
                            // A message containing this word is shown in red (ARGB FFF44336); any
                            // other message keeps the layout's colour.
                            if(msg.contains("امتیاز")){
                                txtMsg.setTextColor(Color.parseColor("#FFF44336"));
                            }
                            txtScreMatchm.setText(score);
                            txtFalseAnswer.setText(numFalse);
                            txtTrueAnswer.setText(numTrue);
                            txtEmptyAnswer.setText(numEmpty);

                        } catch (JSONException e) {
                            // Parse failures are only printed, with no toast, unlike network
                            // errors.
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserMatchResultActivity.this,"خطای اتصال در شبکه",Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                String mobile = prefs.getString("mobile","");

                // match_id comes from the "id" extra; mobile falls back to "" when none is stored.
                params.put("match_id", matchId);
                params.put("mobile",mobile);
                params.put("testId",testId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                // Returns Volley's default headers unchanged.
                return super.getHeaders();

            }
        };
        // 15-second initial timeout, one retry, backoff multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                1));
        // The queue is built on the activity context and kept in requestQueue so onDestroy can
        // stop it.
        requestQueue= Volley.newRequestQueue(this);

        requestQueue.add(stringRequest);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue that postVolley created during onCreate.
        requestQueue.stop();
    }

    public void backButtonHandler() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back button behaves like the back icon and finishes the activity.
        backButtonHandler();
    }
}
