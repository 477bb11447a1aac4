/*
 * Lists the matches the server returns for the stored mobile number and a company id passed in the
 * launching intent. onCreate colours the header from preferences and attaches a GameAdapter bound
 * to the matchModels list. It then sends the POST and shows a progress dialog that cannot be
 * cancelled. The response callback parses a JSON array into MatchModel objects, appends them to
 * that shared list and refreshes the adapter. Both callbacks dismiss the dialog, and onDestroy
 * cancels and stops the request queue.
 */
package ir.welrinia.ofogh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.welrinia.ofogh.Adapter.GameAdapter;
import ir.welrinia.ofogh.Model.MatchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMatchActivity extends AppCompatActivity {
    private ProgressDialog pd;

    private List<MatchModel> matchModels =new ArrayList<>();
    private GameAdapter gameAdapter;
    RecyclerView rec_activegame;
    private MatchModel matchModel;
    private Typeface typeface;
    private Typeface typefaceKohinoor;
    RequestQueue requestQueue;
    String companyId;
    private LinearLayout linHead;
    private TextView txt_Title_result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_match);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linHead = (LinearLayout)findViewById(R.id.linHead);
        SharedPreferences prefs1 = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        String couleur2 = prefs1.getString("color2", "");


        // The "color2" preference must hold a string that Color.parseColor accepts; when the
        // preference is missing, the "" default makes it throw.
        linHead.setBackgroundColor(Color.parseColor(couleur2));
        rec_activegame= findViewById(R.id.rec_avtiveGame);

        rec_activegame.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter holds matchModels, the same list the response handler appends to, so
        // notifyDataSetChanged alone is enough to show the new rows.
        gameAdapter=new GameAdapter(matchModels,UserMatchActivity.this,true,false);
        rec_activegame.setHasFixedSize(true);


        rec_activegame.setAdapter(gameAdapter);
        Intent intent=getIntent();
      // The launching intent must carry extras with "companyId"; getParams reads this field when
      // the request is built.
      companyId=  intent.getExtras().getString("companyId");
        // The request is queued before pd is created; Volley delivers callbacks on the main thread
        // after onCreate returns, and by then pd is set.
        postVolley();
        pd = new ProgressDialog(UserMatchActivity.this);
        pd.setMessage("لطفا صبر کنید");
        pd.setCancelable(false);
        pd.show();
        typeface= Typeface.createFromAsset(getApplicationContext().getAssets(),"Yekan.ttf");
        typefaceKohinoor = Typeface.createFromAsset(getAssets(), "Kohinoor Arabic Bold.TTF");
        txt_Title_result=(TextView)findViewById(R.id.txt_Title_result);
        txt_Title_result.setTypeface(typefaceKohinoor);
    }
    public void postVolley() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://match-host.example/new/match/api/profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("devtag", response.toString());
                        pd.dismiss();

                        try {
                            // Each element needs every key read below. A missing key throws
                            // JSONException: elements added before it stay in the list, but the
                            // adapter is not refreshed and the error toast is shown.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                matchModel = new MatchModel();
                                JSONObject dataObj = jsonArray.getJSONObject(i);
                                String id = dataObj.getString("id");
                                String title = dataObj.getString("title");
                                String logo = dataObj.getString("logo");
                                String testId = dataObj.getString("testId");
                                String count = dataObj.getString("count");
                                String showCount = dataObj.getString("showCount");

                                String matchDate = dataObj.getString("match_date");
                                matchModel.setCount(count);
                                matchModel.setShowCount(showCount);

                                matchModel.setId(id);
                                matchModel.setTestId(testId);

                                matchModel.setTitle(title);
                                matchModel.setTimeSherkat(matchDate);

                                // The image URL and the logo are the same address, built from the
                                // logo file name the server returns.
                                matchModel.setImgUrl("http://match-host.example/new/match/image/match/" + logo);
                                matchModel.setLogo("http://match-host.example/new/match/image/match/" + logo);
                                // Entries are only ever appended, never cleared, so calling
                                // postVolley again would add duplicate rows.
                                matchModels.add(matchModel);
                            }
                            gameAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"خطای اتصال به شبکه",Toast.LENGTH_LONG).show();
                        }


                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // String.valueOf turns a null error message into "null", so Log.e always gets a
                // string.
                Log.e("devtag", String.valueOf(error.getMessage()));
                Toast.makeText(getApplicationContext(),"خطای اتصال به شبکه",Toast.LENGTH_LONG).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                String mobile = prefs.getString("mobile","");

                params.put("mobile", mobile);
                params.put("companyId",companyId);
                return params;
            }


        };
        // 15-second initial timeout, one retry, backoff multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
                1));

        // Each call creates a new queue and keeps it in requestQueue so onDestroy can cancel and
        // stop it.
        requestQueue= Volley.newRequestQueue(getApplicationContext());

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
        // Cancels every pending request so no callback reaches the dialog or adapter after the
        // activity is gone, then stops the queue's dispatchers.
        requestQueue.cancelAll(request -> true);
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
