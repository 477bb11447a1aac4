/*
 * Sets up the main screen. It reads the company, mobile and role values that LoginActivity saved
 * in the "Prefs" preferences, reports the screen to Countly under a device id built from the
 * stored mobile and the Cheshmak id, and fills a ViewPager with two fragments linked to a
 * TabLayout. Back has to be pressed twice within three seconds to close the screen.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.welrinia.ofogh.Adapter.TabLayoutAdapter;
import ir.welrinia.ofogh.ui.home.HomeFragment;
import ir.welrinia.ofogh.ui.news.NewsFragment;

import ly.count.android.sdk.Countly;

import me.cheshmak.android.sdk.core.Cheshmak;

public class MainActivity extends AppCompatActivity {
    public static TextView tvPoint, tvMoney;
    String mobile = "", companyId = "0", companyName = "0", role = "";
    LinearLayout quide;
    /**
     * Holds 1 before the first Back press and 2 after it, until the three-second timer sets it
     * back to 1.
     */
    int backPressCount = 1;

    /**
     * Builds a new Typeface from the named asset file on every call and applies it to the TextView
     * with the given id.
     */
    public void setFont( int txtViewid ,String fontname){
        TextView txtView = (TextView) findViewById(txtViewid);
        Typeface myFont = Typeface.createFromAsset( getAssets(),""+fontname);

        txtView.setTypeface(myFont);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // countly
        SharedPreferences sharedPreferences1 = MainActivity.this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        Countly.sharedInstance().onStart(this);
        Countly.sharedInstance().recordEvent("MainActivity");
        companyName = sharedPreferences1.getString( "companyName", "" );
        companyId = sharedPreferences1.getString( "companyId", "" );

        SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        mobile = sharedPreferences.getString( "mobile", "" );
        role = sharedPreferences.getString( "role", "" );
        String deviceId = Cheshmak.getCheshmakID(MainActivity.this);
        // The device id has the form "mobile / Cheshmak id". An empty mobile still gives " / "
        // followed by the id.
        Countly.sharedInstance().changeDeviceId(mobile+" / "+deviceId);

        TabLayoutAdapter tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager());
        tabLayoutAdapter.AddFargment(new HomeFragment(), "خانه");
        tabLayoutAdapter.AddFargment(new NewsFragment(), "مسابقات");
        ViewPager viewPager = findViewById(R.id.viewpager_main);
        // Tab titles come from the names given to AddFargment, in the order the fragments were
        // added.
        viewPager.setAdapter(tabLayoutAdapter);
        ((TabLayout) findViewById(R.id.tab_main)).setupWithViewPager(viewPager);

    }
    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * The first press shows a toast and sets the count to 2. A second press within three seconds
     * finishes the activity. For example, presses at 0 s and 2 s close the screen, while presses
     * at 0 s and 4 s only show the toast again.
     */
    public void backButtonHandler() {
        if(backPressCount == 2) {
            finish();
        }
        if(backPressCount == 1) {
            Toast.makeText(MainActivity.this,"برای خروج دوباره کلیک کنید",Toast.LENGTH_SHORT).show();
            backPressCount++;
        }
        {
            // Each press starts its own three-second timer, whose onFinish sets the count back to
            // 1. The one-second ticks do nothing.
            new CountDownTimer(3000,1000) {

                @Override
                public void onTick(long l) {


                }

                @Override
                public void onFinish() {
                    backPressCount = 1;
                }
            }.start();
        }
    }
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

}
