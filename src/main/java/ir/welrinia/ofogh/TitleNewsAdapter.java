/*
 * Binds a list of TitleNews items to a RecyclerView, one inflated item_title_news row per entry,
 * showing each item's name. The constructor keeps the caller's list by reference, so the item
 * count and binding always read that same list.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TitleNewsAdapter  extends RecyclerView.Adapter<TitleNewsAdapter.MyViewHolder> {
   private ViewGroup parent;
    Context context;
    int position;
    LayoutInflater  inflater;
    private List<TitleNews> amuzeshList = new ArrayList<>();
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView name;

        /**
         * Looks up the name TextView once per holder, so binding only has to set the text.
         */
        public MyViewHolder(View view) {
            super(view);
          name = (TextView)view.findViewById(R.id.tvname);


        }
    }

    public TitleNewsAdapter(List<TitleNews> amuzeshList) {
        this.amuzeshList = amuzeshList;
    }

    @Override
    public TitleNewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         this.parent =parent;
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_title_news, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TitleNewsAdapter.MyViewHolder holder, final int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so get never runs past the
        // list.
        final TitleNews items = amuzeshList.get(position);

        holder.name.setText(items.getName());



    }





    @Override
    public int getItemCount() {
        return amuzeshList.size();
    }



}
