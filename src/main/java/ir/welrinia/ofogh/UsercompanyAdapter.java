/*
 * Binds each Usercompany row to the item_usercompany layout: date, name, a scrolling company name
 * and the role. Only the roles "user" and "educator" get a replacement label and a matching colour
 * on both the role text and the line5 strip. The list is held by reference, so it is the
 * activity's own list. The context field is set from each holder's view and then used in
 * onBindViewHolder to load fonts from assets.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UsercompanyAdapter extends RecyclerView.Adapter<UsercompanyAdapter.MyViewHolder> {
    LayoutInflater inflater;
    int position;
    Context context;
    /**
     * The constructor replaces this with the caller's list, so the new ArrayList here is dropped.
     */
    private List<Usercompany> usercompanyList = new ArrayList<>();
    private ViewGroup parent;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvdate, tvcompany, tvrole, tvname;
        LinearLayout line5;
        public MyViewHolder(View view) {
            super(view);
            tvdate = (TextView) view.findViewById(R.id.tvdate);
            tvcompany = (TextView) view.findViewById(R.id.tvcompany);
            tvrole = (TextView) view.findViewById(R.id.tvrole);
            line5 = (LinearLayout) view.findViewById(R.id.line5);
            tvname = (TextView) view.findViewById(R.id.tvname);
            // RecyclerView creates a holder before binding it, so context is set before
            // onBindViewHolder reads it.
            context = tvrole.getContext();

        }

    }
    public UsercompanyAdapter(List<Usercompany> mlist) {
        usercompanyList = mlist;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usercompany, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Usercompany usercompany = usercompanyList.get(position);
        holder.tvdate.setText(usercompany.getDate());
        holder.tvrole.setText(usercompany.getRole());
        holder.tvcompany.setText(usercompany.getComyany());
        holder.tvname.setText(usercompany.getName());
        // Only "user" and "educator" get a fixed label and colour. For any other role the raw role
        // text stays, with the layout's plain colours.
        holder.line5.setBackgroundColor(Color.TRANSPARENT);
        holder.tvrole.setTextColor(Color.parseColor("#212121"));
        if (usercompany.getRole().equals("user")){
            holder.tvrole.setText("ورود به عنوان قرآن آموز");
            holder.line5.setBackgroundColor(Color.parseColor("#00b597"));
            holder.tvrole.setTextColor(Color.parseColor("#00b597"));
        }
        if (usercompany.getRole().equals("educator")){
            holder.tvrole.setText("ورود به عنوان مربی");
            holder.line5.setBackgroundColor(Color.parseColor("#ce8a00"));
            holder.tvrole.setTextColor(Color.parseColor("#ce8a00"));
        }
        // Both typefaces are loaded from assets again on every bind.
        Typeface roletype = Typeface.createFromAsset(context.getAssets(), "Yekan.ttf");
        Typeface companytype = Typeface.createFromAsset(context.getAssets(), "Kohinoor Arabic Semibold.TTF");
        // The marquee scrolls only while the view is selected, hence setSelected(true).
        holder.tvcompany.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tvcompany.setSelected(true);
        holder.tvcompany.setTypeface(companytype);
        holder.tvrole.setTypeface(roletype);

    }
    @Override
    public int getItemCount() {
        // Counts the shared list, so the count follows whatever the activity has added.
        return usercompanyList.size();
    }
}
