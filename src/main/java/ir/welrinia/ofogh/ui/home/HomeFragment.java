/*
 * Builds the home screen from a chain of server calls: a banner slider, money and count tiles, two
 * grids of matches and a vertical news list. onCreateView binds the views, reads companyId,
 * companyName and role from the "Prefs" shared preferences, shows the loading dialog and starts
 * the chain slider → notice → verse → both match lists, where the first match response starts the
 * news request whose success closes the loading dialog. Every request is a form POST through one
 * Volley queue carrying companyId, and every error listener opens a retry dialog that restarts the
 * chain at the slider. Parsed data lives in list fields that are cleared and refilled in place,
 * while the slider and verse parsers write theme colors and the money-visibility flag back into
 * the same preferences.
 */
package ir.welrinia.ofogh.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import ir.welrinia.ofogh.Activity.GameDescriptionActivity;
import ir.welrinia.ofogh.Activity.GameListActivity;
import ir.welrinia.ofogh.Adapter.GameAdapter2;
import ir.welrinia.ofogh.Adapter.GameAdapternext;
import ir.welrinia.ofogh.CommentActivity;
import ir.welrinia.ofogh.Company;
import ir.welrinia.ofogh.CompanyAdapter;
import ir.welrinia.ofogh.Dialogs;
import ir.welrinia.ofogh.HostAddress;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.News;
import ir.welrinia.ofogh.NewsActivity;
import ir.welrinia.ofogh.NewsAdapter;
import ir.welrinia.ofogh.Notice;
import ir.welrinia.ofogh.NoticeAdapter;
import ir.welrinia.ofogh.PointActivity;
import ir.welrinia.ofogh.R;
import ir.welrinia.ofogh.RecyclerTouchListener;
import ir.welrinia.ofogh.Slider;
import ir.welrinia.ofogh.SliderAnim;
import ir.welrinia.ofogh.TitleNews;
import ir.welrinia.ofogh.TitleNewsAdapter;
import ir.welrinia.ofogh.WebActivity;
import ir.welrinia.ofogh.ui.dashboard.DashboardFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every slide; the three page-change callbacks are
 * empty, so only slide taps have any effect.
 */
