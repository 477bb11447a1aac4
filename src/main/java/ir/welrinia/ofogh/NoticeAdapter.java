/*
 * Binds Notice items to item_notice rows with title, description and date text in two asset fonts
 * and a center-cropped background image from the host's slider/news folder. As in the news
 * adapter, each holder stores its image view's context in the shared context field that Glide uses
 * during binding.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {

     private List <Notice> noticeList = new ArrayList<>();
    LayoutInflater inflater;
    private ViewGroup parent;
    int position;
    Context context;

    /**
     * Keeps the given list itself, so added rows appear only after the caller notifies the
     * adapter.
     */
    public NoticeAdapter(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        this.parent=parent;
        View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position){
        Notice notice = noticeList.get(position);
        holder.date.setText(notice.getDate());
       holder.des.setText(notice.getDes());
       holder.title.setText(notice.getTitle());

        // Both fonts are read from assets on each bind. The title gets the bold Arabic font, and
        // the date and description get IRANSans.
        Typeface myfont = Typeface.createFromAsset(holder.title.getContext().getAssets(),"Kohinoor Arabic Bold.TTF");
        Typeface myfont2 = Typeface.createFromAsset(holder.title.getContext().getAssets(),"IRANSans2.ttf");
        holder.date.setTypeface(myfont2);
        holder.des.setTypeface(myfont2);
        holder.title.setTypeface(myfont);

        // context is set by the holder's constructor, which always runs before that holder is
        // bound.
        Glide.with(context).load(HostAddress.address+"slider/news/"+notice.getImage1())
                .centerCrop().into(holder.imgBack);

    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title,des,date;
        ImageView imgBack;

        public MyViewHolder(View view) {
            super(view);

           title = (TextView) view.findViewById(R.id.title);
           des = (TextView) view.findViewById(R.id.des);
           date = (TextView) view.findViewById(R.id.date);
            imgBack = (ImageView)view.findViewById(R.id.imgBack);
           // Each new holder overwrites the adapter-wide context with its image view's context.
           context = imgBack.getContext();

        }
    }
}
