/*
 * Fetches a finished quiz's questions from a server and lets the user page through them, showing
 * each one's answer options, which option is correct, and which one the user picked. onCreate
 * binds the views, shows a loading dialog and calls postVolley. postVolley POSTs the match id,
 * test id and saved mobile number, and parses the JSON array reply into questionModels. On success
 * it calls nextQuizQuestion to draw the question at questionIndex; on failure
 * errorConnectionDialog offers to resend. The next and previous buttons only move questionIndex
 * and redraw, and the activity finishes once the index passes the last question.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import ir.welrinia.ofogh.Model.questionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends AppCompatActivity {

   /**
    * Set from Build.VERSION.SDK_INT in onCreate and read by onWindowFocusChanged to gate the
    * immersive flags.
    */
   int currentApiVersion;
    Dialog loadingDialog;
    /**
     * Read from the launching Intent's extras in onCreate and sent as the match_id and testId POST
     * parameters.
     */
    String matchId, testId;
    TextView tvAnswer;
    private static final String TAG = "SampleActivity";
    /**
     * Zero-based position in questionModels of the question on screen. It is moved by the next and
     * previous buttons and read by nextQuizQuestion; a value equal to the list size means the user
     * has stepped past the last question.
     */
    int questionIndex = 0;
    /**
     * Filled only by postVolley's success listener, one entry per element of the JSON array, in
     * array order.
     */
    private List<questionModel> questionModels = new ArrayList<>();
    private Animation RightSwipe_A, RightSwipe_B, RightSwipe_C, RightSwipe_D;
    private Typeface typeface, typefaceBtitr,typefaceBzar;
    private TextView txtNumber, txtQues;
    /**
     * Row containers for options 1 to 5. nextQuizQuestion gives the correct row the green border
     * drawable and the other rows the plain one, and hides rows 4 and 5 when a question has fewer
     * options.
     */
    private LinearLayout linHead, lin1, lin2, lin3, lin4,lin5;
    private Button btnj1, btnj2, btnj3, btnj4,btn5;
    /**
     * Shown, hidden and animated together with the matching option rows, b4 and b5 only when the
     * question has a fourth or fifth option.
     */
    private Button b1, b2, b3, b4,b5;
    private questionModel questionModel;
    RequestQueue requestQueue;
    /**
     * Rebuilt by each nextQuizQuestion call with the five option texts in order, so index 0 feeds
     * btnj1 and index 4 feeds btn5.
     */
    public static ArrayList<String> options;
    Button nextQ,previousQ;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flags are reapplied each time the window regains focus, for example after a dialog
        // closes, and only on KitKat or later, where IMMERSIVE_STICKY exists.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

            // Hides the status and navigation bars and lays content out behind them. With the
            // sticky flag, a swipe shows the bars only for a short time.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }




    /**
     * Shown by postVolley's error listener after the loading dialog is closed. Its OK choice
     * resends the request and its other choice just closes the dialog, leaving whatever questions
     * are already on screen.
     */
    public void errorConnectionDialog(){
        final Dialog dialog = new Dialog(AnswerActivity.this);
        // Android requires requestFeature before setContentView, so this line has to stay above
        // the layout call.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_error_connection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or an outside tap cannot close it; the user has to pick one of
        // the two choices.
        dialog.setCancelable(false);
        TextView tvok = (TextView)dialog.findViewById(R.id.tvok);
        TextView tvno = (TextView)dialog.findViewById(R.id.tvno);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown again before resending, because postVolley's
                // listeners both dismiss it when the new reply or error arrives.
                loadingDialog.show();
                dialog.dismiss();
                dialog.cancel();
                postVolley();
            }
        });
        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        // Any exception from show is swallowed, so the dialog simply does not appear, for example
        // when the activity's window is already gone.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }


    /**
     * Called once from onCreate and again from the error dialog's OK choice. Each successful reply
     * appends its questions to questionModels rather than replacing them.
     */
    public  void postVolley() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/new/match/api/answer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both listeners close the loading dialog first, whatever the outcome.
                        loadingDialog.dismiss();loadingDialog.cancel();
                        ArrayList<Object> arrayList = new ArrayList<Object>();
                        try {
                            // Each array element needs id, question, ans1, ans2, ans3, answer,
                            // userAns and time_kol. If a field is missing or the reply is not an
                            // array, the exception is swallowed and the questions parsed before
                            // that element are kept.
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {
                                questionModel = new questionModel();
                                JSONObject object = array.getJSONObject(i);
                                String id = object.getString("id");

                                String question = object.getString("question");
                                String ans1 = object.getString("ans1");
                                String userAns = object.getString("userAns");
                                String ans2 = object.getString("ans2");
                                String ans3 = object.getString("ans3");
                                String answer = object.getString("answer");
                                String timeKol = object.getString("time_kol");
                                String ans4;
                                // ans4 and ans5 may be JSON null for questions with three or four
                                // options. They are stored as "", which is what nextQuizQuestion
                                // tests to decide how many rows to show.
                                if(!object.isNull("ans4"))
                                    ans4 = object.getString("ans4");
                                else ans4="";
                                String ans5;
                                if(!object.isNull("ans5"))
                                    ans5 = object.getString("ans5");
                                else ans5="";
                                questionModel.setUserAns(userAns);
                                questionModel.setAns1(ans1);
                                questionModel.setAns2(ans2);
                                questionModel.setAns3(ans3);
                                questionModel.setAns4(ans4);
                                questionModel.setAns5(ans5);
                                questionModel.setTime_kol(timeKol);
                                questionModel.setQuestion(question);
                                questionModel.setAnswer(answer);
                                questionModel.setId(id);
                                // A fresh questionModel is created for each element, so the list
                                // entries are distinct objects.
                                questionModels.add(questionModel);
                            }
                        } catch (Exception e) {
                        }
                       // Runs even when parsing failed. With an empty list and questionIndex 0,
                       // nextQuizQuestion finishes the activity straight away.
                       nextQuizQuestion();
                        String tempResult[] = response.split("<br/>");
                        for (int i = 0; i < tempResult.length; i++) tempResult[i] = Html.fromHtml(tempResult[i].toString()).toString();
                        arrayList.add(tempResult);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();loadingDialog.cancel();
                        errorConnectionDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The mobile number saved under "mobile" in the "Prefs" file identifies the user;
                // "" is sent if it was never saved.
                SharedPreferences sPref = getSharedPreferences("Prefs", MODE_PRIVATE);
                String userName = sPref.getString("mobile", "");
                params.put("match_id",matchId);
                params.put("testId",testId);
                params.put("mobile", userName);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // Each attempt waits 15000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One queue serves every call, including each retry from the error dialog; onDestroy stops
        // it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before postVolley at the end of onCreate, because the response
        // listener draws into them through nextQuizQuestion.
        setContentView(R.layout.activity_answer);
        currentApiVersion = Build.VERSION.SDK_INT;
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


// Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        intent.getExtras().getString("jsonResponse");
        // getExtras must not be null here, so the launching Intent has to carry matchId and
        // testId.
        matchId = intent.getExtras().getString("matchId");
        testId = intent.getExtras().getString("testId");
        nextQ = (Button)findViewById(R.id.nextQ);

        previousQ = (Button)findViewById(R.id.previousQ);
        typefaceBzar = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");
        RightSwipe_A = AnimationUtils.loadAnimation(this, R.anim.anim_right_a);
        RightSwipe_B = AnimationUtils.loadAnimation(this, R.anim.anim_right_b);
        RightSwipe_C = AnimationUtils.loadAnimation(this, R.anim.anim_right_c);
        RightSwipe_D = AnimationUtils.loadAnimation(this, R.anim.anim_right_d);

        typeface = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");
        typefaceBtitr = Typeface.createFromAsset(getAssets(), "IRANSans2.ttf");

        txtNumber = findViewById(R.id.txt_numbergame);

        txtQues = (TextView) findViewById(R.id.txt_que);
        btnj1 = (Button) findViewById(R.id.btn1);
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        lin3 = (LinearLayout) findViewById(R.id.lin3);
        lin4 = (LinearLayout) findViewById(R.id.lin4);
        lin5 = (LinearLayout) findViewById(R.id.lin5);
        linHead = (LinearLayout) findViewById(R.id.linHead);
        // The header colour is the string saved under "color2", passed through Color.parseColor,
        // so the saved value must be a colour string that parseColor accepts.
        SharedPreferences sPref = getSharedPreferences("Prefs", MODE_PRIVATE);
        String value = sPref.getString("color2", "");
        linHead.setBackgroundColor(Color.parseColor(value));

        btn5 = (Button) findViewById(R.id.btn5);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);

        b1 = (Button) findViewById(R.id.b1);
        b2 = (Button) findViewById(R.id.b2);
        b3 = (Button) findViewById(R.id.b3);
        b4 = (Button) findViewById(R.id.b4);
        b5 = (Button) findViewById(R.id.b5);

        btnj2 = (Button) findViewById(R.id.btn2);
        btnj3 = (Button) findViewById(R.id.btn3);
        btnj4 = (Button) findViewById(R.id.btn4);

        txtQues.setTypeface(typefaceBzar);
        btnj1.setTypeface(typefaceBzar);
        btnj2.setTypeface(typefaceBzar);
        btnj3.setTypeface(typefaceBzar);
        btnj4.setTypeface(typefaceBzar);
        txtNumber.setTypeface(typefaceBtitr);
        btn5.setTypeface(typefaceBzar);



        // On the first question the button does nothing. Otherwise it restores the next button's
        // normal label, since that label may have been swapped for the final one, and redraws the
        // previous question.
        previousQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionIndex != 0) {
                    nextQ.setText("سوال بعد");
                    questionIndex--;
                    nextQuizQuestion();
                }
            }
        });

        // Worked example with three questions: at index 0 a click moves to 1; at index 1 (size
        // minus 2) the label changes to the final one and the index moves to 2; the next click
        // moves the index to 3, and nextQuizQuestion then finishes the activity.
        nextQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionIndex == questionModels.size() - 2) nextQ.setText("پایان");
                // Only true if the index already reached the list size. In the usual flow
                // nextQuizQuestion finishes first, as soon as the index moves past the end.
                if (questionIndex >= questionModels.size()) {
                    finish();

                } else {
                    questionIndex++;
                    nextQuizQuestion();
                }
            }
        });

        // Created and shown before postVolley, because both response listeners and the error
        // dialog's retry use loadingDialog.
        loadingDialog = new Dialogs().LoadingDialog(AnswerActivity.this);
        loadingDialog.show();
        postVolley();

    }




    /**
     * Wraps the base context with ViewPump so every view this activity inflates passes through
     * ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Redraws the whole screen from questionModels.get(questionIndex): the counter, the user's
     * choice, the highlighted correct row, the option texts and how many rows are visible.
     */
    private void nextQuizQuestion() {
        // Catches both stepping past the last question and an empty list after a failed or empty
        // reply, so the get calls below never see an index out of range.
        if (questionIndex >= questionModels.size()) {
            finish();
            return;
        }
          // Shows a one-based position; index 2 in a list of 5 reads as question 3 of 5.
          txtNumber.setText(" سوال " + (questionIndex + 1) + " از " + questionModels.size());
          // Reset to black on every redraw, so a question whose answer is not "1" to "5" does not
          // keep the green or red left by the one shown before.
          tvAnswer.setTextColor(Color.parseColor("#000000"));
        // userAns "0" shows a dash and "1" to "5" show that number. Any other value leaves the
        // text set for the previously shown question.
        if(questionModels.get(questionIndex).getUserAns().equals("0")){

            tvAnswer.setText("گزینه انتخابی شما : -" );
        }
        if(questionModels.get(questionIndex).getUserAns().equals("1")){

            tvAnswer.setText("گزینه انتخابی شما : 1" );
        }
        if(questionModels.get(questionIndex).getUserAns().equals("2")){

            tvAnswer.setText("گزینه انتخابی شما : 2" );

        }
        if(questionModels.get(questionIndex).getUserAns().equals("3")){

            tvAnswer.setText("گزینه انتخابی شما : 3" );
        }
        if(questionModels.get(questionIndex).getUserAns().equals("4")){

            tvAnswer.setText("گزینه انتخابی شما : 4" );
        }
        if(questionModels.get(questionIndex).getUserAns().equals("5")){

            tvAnswer.setText("گزینه انتخابی شما : 5" );
        }
        // Only one of these five answer branches can match. It marks its row green, resets the
        // other four rows, and colours the user's choice green (#4CAF50) when userAns equals
        // answer, otherwise red (#AA023B).
        if(questionModels.get(questionIndex).getAnswer().equals("1")){
            lin1.setBackgroundResource(R.drawable.shape_border_green_25);
            lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
          if( questionModels.get(questionIndex).getUserAns().equals("1")) tvAnswer.setTextColor(Color.parseColor("#4CAF50"));
          else tvAnswer.setTextColor(Color.parseColor("#AA023B"));
        }
        if(questionModels.get(questionIndex).getAnswer().equals("2")){
            lin2.setBackgroundResource(R.drawable.shape_border_green_25);
            lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
            if( questionModels.get(questionIndex).getUserAns().equals("2")) tvAnswer.setTextColor(Color.parseColor("#4CAF50"));
            else tvAnswer.setTextColor(Color.parseColor("#AA023B"));
        }
         if(questionModels.get(questionIndex).getAnswer().equals("3")){
            lin3.setBackgroundResource(R.drawable.shape_border_green_25);
            lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
             if( questionModels.get(questionIndex).getUserAns().equals("3")) tvAnswer.setTextColor(Color.parseColor("#4CAF50"));
             else tvAnswer.setTextColor(Color.parseColor("#AA023B"));
        }
         if(questionModels.get(questionIndex).getAnswer().equals("4")){
            lin4.setBackgroundResource(R.drawable.shape_border_green_25);
            lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin5.setBackgroundResource(R.drawable.shape_border_bgasers);
             if( questionModels.get(questionIndex).getUserAns().equals("4")) tvAnswer.setTextColor(Color.parseColor("#4CAF50"));
             else tvAnswer.setTextColor(Color.parseColor("#AA023B"));
        }
         if(questionModels.get(questionIndex).getAnswer().equals("5")){
            lin5.setBackgroundResource(R.drawable.shape_border_green_25);
            lin1.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin2.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin3.setBackgroundResource(R.drawable.shape_border_bgasers);
            lin4.setBackgroundResource(R.drawable.shape_border_bgasers);
             if( questionModels.get(questionIndex).getUserAns().equals("5")) tvAnswer.setTextColor(Color.parseColor("#4CAF50"));
             else tvAnswer.setTextColor(Color.parseColor("#AA023B"));
        }
        if (questionIndex < questionModels.size()) {
            questionModel = questionModels.get(questionIndex);

            options = new ArrayList<>();

            // Reads from questionModel, which was just set to the current entry, so the options
            // belong to the question being drawn.
            options.add(questionModel.getAns1().toString());
            options.add(questionModel.getAns2().toString());
            options.add(questionModel.getAns3().toString());
            options.add(questionModel.getAns4().toString());
            options.add(questionModel.getAns5().toString());
            txtQues.setVisibility(View.VISIBLE);
            txtQues.setText(Html.fromHtml(questionModel.getQuestion()));
            if (!questionModel.getAns4().isEmpty() && questionModel.getAns4() != null)
                if (!Assest.hasContent(questionModel.getAns4()) || (questionModel.getAns5() != null && !questionModel.getAns5().isEmpty()))
                    if (!Assest.hasContent(questionModel.getAns5())) ;
            // Rows 4 and 5 are hidden first, so the branches show only this question's rows. An
            // empty ans4 shows exactly three rows.
            btnj4.setVisibility(View.GONE);lin4.setVisibility(View.GONE);b4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);lin5.setVisibility(View.GONE);b5.setVisibility(View.GONE);
            // No fourth option: only rows 1 to 3 and b1 to b3 are shown and animated.
            if (questionModel.getAns4().isEmpty() || questionModel.getAns4() == null) {
                btnj1.setVisibility(View.VISIBLE);lin1.setVisibility(View.VISIBLE);
                btnj2.setVisibility(View.VISIBLE);lin2.setVisibility(View.VISIBLE);
                btnj3.setVisibility(View.VISIBLE);lin3.setVisibility(View.VISIBLE);
                b1.setVisibility(View.VISIBLE);
                b2.setVisibility(View.VISIBLE);
                b3.setVisibility(View.VISIBLE);
                btnj1.startAnimation(RightSwipe_A);
                btnj2.startAnimation(RightSwipe_A);
                btnj3.startAnimation(RightSwipe_A);
                b1.startAnimation(RightSwipe_C);
                b2.startAnimation(RightSwipe_C);
                b3.startAnimation(RightSwipe_C);
            } else if (Assest.hasContent(questionModel.getAns4()) && (questionModel.getAns5() == null || questionModel.getAns5().isEmpty())) {
                btnj1.setVisibility(View.VISIBLE);lin1.setVisibility(View.VISIBLE);
                btnj2.setVisibility(View.VISIBLE);lin2.setVisibility(View.VISIBLE);
                btnj3.setVisibility(View.VISIBLE);lin3.setVisibility(View.VISIBLE);
                btnj4.setVisibility(View.VISIBLE);lin4.setVisibility(View.VISIBLE);
                b1.setVisibility(View.VISIBLE);
                b2.setVisibility(View.VISIBLE);
                b3.setVisibility(View.VISIBLE);
                b4.setVisibility(View.VISIBLE);
                btnj1.startAnimation(RightSwipe_A);
                btnj2.startAnimation(RightSwipe_A);
                btnj3.startAnimation(RightSwipe_A);
                btnj4.startAnimation(RightSwipe_A);
                b1.startAnimation(RightSwipe_C);
                b2.startAnimation(RightSwipe_C);
                b3.startAnimation(RightSwipe_C);
                b4.startAnimation(RightSwipe_C);
            } else if (Assest.hasContent(questionModel.getAns5())) {
                btnj1.setVisibility(View.VISIBLE);lin1.setVisibility(View.VISIBLE);
                btnj2.setVisibility(View.VISIBLE);lin2.setVisibility(View.VISIBLE);
                btnj3.setVisibility(View.VISIBLE);lin3.setVisibility(View.VISIBLE);
                btnj4.setVisibility(View.VISIBLE);lin4.setVisibility(View.VISIBLE);
                btn5.setVisibility(View.VISIBLE);lin5.setVisibility(View.VISIBLE);
                b1.setVisibility(View.VISIBLE);
                b2.setVisibility(View.VISIBLE);
                b3.setVisibility(View.VISIBLE);
                b4.setVisibility(View.VISIBLE);
                b5.setVisibility(View.VISIBLE);
                btnj1.startAnimation(RightSwipe_A);
                btnj2.startAnimation(RightSwipe_A);
                btnj3.startAnimation(RightSwipe_A);
                btnj4.startAnimation(RightSwipe_A);
                btn5.startAnimation(RightSwipe_A);
                b1.startAnimation(RightSwipe_C);
                b2.startAnimation(RightSwipe_C);
                b3.startAnimation(RightSwipe_C);
                b4.startAnimation(RightSwipe_C);
                b5.startAnimation(RightSwipe_C);
            }


            // All five texts are set even for hidden rows; a missing ans4 or ans5 is "", so those
            // rows get empty text. The HTML in each option is rendered after trimming.
            btnj1.setText(Html.fromHtml(options.get(0).trim()));
            // A marquee only scrolls while its view is selected, so each button is selected right
            // after the marquee is set, letting long option text scroll instead of being cut off.
            btnj1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            btnj1.setSelected(true);
            btnj2.setText(Html.fromHtml(options.get(1).trim()));
            btnj2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            btnj2.setSelected(true);
            btnj3.setText(Html.fromHtml(options.get(2).trim()));
            btnj3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            btnj3.setSelected(true);
            btnj4.setText(Html.fromHtml(options.get(3).trim()));
            btnj4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            btnj4.setSelected(true);
            btn5.setText(Html.fromHtml(options.get(4).trim()));
            btn5.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            btn5.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling every queued request before stopping the queue keeps any response or error
        // listener from running, or from touching the dialogs, after the activity is destroyed.
        // requestQueue already exists here because onCreate always calls postVolley.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    public void backButtonHandler() {
        finish();
    }

    /**
     * Back finishes the activity directly, the same as the on-screen back icon, without calling
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }
}
