/*
 * RecyclerView adapter that shows the name of each Company in a list handed in by the caller,
 * using one item_company2 row per entry.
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

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyViewHolder> {

    private List<Company> amuzeshList = new ArrayList<>();
    Context context;
    int position;
    LayoutInflater inflater;
    private ViewGroup parent;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvname);
        }
    }


    public CompanyAdapter(List<Company> amuzeshList) {
        // The list is kept by reference and not copied, so the caller's later changes appear after
        // a notify call.
        this.amuzeshList = amuzeshList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the parent from the most recent onCreateViewHolder call is remembered, because each
        // call overwrites it.
        this.parent = parent;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Company amuzesh = amuzeshList.get(position);
        // Binding sets the name, which is the only field a row shows, so a recycled row is fully
        // reset.
        holder.name.setText(amuzesh.getName());
    }

    @Override
    public int getItemCount() {
        return amuzeshList.size();
    }
}
