/*
 * RecyclerView adapter over a Payam list supplied by the caller. It inflates one item_payam row
 * per entry, and its item count follows the size of that list.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the adapter shares that list and
     * its changes appear after notifyDataSetChanged.
     */
    private List<Payam> pointList = new ArrayList<>();
    Context context;
    int position;
    LayoutInflater inflater;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvdate, tvcause, tvpoint;
        LinearLayout line5;

        public MyViewHolder(View view) {
            super(view);
            tvdate = view.findViewById(R.id.tvdate);
            tvcause = view.findViewById(R.id.tvcause);
            tvpoint = view.findViewById(R.id.tvpoint);
            line5 = view.findViewById(R.id.line5);
            // A marquee ellipsis scrolls only while its view is selected, so setSelected(true) is
            // what makes the cause text move.
            tvcause.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvcause.setSelected(true);
            // Each new holder overwrites the shared context field with its own row's context.
            context = tvpoint.getContext();
        }
    }


    public CommentAdapter(List<Payam> pointList) {
        this.pointList = pointList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payam, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Payam point = pointList.get(position);

    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }
}