public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{

    private HomeViewModel homeViewModel;
    /**
     * Backing list for the three-column grid in rec; VollyGetGameOmumi clears and refills this
     * same object and then notifies gameAdapter, so it is never replaced by a new list.
     */
    private List<MatchModel> matchModels=new ArrayList<>();
    /**
     * Backing list for the single-column grid in rec2, cleared and refilled in place by
     * VollyGetGameNext before gameAdapter2 is notified.
     */
    private List<MatchModel> matchModels2=new ArrayList<>();
    RecyclerView rec,rec2;
    SliderLayout sliderShow;
    View root;
    List<Slider> sliderList=new ArrayList<>();
    /**
     * Prefix that showSlider joins with each slide's image value to form the image address; the
     * image value is appended as it comes from the server.
     */
    public static String sliderAddress = "http://app.example/new/android/slider/";
    /**
     * Shown just before the chain starts and again when the user retries; closed by the news
     * success path or by any request's error listener.
     */
    Dialog loadingDialog;
    /**
     * All three are read from Prefs in onCreateView; companyId goes with every request, role only
     * with the verse request, and companyId and companyName are also passed to the activities
     * opened from the tiles.
     */
    String role="",companyId,companyName;
    /**
     * Created in onCreateView and shared by every request of this fragment; onDestroy cancels its
     * requests and stops it.
     */
    RequestQueue requestQueue;

    List<Company> companyList = new ArrayList<>();
    RecyclerView recycler_company , recycler_notice, recycler_title_news,recycler_news;
    CompanyAdapter mAdapter;
    NoticeAdapter mAdapter_notice;

    TitleNewsAdapter titleNewsAdapter;

    TextView TvMoney,tvcompanyName,tv5,moreMatch,titleDash,titleref,titlemon,titlecountall,countreferall,tvcount;
    LinearLayout lineMoney,linHead,LinDashboard,lincount;
    List<Notice> noticeList = new ArrayList<>();
    List<TitleNews> titleNewsList = new ArrayList<>();
    List<News> NewsList = new ArrayList<>();
    CardView cardMatch,cardNews;
    NewsAdapter NewsAdapter;
    View vMessageAlarm;
    private GameAdapter2 gameAdapter;
    private GameAdapternext gameAdapter2;
    /**
     * Reused as the loop variable of VollyGetGameOmumi; a fresh MatchModel is assigned each
     * iteration, so every list entry is a separate object.
     */
    private MatchModel matchModel;
    private MatchModel matchModel2;
    /**
     * Holds the listener loadNews attached last, so the next call can remove it before attaching a
     * new one and a reload does not leave two click handlers on recycler_news.
     */
    RecyclerTouchListener newsTouchListener;

    /**
     * Parses a JSON array of news objects into NewsList and rebinds recycler_news with a new
     * adapter and click handler; called only from the success path of VolleyGetNews. Every object
     * needs id, des, title, date, link, image1 to image5 and url1: a missing key throws, the
     * exception is swallowed, and only the items before it are shown, e.g. a bad third object
     * leaves two news items.
     */
    public void loadNews(String response){
        // Cleared first so a reload replaces the old items; a response that is not a JSON array
        // leaves the list empty and the view shows no news.
        NewsList.clear();
        try {
            JSONArray jsonArray=new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonobject=jsonArray.getJSONObject(i);
                String id=jsonobject.getString("id");
                String des=jsonobject.getString("des");
                String title=jsonobject.getString("title");
                String date=jsonobject.getString("date");
                String link=jsonobject.getString("link");
                String image1=jsonobject.getString("image1");
                String image2=jsonobject.getString("image2");
                String image3=jsonobject.getString("image3");
                String image4=jsonobject.getString("image4");
                String image5=jsonobject.getString("image5");
                String url1=jsonobject.getString("url1");
                // The same url1 fills the last two constructor slots, after an empty string; only
                // url1 is later forwarded to NewsActivity.
                NewsList.add(new News(""+id,title,des,link,date
                ,image1,image2,image3,image4,image5,"",url1,url1));
            }
        }catch (Exception ex)
        {

        }
        NewsAdapter=new NewsAdapter(NewsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_news.setLayoutManager(mLayoutManager);
        recycler_news.setItemAnimator(new DefaultItemAnimator());
        // On the first call the field is still null; on later calls this drops the handler bound
        // to the previous list before the new one is stored in the same field.
        recycler_news.removeOnItemTouchListener(newsTouchListener);
        recycler_news.addOnItemTouchListener(newsTouchListener = new RecyclerTouchListener(getActivity(), recycler_news, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent=new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("title",NewsList.get(position).getTitle());
                intent.putExtra("des",NewsList.get(position).getDes());
                intent.putExtra("date",NewsList.get(position).getDate());
                intent.putExtra("link",NewsList.get(position).getLink());
                intent.putExtra("image1",NewsList.get(position).getImage1());
                intent.putExtra("image2",NewsList.get(position).getImage2());
                intent.putExtra("image3",NewsList.get(position).getImage3());
                intent.putExtra("image4",NewsList.get(position).getImage4());
                intent.putExtra("image5",NewsList.get(position).getImage5());
                intent.putExtra("url1",NewsList.get(position).getUrl1());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        recycler_news.setAdapter(NewsAdapter);

        NewsAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the horizontal title-news strip with four identical hard-coded TitleNews items;
     * nothing is fetched from the server. The attached click handlers are empty, so tapping an
     * item does nothing. Only onCreateView calls it, once per view creation.
     */
    public void loadTitleNews(){
        titleNewsList.clear();
        for (int i=0;i<4;i++){
            titleNewsList.add(new TitleNews("5","فعالیت های قرآنی"," تست ","مهد یزد","1398/12/4"));
        }
        titleNewsAdapter = new TitleNewsAdapter(titleNewsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_title_news.setLayoutManager(mLayoutManager);
        recycler_title_news.setItemAnimator(new DefaultItemAnimator());
        recycler_title_news.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recycler_title_news, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        recycler_title_news.setAdapter(titleNewsAdapter);

        titleNewsAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the verse response to the summary tiles: for each object of the JSON array it sets
     * the money visibility, the count and referral texts and the money value, and may open the
     * alarm dialog. With several objects each one overwrites the previous, so the last fully
     * parsed object decides what is shown; a response that is not a JSON array changes nothing.
     */
    public void showVerse(String response){
        try {
            JSONArray jsonArray=new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonobject=jsonArray.getJSONObject(i);
                // read for validation only; a missing key aborts the whole parse
                jsonobject.getString("id");
                jsonobject.getString("verse");
                jsonobject.getString("title");
                jsonobject.getString("companyId");
                jsonobject.getString("translation");
                String messageAlarm=jsonobject.getString("messageAlarm");
                jsonobject.getString("point");
                String money=jsonobject.getString("money");
                String count=jsonobject.getString("count");
                String referall=jsonobject.getString("referall");
                String showMoneystring=jsonobject.getString("showMoney");
                // Only the exact text "false" hides the money value and its title; any other
                // value, such as "False" or an empty string, shows them. Either choice is saved as
                // "showMoney" in Prefs.
                if(showMoneystring.equals("false")){
                    TvMoney.setVisibility(View.GONE);
                    titlemon.setVisibility(View.GONE);
                    SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("showMoney", "false");
                    edit.apply();
                }
                else{
                    TvMoney.setVisibility(View.VISIBLE);
                    titlemon.setVisibility(View.VISIBLE);
                    SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("showMoney", "true");
                    edit.apply();
                }
                tvcount.setText(count);
                countreferall.setText(referall);
                // The server may send the literal text "null" or an empty string for money; in
                // both cases TvMoney keeps the text it already had.
                if(!money.equals("null") && !money.equals("")) {
                    TvMoney.setText(money);
                }
                // Each object whose messageAlarm is "true" opens its own alarm dialog, so two such
                // objects give two stacked dialogs.
                if (messageAlarm.equals("true")){
                    showAlarmDialog();
                }
            }
        }catch (Exception ex){}
    }

    /**
     * Binds the views, applies fonts, reads the stored company data, wires the tile clicks and
     * both match grids, then shows the loading dialog and starts the request chain. root must be
     * inflated before setFont is used, because setFont looks views up inside root. The click
     * listeners read companyId and companyName from the fields when tapped, so the values loaded
     * from Prefs here are the ones they send.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        // Both flags stay false and are handed unchanged to the two match adapters.
        Boolean isZoom = false,isCurve = false;

        root=inflater.inflate(R.layout.fragment_home, container, false);
        sliderShow = root.findViewById(R.id.slider);

        recycler_title_news=root.findViewById(R.id.recycler_title_news);
        recycler_news=root.findViewById(R.id.recycler_news);
        tv5=root.findViewById(R.id.tv5);
        moreMatch=root.findViewById(R.id.moreMatch);
        countreferall=root.findViewById(R.id.countreferall);
        titlecountall=root.findViewById(R.id.titlecountall);
        titleDash=root.findViewById(R.id.titleDash);
        titlemon=root.findViewById(R.id.titlemon);
        titleref=root.findViewById(R.id.titleref);
        tvcount=root.findViewById(R.id.tvcount);
        countreferall=root.findViewById(R.id.countreferall);
        TvMoney=root.findViewById(R.id.TvMoney);
        linHead=root.findViewById(R.id.linHead);
        cardMatch=root.findViewById(R.id.cardMatch);
        lineMoney=root.findViewById(R.id.lineMoney);
        cardNews=root.findViewById(R.id.cardNews);
        lincount=root.findViewById(R.id.lincount);
        // Built here but only shown just before the first request is queued.
        loadingDialog = new Dialogs().LoadingDialog(getActivity());



        // This link opens the game list with companyId "0" instead of the stored company id.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity() , GameListActivity.class);
                intent.putExtra("companyId", "0");
                startActivity(intent);
            }
        });

        // The second argument is a file name inside the app's assets; each call loads a new
        // Typeface for one view.
        setFont(R.id.tv2, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.TvMoney, "IRANSans2.ttf");
        setFont(R.id.tvcount, "IRANSans2.ttf");
        setFont(R.id.countreferall, "IRANSans2.ttf");

        setFont(R.id.titlecountall, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.titleDash, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.titlemon, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.titleref, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.moreMatch, "Kohinoor Arabic Semibold.TTF");
        setFont(R.id.tv5, "Kohinoor Arabic Semibold.TTF");

        // Works before the field below is assigned because setFont finds the view by id in root.
        setFont(R.id.tvcompanyName, "Kohinoor Arabic Bold.TTF");
        tvcompanyName=root.findViewById(R.id.tvcompanyName);
        // A marquee only scrolls while the view is selected, so setSelected(true) is what starts
        // the company name scrolling.
        tvcompanyName .setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvcompanyName .setSelected(true);

        // The queue is kept on the fragment instance, so a second onCreateView on the same
        // instance reuses it instead of creating another.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // Missing keys default to empty strings, so a user with no stored company still sends an
        // empty companyId with every request.
        SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
        companyId = prefs.getString("companyId", "");
        companyName = prefs.getString("companyName", "");
        role = prefs.getString("role", "");

        // This local variable shadows the field but refers to the same view found a few lines
        // above.
        TextView tvcompanyName = root.findViewById(R.id.tvcompanyName);
        LinDashboard =root.findViewById(R.id.LinDashboard);
        tvcompanyName.setText(companyName);
        loadTitleNews();

        LinDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity() , DashboardFragment.class);
                intent.putExtra("companyId", companyId);
                intent.putExtra("companyName", companyName);
                startActivity(intent);
            }
        });
        lineMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity() , PointActivity.class);
                intent.putExtra("companyId", companyId);
                intent.putExtra("companyName", companyName);
                startActivity(intent);
            }
        });


        rec=(RecyclerView)root.findViewById(R.id.rec);

        // Current matches are laid out three per row.
        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(getActivity(), 3);
        rec.setLayoutManager(mLayoutManager2);
        gameAdapter = new GameAdapter2(matchModels, getActivity()
                , isZoom, isCurve);
        // Tells the RecyclerView that adapter updates do not change its own size, so it skips
        // relayout of its parent on item changes.
        rec.setHasFixedSize(true);
        rec.setAdapter(gameAdapter);

        rec2=(RecyclerView)root.findViewById(R.id.recNext);

        // Next matches are laid out one per row.
        RecyclerView.LayoutManager mLayoutManager3 = new GridLayoutManager(getActivity(), 1);
        rec2.setLayoutManager(mLayoutManager3);
        gameAdapter2 = new GameAdapternext(matchModels2, getActivity()
                , isZoom, isCurve);
        rec2.setHasFixedSize(true);
        rec2.setAdapter(gameAdapter2);

        // Covers the screen until VolleyGetNews succeeds or any request in the chain fails.
        loadingDialog.show();
        // First step of the chain; each success listener queues the next request, so a failure
        // stops every later step.
        VolleyGetSlider(HostAddress.address+"androidCompanyGetSlider.php",companyId);


        return root;
    }



    /**
     * Second step of the chain: POSTs companyId to the notice endpoint. The response body is
     * ignored; success only reads mobile from Prefs and queues the verse request with the stored
     * role.
     */
    public void VolleyGetNotice(String url, final String companyId) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
                        // Defaults to an empty string when no mobile number is stored, and that
                        // empty value is still sent to the verse endpoint.
                        String mobile = prefs.getString("mobile", "");
                        VolleyGetVerse(HostAddress.address+"androidGetVerse.php",companyId,mobile,role);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId", companyId);

                return params;
            }
        };
        requestQueue.add(postRequest);


    }


    /**
     * Last step of the chain, queued from the first match response: POSTs companyId, passes the
     * body to loadNews and then closes the loading dialog. Any exception from the dismiss is
     * swallowed.
     */
    public void VolleyGetNews(String url, final String companyId) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadNews(response);
                        try {
                            loadingDialog.dismiss();
                        }catch (Exception ex){}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId", companyId);

                return params;
            }
        };
        requestQueue.add(postRequest);


    }

    /**
     * Third step: sends companyId, mobile and role, applies the response through showVerse, then
     * queues both match requests at once. The two match requests run independently on the queue
     * and may finish in either order.
     */
    public void VolleyGetVerse(String url, final String companyId , final String mobile, final String role) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showVerse(response);
                        VollyGetGameOmumi();
                        VollyGetGameNext();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId", companyId);
                params.put("mobile", mobile);
                params.put("role", role);
                return params;
            }
        };
        requestQueue.add(postRequest);


    }


    /**
     * Entry point of the chain, used by onCreateView and by the retry button of the error dialog.
     * showSlider runs before the notice request is queued, so theme colors are applied before any
     * later step.
     */
    public void VolleyGetSlider(String url, final String companyId) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showSlider(response);
                        VolleyGetNotice(HostAddress.address+"androidCompanyGetNotice.php",companyId);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId", companyId);
                return params;
            }
        };
        requestQueue.add(postRequest);


    }
    @Override
    public void onSliderClick(BaseSliderView slider) {
        if(slider.getBundle().get("type").equals("activity")){
            String activityS=slider.getBundle().get("activity").toString();
            String putExtra=slider.getBundle().get("putExtra").toString();
            String valueExtra=slider.getBundle().get("valueExtra").toString();

            if(activityS.equals("GameDescriptionActivity")){
                Intent intent = new Intent(getActivity(), GameDescriptionActivity.class);
                intent.putExtra(putExtra,valueExtra);
                intent.putExtra("oldornavtive","1");
                startActivity(intent);
            }
        }
        if(slider.getBundle().get("type").equals("browser")){
            // A slide with an empty link is ignored; otherwise the link is opened by whichever app
            // handles ACTION_VIEW for that URI.
            if(!slider.getBundle().get("link").equals("")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(slider.getBundle().get("link") + ""));
                startActivity(i);
            }
        }
        if(slider.getBundle().get("type").equals("webview")){
            if(!slider.getBundle().get("link").equals("")) {
                // The link is parsed to a Uri and turned back into a string, so openWebView
                // receives the text of the parsed Uri.
                Uri url = Uri.parse(slider.getBundle().get("link") + "");
                openWebView(url+"");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    /**
     * Page-change callbacks required by ViewPagerEx.OnPageChangeListener; all three have empty
     * bodies.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Endpoint for the current-match grid; urlMatch2 below serves the next-match grid.
     */
    public static String urlMatch="http://app.example/new/match/api/get_match_index.php";
    public static String urlMatch2="http://app.example/new/match/api/get_match_next.php";
    /**
     * Fourth step: POSTs companyId to urlMatch and rebuilds matchModels from the JSON array, one
     * MatchModel per object with twelve string fields, then refreshes the three-column grid. A
     * missing key or a non-array body throws JSONException, which is only printed.
     */
    public void VollyGetGameOmumi(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlMatch,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Queued before the parse, so news still loads and the loading dialog
                        // still closes even when the match response cannot be parsed.
                        VolleyGetNews(HostAddress.address+"androidCompanyGetNews.php",companyId);

                        try {
                            matchModels.clear();
                            JSONArray Jarray  = new JSONArray(response);
                            for(int i=0;i<Jarray.length();i++) {
                                matchModel=new MatchModel();
                                JSONObject c = Jarray.getJSONObject(i);
                                String id = c.getString("id");
                                String name = c.getString("name");
                                String image = c.getString("image");
                                String time_start = c.getString("time_start");
                                String time_end = c.getString("time_end");
                                String date_start = c.getString("date_start");
                                String date_end = c.getString("date_end");
                                String company = c.getString("company");
                                String type_match = c.getString("type_match");
                                String code = c.getString("code");
                                String logo = c.getString("logo");
                                // Only this list carries showCount; VollyGetGameNext reads no such
                                // key.
                                String showCount = c.getString("showCount");

                                matchModel.setLogo(logo);
                                matchModel.setCode(code);
                                matchModel.setId(id);
                                matchModel.setTitle(name);
                                matchModel.setImgUrl(image);
                                matchModel.setStartTime(time_start);
                                matchModel.setEndTime(time_end);
                                matchModel.setEnd_date(date_end);
                                matchModel.setStart_date(date_start);
                                matchModel.setCompany(company);
                                matchModel.setMatchType(type_match);
                                matchModel.setShowCount(showCount);
                                matchModels.add(matchModel);
                            }
                            gameAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId", companyId);
                return params;
            }
        };

        // 15000 ms initial timeout with Volley's default retry count and backoff multiplier; only
        // the two match requests set this, the others keep Volley's default policy.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
    /**
     * Runs alongside VollyGetGameOmumi: POSTs companyId to urlMatch2 and rebuilds matchModels2 the
     * same way, but without showCount. Its success queues nothing further, so the loading dialog
     * does not depend on it; its failure still opens its own retry dialog.
     */
    public void VollyGetGameNext(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlMatch2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            matchModels2.clear();
                            JSONArray Jarray  = new JSONArray(response);
                            for(int i=0;i<Jarray.length();i++) {
                                matchModel2=new MatchModel();
                                JSONObject c = Jarray.getJSONObject(i);
                                String id = c.getString("id");
                                String name = c.getString("name");
                                String image = c.getString("image");
                                String time_start = c.getString("time_start");
                                String time_end = c.getString("time_end");
                                String date_start = c.getString("date_start");
                                String date_end = c.getString("date_end");
                                String company = c.getString("company");
                                String type_match = c.getString("type_match");
                                String code = c.getString("code");
                                String logo = c.getString("logo");

                                matchModel2.setLogo(logo);
                                matchModel2.setCode(code);
                                matchModel2.setId(id);
                                matchModel2.setTitle(name);
                                matchModel2.setImgUrl(image);
                                matchModel2.setStartTime(time_start);
                                matchModel2.setEndTime(time_end);
                                matchModel2.setEnd_date(date_end);
                                matchModel2.setStart_date(date_start);
                                matchModel2.setCompany(company);
                                matchModel2.setMatchType(type_match);

                                matchModels2.add(matchModel2);
                            }
                            gameAdapter2.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorConnectionDialog();
                        loadingDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("companyId", companyId);
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }


    /**
     * Rebuilds the slider from a JSON array and applies its theme colors. Each object's color and
     * color2 are applied to the header, cards and tiles and saved in Prefs, so the last object's
     * colors remain. A bad value throws from Color.parseColor into the catch and stops parsing,
     * but that object's Slider was already added, so it still appears while later objects are
     * dropped.
     */
    public void showSlider(String response){
        // Both the parsed list and the slides already added to sliderShow are cleared here.
        sliderList.clear();
        sliderShow.removeAllSliders();
        try {
            JSONArray jsonArray=new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonobject=jsonArray.getJSONObject(i);
                String id=jsonobject.getString("id");
                String image=jsonobject.getString("image");

                String title=jsonobject.getString("title");
                String des=jsonobject.getString("des");
                String link=jsonobject.getString("link");
                String activity=jsonobject.getString("activity");
                String type=jsonobject.getString("type");
                String valueExtra=jsonobject.getString("valueExtra");
                String putExtra=jsonobject.getString("putExtra");
                String startDate=jsonobject.getString("startDate");
                String endDate=jsonobject.getString("endDate");
                String color=jsonobject.getString("color");
                String color2=jsonobject.getString("color2");
                sliderList.add(new Slider(""+id,image,title,des,type,activity,putExtra,valueExtra,link, startDate, endDate,
                        color,color2));
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on any other text.
                linHead.setBackgroundColor(Color.parseColor(""+color2));
                cardMatch.setCardBackgroundColor(Color.parseColor(""+color));
                cardNews.setCardBackgroundColor(Color.parseColor(""+color));
                lincount.setBackgroundColor(Color.parseColor(""+color));

                lineMoney.setBackgroundColor(Color.parseColor(""+color));
                LinDashboard.setBackgroundColor(Color.parseColor(""+color));
                SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("color", color);
                edit.putString("color2", color2);
                edit.apply();
            }
        }catch (Exception ex)
        {

        }

        // Runs after the catch, so every slide parsed before a failure is still shown; an empty or
        // unparsable response leaves the slider empty.
        for(int i=0;i<sliderList.size();i++){
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image(sliderAddress+sliderList.get(i).getImage())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this::onSliderClick);

            // These bundle keys are the ones onSliderClick reads back, so a renamed key here must
            // be renamed there as well.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("id",sliderList.get(i).getId());
            textSliderView.getBundle()
                    .putString("type",sliderList.get(i).getType());
            textSliderView.getBundle()
                    .putString("putExtra",sliderList.get(i).getPutExtra());
            textSliderView.getBundle()
                    .putString("valueExtra",sliderList.get(i).getValueExtra());
            textSliderView.getBundle()
                    .putString("link",sliderList.get(i).getLink());
            textSliderView.getBundle()
                    .putString("title",sliderList.get(i).getTitle());
            textSliderView.getBundle()
                    .putString("des",sliderList.get(i).getDes());
            textSliderView.getBundle()
                    .putString("activity",sliderList.get(i).getActivity());

            sliderShow.addSlider(textSliderView);
        }
        // setDuration sets the auto-cycle interval in milliseconds, here 10 seconds per slide.
        sliderShow.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        sliderShow.setCustomAnimation(new SliderAnim());
        sliderShow.setDuration(10000);

    }
    /**
     * Hands the link to WebActivity under the "url" key.
     */
    public void openWebView(String link){
        Intent mainIntent = new Intent(getActivity(), WebActivity.class);
        mainIntent.putExtra("url",link);
        startActivity(mainIntent);
    }
    /**
     * Finds the TextView by id inside root and loads the named font file from the app's assets; a
     * view missing from the layout or a missing asset makes the call throw.
     */
    public void setFont(int id,String fontName){
        TextView tv = (TextView) root.findViewById(id);
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), ""+fontName);
        tv.setTypeface(myTypeface);
    }
    /**
     * Builds a non-cancelable retry dialog: the ok button re-shows the loading dialog and restarts
     * the whole chain from VolleyGetSlider, the other button only closes it. Each failing request
     * opens its own copy, so two failed match requests give two dialogs. Any exception while
     * building or showing it is swallowed and no dialog appears.
     */
    public void errorConnectionDialog(){
        try {
            Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            TextView okButton =  dialog.findViewById(R.id.tvok);
            TextView noButton =  dialog.findViewById(R.id.tvno);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    VolleyGetSlider(HostAddress.address+"androidCompanyGetSlider.php",companyId);
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
            dialog.show();
        }catch (Exception e){}
    }


    /**
     * Built like the error dialog but with the alarm layout: the ok button opens CommentActivity
     * with companyId and companyName, the other button only closes it. Any exception while
     * building or showing it is swallowed.
     */
    public void showAlarmDialog(){
        try {
            Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_alarm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            TextView okButton =  dialog.findViewById(R.id.tvok);
            TextView noButton =  dialog.findViewById(R.id.tvno);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                    Intent intent= new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("companyId", companyId);
                    intent.putExtra("companyName", companyName);
                    startActivity(intent);
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
            dialog.show();
        }catch (Exception e){}
    }

}
