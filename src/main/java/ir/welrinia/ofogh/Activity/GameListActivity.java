/*
 * Shows a two-tab screen of game lists. onCreate tints the header from a stored colour and loads
 * two asset fonts. intializeview then builds a ViewPager holding an old-games fragment and an
 * active-games fragment, linked to the tab strip, and changeTabsFont restyles the tab labels. The
 * company id from the launching intent is kept in a public static field, which other classes can
 * read without a reference to this activity. changeTabsFont must run after intializeview, because
 * the tab views exist only once setupWithViewPager has created the tabs.
 */
package ir.welrinia.ofogh.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.welrinia.ofogh.Adapter.TabLayoutAdapter;
import ir.welrinia.ofogh.Fragment.ActiveGameFragment;
import ir.welrinia.ofogh.Fragment.OldGameFragment;
import ir.welrinia.ofogh.R;

public class GameListActivity extends AppCompatActivity {
    private Typeface typeface;
    private Typeface typefaceKohinoor;
    private TabLayoutAdapter tabLayoutAdapter;
    private ViewPager viewPager;
    private TabLayout TabLayout;
    /**
     * Shared static state that starts as "0" and is overwritten in each onCreate with the intent's
     * value, so it holds the id of the most recently created instance.
     */
    public static String companyId = "0";
    private TextView Titlematchlist;
    private LinearLayout linHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        ImageView imgBack = findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linHead = findViewById(R.id.linHead);
        // The header colour is read from the "color2" entry of the private "Prefs" store as a
        // string that Color.parseColor must accept.
        SharedPreferences pref = getSharedPreferences("Prefs", MODE_PRIVATE);
        String color2 = pref.getString("color2", "");

        linHead.setBackgroundColor(Color.parseColor(color2));

        typeface = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        typefaceKohinoor = Typeface.createFromAsset(getAssets(), "Kohinoor Arabic Bold.TTF");

        Titlematchlist = findViewById(R.id.Titlematchlist);
        Titlematchlist.setTypeface(typefaceKohinoor);

        // Order matters: the tabs must be built before changeTabsFont walks their child views.
        intializeview();
        changeTabsFont();
    }

    private void intializeview() {
        TabLayout = findViewById(R.id.tab_game);
        viewPager = findViewById(R.id.viewpager_tab_game);
        tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager());
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras containing "companyId".
        companyId = bundle.getString("companyId");
        // Tabs appear in insertion order, so index 0 holds the past-games fragment and index 1 the
        // active-games fragment.
        tabLayoutAdapter.AddFargment(new OldGameFragment(), "مسابقات گذشته");
        tabLayoutAdapter.AddFargment(new ActiveGameFragment(), "مسابقات فعال");
        viewPager.setAdapter(tabLayoutAdapter);
        TabLayout.setupWithViewPager(viewPager);
        // Opens on index 1, the active-games tab, instead of the default first tab.
        TabLayout.getTabAt(1).select();
    }

    // Applies the custom font and size to the text views inside each tab
    private void changeTabsFont() {
        // The tab strip's first child is the container of tab views, and each tab view's TextView
        // children receive the bold font.
        ViewGroup vg = (ViewGroup) TabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                // setTextSize with one argument uses SP units, so 40 scales with the user's
                // font-size setting.
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setTextSize(40);
                }
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
