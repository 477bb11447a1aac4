/*
 * Shows the details of one match and lets the user enter it. onCreate reads the match id and a
 * "0"/"1" flag from the intent, wires the buttons, shows a loading dialog and calls postVolley.
 * postVolley POSTs the id, and its response callback fills the text views, builds the image
 * slider, stores the links, texts and price that the click handlers read later, and may start a
 * MyCountDownTimer. The timer writes leftTime, which the bottom bar's click handler reads: entry
 * dialogs open only once leftTime is zero. The single dialog field is reused by every AlertDialog,
 * so a dismiss or hide in a listener acts on whichever dialog was created last.
 */
package ir.welrinia.ofogh.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import ir.welrinia.ofogh.Dialogs;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDescriptionActivity extends AppCompatActivity {

    /**
     * id is the match id from the intent. It is sent as match_id and passed on to TestActivity.
     * txt_moh and txt_win_time are filled from the response and used as dialog text.
     */
    private String id,slider_link,txt_moh,txt_win_time;
    private SliderLayout sliderView;
    private TextView txt_go_match, txt_date_end, txt_date_start;
    private TextView txtTitleMatch;
    TextView txtDescrptionMatch;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Remaining countdown in milliseconds. onTick updates it and onFinish resets it to 0. It
     * starts at 0, so with no countdown the bottom bar reacts at once.
     */
    private long leftTime = 0;
    private Context context;
    private TextView startTime, endTime;
    private TextView tvdesc, tvprice, titleQues,tvManfi, tvTimekol, txt_bargozar;
    private TextView btn_numberQuestion, btn_pricematch, btn_minQuestion,btn_webviwe_mohtav,btn_webview_win;
    private String txt_moh_tozih;
    private LinearLayout lin_botto, lindesc, linHead;

    /**
     * Each new AlertDialog replaces this reference, so listeners that call dismiss or hide affect
     * the most recently created dialog, not necessarily the one they belong to.
     */
    private AlertDialog dialog = null;
    private Typeface typeface;
    private Typeface typefaceli, typefaceBzar;
    RequestQueue requestQueue;
    /**
     * Shown before every request and dismissed in both the success and the error callback of
     * postVolley.
     */
    Dialog loadingDialog;
    private Button txt_title_descripion;
    private  TextView txt_title_start,txt_title_end  ;
    /**
     * These stay null until the first successful response assigns them in postVolley.
     */
    private String req_link,win_link,titlematch,checkOldOrNative,priceMatch;
        MatchModel matchModel;

        ImageView imgMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_description);


        context = this;
        Intent in = getIntent();
        id = in.getStringExtra("id");
        // "0" marks the match as ended, and only "1" lets the bottom bar open the entry dialogs.
        checkOldOrNative = in.getStringExtra("oldornavtive");
        // The typefaces are loaded before intializeview because that method applies typeface to
        // the views. Loading them later would pass null and leave the default font.
        typeface = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        typefaceli = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        typefaceBzar = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");


        // Must run before the lines below, which use lin_botto, txt_go_match and the buttons found
        // here.
        intializeview();
        // For an ended match the bar's label is replaced with fixed text. The click handler below
        // also requires "1", so a tap on an ended match does nothing.
        if(checkOldOrNative.equals("0")){
            txt_go_match.setText("پایان یافته");
            txt_go_match.setClickable(false);
            lin_botto.setClickable(false);
        }
        lin_botto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long lefttime = leftTime;
                // A running countdown keeps leftTime above zero, so taps are ignored until it
                // finishes or if none was started.
                if (leftTime <= 0) {
                    if(checkOldOrNative.equals("1")){

                        // First dialog asks whether the content named by txt_moh was studied. OK
                        // leads to the cost dialog, and the other button opens the content link.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GameDescriptionActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_mohtava, null);
                        final TextView txt_title_alert = dialogView.findViewById(R.id.txt_title_alert);
                        final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
                        final Button btn_cancle = dialogView.findViewById(R.id.btn_cancle);
                        final Button btn_nokte = dialogView.findViewById(R.id.btn_nokte);

                        btn_nokte.setTypeface(typeface);
                        btn_ok.setTypeface(typeface);
                        btn_cancle.setTypeface(typeface);

                        String title = "با توجه به اینکه سوالات از « " + txt_moh + "  » استخراج شده است ، آیا محتوا را به طور کامل مطالعه نموده اید ؟";

                        txt_title_alert.setTypeface(typeface);
                        txt_title_alert.setText(title);


                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The content dialog is dismissed before dialog is reassigned to
                                // the cost dialog, because afterwards this reference no longer
                                // points to it.
                                dialog.dismiss();

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GameDescriptionActivity.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.dialog_start_end_match, null);
                                final TextView txt_title_alert2 = dialogView.findViewById(R.id.txt_title_alert);
                                final Button btn_ok2 = dialogView.findViewById(R.id.btn_ok);
                                final Button btn_cancle2 = dialogView.findViewById(R.id.btn_cancle);
                                btn_ok2.setTypeface(typeface);
                                btn_cancle2.setTypeface(typeface);

                                // priceMatch holds the price string from the response, inserted
                                // into the cost question.
                                String title2 = "هزینه شرکت در مسابقه "+priceMatch+" می باشد. آیا می خواهید شروع کنید؟!";
                                txt_title_alert2.setTypeface(typeface);
                                txt_title_alert2.setText(title2);
                                btn_ok2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Starts the test screen with the same match id under the
                                        // "id" extra, then closes the cost dialog.
                                        Intent in = new Intent(GameDescriptionActivity.this, TestActivity.class);
                                        in.putExtra("id", id);
                                        startActivity(in);
                                        dialog.dismiss();

                                        JSONObject object = new JSONObject();

                                        try {
                                            object.put("شروع مسابقه","شروع مسابقه");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        String title = titlematch;

                                    }
                                });

                                btn_cancle2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialogBuilder.setView(dialogView);
                                // Reassigning dialog here makes the dismiss calls in the two
                                // listeners above target this cost dialog.
                                dialog = dialogBuilder.create();
                                dialog.show();
                            }
                        });

                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens req_link with ACTION_VIEW. If startActivity throws, for
                                // example when no app can handle the URI, the catch shows
                                // txt_moh_tozih in a notice dialog instead.
                                dialog.dismiss();
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(req_link));
                                    startActivity(i);
                                } catch (Exception e) {

                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GameDescriptionActivity.this);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View dialogView = inflater.inflate(R.layout.dialog_tavagoh, null);
                                    final TextView txt_title_alert = dialogView.findViewById(R.id.txt_title_alert);
                                    final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
                                    btn_ok.setTypeface(typeface);

                                    String title = txt_moh_tozih;

                                    txt_title_alert.setTypeface(typeface);
                                    txt_title_alert.setText(title);
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });

                                    dialogBuilder.setView(dialogView);
                                    dialog = dialogBuilder.create();
                                    dialog.show();
                                }
                            }
                        });

                        dialogBuilder.setView(dialogView);
                        // dialog is set before show, so by the time any button can be tapped the
                        // listeners' dismiss refers to this content dialog.
                        dialog = dialogBuilder.create();
                        dialog.show();

                    }
                }
            }
        });


        // Same open-or-explain behavior as the cancel button above, but reachable at any time
        // without the confirmation dialog.
        btn_webviwe_mohtav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(req_link));
                    startActivity(i);
                } catch (Exception e) {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GameDescriptionActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_tavagoh, null);
                    final TextView txt_title_alert = dialogView.findViewById(R.id.txt_title_alert);
                    final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
                    btn_ok.setTypeface(typeface);

                    String title = txt_moh_tozih;

                    txt_title_alert.setTypeface(typeface);
                    txt_title_alert.setText(title);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // hide leaves the dialog object alive but invisible, and the next
                            // dialog created replaces the field.
                            dialog.hide();

                        }
                    });

                    dialogBuilder.setView(dialogView);
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            }
        });




        // Opens win_link externally. On failure it shows txt_win_time in a notice dialog.
        btn_webview_win.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(win_link));
                    startActivity(i);
                } catch (Exception e) {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GameDescriptionActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_tavagoh, null);
                    final TextView txt_title_alert = dialogView.findViewById(R.id.txt_title_alert);
                    final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
                    btn_ok.setTypeface(typeface);

                    String title = txt_win_time;

                    txt_title_alert.setTypeface(typeface);
                    txt_title_alert.setText(title);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.hide();

                        }
                    });

                    dialogBuilder.setView(dialogView);
                    dialog = dialogBuilder.create();
                    dialog.show();
                }
            }
        });

        // Shown before postVolley because the request is asynchronous and the views stay empty
        // until its callback runs.
        loadingDialog = new Dialogs().LoadingDialog(GameDescriptionActivity.this);
        loadingDialog.show();
        postVolley();





        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void intializeview()
    {
        sliderView = findViewById(R.id.slider2);

        txt_go_match = findViewById(R.id.txt_go_to_match);
        txtTitleMatch = (TextView) findViewById(R.id.txt_titile_match);

        // A marquee only scrolls while the view is selected, hence setSelected(true).
        txtTitleMatch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtTitleMatch.setSelected(true);

        startTime = (TextView) findViewById(R.id.startTime);

        tvdesc = (TextView) findViewById(R.id.tvdesc);
        tvdesc.setTypeface(typeface);
        tvprice = (TextView) findViewById(R.id.price);
        titleQues = (TextView) findViewById(R.id.titleQues);

        endTime = (TextView) findViewById(R.id.endTime);

        // The colour comes from the "color2" preference. Color.parseColor throws on text it cannot
        // parse, so this value must be a colour string such as #RRGGBB.
        SharedPreferences prefss = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        String restoredText = prefss.getString("color2", "");

         lin_botto =  findViewById(R.id.lin_bottom);
        // The same stored colour is applied to the bottom bar, the description block and the
        // header.
        lin_botto.setBackgroundColor(Color.parseColor(restoredText));
         lindesc =  findViewById(R.id.lindesc);
        lindesc.setBackgroundColor(Color.parseColor(restoredText));
         linHead =  findViewById(R.id.linHead);
        linHead.setBackgroundColor(Color.parseColor(restoredText));

        btn_webview_win = findViewById(R.id.btn_webview_win);
        btn_webview_win.setTypeface(typeface);

        tvTimekol =  findViewById(R.id.tvTimekol);
        tvTimekol.setTypeface(typeface);

        btn_webviwe_mohtav =  findViewById(R.id.btn_webviwe_mohtav);
        btn_webviwe_mohtav.setTypeface(typeface);

        btn_webviwe_mohtav.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        btn_webviwe_mohtav.setSelected(true);

        startTime.setTypeface(typeface);
        tvprice.setTypeface(typeface);
        titleQues.setTypeface(typeface);
        endTime.setTypeface(typeface);
        txt_go_match.setTypeface(typeface);
        txtDescrptionMatch =  findViewById(R.id.txt_question_description);
        txtDescrptionMatch.setTypeface(typeface);
        txtTitleMatch.setTypeface(typeface);

        }

    public void postVolley()
    {
        // POSTs match_id as a form parameter. The success listener runs on the main thread, so it
        // can update views directly.
        StringRequest request = new StringRequest(Request.Method.POST, "http://match.example/new/match/api/get_match_info.php", new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                // Dismissed first so the loading dialog closes even if parsing below fails.
                loadingDialog.dismiss();
                final List<String> m_li = new ArrayList<String>();
                try {
                    // The response must be a JSON array whose first element holds every field read
                    // below. A missing key makes getString throw JSONException, which skips all
                    // later assignments.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    titlematch = jsonObject.getString("name");
                    String time_start = jsonObject.getString("time_start");
                    String time_end = jsonObject.getString("time_end");
                    String num_qus = jsonObject.getString("num_qus");
                    String min_true = jsonObject.getString("min_true");
                    String comment = jsonObject.getString("comment");
                    String price = jsonObject.getString("price");
                    String company = jsonObject.getString("company");
                    String date_start = jsonObject.getString("date_start");
                    String date_end = jsonObject.getString("date_end");
                    String manfi = jsonObject.getString("manfi");
                    String timekol = jsonObject.getString("timekol");
                    String text_req = jsonObject.getString("text_req");
                    String countdown = jsonObject.getString("countdown");
                     slider_link = jsonObject.getString("slider_link");
                    String slider = jsonObject.getString("slider");
                    // Links are split on ';' and trimmed, so position i in link2 belongs to the
                    // i-th slider image. For example, "a ; b" gives ["a","b"].
                    String[] sliderLinks = jsonObject.getString("slider_link").split(";");
                    List<String> link2 = new ArrayList<>();

                    for (int i = 0; i < sliderLinks.length; i++) {
                        link2.add(sliderLinks[i].toString().trim());
                    }

                    // One DefaultSliderView is created for each ';'-separated image URL, in the
                    // same order as the links.
                    String[] sliderImages = jsonObject.getString("slider").split(";");


                            for (String sliderImage : sliderImages) {
                            DefaultSliderView textSliderView = new DefaultSliderView(GameDescriptionActivity.this);
                            // open the link of the slide currently shown
                            textSliderView
                         .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                             @Override
                             public void onSliderClick(BaseSliderView slider) {


                                 // The link is picked by the slider's current position, not by the
                                 // clicked view. If there are fewer links than images, get throws,
                                 // the empty catch swallows it and nothing opens.
                                 try {
                                     Intent i = new Intent(Intent.ACTION_VIEW,
                                             Uri.parse(
                                                     link2.get(sliderView.getCurrentPosition())
                                                             .toString()));
                                     startActivity(i);
                                 } catch (Exception ignored) {
                                 }


                                                }
                                            });

                                    textSliderView.image(sliderImage);
                                    sliderView.addSlider(textSliderView);
                                    sliderView.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                                    sliderView.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                    sliderView.setCustomAnimation(new DescriptionAnimation());
                                    // Each slide stays for 10000 ms before the
                                    // Foreground2Background transition.
                                    sliderView.setDuration(10000);
                            }

                    // countdown is taken as milliseconds, since CountDownTimer counts in
                    // milliseconds. A positive value turns the bar red and ticks every 1000 ms
                    // until onFinish.
                    if(Long.parseLong(countdown)>0){
                        lin_botto.setBackgroundColor(Color.RED);
                        myCountDownTimer = new MyCountDownTimer(Long.parseLong(countdown), 1000);
                        myCountDownTimer.start();
                    }
                     // Links and texts are kept in fields because the click handlers registered in
                     // onCreate read them later.
                     req_link = jsonObject.getString("link_req");
                    String text_win = jsonObject.getString("text_win");
                     win_link = jsonObject.getString("link_win");
                    txt_moh = jsonObject.getString("text_req");
                    txt_win_time = jsonObject.getString("text_win_time");
                    txt_moh_tozih = jsonObject.getString("text_req_tozih");

                    txtTitleMatch.setText(name);
                    txtDescrptionMatch.setText(comment);
                    btn_webviwe_mohtav.setText(text_req);
                    btn_webview_win.setText(text_win);
                    startTime.setText("شروع : " + time_start + " - " + date_start);
                    tvprice.setText("هزینه : " + price);
                    priceMatch =price;
                    endTime.setText("پایان : " + time_end + " - " + date_end);

                    String finalTime = timekol;
                    // A missing or zero total time ("0", empty or "null" text) is shown as a fixed
                    // label instead of a clock.
                    if(timekol.equals("0") || timekol.equals("") || timekol.equals("null") || timekol.equals(null)){
                        finalTime = "هر سوال";
                    }else {
                        try {
                            // Converts seconds to h:m:s. For example, timekol "3725" gives hours
                            // 1, remainder 125, minute 2, second 5, so "01 : 02 : 05".
                            int parts = 3600;
                            Integer i;
                            i = Integer.valueOf(finalTime);



                            int hours = i / parts;
                            i = i - (hours * parts);
                            int minutes = 60;
                            int minute = i / minutes;
                            int second = i - (minute * minutes);

                            // Locale.ENGLISH makes %02d produce ASCII digits whatever the device
                            // locale is.
                            finalTime = String.format(Locale.ENGLISH, "%02d : %02d : %02d", hours, minute, second);

                        }catch (Exception ignored){

                        }
                    }

                    tvTimekol.setText(finalTime);
                    String string_manfi = manfi;
                    // "2" and "1" are mapped to fixed labels, and any other value is shown
                    // unchanged.
                    if (manfi.equals("2")) {
                        string_manfi = "ندارد";
                    }
                    if (manfi.equals("1")) {
                        string_manfi = "دارد";
                    }

                    titleQues.setText("تعداد سوالات : " + num_qus + "  /  حداقل پاسخ صحیح : " + min_true + "  /  نمره منفی : " + string_manfi);



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure or timeout the loading dialog closes and the retry dialog
                // offers to resend.
                loadingDialog.dismiss();
                errorConnectionDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String , String >params = new HashMap<>();
                // id is the intent's match id, read when Volley builds the request body.
                params.put("match_id", id);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();
                return params;
            }
        };
        // The first attempt times out after 15000 ms. DefaultRetryPolicy adds timeout × 1.0 before
        // its single retry, so the retry waits 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                1,
                1.0f));

        // The queue is created once and reused when errorConnectionDialog triggers postVolley
        // again.
        if (requestQueue == null) requestQueue =Volley.newRequestQueue(this);
        requestQueue.add(request);

    }



    public void errorConnectionDialog()
    {

        try {
            final Dialog errorDialog = new Dialog(this);
            errorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setContentView(R.layout.dialog_error_connection);
            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the user must pick one of the two buttons to close it.
            errorDialog.setCancelable(false);
            final TextView tvok = errorDialog.findViewById(R.id.tvok);
            final TextView tvno = errorDialog.findViewById(R.id.tvno);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the loading dialog again before re-posting, since both callbacks of
                    // the new request dismiss it.
                    loadingDialog.show();
                    errorDialog.dismiss();
                    errorDialog.cancel();
                    postVolley();
                }
            });


            tvno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    errorDialog.cancel();
                }
            });
            errorDialog.show();
        }catch (Exception e){
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and cancelling queued requests keeps onTick, onFinish and the
        // response callbacks from updating views of a destroyed activity. postVolley runs in
        // onCreate, so requestQueue is set by now.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    /**
     * An inner class, not static, so it can write leftTime and update the activity's views and
     * dialog field.
     */
    public class MyCountDownTimer extends CountDownTimer {
        private MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Zeroing leftTime lets the bottom bar's click handler proceed from now on.
            leftTime = 0;
            txt_go_match.setText("شرکت در مسابقه");
            // Replaces the red shown while counting down with the accent colour.
            lin_botto.setBackgroundColor(getResources().
                    getColor(R.color.colorAccent));


            // When the countdown ends, the cost dialog opens directly, without the content
            // question shown by the bottom bar.
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(GameDescriptionActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_start_end_match, null);
            final TextView txt_title_alert = dialogView.findViewById(R.id.txt_title_alert);
            final Button btn_ok = dialogView.findViewById(R.id.btn_ok);
            final Button btn_cancle = dialogView.findViewById(R.id.btn_cancle);
            btn_ok.setTypeface(typeface);
            btn_cancle.setTypeface(typeface);


            String title = "هزینه شرکت در مسابقه "+priceMatch+" می باشد. آیا می خواهید شروع کنید؟!";
            txt_title_alert.setTypeface(typeface);
            txt_title_alert.setText(title);


            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(GameDescriptionActivity.this, TestActivity.class);
                    in.putExtra("id", id);
                    startActivity(in);
                    // Opens the test for this match id and hides the cost dialog through the
                    // shared dialog field.
                    dialog.hide();
                }
            });

            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            dialog.show();


        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stored so the bottom bar click handler can tell that time is still left.
            leftTime = millisUntilFinished;
            long millis = millisUntilFinished;
            // Shows days : hours : minutes : seconds without zero padding. Each part subtracts the
            // whole larger units, so 90061000 ms becomes "1 : 1 : 1 : 1" because the 25 total
            // hours minus 24 leaves 1.
            String hms = TimeUnit.MILLISECONDS.toDays(millis)
                    + " : " + (TimeUnit.MILLISECONDS.toHours(millis) -
                            TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis)))
                    + " : " + (TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)))
                    + " : " + (TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

            txt_go_match.setText(hms);
        }
}




}
