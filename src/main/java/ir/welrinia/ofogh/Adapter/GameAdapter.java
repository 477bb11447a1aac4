/*
 * RecyclerView adapter that shows match rows from the row_game_new layout. Each bind clears the
 * image, then fills title, times, dates, organiser, time field, optional participant count and
 * picture from the MatchModel at that position, and shows dashes for a null item. Tapping a
 * non-null row opens either the user result screen (id and testId) or the game description screen
 * (id plus an "oldornavtive" flag), chosen by shouldOpenResult.
 */
package ir.welrinia.ofogh.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.welrinia.ofogh.Activity.GameDescriptionActivity;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.R;
import ir.welrinia.ofogh.UserMatchResultActivity;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.MyViewHolder> {

    private List<MatchModel> matchModels;
    private Activity context;
    /**
     * Unboxed on every tap, so it must be non-null; true opens results instead of the description.
     */
    private Boolean shouldOpenResult;
    /**
     * true sends "0" as "oldornavtive" and false sends "1"; also unboxed, so it must be non-null.
     */
    private Boolean checkOldOrNative;


    /**
     * Both overrides only delegate to super, so every row has view type 0 and no stable ids.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public GameAdapter(List<MatchModel> matchModels, Activity context, Boolean shouldOpenResult, Boolean checkOldOrNative) {
        this.matchModels = matchModels;
        this.context = context;
        this.shouldOpenResult = shouldOpenResult;
        this.checkOldOrNative = checkOldOrNative;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitleMatch, timeSherkat, txt_start_time, txt_end_time, txt_start_date, txt_end_date, txt_bargozar, tvCount;
        private LinearLayout linHead;
        private RelativeLayout lin_go_to_game;
        ImageView img;
        /**
         * Each new holder loads its typefaces from the asset file again; all three name the same
         * font, and only typeface and typefaceli are applied.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        Typeface typefaceli = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        Typeface typefaceBzar = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");

        public MyViewHolder(View view) {

            super(view);

            timeSherkat = view.findViewById(R.id.timeSherkat);
            txt_end_date = view.findViewById(R.id.txt_date_end_row);
            txt_start_date = view.findViewById(R.id.txt_date_start_row);
            txt_start_time = view.findViewById(R.id.txt_time_start_row);
            txt_end_time = view.findViewById(R.id.txt_time_end_row);
            linHead = view.findViewById(R.id.linHead);
            img = view.findViewById(R.id.img);
            txt_end_date.setTypeface(typefaceli);
            txt_start_date.setTypeface(typefaceli);
            txt_end_time.setTypeface(typefaceli);
            txt_start_time.setTypeface(typefaceli);

            txtTitleMatch = view.findViewById(R.id.txt_titleMatch);
            txt_bargozar = view.findViewById(R.id.txt_bargozarkonande);
            lin_go_to_game = view.findViewById(R.id.lin_go_to_game_dec);
            tvCount = view.findViewById(R.id.tvCount);

            txt_bargozar.setTypeface(typefaceli);
            txtTitleMatch.setTypeface(typeface);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_game_new, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The list may hold null entries, which get the dash layout below.
        final MatchModel matchModel = matchModels.get(position);

        // recycled rows may still show an earlier item's picture
        Picasso.with(context).load((String) null).into(holder.img);

        if (matchModel != null) {
            holder.txtTitleMatch.setText(matchModel.getTitle());
            holder.txtTitleMatch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.txtTitleMatch.setSelected(true);

            // Only the exact text "false" hides the count; INVISIBLE keeps its space so the row
            // layout does not shift. getShowCount must not return null.
            if (matchModel.getShowCount().equals("false"))
                holder.tvCount.setVisibility(View.INVISIBLE);//INVISIBLE
            else {
                // recycled rows may still be hidden from an earlier item
                holder.tvCount.setVisibility(View.VISIBLE);
                holder.tvCount.setText("تعداد شرکت کننده :" +  matchModel.getCount() );
            }

            holder.txt_start_time.setText(matchModel.getStartTime());
            holder.txt_end_time.setText(matchModel.getEndTime());
            holder.txt_start_date.setText(matchModel.getStart_date());
            holder.txt_end_date.setText(matchModel.getEnd_date());
            holder.txt_bargozar.setText(matchModel.getCompany());
            holder.timeSherkat.setText(matchModel.getTimeSherkat());
            try {
                // Only URLs longer than 10 characters are loaded, so "" or "null" leaves the
                // cleared image; a null URL throws here and the catch skips it.
                if (matchModel.getImgUrl().length() > 10) {
                    Picasso.with(context).load(matchModel.getImgUrl()).into(holder.img);
                }
            } catch (Exception ex) {

            }

        } else {
            // tvCount visibility is not changed here, so it keeps the state of whatever item the
            // holder showed before.
            holder.txtTitleMatch.setText("-");
            holder.txt_start_time.setText("-");
            holder.txt_end_time.setText("-");
            holder.txt_start_date.setText("-");
            holder.txt_end_date.setText("-");
            holder.txt_bargozar.setText("-");
            holder.tvCount.setText("-");
            holder.timeSherkat.setText("-");
        }

        // A new listener is set on each bind, so it always captures the item now at this position.
        holder.lin_go_to_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dash rows have no item to open, so taps on them are ignored.
                if (matchModel == null)
                    return;

                if (shouldOpenResult) {
                    Intent intent = new Intent(context, UserMatchResultActivity.class);
                    intent.putExtra("id", matchModel.getId());
                    intent.putExtra("testId", matchModel.getTestId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, GameDescriptionActivity.class);
                    intent.putExtra("id", matchModel.getId());

                    if (checkOldOrNative)
                        intent.putExtra("oldornavtive", "0");
                    else
                        intent.putExtra("oldornavtive", "1");

                    context.startActivity(intent);
                }


            }
        });

    }


    @Override
    public int getItemCount() {
        return matchModels.size();
    }
}
