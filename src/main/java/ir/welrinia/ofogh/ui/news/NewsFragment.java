/*
 * Drives a home screen that loads account counters, an image slider and two horizontal rows of
 * matches from a server, and opens match or game-list screens for companyId "0" or for the stored
 * company. onCreateView reads mobile and role from the "Prefs" preferences, shows a loading dialog
 * and starts a chain of Volley POST requests. postVolley's response starts VollyGetGameOmumi,
 * whose response starts VollyGetGameCompany, whose response closes the loading dialog. Each match
 * response clears and refills one list field, then notifies the adapter built on that list. A
 * network error at any step of the chain closes the loading dialog and offers a retry that
 * restarts from postVolley; onDestroy cancels every pending request.
 */
package ir.welrinia.ofogh.ui.news;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import ir.welrinia.ofogh.Activity.GameListActivity;
import ir.welrinia.ofogh.Adapter.GameAdapter2;
import ir.welrinia.ofogh.Assest;
import ir.welrinia.ofogh.Dialogs;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.R;
import ir.welrinia.ofogh.UserMatchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private NewsViewModel newsViewModel;
    private GameAdapter2 gameAdapter;
    private MatchModel matchModel;
    /**
     * Backing list handed to the adapter of the rec row; VollyGetGameOmumi clears and refills this
     * same instance and then notifies that adapter.
     */
    private List<MatchModel> matchModels = new ArrayList<>();
    /**
     * Backing list handed to the adapter of the recClass row; only VollyGetGameClass adds to it,
     * keeping entries whose classId is above 0.
     */
    private List<MatchModel> matchModelsClass = new ArrayList<>();
    /**
     * Backing list handed to the adapter of the recComp row; VollyGetGameCompany clears and
     * refills it.
     */
    private List<MatchModel> matchModelsComp = new ArrayList<>();
    private RelativeLayout lin_nextmatch;
    private Button btn_next_game;
    private Button btn_special_game;
    private TextView txtAllCountQuestion;
    private TextView txtAllCountQuestion2;

    private SliderLayout sliderView;
    private Typeface typeface;
    private Typeface typefaceyekan;
    private String comunicationUrl;
    private String aboutUrl;
    private String enteghadUrl;
    private String match_last_id;
    private Animation RightSwipe_A;
    private TextView tvtitlematch;
    private TextView btn_listGame;
    private TextView btnListCompany;
    private Boolean exit = false;
    private Assest assest;
    private AlertDialog dialog = null;
    private TextView txt_myPhone;
    private TextView txt_title_money;
    private TextView txt_titile_countmatch;
    private LinearLayout lin_money;
    private Button btn_encrease_mony;
    private Button btn_profile;
    private Typeface typefaceiransans;
    private Typeface typefaceBzar;
    TextView btnM2;
    RecyclerView rec;
    RecyclerView recClass;
    RecyclerView recComp;
    private GameAdapter2 gameAdapterClass;
    private GameAdapter2 gameAdapterComp;
    /**
     * One queue is shared by every request in this fragment, and onDestroy cancels and stops it.
     */
    RequestQueue requestQueue;
    private TextView Companytitlematch;
    TextView btnM1;
    private Button btn_invite;
    /**
     * Shown in onCreateView and again on retry; closed when VollyGetGameCompany responds or when
     * any of the three chained requests fails.
     */
    Dialog loadingDialog;
    /**
     * role and phone are read from the "Prefs" file in onCreateView and sent in postVolley's
     * request parameters.
     */
    String role;
    private String phone;
    /**
     * Loads the named font from the app assets and applies it to the view with this id inside
     * root, so it can only run after root is inflated; each call creates a new Typeface.
     */
    public void setFont(int id, String name) {
        TextView titleTV = root.findViewById(id);
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "" + name);
        titleTV.setTypeface(font2);
    }

    View root;

    /**
     * Order matters here: root must be inflated before setFont and intializeview, and
     * intializeview must run before txt_myPhone and the two list buttons are used.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        newsViewModel =
                ViewModelProviders.of(this).get(NewsViewModel.class);
        root = inflater.inflate(R.layout.fragment_news, container, false);
        typefaceyekan = Typeface.createFromAsset(getActivity().getAssets(), "Yekan.ttf");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        typefaceBzar = Typeface.createFromAsset(getActivity().getAssets(), "Yekan.ttf");
        typefaceiransans = Typeface.createFromAsset(getActivity().getAssets(), "Yekan.ttf");
        // Created only when the field is still null, so a later onCreateView on the same instance
        // reuses the queue and whatever it still holds.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        setFont(R.id.GeneralTitleMatch, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.Companytitlematch, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.tvtitlematch, "Kohinoor Arabic Bold.TTF");

        // Both values default to "" when not stored; they are only read when the first request
        // builds its parameters.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
         phone = sharedPreferences.getString("mobile", "");
         role = sharedPreferences.getString("role", "");


        intializeview();

        txt_myPhone.setText(phone);

        // The spinner stays up through postVolley and VollyGetGameOmumi, since neither success
        // handler closes it.
        loadingDialog = new Dialogs().LoadingDialog(getActivity());
        loadingDialog.show();

        // The request is only queued here; Volley delivers responses on the main thread after
        // onCreateView returns, so the adapters created below already exist when the callbacks
        // notify them.
        postVolley();

        btnM1 = root.findViewById(R.id.btnM1);
        btnM1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UserMatchActivity.class);
                // Passes the same "0" that VollyGetGameOmumi sends for the rec row.
                intent.putExtra("companyId","0");
                startActivity(intent);
            }
        });


        btnM2 = root.findViewById(R.id.btnM2);
        btnM2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UserMatchActivity.class);
                // companyId is read at click time, so a value stored after this screen opened is
                // used; "" is passed when none is stored.
                intent.putExtra("companyId",getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("companyId", ""));
                startActivity(intent);
            }
        });

        recClass = root.findViewById(R.id.recClass);
        // All three rows scroll horizontally, and each adapter is built on its own list field with
        // both flags false.
        LinearLayoutManager layoutManagerClass = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recClass.setLayoutManager(layoutManagerClass);
        gameAdapterClass = new GameAdapter2(matchModelsClass, getActivity(),false,false);
        recClass.setHasFixedSize(true);
        recClass.setAdapter(gameAdapterClass);

        rec = root.findViewById(R.id.rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rec.setLayoutManager(layoutManager);
        gameAdapter = new GameAdapter2(matchModels, getActivity(), false, false);
        rec.setHasFixedSize(true);
        rec.setAdapter(gameAdapter);



        recComp = root.findViewById(R.id.recComp);
        LinearLayoutManager layoutManagerComp = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recComp.setLayoutManager(layoutManagerComp);
        gameAdapterComp = new GameAdapter2(matchModelsComp, getActivity(),false,false);
        recComp.setHasFixedSize(true);
        recComp.setAdapter(gameAdapterComp);



        assest = new Assest();
        // Both list buttons open GameListActivity: this one passes the stored companyId, the one
        // below passes "0".
        btnListCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GameListActivity.class);
                intent.putExtra("companyId",getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("companyId", ""));
                startActivity(intent);
            }
        });
        btn_listGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GameListActivity.class);
                intent.putExtra("companyId","0");
                startActivity(intent);
            }
        });


        return root;
    }
    /**
     * Looks up views from root, so it must run after inflation and before any of these fields is
     * used; it also loads the fade-in animation into RightSwipe_A.
     */
    private void intializeview() {

        sliderView = root.findViewById(R.id.slider);
        txtAllCountQuestion = root.findViewById(R.id.txt_count_all_match);
        txtAllCountQuestion2 = root.findViewById(R.id.txt_count_all_match2);
        txt_myPhone = root.findViewById(R.id.txt_myPhne);
        btn_listGame = root.findViewById(R.id.btn_game);
        btnListCompany = root.findViewById(R.id.btnListCompany);
        tvtitlematch = root.findViewById(R.id.tvtitlematch);
        txt_titile_countmatch = root.findViewById(R.id.txt_title_countmatc);
        RightSwipe_A = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }

    /**
     * First link of the load chain: POSTs mobile and role to the app-info endpoint and on success
     * fills the two counters and the slider. It leaves the loading dialog open for the later
     * requests to close.
     */
    public  void postVolley() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quiz.example/new/match/api/app-info.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        List<String> examlist = new ArrayList<>();
                        Log.i("devlog", response);
                        // The next request is queued before parsing, so the match rows still load
                        // when this body fails to parse.
                        VollyGetGameOmumi();
                        try {
                            // Every key read below must be present; a missing one throws
                            // JSONException, which skips all remaining updates, including the
                            // slider.
                            JSONObject jsonObject = new JSONObject(response);
                            String urlSlider = jsonObject.getString("slider");
                            String text_header = jsonObject.getString("text-header");
                            JSONArray array = jsonObject.getJSONArray("userinfo");
                            // Only the first entry of userinfo is read.
                            JSONObject obj = array.getJSONObject(0);
                            String mobile = obj.getString("mobile");
                            String wallet = obj.getString("wallet");                                        int count_match = obj.getInt("count_match");
                            int count_match2 = obj.getInt("count_match2");
                            aboutUrl = obj.getString("about_link");
                            comunicationUrl = obj.getString("contact_link");
                            enteghadUrl = obj.getString("enteghad_link");
                            match_last_id = obj.getString("match_last_id");
                            String version = jsonObject.getString("version");
                            // Stored in the "total" file, not in the "Prefs" file that supplied
                            // phone.
                            saveSharePref(getActivity(), "mobile", mobile);
                            final String imgUrl = jsonObject.getString("slider_link");
                            // The first counter shows count_match2 and the second the rest of
                            // count_match; for example count_match 10 and count_match2 4 display
                            // "4" and "6".
                            txtAllCountQuestion.setText(count_match2 + "");
                            txtAllCountQuestion2.setText((count_match - count_match2) + "");
                            // slider_link is one ';'-separated string of click targets, trimmed
                            // here; the link at index i pairs with the image at index i of slider,
                            // so both strings need the same number of entries in the same order.
                            final String[] imgLink = imgUrl.split(";");
                            final List<String> imgLinkListSlider = new ArrayList<>();
                            for (int c = 0; c < imgLink.length; c++) {
                                imgLinkListSlider.add(imgLink[c].toString().trim());
                            }

                            String[] currentImgUrl = urlSlider.split(";");
                            // Clearing first keeps a retried postVolley from adding the same
                            // images a second time.
                            sliderView.removeAllSliders();

                            for (String url : currentImgUrl) {
                                DefaultSliderView sliderView2 = new DefaultSliderView(getActivity());
                                sliderView2.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {

                                        // open the link that belongs to the slide currently shown
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(imgLinkListSlider.get(sliderView.getCurrentPosition()).toString()));
                                        startActivity(browserIntent);

                                    }
                                });
                                sliderView2.image(url);
                                sliderView.addSlider(sliderView2);
                                // These settings are applied on each pass of the loop, leaving the
                                // slider with zoom-out transitions, a centred bottom indicator and
                                // a duration of 10000 ms.
                                sliderView.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
                                sliderView.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                sliderView.setCustomAnimation(new DescriptionAnimation());
                                sliderView.setDuration(10000);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is closed before the retry prompt appears; choosing retry there
                // restarts the chain from this method.
                loadingDialog.dismiss();
                errorConnectionDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley sends the request, so phone and role hold the values read in
                // onCreateView.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phone);
                params.put("role", role);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return super.getHeaders();
            }
        };
        // 15000 ms initial timeout, one retry and a backoff multiplier of 1.0; Volley grows the
        // timeout by timeout × multiplier, so the retry waits 15000 + 15000 × 1.0 = 30000 ms
        // before the error listener runs. All four requests use this policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }



    /**
     * Writes one string to the "total" preferences file; commit() writes synchronously, so the
     * value is saved when this method returns.
     */
    public static void saveSharePref(Context context,String name, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("total", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * Reads a string from the "total" file that saveSharePref writes, returning "" when the key is
     * absent.
     */
    public static String loadPref(Activity context, String name) {
        SharedPreferences sharedPref = context.getSharedPreferences("total", Context.MODE_PRIVATE);
        String value = sharedPref.getString(name, "");
        return value;
    }
    /**
     * Second link of the chain: POSTs companyId "0" to get_match and rebuilds matchModels from the
     * JSON array in the response.
     */
    public void VollyGetGameOmumi() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://quiz.example/new/match/api/get_match.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The company request is queued before parsing, so it still runs when this
                        // body fails to parse.
                        VollyGetGameCompany();
                        // Clearing before parsing makes a retry replace the row's entries instead
                        // of appending to them.
                        matchModels.clear();

                        try {

                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                // A new MatchModel is made for each element, so every list entry
                                // is its own object; the matchModel field only holds the one being
                                // filled.
                                matchModel = new MatchModel();
                                // Each element must carry all eleven keys read below; a missing
                                // one throws JSONException, which ends the loop and skips the
                                // notify.
                                JSONObject obj = array.getJSONObject(i);

                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String image = obj.getString("image");
                                String time_start = obj.getString("time_start");
                                String time_end = obj.getString("time_end");
                                String date_start = obj.getString("date_start");
                                String date_end = obj.getString("date_end");
                                String company = obj.getString("company");
                                String type_match = obj.getString("type_match");
                                String code = obj.getString("code");
                                String logo = obj.getString("logo");
                                matchModel.setLogo(logo);
                                matchModel.setCode(code);
                                matchModel.setId(id);
                                matchModel.setTitle(name);
                                matchModel.setImgUrl(image);
                                matchModel.setStartTime(time_start);
                                matchModel.setEndTime(time_end);
                                matchModel.setEnd_date(date_end);
                                matchModel.setStart_date(date_start);
                                matchModel.setCompany(company);
                                matchModel.setMatchType(type_match);

                                matchModels.add(matchModel);

                            }

                            gameAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the spinner and shows the retry prompt.
                loadingDialog.dismiss();
                errorConnectionDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId","0");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }
    /**
     * Last link of the chain: POSTs the stored companyId to the same endpoint and rebuilds
     * matchModelsComp; on success this response is where the loading dialog closes.
     */
    public void VollyGetGameCompany() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://quiz.example/new/match/api/get_match.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        matchModelsComp.clear();
                        // Closed before parsing, so a body that fails to parse still ends the
                        // loading state.
                        loadingDialog.dismiss();
                        try {

                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                matchModel = new MatchModel();
                                JSONObject obj = array.getJSONObject(i);

                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String image = obj.getString("image");
                                String time_start = obj.getString("time_start");
                                String time_end = obj.getString("time_end");
                                String date_start = obj.getString("date_start");
                                String date_end = obj.getString("date_end");
                                String company = obj.getString("company");
                                String type_match = obj.getString("type_match");
                                String code = obj.getString("code");
                                String logo = obj.getString("logo");
                                matchModel.setLogo(logo);
                                matchModel.setCode(code);
                                matchModel.setId(id);
                                matchModel.setTitle(name);
                                matchModel.setImgUrl(image);
                                matchModel.setStartTime(time_start);
                                matchModel.setEndTime(time_end);
                                matchModel.setEnd_date(date_end);
                                matchModel.setStart_date(date_start);
                                matchModel.setCompany(company);
                                matchModel.setMatchType(type_match);

                                matchModelsComp.add(matchModel);

                            }

                            gameAdapterComp.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                errorConnectionDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // companyId is read when the request is sent; with none stored an empty string is
                // sent.
                params.put("companyId",getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("companyId", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }
    /**
     * POSTs the stored companyId to get_match and adds the class entries from the response to
     * matchModelsClass. It does not touch the loading dialog, and a failure shows only a toast.
     */
    public void VollyGetGameClass() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://quiz.example/new/match/api/get_match.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                matchModel = new MatchModel();
                                JSONObject obj = array.getJSONObject(i);

                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String image = obj.getString("image");
                                String time_start = obj.getString("time_start");
                                String time_end = obj.getString("time_end");
                                String date_start = obj.getString("date_start");
                                String date_end = obj.getString("date_end");
                                String company = obj.getString("company");
                                String type_match = obj.getString("type_match");
                                String code = obj.getString("code");
                                String logo = obj.getString("logo");
                                // Class entries must also carry className and an integer classId.
                                String className = obj.getString("className");
                                int classId = obj.getInt("classId");

                                matchModel.setLogo(logo);
                                matchModel.setCode(code);
                                matchModel.setId(id);
                                // Joins name and className with a space; for example name "Quiz"
                                // and className "B" give the title "Quiz B".
                                matchModel.setTitle(name + " " + className);
                                matchModel.setImgUrl(image);
                                matchModel.setStartTime(time_start);
                                matchModel.setEndTime(time_end);
                                matchModel.setEnd_date(date_end);
                                matchModel.setStart_date(date_start);
                                matchModel.setCompany(company);
                                matchModel.setMatchType(type_match);
                                // Entries whose classId is 0 or negative are parsed but not added.
                                if (classId > 0) {
                                    matchModelsClass.add(matchModel);

                                }
                            }

                            gameAdapterClass.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Any exception from making or showing the toast is ignored, in which case no
                    // message appears.
                    Toast.makeText(getActivity(), "خطای اتصال به شبکه", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId",getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("companyId", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }
    /**
     * Cancels every queued or running request, since the filter accepts all of them, so Volley
     * delivers no further responses to this fragment; then stops the queue's dispatch threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    /**
     * Shows a retry prompt that cannot be dismissed by back or outside taps, only through tvok or
     * tvno. Any exception while building or showing it is ignored, and then no prompt appears.
     */
    public void errorConnectionDialog() {
        try {
            final Dialog errorDialog = new Dialog(getActivity());
            // Android requires requestFeature to run before setContentView.
            errorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setContentView(R.layout.dialog_error_connection);
            // A transparent window background leaves only the layout's own drawing visible.
            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            errorDialog.setCancelable(false);
            TextView tvok = errorDialog.findViewById(R.id.tvok);
            TextView tvno = errorDialog.findViewById(R.id.tvno);
            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the spinner again and restarts from postVolley; the later steps
                    // of the chain clear and refill both rows.
                    loadingDialog.show();
                    errorDialog.dismiss();
                    errorDialog.cancel();
                    postVolley();

                }
            });

            tvno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only closes the prompt: the error listener has already closed the
                    // spinner, and nothing is requested again.
                    errorDialog.dismiss();
                    errorDialog.cancel();
                }
            });

            errorDialog.show();
        } catch (Exception e) {

        }
    }

}
