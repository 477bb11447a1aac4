/*
 * Binds a list of News items to item_news rows, each showing a scrolling marquee title, a date and
 * a picture loaded with Glide from the host's slider/news folder. Each view holder stores its
 * image view's context in the adapter's shared itemContext field, and onBindViewHolder later
 * passes that context to Glide.
 */
package ir.welrinia.ofogh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

     /**
      * The constructors store the caller's list itself, so later changes appear only after the
      * caller notifies the adapter.
      */
     private List <News> newsArrayList = new ArrayList<>();
    private Boolean shouldOpenResult,checkOldOrNative;
    LayoutInflater inflater;
    Context itemContext;
    private ViewGroup parent;
    int position;
    Activity context;

    public NewsAdapter(List<News> newsArrayList) {
        this.newsArrayList = newsArrayList;
    }
    public NewsAdapter(List<News> newsArrayList, Activity context, Boolean shouldOpenResult, Boolean checkOldOrNative) {
        this.newsArrayList        = newsArrayList;
        this.context        = context;
        this.shouldOpenResult    = shouldOpenResult;
        this.checkOldOrNative    = checkOldOrNative;
    }
    /**
     * Delegating to super keeps a single view type for all rows and reports no stable ids.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        this.parent=parent;
        View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position){
        News news = newsArrayList.get(position);
        holder.title.setText(news.getTitle());
        holder.date.setText(news.getDate());

        // The font is read from assets again on every bind.
        Typeface myfont = Typeface.createFromAsset(holder.title.getContext().getAssets(),"Kohinoor Arabic Bold.TTF");
        holder.title.setTypeface(myfont);

        holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.title.setSelected(true);

        try {

            // RGB_565 uses two bytes per pixel instead of four, and centerCrop fills the view.
            // RESOURCE caches the decoded, transformed image on disk, and thumbnail(0.5f) first
            // shows a half-size version of the same load.
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Any exception from starting the load is ignored, so the image view keeps whatever it
            // showed before.
            Glide
                    .with(itemContext)
                    .load(HostAddress.address+"slider/news/"+news.getImage1())
                    .apply(options)
                    .thumbnail(0.5f)
                    .into(holder.image1);

        }catch (Exception e){
        }

    }

    @Override
    public int getItemCount() {
        return newsArrayList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title,date;
        ImageView image1;

        public MyViewHolder(View view) {
            super(view);

           title = (TextView) view.findViewById(R.id.title);
           date = (TextView) view.findViewById(R.id.date);
           image1 = (ImageView)view.findViewById(R.id.image1);
           // Every new holder overwrites the adapter-wide itemContext. Because a holder is always
           // created before it is bound, the field is set before Glide needs it.
           itemContext = image1.getContext();



        }
    }
}
