/*
 * Lists a user's point records for one company, shows their sum, and lets the user convert that
 * sum into money through a server request. onCreate takes companyId and the company name from the
 * intent, reads userId and role from preferences, shows a loading dialog and posts to the points
 * endpoint. showPoint parses the JSON reply into pointList, adds each row's points into total and
 * sets moneyOfPoint and minPoint. The convert button compares total with minPoint and opens a
 * confirm dialog whose OK posts total times moneyOfPoint. When either request fails, a retry
 * dialog opens that repeats that same request.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class PointActivity extends AppCompatActivity {

    RecyclerView recycler_View;
    List<Point> pointList = new ArrayList<>();
    PointAdapter mAdapter_Point;
    RequestQueue requestQueue;
    TextView tvpoints;
    /**
     * Identity values posted with both requests: userId and role come from the "Prefs" store,
     * companyId from the intent.
     */
    String userId, role, companyId;
    /**
     * One loading dialog shared by the first load, the convert request and both retry paths; every
     * response and error handler dismisses it.
     */
    Dialog loadingDialog;
    /**
     * total sums the fetched points. It is 0 until a reply is parsed and -1 after an empty "[]"
     * reply. moneyOfPoint and minPoint keep the last parsed row's values and stay 0 if no row is
     * parsed.
     */
    int moneyOfPoint = 0, minPoint = 0, total = 0;
    LinearLayout convertPointToMoney, lineMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        final Intent intent = getIntent();
        companyId = intent.getExtras().getString("companyId");
        final String cname = intent.getExtras().getString("companyName");

        TextView tvcompanyName = (TextView) findViewById(R.id.tvcompanyName);
        tvcompanyName.setText(cname);
        tvcompanyName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvcompanyName.setSelected(true);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lineMoney = (LinearLayout) findViewById(R.id.lineMoney);
        lineMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(PointActivity.this, MoneyActivity.class);
                intent2.putExtra("companyId", companyId);
                // A companyId of "0" sends a fixed name to MoneyActivity instead of the name
                // received in the intent.
                if (companyId.equals("0")) {
                    intent2.putExtra("companyName", "عمومی");
                } else {
                    intent2.putExtra("companyName", cname);
                }
                startActivity(intent2);
            }
        });
        tvpoints = (TextView) findViewById(R.id.tvpoints);
        Toast.makeText(this, companyId, Toast.LENGTH_SHORT).show();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        recycler_View = (RecyclerView) findViewById(R.id.recycler_view);
        convertPointToMoney = (LinearLayout) findViewById(R.id.convertPointToMoney);
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        role = preferences.getString("role", "");
        Dialogs dialogs = new Dialogs();
        loadingDialog = dialogs.LoadingDialog(this);
        loadingDialog.show();
        // The dialog is shown before the request so that the listeners, which always dismiss it,
        // have something to close.
        VolleyGetUserPoints(HostAddress.address + "androidUserGetPoints.php", userId, companyId, role);
        convertPointToMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both failing branches show the same two toasts. Example: total 120 with minPoint
                // 100 opens the dialog. total -1 with minPoint still 0 fails the second check
                // because -1 < 0. total 0 means nothing was loaded or the sum is zero, and always
                // gets the toasts.
                if (total != 0) {
                    if (total >= minPoint) {
                        dialog();
                    } else {
                        Toast.makeText(PointActivity.this, "امتیاز شما به حد نصاب نرسیده است", Toast.LENGTH_SHORT).show();
                        Toast.makeText(PointActivity.this, "حداقل امتیاز جهت تبدیل: " + minPoint, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PointActivity.this, "امتیاز شما به حد نصاب نرسیده است", Toast.LENGTH_SHORT).show();
                    Toast.makeText(PointActivity.this, "حداقل امتیاز جهت تبدیل: " + minPoint, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Confirm dialog. It shows the amount, closes on No, and posts the conversion on Yes. Example:
     * 120 points at moneyOfPoint 50 shows 6000 and posts the string "6000".
     */
    public void dialog() {
        final Dialog dialog = new Dialog(PointActivity.this);
        // requestFeature must run before setContentView, or the window rejects it. The transparent
        // background lets the layout's own shape show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_point);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvno = (TextView) dialog.findViewById(R.id.tvno);
        TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
        TextView tvtotal = (TextView) dialog.findViewById(R.id.tvtotal);

        tvtotal.setText("مبلغ واریزی به کیف پول شما: " + (total * moneyOfPoint) + " تومان ");
        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                // The amount is recomputed from the current fields at tap time rather than taken
                // from when the dialog opened.
                VolleySetMoney(HostAddress.address + "androidUserSetMoney.php", userId, companyId, role, (total * moneyOfPoint) + "");
            }
        });

        // show() can throw if the activity's window is gone; the exception is swallowed, so the
        // tap then shows nothing.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Any successful HTTP reply counts as done, whatever its body: the loading dialog closes and
     * the activity finishes. The parameters are final so the anonymous subclass's getParams can
     * read them.
     */
    public void VolleySetMoney(String url, final String userId, final String companyId, final String role, final String money) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // This retry dialog repeats the money request, not the points request.
                        errorConnectionDialog2();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("userId", userId);
                parameters.put("companyId", companyId);
                parameters.put("role", role);
                parameters.put("money", money);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void VolleyGetUserPoints(String url, final String userId, final String companyId, final String role) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // An empty JSON array skips showPoint entirely. No adapter is attached,
                        // and total becomes -1 rather than staying 0.
                        if (response.equals("[]")) {
                            total = -1;
                        } else {
                            showPoint("" + response);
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
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("userId", userId);
                parameters.put("companyId", companyId);
                parameters.put("role", role);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Parses a JSON array of point rows into pointList and adds to total, then attaches a new
     * adapter. getInt and getString throw on a missing key, which jumps to the catch: rows already
     * added stay, and the points text is not updated. The adapter setup after the try runs on both
     * paths.
     */
    public void showPoint(String message) {
        try {
            JSONArray jsonArray = new JSONArray(message);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                String userId = jsonObject.getString("userId");
                String companyId = jsonObject.getString("companyId");
                String date = jsonObject.getString("date");
                int point = jsonObject.getInt("point");
                String done = jsonObject.getString("done");
                String cause = jsonObject.getString("cause");
                String doneDate = jsonObject.getString("doneDate");
                // Overwritten on every row, so after the loop these hold the last row's values.
                moneyOfPoint = jsonObject.getInt("moneyOfPoint");
                minPoint = jsonObject.getInt("minPoint");

                // id and point are turned into strings for Point, which PointAdapter passes
                // straight to setText.
                Point mPoint = new Point("" + id, userId, "" + point, date, companyId, done, cause, doneDate);
                pointList.add(mPoint);
                // total adds to whatever it held before this call. Two rows of 30 and 20 take it
                // from 0 to 50.
                total += point;
            }
            tvpoints.setText(total + " امتیاز ");
        } catch (Exception e) {
            Log.i("appdev8", e.getMessage());
        }

        mAdapter_Point = new PointAdapter(pointList);
        LinearLayoutManager llmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recycler_View.setLayoutManager(llmanager);
        recycler_View.setItemAnimator(new DefaultItemAnimator());
        // Both callbacks are empty, so taps on rows do nothing here.
        recycler_View.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler_View, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        recycler_View.setAdapter(mAdapter_Point);

        mAdapter_Point.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Retry dialog for the points load. setCancelable(false) stops back presses and outside taps
     * from closing it. OK shows the loading dialog again and repeats the request with the current
     * fields; No only closes the dialog. Any exception while building or showing it is swallowed.
     */
    public void errorConnectionDialog() {
        try {
            final Dialog dialog = new Dialog(PointActivity.this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
            TextView tvno = (TextView) dialog.findViewById(R.id.tvno);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    VolleyGetUserPoints(HostAddress.address + "androidUserGetPoints.php", userId, companyId, role);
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

    /**
     * Same retry dialog as errorConnectionDialog, but OK repeats the money request with the amount
     * recomputed from total and moneyOfPoint at that moment.
     */
    public void errorConnectionDialog2() {
        try {
            final Dialog dialog = new Dialog(PointActivity.this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
            TextView tvno = (TextView) dialog.findViewById(R.id.tvno);

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    VolleySetMoney(HostAddress.address + "androidUserSetMoney.php", userId, companyId, role, (total * moneyOfPoint) + "");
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

    /**
     * The back press and the back arrow both just finish the activity.
     */
    public void backButtonHandler() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }
}
