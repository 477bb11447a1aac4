/*
 * Robolectric tests of the main screen against the stub Backend. Each test logs in with a company
 * and role, builds MainActivity, then reads views from its HomeFragment and NewsFragment, or runs
 * DashboardFragment as an activity from the intent the home screen starts. Helpers wait for the
 * loading dialog to go (it has an R.id.img view) and find message or retry dialogs by their OK
 * text. Some tests change Backend.data or a static URL before opening the screen, so the home
 * screen's chained requests show the effect.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ir.welrinia.ofogh.Activity.GameDescriptionActivity;
import ir.welrinia.ofogh.Activity.GameListActivity;
import ir.welrinia.ofogh.ui.dashboard.DashboardFragment;
import ir.welrinia.ofogh.ui.home.HomeFragment;
import ir.welrinia.ofogh.ui.news.NewsFragment;
import ly.count.android.sdk.Countly;
import me.cheshmak.android.sdk.core.Cheshmak;
import stub.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends WithBackend {
    MainActivity main;

    /**
     * logIn stores the company and role first, because MainActivity and its fragments read them
     * while setup creates them.
     */
    private MainActivity open(String companyId, String role) {
        logIn(companyId, role);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when no fragment of that class exists, which assertNotNull uses to check a tab
     * is present.
     */
    private View view(Class<?> fragment, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.getView().findViewById(id);
        return null;
    }

    private View home(int id) {
        return view(HomeFragment.class, id);
    }

    /**
     * -1 means the adapter has not been set yet, which the waits use as "not filled".
     */
    private static int count(View recycler) {
        RecyclerView.Adapter<?> a = ((RecyclerView) recycler).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    /** No loading dialog is up. */
    private static boolean loaded() {
        // A loading dialog is any showing dialog with an R.id.img view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.img) != null) return false;
        return true;
    }

    /** The showing dialog whose OK button reads ok. */
    private static Dialog dialog(String ok) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.tvok) != null && ((TextView) d.findViewById(R.id.tvok)).getText().toString().equals(ok)) return d;
        return null;
    }

    private void homeLoaded() {
        // The news list comes after the other home requests, so its adapter being set while no
        // loading dialog shows marks the whole feed as done.
        idleUntil(() -> count(home(R.id.recycler_news)) >= 0 && loaded());
    }

    /**
     * Sent through dispatchTouchEvent so the RecyclerView's item touch listeners see a real down
     * and up, 50 ms apart at one point, instead of a performClick.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the slide at this position and taps its page. */
    private static void tapSlide(SliderLayout slider, int position) {
        // Jumping without animation, the pager lays pages side by side, so the shown page is the
        // child whose left edge equals currentItem × width; with width w, page 2 starts at 2w.
        slider.setCurrentPosition(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPagerEx pager = slider.findViewById(R.id.daimajia_slider_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) pager.getChildAt(i).performClick();
    }

    private static int color(View v) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void mainScreenShowsBothTabsStartsCountlyAndClosesOnSecondBack() {
        // Countly starts fresh so this test's session requests are the ones checked.
        freshCountly();
        open("0", "global");
        TabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(home(R.id.lineMoney));
        assertNotNull(view(NewsFragment.class, R.id.btnM1));
        // The Countly device id is the mobile number, " / ", then the Cheshmak id.
        String id = "9123456789 / " + Cheshmak.getCheshmakID(main);
        assertEquals(id, Countly.sharedInstance().getDeviceID());
        // Waits until the stub has received a begin_session request carrying that device id.
        idleUntil(() -> countlyGot("begin_session", "1") && countlyGot("device_id", id));

        // The first back only warns; once 4 s have passed the next back warns again, and only a
        // back right after a warning finishes the screen.
        main.onBackPressed();
        assertEquals("برای خروج دوباره کلیک کنید", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeFeedFillsInChainAndMoneyRowOpensPoints() throws Exception {
        // Company 1 as a plain user exercises the full home feed, money row included.
        open("1", "user");
        homeLoaded();
        // The home screen stores the colours it received in Prefs, and the header uses color2.
        assertEquals("#43A047", app.getSharedPreferences("Prefs", 0).getString("color", ""));
        assertEquals("#1B5E20", app.getSharedPreferences("Prefs", 0).getString("color2", ""));
        assertEquals(Color.parseColor("#1B5E20"), color(home(R.id.linHead)));
        assertEquals("company 1", ((TextView) home(R.id.tvcompanyName)).getText().toString());
        assertEquals("3000", ((TextView) home(R.id.TvMoney)).getText().toString());
        assertEquals("0", ((TextView) home(R.id.tvcount)).getText().toString());
        assertEquals("2", ((TextView) home(R.id.countreferall)).getText().toString());
        assertEquals(1, count(home(R.id.rec)));
        // recNext is filled after rec, so it is awaited separately.
        idleUntil(() -> count(home(R.id.recNext)) == 1);
        assertEquals(1, count(home(R.id.recycler_news)));
        SliderLayout slider = (SliderLayout) home(R.id.slider);
        // The slide shown first is the one with id "3".
        assertEquals("3", slider.getCurrentSlider().getBundle().getString("id"));

        home(R.id.lineMoney).performClick();
        Intent points = nextStarted(main);
        assertEquals(PointActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("1", points.getStringExtra("companyId"));
        assertEquals("company 1", points.getStringExtra("companyName"));

        // Company 1 has unseen messages, so a dialog offers them; its OK opens CommentActivity for
        // company 1.
        dialog("مشاهده پیام‌ها").findViewById(R.id.tvok).performClick();
        Intent comments = nextStarted(main);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("companyId"));
    }

    @Test
    public void showMoneyFalseHidesMoneyOnHomeAndDashboard() throws Exception {
        // The second stub message gets a seenDate, and the test expects no messages dialog for
        // company 2.
        Backend.data.getJSONArray("messages").getJSONObject(1).put("seenDate", "1400/01/01");
        open("2", "educator");
        homeLoaded();
        // For this company the money value and its title are hidden.
        assertEquals(View.GONE, home(R.id.TvMoney).getVisibility());
        assertEquals(View.GONE, home(R.id.titlemon).getVisibility());
        assertNull(dialog("مشاهده پیام‌ها"));
        home(R.id.LinDashboard).performClick();
        // The started intent is run directly, building DashboardFragment as an activity.
        DashboardFragment dash = Robolectric.buildActivity(DashboardFragment.class, nextStarted(main)).setup().get();
        // The four money-related entries are hidden while the referral entry stays.
        for (int id : new int[] {R.id.imgOpenWeb, R.id.pointGlobal, R.id.pay, R.id.eteha})
            assertEquals(View.GONE, dash.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.refer).getVisibility());
    }

    @Test
    public void failingStepOffersRetryThatRestartsTheChain() throws Exception {
        String url = HomeFragment.urlMatch;
        // Only the match request fails, on port 1; the news list stays unset (-1), so the chain
        // stops at the failing step.
        HomeFragment.urlMatch = "http://app.example:1/new/match/api/get_match_index.php";
        try {
            open("1", "user");
            idleUntil(() -> dialog("تلاش دوباره") != null && loaded());
            assertEquals(-1, count(home(R.id.recycler_news)));
        } finally {
            HomeFragment.urlMatch = url;
        }
        // Changed before the retry, so a black header proves the retry fetched the slides again.
        Backend.data.getJSONArray("slides").getJSONObject(2).put("color2", "#000000");
        dialog("تلاش دوباره").findViewById(R.id.tvok).performClick();
        // Right after the tap the loading dialog is back up, so the chain restarts at once.
        assertFalse(loaded());
        homeLoaded();
        assertEquals(1, count(home(R.id.recycler_news)));
        assertEquals(Color.BLACK, color(home(R.id.linHead)));
    }

    @Test
    public void passwordMatchAsksForItsPassword() {
        // Each row: companyId, match title, password, match id. Company 0's match is in rec,
        // company 1's in recNext.
        String[][] matches = {{"0", "مسابقه ویژه", "1234", "102"}, {"1", "مسابقه فردای نور", "4321", "202"}};
        for (String[] match : matches) {
            open(match[0], "user");
            homeLoaded();
            RecyclerView grid = (RecyclerView) home(match[0].equals("0") ? R.id.rec : R.id.recNext);
            idleUntil(() -> count(grid) > 0);
            for (int i = 0; i < count(grid); i++) {
                View row = grid.findViewHolderForAdapterPosition(i).itemView;
                if (((TextView) row.findViewById(R.id.txt_titleMatch)).getText().toString().equals(match[1]))
                    row.findViewById(R.id.lin_go_to_game_dec).performClick();
            }
            assertEquals("passWord", ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etpass)).setText("0000");
            dialog.findViewById(R.id.tvok).performClick();
            assertEquals("کلمه عبور وارد شده نادرست می باشد!", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
            ((EditText) dialog.findViewById(R.id.etpass)).setText(match[2]);
            dialog.findViewById(R.id.tvok).performClick();
            assertFalse(dialog.isShowing());
            Intent description = shadowOf(main).getNextStartedActivity();
            assertEquals(GameDescriptionActivity.class.getName(), description.getComponent().getClassName());
            assertEquals(match[3], description.getStringExtra("id"));
            assertEquals("1", description.getStringExtra("oldornavtive"));
        }
    }

    @Test
    public void slideTapsOpenTheirTargets() throws Exception {
        // Moves the third slide into company 0 so the global user sees all three.
        Backend.data.getJSONArray("slides").getJSONObject(2).put("companyId", "0");
        open("0", "global");
        SliderLayout slider = (SliderLayout) home(R.id.slider);
        // Auto-cycling is stopped so the pager stays on the slide tapSlide chooses.
        slider.stopAutoCycle();
        homeLoaded();
        // Slide 0 opens a match description, slide 1 an external ACTION_VIEW link, slide 2 the
        // in-app WebActivity.
        tapSlide(slider, 0);
        Intent game = nextStarted(main);
        assertEquals(GameDescriptionActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("101", game.getStringExtra("id"));
        tapSlide(slider, 1);
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://portal.example/new/about", browser.getDataString());
        tapSlide(slider, 2);
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/new/noor", web.getStringExtra("url"));
    }

    @Test
    public void newsRowOpensNewsWithSlidesAndLinks() {
        open("0", "global");
        homeLoaded();
        RecyclerView news = (RecyclerView) home(R.id.recycler_news);
        View row = news.getChildAt(0);
        // Tapped at the row's centre through tap, so the click goes through the item touch
        // listener path.
        tap(news, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        NewsActivity item = Robolectric.buildActivity(NewsActivity.class, nextStarted(main)).setup().get();
        assertEquals("آغاز مسابقات", ((TextView) item.findViewById(R.id.tvtitle)).getText().toString());
        // The news screen shows the same date text the row shows.
        assertEquals(((TextView) row.findViewById(R.id.date)).getText().toString(), ((TextView) item.findViewById(R.id.tvdate)).getText().toString());
        TextView des = item.findViewById(R.id.tvdes);
        assertTrue(des.getText().toString().startsWith("مسابقات قرآنی این هفته"));
        // Two indicator dots mean two images in the news slider.
        assertEquals(2, ((SliderLayout) item.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
        // The description holds two links; the second must open WebActivity on /new/b.
        ClickableSpan[] links = ((Spanned) des.getText()).getSpans(0, des.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(des);
        Intent web = nextStarted(item);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/new/b", web.getStringExtra("url"));
    }

    @Test
    public void matchesOverviewFillsAndItsButtonsOpenLists() {
        open("1", "user");
        idleUntil(() -> count(view(NewsFragment.class, R.id.recComp)) == 1 && loaded());
        // The overview fills without ever requesting app-info.php from the stub.
        assertFalse(Backend.plain.contains("/new/match/api/app-info.php"));
        assertEquals("9123456789", ((TextView) view(NewsFragment.class, R.id.txt_myPhne)).getText().toString());
        assertEquals("1", ((TextView) view(NewsFragment.class, R.id.txt_count_all_match)).getText().toString());
        assertEquals("6", ((TextView) view(NewsFragment.class, R.id.txt_count_all_match2)).getText().toString());
        assertEquals(2, count(view(NewsFragment.class, R.id.rec)));
        assertEquals(2, ((SliderLayout) view(NewsFragment.class, R.id.slider)).getPagerIndicator().getChildCount());
        // Each entry: button id, screen it must start, companyId extra it must pass.
        Object[][] buttons = {{R.id.btnM1, UserMatchActivity.class, "0"}, {R.id.btnM2, UserMatchActivity.class, "1"},
                {R.id.btn_game, GameListActivity.class, "0"}, {R.id.btnListCompany, GameListActivity.class, "1"}};
        for (Object[] b : buttons) {
            view(NewsFragment.class, (Integer) b[0]).performClick();
            Intent i = nextStarted(main);
            assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
            assertEquals(b[2], i.getStringExtra("companyId"));
        }
    }

    @Test
    public void leavingBeforeTheAnswersArriveDoesNotCrash() throws Exception {
        logIn("1", "user");
        CountDownLatch left = new CountDownLatch(1);
        ProxySelector proxies = ProxySelector.getDefault();
        // Each connection waits, as it picks its proxy, until the main screen is gone.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                try {
                    left.await();
                } catch (InterruptedException e) {
                }
                return List.of(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
        try {
            // The screen is destroyed while every request is still pending.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        } finally {
            // Opening the latch releases the requests; the default selector is restored in
            // finally.
            left.countDown();
            ProxySelector.setDefault(proxies);
        }
        // 100 rounds of 20 ms, about two seconds, let the late answers reach their callbacks; the
        // test passes if none of them throws.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void dashboardShowsMobileAndOpensItsEntries() {
        open("1", "user");
        homeLoaded();
        home(R.id.LinDashboard).performClick();
        DashboardFragment dash = Robolectric.buildActivity(DashboardFragment.class, nextStarted(main)).setup().get();
        assertEquals("9123456789", ((TextView) dash.findViewById(R.id.tvmobile)).getText().toString());
        assertEquals(Color.parseColor("#1B5E20"), color(dash.findViewById(R.id.linHead)));
        // Each web entry opens WebActivity on a fixed path under the portal's /new/.
        Object[][] entries = {{R.id.imgOpenWeb, "ghavaninmoney/"}, {R.id.pay, "pay/"}, {R.id.refer, "referall/"}, {R.id.eteha, "etehadie/"}};
        for (Object[] e : entries) {
            dash.findViewById((Integer) e[0]).performClick();
            Intent i = nextStarted(dash);
            assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("http://portal.example/new/" + e[1], i.getStringExtra("url"));
        }
        // Each card opens its list with companyId "0", even though the user is in company 1.
        Object[][] cards = {{R.id.pointGlobal, MoneyActivity.class}, {R.id.commentGlobal, CommentActivity.class}, {R.id.matchGlobal, UserMatchActivity.class}};
        for (Object[] c : cards) {
            dash.findViewById((Integer) c[0]).performClick();
            Intent i = nextStarted(dash);
            assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
            assertEquals("0", i.getStringExtra("companyId"));
        }
    }
}
