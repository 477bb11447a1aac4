/*
 * Binds Point records to rows showing date, cause and points, and tints a row when its cause
 * equals one fixed text. The constructor keeps the caller's list by reference; PointActivity
 * passes its pointList.
 */
package ir.welrinia.ofogh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.MyViewHolder> {
    private List<Point> pointList = new ArrayList<>();
    LayoutInflater inflater;
    int position;
    Context context;

    public PointAdapter(List<Point> pointList) {
        this.pointList = pointList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_point, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Point point = pointList.get(position);
        holder.tvdate.setText(point.getDate());
        holder.tvcause.setText(point.getCause());
        // The point value is a String, built with "" + point in PointActivity, so setText shows it
        // as text.
        holder.tvpoint.setText(point.getPoint());
        // Both branches set the colour because recycled holders would otherwise keep an earlier
        // row's tint. Any other cause gets a transparent background.
        if(point.getCause().equals("برداشت از کیف پول"))
        {
            holder.line5.setBackgroundColor(Color.parseColor("#FF5722"));
        }
        else
        {
            holder.line5.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvdate,tvcause,tvpoint;
        LinearLayout line5;

        public MyViewHolder(View v) {
            super(v);
            tvdate = (TextView) v.findViewById(R.id.tvdate);
            tvcause = (TextView) v.findViewById(R.id.tvcause);
            tvpoint = (TextView) v.findViewById(R.id.tvpoint);
            line5 = (LinearLayout) v.findViewById(R.id.line5);
            // A marquee only scrolls while its view is selected, so setSelected(true) is needed
            // for long causes to move.
            tvcause.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvcause.setSelected(true);
            context = tvpoint.getContext();
        }
    }
}
