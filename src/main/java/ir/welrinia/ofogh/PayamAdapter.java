/*
 * Binds a list of Payam messages to RecyclerView rows showing date, title and a read/unread
 * marker, and opens PayamActivity with the message's fields when a row is tapped. The constructor
 * keeps the caller's list by reference, so changes to it need the adapter's notify methods. The
 * shared context field is filled by each view holder's constructor and then used by the click
 * listeners to start the activity.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PayamAdapter extends RecyclerView.Adapter<PayamAdapter.MyViewHolder> {
    private List<Payam> payamList = new ArrayList<>();
    LayoutInflater inflater;
    int position;
    Context context;


    public PayamAdapter(List<Payam> payamList) {
        this.payamList = payamList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payam, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Payam payam = payamList.get(position);

        holder.tvdate.setText(payam.getCreateDate());
        holder.tvtitle.setText(payam.getTitle());

        // A seen date of exactly "0" marks the message unread. Both branches set the drawable and
        // colour because recycled holders keep whatever an earlier row set. getSeenDate must not
        // return null.
        if (payam.getSeenDate().equals("0")) {
            holder.read.setBackgroundResource(R.drawable.eye_unread);
            holder.seenback.setBackgroundColor(0xfff44336);
        } else {
            holder.read.setBackgroundResource(R.drawable.eye);
            holder.seenback.setBackgroundColor(0xffe0e0e0);
        }

        holder.line5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These extra keys must match the ones PayamActivity reads in onCreate, including
                // "id" and "url".
                Intent intent = new Intent(context, PayamActivity.class);
                intent.putExtra("title", payam.getTitle());
                intent.putExtra("createDate", payam.getCreateDate());
                intent.putExtra("seenDate", payam.getSeenDate());
                intent.putExtra("message", payam.getMessage());
                intent.putExtra("id", payam.getId());
                intent.putExtra("url", payam.getUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return payamList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvdate, tvtitle, tvseen;
        public ImageView read;
        LinearLayout line5, seenback;

        public MyViewHolder(View v) {
            super(v);
            tvdate = (TextView) v.findViewById(R.id.tvdate);
            read = (ImageView) v.findViewById(R.id.read);
            tvtitle = (TextView) v.findViewById(R.id.tvtitle);
            line5 = (LinearLayout) v.findViewById(R.id.line5);
            seenback = (LinearLayout) v.findViewById(R.id.seenback);
            // Stores the row's context in the adapter's field. This happens when a holder is
            // built, before any click can reach the listener that uses it.
            context = line5.getContext();
        }
    }
}
