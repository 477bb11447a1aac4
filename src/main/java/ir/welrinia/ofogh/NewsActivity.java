/*
 * Shows one news item passed entirely through intent extras: a title, description, date, external
 * link, up to five image names and a url1 string of inline links. onCreate fills the text views
 * and turns each url1 pair into a clickable phrase in the description through CustomAutoLink. It
 * also colors the header from the "color2" preference and builds an image slider in showSlider.
 * Tapping any slide opens the external link in another app, while tapping an inline phrase opens
 * WebActivity with that phrase's URL.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    TextView tvtitle,tvdate,tvdes;
    LinearLayout linHead;

    SliderLayout sliderShow;
    List<Slider> sliderList = new ArrayList<>();

    /**
     * All of these come from the launching intent. An image field that is null, empty or "0" means
     * no image in that slot.
     */
    String title,des,date,link ,image1,image2,image3,image4,image5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ImageView img = (ImageView)findViewById(R.id.back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent mIntent = getIntent();
        // Every extra is read through getExtras() without a null check, so the intent must carry a
        // bundle. url1 must also be present, since its length is read below.
        title = mIntent.getExtras().getString("title");
        des = mIntent.getExtras().getString("des");
        date = mIntent.getExtras().getString("date");
        link = mIntent.getExtras().getString("link");
        image1 = mIntent.getExtras().getString("image1");
        image2 = mIntent.getExtras().getString("image2");
        image3 = mIntent.getExtras().getString("image3");
        image4 = mIntent.getExtras().getString("image4");
        image5 = mIntent.getExtras().getString("image5");
        final String url1=mIntent.getExtras().getString("url1");
        sliderShow = (SliderLayout)findViewById(R.id.slider);

        tvdes = (TextView)findViewById(R.id.tvdes);
        tvdes.setText(des);

        // url1 holds "url_text" pairs separated by ';'
        if (url1.length()>8){

            String[] split = url1.split(";");
            for (String item : split) {

                String split2[] = item.split("_");

                CustomAutoLink(tvdes,split2[0],split2[1]);


            }

        }

        tvtitle = (TextView)findViewById(R.id.tvtitle);
        tvdate = (TextView)findViewById(R.id.tvdate);
        /////////color////////
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        String color2 = preferences.getString("color2","");
       linHead = (LinearLayout)findViewById(R.id.linHead);
       // parseColor needs a color string such as "#RRGGBB" in the "color2" preference, or the call
       // throws.
       linHead.setBackgroundColor(Color.parseColor(color2));



        tvtitle.setText(title);
        tvdate.setText(date);

        // showSlider runs after title, des and link are set, because it copies them into each
        // slide.
        showSlider();
        // Fonts are loaded from the app's assets by exact file name, and createFromAsset throws if
        // the asset is not found.
        Typeface myFont = Typeface.createFromAsset(getAssets(),"Kohinoor Arabic Bold.TTF");
        tvtitle.setTypeface(myFont);

        Typeface myFontDes = Typeface.createFromAsset(getAssets(),"iransans_bold.ttf");
        tvdes.setTypeface(myFontDes);

        tvtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while its view is selected, so this line starts the long title
        // moving.
        tvtitle.setSelected(true);

    }

    /**
     * Makes one slide per usable image and skips names that are null, empty or "0", so image1 and
     * image3 alone give two slides. Each slide loads its image from the fixed slider/news path on
     * the host, center-cropped, and carries the item's fields in its bundle.
     */
    public void showSlider(){
        if (image1 != null && !image1.equals("") && !image1.equals("0")) {
            sliderList.add(new Slider("", image1, title, des, "", "", "", "", "" + link, "", "", "", ""));
        }
        if (image2 != null && !image2.equals("") && !image2.equals("0")) {
            sliderList.add(new Slider("", image2, title, des, "", "", "", "", link, "", "", "", ""));
        }
        if (image3 != null && !image3.equals("") && !image3.equals("0")) {
            sliderList.add(new Slider("", image3, title, des, "", "", "", "", link, "", "", "", ""));
        }
        if (image4 != null && !image4.equals("") && !image4.equals("0")) {
            sliderList.add(new Slider("", image4, title, des, "", "", "", "", link, "", "", "", ""));
        }
        if (image5 != null && !image5.equals("") && !image5.equals("0")) {
            sliderList.add(new Slider("", image5, title, des, "", "", "", "", link, "", "", "", ""));
        }

        for (int i = 0; i < sliderList.size(); i++) {

            TextSliderView textSliderView = new TextSliderView(getApplicationContext());
            textSliderView
                    .image("http://host.example/new/android/slider/news/" + sliderList.get(i).getImage())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this::onSliderClick);

            textSliderView.bundle(new Bundle());
            // The bundle travels with the slide, but onSliderClick below does not read it and uses
            // the activity's link field instead.
            textSliderView.getBundle().putString("id", sliderList.get(i).getId());
            textSliderView.getBundle().putString("type", sliderList.get(i).getType());
            textSliderView.getBundle().putString("putExtra", sliderList.get(i).getPutExtra());
            textSliderView.getBundle().putString("valueExtra", sliderList.get(i).getValueExtra());
            textSliderView.getBundle().putString("link", sliderList.get(i).getLink());
            textSliderView.getBundle().putString("title", sliderList.get(i).getTitle());
            textSliderView.getBundle().putString("des", sliderList.get(i).getDes());
            textSliderView.getBundle().putString("activity", sliderList.get(i).getActivity());

            sliderShow.addSlider(textSliderView);

        }
        sliderShow.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        sliderShow.setCustomAnimation(new SliderAnim());
        // Slides use the ZoomOut transition and the custom SliderAnim animation, and 10000 sets
        // the slider's duration in milliseconds.
        sliderShow.setDuration(10000);

    }

    /**
     * Every slide opens the same activity-level link with ACTION_VIEW. Nothing happens when the
     * link is null, empty or the text "null".
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        if (link != null && !link.equals("") && !link.equals("null")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("" + link));
            startActivity(i);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void backButtonHandler() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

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
     * Turns the text tvUrl inside tv into a bold, green, non-underlined link that shows a darker
     * color while pressed. Tapping it opens WebActivity with url as the "url" extra. It is called
     * once per url1 pair.
     */
    public void CustomAutoLink(TextView tv,final String url,String tvUrl){


        Link link = new Link(tvUrl)
                .setTextColor(Color.parseColor("#259B24"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {


                        Intent mIntent = new Intent(NewsActivity.this,WebActivity.class);
                        mIntent.putExtra("url",url);
                        startActivity(mIntent);

                    }
                });

        LinkBuilder.on(tv).addLink(link).build();



    }

}
