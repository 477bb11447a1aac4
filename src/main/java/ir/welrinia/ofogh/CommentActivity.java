/*
 * Shows the messages for one company. It reads the company id from the launching intent and the
 * mobile, role and header color from the "Prefs" shared preferences, posts them to the comments
 * endpoint with Volley, and fills the RecyclerView from the JSON array that comes back. A loading
 * dialog is shown before each request and dismissed in both the success and error callbacks, and a
 * failure opens a dialog that can retry the same request. The request queue is created in onCreate
 * and is cancelled and stopped in onDestroy.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {
    /**
     * Parsed messages are appended here by showPayam, and the adapter is given this same list.
     */
    List<Payam> payamList = new ArrayList<>();
    RequestQueue requestQueue;
    PayamAdapter mAdapter_Payam;
    RecyclerView recycler_View;
    String mobile, companyId, role;
    Dialog loadingDialog;
    LinearLayout linHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // The launching intent must carry extras with a companyId, because without extras the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        companyId = extras.getString("companyId");
        String companyName = extras.getString("companyName");
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        recycler_View = findViewById(R.id.recycler_view);
        ImageView back = findViewById(R.id.back);
        linHead = findViewById(R.id.linHead);
        SharedPreferences sp = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        mobile = sp.getString("mobile", "");
        String color2 = sp.getString("color2", "");
        // color2 must be a string that Color.parseColor accepts, such as "#RRGGBB". The empty
        // default makes parseColor throw IllegalArgumentException, so the preference must be set
        // before this screen opens.
        linHead.setBackgroundColor(Color.parseColor(color2));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mobile = sp.getString("mobile", "");
        role = sp.getString("role", "");
        // The loading dialog is kept in a field so that both Volley callbacks and the retry button
        // can dismiss it or show it again.
        loadingDialog = new Dialogs().LoadingDialog(this);
        loadingDialog.show();
        String url = HostAddress.address + "androidUserGetComments.php";
        VolleyGetUserPayams(url, mobile, companyId, role);
    }


    /**
     * Sends mobile, companyId and role as POST form fields. The parameters are final because the
     * anonymous request reads them in getParams when Volley builds the body, after this method has
     * returned.
     */
    public void VolleyGetUserPayams(String url, final String mobile, final String companyId, final String role) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // An empty JSON array or the literal text null means there are no
                        // messages, so showPayam is skipped and the recycler is left without an
                        // adapter.
                        if (!response.equals("[]") && !response.equals("null")) {
                            showPayam(response + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        errorConnectionDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("mobile", mobile);
                MyData.put("companyId", companyId);
                MyData.put("role", role);
                return MyData;
            }
        };
        requestQueue.add(strRequest);
    }

    /**
     * Turns the JSON array into Payam objects, then attaches a new vertical layout manager and a
     * new adapter over payamList.
     */
    public void showPayam(String res) {
        try {
            JSONArray jsonArray = new JSONArray(res);
            JSONObject json;
            for (int i = 0; i < jsonArray.length(); i++) {
                json = jsonArray.getJSONObject(i);
                // Each element must carry all nine keys. The first missing key throws, which ends
                // the loop, so items parsed before it are kept and the rest are dropped.
                int id = json.getInt("id");
                String userId = json.getString("userId");
                String companyId = json.getString("companyId");
                String message = json.getString("message");
                String createDate = json.getString("createDate");
                String seenDate = json.getString("seenDate");
                String role = json.getString("role");
                String title = json.getString("title");
                String url1 = json.getString("url1");
                // The numeric id is turned into a string by appending an empty string.
                payamList.add(new Payam(id + "", userId, message, createDate, seenDate, role, companyId, title, url1));
            }
        } catch (Exception e) {
            Log.i("appdev8", e.getMessage());
        }
        // The adapter is built even after a parse error, so it shows whatever was added before the
        // failure.
        mAdapter_Payam = new PayamAdapter(payamList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler_View.setLayoutManager(mLayoutManager);
        recycler_View.setItemAnimator(new DefaultItemAnimator());
        recycler_View.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_View, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        recycler_View.setAdapter(mAdapter_Payam);
        mAdapter_Payam.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling every queued request before stopping the queue keeps response callbacks from
        // running against this finished activity and its dialogs.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void errorConnectionDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            // The no-title feature has to be requested before setContentView, or the window
            // rejects it.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog cannot be cancelled, so it closes only through its two buttons.
            dialog.setCancelable(false);
            TextView tvok = dialog.findViewById(R.id.tvok);
            TextView tvno = dialog.findViewById(R.id.tvno);
            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry shows the loading dialog again and repeats the request with the same
                    // endpoint and field values, so a second failure opens this dialog again.
                    loadingDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    VolleyGetUserPayams(HostAddress.address + "androidUserGetComments.php", mobile,companyId, role);
                }
            });
            tvno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }


    public void backButtonHandler() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

}
