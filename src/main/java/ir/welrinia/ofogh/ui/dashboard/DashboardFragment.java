/*
 * Builds a dashboard screen from values saved in the "Prefs" shared preferences and wires its
 * tiles to other screens. onCreate inflates the layout and looks up each view. It then reads
 * mobile, color2 and showMoney to fill the phone label, tint the header and optionally hide the
 * money entries. Four tiles open WebActivity with a fixed page address in the "url" extra, and
 * three cards open MoneyActivity, CommentActivity or UserMatchActivity with companyId "0".
 */
package ir.welrinia.ofogh.ui.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import ir.welrinia.ofogh.CommentActivity;
import ir.welrinia.ofogh.MoneyActivity;
import ir.welrinia.ofogh.R;
import ir.welrinia.ofogh.UserMatchActivity;
import ir.welrinia.ofogh.WebActivity;

public class DashboardFragment extends AppCompatActivity {

    private DashboardViewModel dashboardViewModel;
    TextView title;
    CardView commentGlobal,matchGlobal, pointCompany,pointGlobal;
    ImageView imgOpenWeb,eteha;
    LinearLayout pay,refer;
    TextView tvpay, tvmobile ,tvexam,tvmon , tvpayam, tvrefer;
    LinearLayout linHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, otherwise each lookup
        // returns null and the later calls on those views fail.
        setContentView(R.layout.fragment_dashboard);
        // Each getString read below falls back to an empty string when its key is absent.
        final SharedPreferences sp = this.getSharedPreferences("Prefs", MODE_PRIVATE);

        commentGlobal = (CardView) findViewById(R.id.commentGlobal);
        matchGlobal = (CardView) findViewById(R.id.matchGlobal);
        imgOpenWeb = (ImageView) findViewById(R.id.imgOpenWeb);
        tvpay = (TextView) findViewById(R.id.tvpay);
        pay = (LinearLayout) findViewById(R.id.pay);
        refer = (LinearLayout) findViewById(R.id.refer);
        eteha = (ImageView) findViewById(R.id.eteha);
        pointGlobal = (CardView) findViewById(R.id.pointGlobal);
        tvmobile = (TextView) findViewById(R.id.tvmobile);
        tvexam = (TextView) findViewById(R.id.tvexam);
        tvmon = (TextView) findViewById(R.id.tvmon);
        tvpayam = (TextView) findViewById(R.id.tvpayam);
        tvrefer = (TextView) findViewById(R.id.tvrefer);
        linHead = (LinearLayout) findViewById(R.id.linHead);

        String mobile = sp.getString("mobile", "");
        String name = sp.getString("name", "");
        String color2 = sp.getString("color2", "");
        String showMoney = sp.getString("showMoney", "");

        // Hide the money-related entries when that feature is turned off
        if(showMoney.equals("false")){
            // Only an exact, case-sensitive "false" reaches here; a missing key gives "" and these
            // four views stay visible.
            imgOpenWeb.setVisibility(View.GONE);
            pointGlobal.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
            eteha.setVisibility(View.GONE);
        }
        // color2 must be a string that Color.parseColor accepts, such as "#RRGGBB" or a named
        // colour; an empty or malformed value makes it throw IllegalArgumentException, and
        // onCreate stops here.
        linHead.setBackgroundColor(Color.parseColor(color2));
        String companyName = sp.getString("companyName", "");

        tvmobile.setText(mobile);

        // The news title is looked up apart from the other views, but it must be assigned before
        // setTypeface below uses it.
        title = (TextView) this.findViewById(R.id.newstitle);
        // Each web tile builds its own Intent to WebActivity and passes the page address under the
        // "url" extra; the listener runs only on tap, so nothing is loaded during onCreate.
        imgOpenWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWeb = new Intent(DashboardFragment.this, WebActivity.class);
                openWeb.putExtra("url", "http://portal.example/new/ghavaninmoney/");
                DashboardFragment.this.startActivity(openWeb);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWeb = new Intent(DashboardFragment.this, WebActivity.class);
                openWeb.putExtra("url", "http://portal.example/new/pay/");
                DashboardFragment.this.startActivity(openWeb);
            }
        });
        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWeb = new Intent(DashboardFragment.this, WebActivity.class);
                openWeb.putExtra("url", "http://portal.example/new/referall/");
                DashboardFragment.this.startActivity(openWeb);
            }
        });
        eteha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWeb = new Intent(DashboardFragment.this, WebActivity.class);
                openWeb.putExtra("url", "http://portal.example/new/etehadie/");
                DashboardFragment.this.startActivity(openWeb);
            }
        });

        // The asset name must match the file in assets exactly, including the upper-case
        // extension; createFromAsset throws if the font cannot be found.
        Typeface plain = Typeface.createFromAsset(getAssets(), "Kohinoor Arabic Bold.TTF");
        title.setTypeface(plain);
        tvmobile.setTypeface(plain);
        tvexam.setTypeface(plain);
        tvpayam.setTypeface(plain);
        tvrefer.setTypeface(plain);
        tvmon.setTypeface(plain);
        tvpay.setTypeface(plain);

        // The three cards below pass companyId "0" as a String extra, so a receiver must read it
        // with getStringExtra rather than as a number.
        pointGlobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent matchget = new Intent(DashboardFragment.this, MoneyActivity.class);
                matchget.putExtra("companyId", "0");
                // This is the same fixed company name the comment card sends, paired with
                // companyId "0".
                matchget.putExtra("companyName", "عمومی");
                DashboardFragment.this.startActivity(matchget);
            }
        });

        commentGlobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent company = new Intent(DashboardFragment.this, CommentActivity.class);
                company.putExtra("companyId", "0");
                company.putExtra("companyName", "عمومی");
                DashboardFragment.this.startActivity(company);
            }
        });
        matchGlobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent company = new Intent(DashboardFragment.this, UserMatchActivity.class);
                company.putExtra("companyId", "0");
                // userId is sent as an empty string rather than left out, so getStringExtra in the
                // receiver returns "" and not null.
                company.putExtra("userId", "");
                DashboardFragment.this.startActivity(company);
            }
        });
    }
}
