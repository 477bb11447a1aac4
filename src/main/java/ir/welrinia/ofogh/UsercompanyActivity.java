/*
 * Shows the companies linked to the stored mobile number and lets the user pick one before opening
 * MainActivity. On creation it posts the mobile number to the server and shows a loading dialog.
 * An empty reply or "[]" stores a default global profile in "Prefs" and jumps straight to
 * MainActivity. Otherwise the JSON array becomes Usercompany rows in the RecyclerView, and tapping
 * a row stores that row's user, company, role, centre and date before opening MainActivity. A
 * network error opens a retry dialog that sends the same request again, and every path into
 * MainActivity sets loginState and IntroActivity to "true".
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class UsercompanyActivity extends AppCompatActivity {
    /**
     * Built once in onCreate; the first request and every retry go through this queue.
     */
    RequestQueue requestQueue;
    String mobile;
    /**
     * Filled by showCompany and handed to the adapter as the same instance, so a tapped position
     * indexes straight into this list.
     */
    List<Usercompany> usercompanyList = new ArrayList<>();
    UsercompanyAdapter mAdapter_Usercompany;
    /**
     * Shown while a request is pending and dismissed by both the success and error listeners; the
     * retry button shows it again.
     */
    Dialog loadingDialog;
    RecyclerView recycler_View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercompany);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        recycler_View = (RecyclerView) findViewById(R.id.recycler_view);
        // With no stored number this is "", and the request is still sent with an empty mobile
        // value.
        mobile = getSharedPreferences("Prefs", MODE_PRIVATE).getString("mobile", "");
        // The request is queued before loadingDialog is assigned. That works because Volley's
        // default queue delivers callbacks on the main thread, which cannot happen until onCreate
        // returns.
        VolleyGetUserCompany(HostAddress.address+"androidUserGetUserCompany.php", mobile);
        loadingDialog = new Dialogs().LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * Sends the mobile parameter to REGISTER_URL. The mobile parameter hides the field of the same
     * name, so the retry path can pass a value it has just re-read.
     */
    public void VolleyGetUserCompany(String REGISTER_URL, final String mobile) {
        // POST, so the map from getParams is sent as the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String js) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        // An empty body and an empty JSON array both mean the number has no
                        // companies, so a default profile is stored: companyId "0", role "global",
                        // centerId "0", date "".
                        if (js.equals("")||js.equals("[]")){
                            SharedPreferences.Editor editor = getSharedPreferences("Prefs", MODE_PRIVATE).edit();
                            editor.putString("companyId", "0");
                            editor.putString("companyName", "سامانه مسابقات قرآنی و فرهنگی افق");
                            editor.putString("role", "global");
                            editor.putString("centerId", "0");
                            editor.putString("date", "");
                            editor.putString("loginState", "true");
                            editor.putString("IntroActivity", "true");

                            editor.apply();
                            Intent main = new Intent(UsercompanyActivity.this, MainActivity.class);
                            startActivity(main);
                            // Finishing removes this screen, so pressing back in MainActivity does
                            // not return to the company list.
                            finish();
                        }
                        else {
                                showCompany("" + js);
                            }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The retry dialog cannot be cancelled, so the user must either retry or
                        // leave the activity.
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                return params;
            }


        };

        requestQueue.add(stringRequest);
    }
    /**
     * Parses the body as a JSON array of objects, each of which must hold all nine keys. A body
     * that is not an array, a missing key or an "id" that is not an int throws and lands in the
     * catch. Rows added before the failure stay in the list. For example, "[{...}]" with one
     * complete object gives one row.
     */
    public void showCompany(String js){
        try {
            JSONArray jsonArray = new JSONArray(js);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The numeric id is read as an int and then turned back into text for the row.
                int id = jsonObject.getInt("id");
                String companyName = jsonObject.getString("companyName");
                String date = jsonObject.getString("date");
                String role = jsonObject.getString("role");
                String mobile = jsonObject.getString("mobile");
                String companyId = jsonObject.getString("companyId");
                String centerId = jsonObject.getString("centerId");
                String userId = jsonObject.getString("userId");
                String name = jsonObject.getString("name");
                // The argument order must match the constructor's parameters: id, company name,
                // companyId, centerId, date, role, userId, mobile, name.
                usercompanyList.add(new Usercompany(""+id,""+companyName,""+companyId,""+centerId,""+date,role,userId,mobile,name));

            }

        }
        catch (Exception e){
            Log.i("devlog8",e.getMessage());
            // This fallback differs from the empty-reply one: centerId becomes "" rather than "0",
            // and date is not written, so any earlier stored date remains.
            SharedPreferences.Editor editor = getSharedPreferences("Prefs", MODE_PRIVATE).edit();
            editor.putString("companyId", "0");
            editor.putString("companyName", "سامانه مسابقات قرآنی و فرهنگی افق");
            editor.putString("role", "global");
            editor.putString("centerId", "");
            editor.putString("loginState", "true");
            editor.putString("IntroActivity", "true");;

            editor.apply();
            Intent main = new Intent(UsercompanyActivity.this, MainActivity.class);
            startActivity(main);
            finish();
        }
        // The adapter keeps the same list instance, so the rows added above are what it displays.
        mAdapter_Usercompany = new UsercompanyAdapter(usercompanyList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler_View.setLayoutManager(mLayoutManager);
        recycler_View.setItemAnimator(new DefaultItemAnimator());
        // A tap at position po copies that row's userId, companyId, name, company name, role,
        // centerId and date into "Prefs" before opening MainActivity.
        recycler_View.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_View, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int po) {
                SharedPreferences.Editor editor = getSharedPreferences("Prefs", MODE_PRIVATE).edit();
                editor.putString("userId", ""+usercompanyList.get(po).userId);
                editor.putString("companyId", ""+usercompanyList.get(po).companyId);
                editor.putString("name", ""+usercompanyList.get(po).name);
                // The stored companyName comes from the row's comyany field.
                editor.putString("companyName", ""+usercompanyList.get(po).comyany);
                editor.putString("role", ""+usercompanyList.get(po).role);
                editor.putString("centerId", ""+usercompanyList.get(po).centerId);
                editor.putString("date", ""+usercompanyList.get(po).date);
                editor.putString("loginState", "true");
                editor.putString("IntroActivity", "true");;
                editor.apply();
                Intent main = new Intent(UsercompanyActivity.this, MainActivity.class);
                startActivity(main);
                finish();
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        recycler_View.setAdapter(mAdapter_Usercompany);
        mAdapter_Usercompany.notifyDataSetChanged();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Builds an untitled dialog with a transparent background that cannot be cancelled. tvok
     * re-sends the company request and tvno closes the activity.
     */
    public void errorConnectionDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_error_connection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);

        TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
        TextView tvno = (TextView) dialog.findViewById(R.id.tvno);

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown again before resending so it covers the new request.
                // The mobile number is re-read from "Prefs" rather than taken from the field.
                loadingDialog.show();
                dialog.dismiss();
                dialog.cancel();
                String mobile = getSharedPreferences("Prefs", MODE_PRIVATE).getString("mobile", "");
                VolleyGetUserCompany(HostAddress.address+"androidUserGetUserCompany.php",mobile);

            }
        });

        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                UsercompanyActivity.this.finish();
            }
        });

        // Any exception from show is ignored, so the activity then stays open without a dialog.
        try {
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
