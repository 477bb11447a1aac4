/*
 * Shows one message passed in through intent extras, turns keywords in its text into links that
 * open WebActivity, and reports to the server that messages were seen. onCreate reads the extras
 * and the stored mobile number and header colour, fills the views, links the keywords, then posts
 * once through the activity's own Volley queue, which onDestroy stops. The mobile field is read by
 * VolleySeenComment's request body, so onCreate must set it before that call.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class PayamActivity extends AppCompatActivity {

    TextView tvtitle, tvdate, tvmessage;
    String title, createDate, seenDate, message, payamId, urls, mobile;
    RequestQueue requestQueue;
    LinearLayout linHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payam);
        ImageView back = (ImageView) findViewById(R.id.back);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvdate = (TextView) findViewById(R.id.tvdate);
        tvmessage = (TextView) findViewById(R.id.tvmessage);
        linHead = (LinearLayout) findViewById(R.id.linHead);

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Every key read here is expected in the extras; urls is used below without a null check.
        title = intent.getExtras().getString("title");
        createDate = intent.getExtras().getString("createDate");
        seenDate = intent.getExtras().getString("seenDate");
        message = intent.getExtras().getString("message");
        payamId = intent.getExtras().getString("id");
        urls = intent.getExtras().getString("url");
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        mobile = preferences.getString("mobile", "");
        String color2 = preferences.getString("color2", "");
        // color2 must hold text that Color.parseColor accepts, such as a #RRGGBB string; the empty
        // default makes parseColor throw IllegalArgumentException.
        linHead.setBackgroundColor(Color.parseColor(color2));

        tvtitle.setText(title);
        tvdate.setText(createDate);
        tvmessage.setText(message);
        // links are sent as "url_keyword" pairs separated by ';'; the url may hold '_' itself
        if (urls.length() > 8) {
            String sp[] = urls.split(";");
            for (int i = 0; i < sp.length; i++) {
                // The lookahead splits only at the last underscore, so "page_a_more" gives
                // ["page_a", "more"]: index 0 is the target and index 1 the keyword. Each entry
                // must hold at least one underscore for spp[1] to exist.
                String spp[] = sp[i].split("_(?=[^_]*$)");
                CustomAutoLink(tvmessage, spp[0], spp[1]);
            }
        }
        // Sent after the views are filled. The reply and any error are ignored, so a failure
        // changes nothing on screen.
        VolleySeenComment(HostAddress.address + "androidUserUpdateSeenComments.php");
    }

    /**
     * Fire-and-forget POST. Volley calls getParams when it sends the request, so the form body
     * reads the mobile field at that moment.
     */
    public void VolleySeenComment(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("mobile", mobile);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so a seen report still waiting when the screen
        // closes may not be sent.
        requestQueue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity. It
        // has to happen here, before setContentView inflates anything.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void backButtonHandler() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Turns the keyWord text in tvComment into a bold green clickable span; a tap opens
     * WebActivity with url in the "url" extra. url is final so the anonymous listener can capture
     * it.
     */
    public void CustomAutoLink(TextView tvComment, final String url,String keyWord) {
        Link link = new Link(keyWord)
                .setTextColor(Color.parseColor("#259B24"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        Intent intent = new Intent(PayamActivity.this, WebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
        LinkBuilder.on(tvComment).addLink(link).build();
    }
}
