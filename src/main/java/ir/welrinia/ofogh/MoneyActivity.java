/*
 * Shows the user's wallet for one company. onCreate reads companyId from the launching intent and
 * the user's role, mobile number and header color from the "Prefs" preferences, then posts them to
 * androidUserGetMoney.php while a loading dialog is shown. showPoint turns the JSON reply into
 * deposit and withdrawal rows, sums their amounts into total and keeps the last row's minMoney
 * threshold. The convert button compares total with minMoney; if the check passes, dialog() asks
 * for confirmation and posts the negated total to androidUserSetMoney.php, closing the screen once
 * the server answers. A network failure offers a retry through errorConnectionDialog.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MoneyActivity extends AppCompatActivity {


    /**
     * Rows for the list, filled by showPoint; the list is only appended to, so each successful
     * parse adds to the rows already there.
     */
    List<Point> pointList = new ArrayList<>();

    LinearLayout lineMoney,convertPointToMoney,linHead;
    TextView tvpoints;

    RequestQueue requestQueue;

    RecyclerView recycler_View;
    PointAdapter mAdapter_Point;

    /**
     * userId, role, mobile and color come from preferences, while companyId comes from the intent
     * extra and is sent with both requests.
     */
    String userId,role,mobile,color,companyId;
    int moneyOfPoint=0;

    Dialog loadingDialog;
    /**
     * minMoney comes from the last row parsed, and total is the sum of all row amounts or -1 after
     * an empty or unreadable reply. Both stay 0 until the fetch answers, so an early tap on the
     * convert button compares 0 with 0 and opens the dialog.
     */
    int minMoney=0, total =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);

        ImageView img = findViewById(R.id.back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent mIntent= getIntent();
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle.
        companyId = mIntent.getExtras().getString("companyId");

        tvpoints = (TextView)findViewById(R.id.tvpoints);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        recycler_View = (RecyclerView)findViewById(R.id.recycler_view);
        convertPointToMoney = (LinearLayout)findViewById(R.id.convertPointToMoney);
        linHead = (LinearLayout)findViewById(R.id.linHead);

        ////////sharedprefrence////////
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        userId = preferences.getString("userId","");
        role = preferences.getString("role","");
        mobile=preferences.getString("mobile","");
        color = preferences.getString("color","");

        // Color.parseColor needs a color string such as "#RRGGBB" in the stored "color"
        // preference, or the call throws.
        linHead.setBackgroundColor(Color.parseColor(color));

        // The loading dialog stays up until VolleyGetUserMoney gets either a response or an error,
        // and both paths dismiss it.
        loadingDialog = new Dialogs().LoadingDialog(MoneyActivity.this);
        loadingDialog.show();

        // The result fills pointList, total and minMoney later, when Volley delivers the reply on
        // the main thread.
        VolleyGetUserMoney(HostAddress.address+"androidUserGetMoney.php",companyId,role,mobile);

        convertPointToMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After an empty or unreadable response total is -1, so with minMoney 0 this shows
                // the two toasts instead of the dialog.
                if (total >= minMoney){
                    dialog();
                }else {
                    Toast.makeText(MoneyActivity.this, "کیف پول شما به حد نصاب نرسیده است", Toast.LENGTH_SHORT).show();
                    Toast.makeText(MoneyActivity.this, "حداقل مبلغ کیف پول جهت تبدیل: "+minMoney, Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Builds a confirmation dialog with no title and a transparent background that shows the
     * current total in toman. Cancel only closes it, and OK posts the withdrawal.
     */
    public void dialog(){
        final Dialog dialog = new Dialog(MoneyActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_point);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvno = (TextView) dialog.findViewById(R.id.tvno);
        TextView tvok = (TextView) dialog.findViewById(R.id.tvok);

        TextView tvtotal = (TextView)dialog.findViewById(R.id.tvtotal);
        tvtotal.setText("مبلغ واریزی به کیف پول شما: "+ total + " تومان ");


        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
                // userId and role are read again from preferences at tap time. The amount is sent
                // as the negated total, so a wallet of 5000 posts money "-5000".
                VolleySetMoney(HostAddress.address+"androidUserSetMoney.php",preferences.getString("userId",""),companyId,preferences.getString("role",""),""+(-total));

            }
        });

        // Any exception from show() is ignored, so a failure to display the dialog leaves the
        // screen unchanged.
        try {
            dialog.show();
        }catch (Exception ee){

        }

    }

    /**
     * Posts userId, companyId, role and money as form parameters. On success the server's raw
     * reply appears as a toast and the activity finishes; on failure only an "error" toast appears
     * and the screen stays open.
     */
    public void VolleySetMoney(String address_charge, final String userId, final String companyId, final String role,final String money){

        StringRequest stringRequest = new StringRequest (Request.Method.POST, address_charge, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley encodes this map as the form body of the POST, using the final arguments
            // captured by the call.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("userId", userId);
                MyData.put("companyId", companyId);
                MyData.put("role", role);
                MyData.put("money", money);

                return MyData;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the wallet rows. A reply of exactly "[]" means no rows and sets total to -1, any
     * other body goes to showPoint, and a network or HTTP error opens the retry dialog.
     */
    public void VolleyGetUserMoney (String address_get_point,final String companyId,final String role,final String mobile){


        StringRequest stringRequest = new StringRequest (Request.Method.POST, address_get_point, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                if (response.equals("[]")) {
                   total =-1;

                }else {
                    showPoint(""+response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                loadingDialog.dismiss();
                errorConnectionDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("companyId", companyId);
                MyData.put("role", role);
                MyData.put("mobile", mobile);

                return MyData;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Parses the reply as a JSON array of rows with id, userId, companyId, date, money, done and
     * minMoney. It then binds pointList to the recycler view even when parsing stopped part way.
     */
    public void showPoint(String response){

        try {
            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);
                int id = object.getInt("id");
                String userId = object.getString("userId");
                String companyId = object.getString("companyId");
                String date = object.getString("date");
                int money = object.getInt("money");
                String done = object.getString("done");
                // This is overwritten on every row, so the threshold in force is the last row's
                // value.
                minMoney = object.getInt("minMoney");


                // A positive amount is listed as a deposit and a negative one as a withdrawal
                // shown without its sign. A zero amount adds no row but is still summed below.
                // Example: rows of 3000, -1000 and 0 give two list rows and a total of 2000.
                if(money>0) {
                    pointList.add(new Point("" + id, userId, "" + money, date, companyId, done,
                            "واریز به کیف پول", ""));
                }else if(money<0){
                    pointList.add(new Point("" + id, userId, "" + Math.abs(money), date, companyId, done,
                            "برداشت از کیف پول", ""));
                }

                // total is added to from its current value, so it starts from 0 only on the first
                // parse.
                total=total+money;

            }

            // Reached only if every row parses. A JSON error skips this label and keeps the rows
            // read before it, but sets total to -1 as an empty reply does.
            tvpoints.setText(total+" " );
        }catch (Exception e){
            total =-1;
        }

        // The adapter is rebuilt from the whole pointList after each parse. The touch listener's
        // click and long-click handlers are empty, so taps on rows do nothing.
        mAdapter_Point = new PointAdapter(pointList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        recycler_View.setLayoutManager(mLayoutManager);
        recycler_View.setItemAnimator(new DefaultItemAnimator());
        recycler_View.addOnItemTouchListener(
                new RecyclerTouchListener(getApplicationContext(), recycler_View, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                })
        );
        recycler_View.setAdapter(mAdapter_Point);
        mAdapter_Point.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling every queued request stops Volley from delivering responses to this activity
        // after it is destroyed, and stop() halts the queue's dispatcher threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its configured view-inflation interceptors apply
        // to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Shows a connection-error dialog that cannot be cancelled. OK reopens the loading dialog and
     * repeats the same fetch with the stored companyId, role and mobile; No only closes the
     * dialog. Any exception while building or showing it is ignored.
     */
    public void errorConnectionDialog() {
        try {

            final Dialog dialog = new Dialog(MoneyActivity.this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            final TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
            final TextView tvno = (TextView) dialog.findViewById(R.id.tvno);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    VolleyGetUserMoney(HostAddress.address+"androidUserGetMoney.php",companyId,role,mobile);

                }
            });
            tvno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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
        // Back behaves like the header back icon and only finishes the activity.
        backButtonHandler();
    }

}
