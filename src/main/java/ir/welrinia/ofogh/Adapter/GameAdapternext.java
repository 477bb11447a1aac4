/*
 * Binds a list of MatchModel entries into rows inflated from item_match_next, showing each match's
 * title as a scrolling marquee, its start and end time-date pairs and its logo. A tap on the row's
 * link area leads to GameDescriptionActivity. A type "1" match opens directly unless
 * shouldOpenResult is set. A type "2" match first goes through dialog(), which compares the typed
 * text with the match's code and starts the prepared intent only when they are equal. Both Boolean
 * flags are fixed at construction and shared by every row, and checkOldOrNative picks the
 * "oldornavtive" extra sent with either kind of launch.
 */
package ir.welrinia.ofogh.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import ir.welrinia.ofogh.Activity.GameDescriptionActivity;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.R;

import java.util.List;

public class GameAdapternext extends RecyclerView.Adapter<GameAdapternext.MyViewHolder> {
    int in;
    /**
     * Backing list, read by position on every bind and in getItemCount. It is held by reference,
     * so changes made by its owner appear here once the owner notifies this adapter.
     */
    private List<MatchModel> matchModels;
    private Activity context;
    /**
     * When true, tapping a type "1" match does nothing; type "2" matches do not read this flag.
     */
    private Boolean shouldOpenResult;
    /**
     * true sends "0" and false sends "1" as the "oldornavtive" extra, for both match types.
     */
    private Boolean checkOldOrNative;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public GameAdapternext(List<MatchModel> matchModels, Activity context, Boolean shouldOpenResult,Boolean checkOldOrNative) {
        this.matchModels = matchModels;
        this.context = context;
        this.shouldOpenResult = shouldOpenResult;
        this.checkOldOrNative = checkOldOrNative;
    }

    @NonNull
    @Override
    public GameAdapternext.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_next, parent, false);
        return new GameAdapternext.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GameAdapternext.MyViewHolder holder, int position) {

        // Final so that the click listener created below captures this row's item. A null entry
        // shows dashes, and its tap is ignored.
        final MatchModel matchModel = matchModels.get(position);
        // recycled rows may still show an earlier item's picture
        Picasso.with(context).load((String) null).into(holder.img);
        if (matchModel != null) {
            holder.txtTitleMatch.setText(matchModel.getTitle());
            // A TextView only runs marquee scrolling while it is selected, which is why
            // setSelected(true) follows.
            holder.txtTitleMatch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.txtTitleMatch.setSelected(true);
            // Each label puts the time first and the date second, joined by " - ".
            holder.txt_date.setText(matchModel.getStartTime() + " - " + matchModel.getStart_date());
            holder.txt_end_date.setText(matchModel.getEndTime() + " - " + matchModel.getEnd_date());
            // A load failure thrown here is ignored, so the row keeps the image that the null load
            // above cleared.
            try {
                Picasso.with(context).load(matchModel.getLogo()).into(holder.img);
            } catch (Exception e) {
            }
        } else {
            // Null entries still fill all three text views, so a recycled row cannot keep an older
            // match's text.
            holder.txtTitleMatch.setText("-");
            holder.txt_date.setText("-");
            holder.txt_end_date.setText("-");
        }
        // A new listener is set on every bind and replaces the listener the recycled row had
        // before.
        holder.lin_go_to_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (matchModel == null)
                    return;

                // The two type checks are separate ifs, and a type other than "1" or "2" leads to
                // no action at all.
                if (matchModel.getMatchType().equals("1")) {
                    if (shouldOpenResult){}else{

                        Intent intent = new Intent(context, GameDescriptionActivity.class);
                        intent.putExtra("id", matchModel.getId());
                        if (checkOldOrNative) {
                            intent.putExtra("oldornavtive", "0");
                        } else {
                            intent.putExtra("oldornavtive", "1");
                        }
                        context.startActivity(intent);
                    }
                }
                // Password-protected match: the intent is built now, but only dialog() launches
                // it, after the right code is entered.
                if (matchModel.getMatchType().equals("2")) {
                    Toast.makeText(context, "passWord", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, GameDescriptionActivity.class);
                    intent.putExtra("id", matchModel.getId());
                    if (checkOldOrNative) {
                        intent.putExtra("oldornavtive", "0");
                    } else {
                        intent.putExtra("oldornavtive", "1");
                    }
                    dialog(matchModel.getCode(), intent);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return matchModels.size();
    }


    /**
     * Looks up a row's views once when the row is inflated, so each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitleMatch;
        ImageView img;
        private TextView txt_date,txt_end_date;
        private LinearLayout lin_go_to_game;

        public MyViewHolder(View view) {
            super(view);
            txtTitleMatch = view.findViewById(R.id.txt_titleMatch);
            img = view.findViewById(R.id.img);
            txt_date = view.findViewById(R.id.txt_date);
            txt_end_date = view.findViewById(R.id.txt_end_date);
            // The tap target is the view with id lin_go_to_game_dec, not the whole row.
            lin_go_to_game = view.findViewById(R.id.lin_go_to_game_dec);
        }
    }


    /**
     * Shows a prompt with no title and a transparent background. The no button just closes it. The
     * ok button compares the typed text with Code using equals, so a match must be exact and
     * case-sensitive, with no trimming. A null Code never matches.
     */
    public void dialog(String Code, Intent intent) {
        final Dialog dialog = new Dialog(context);
        // requestFeature has to be called before setContentView; calling it after content has been
        // set throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match_pass);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvno = (TextView) dialog.findViewById(R.id.tvno);
        TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
        MaterialEditText etpass = (MaterialEditText) dialog.findViewById(R.id.etpass);

        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etpass.getText().toString().equals(Code)) {
                    dialog.dismiss();
                    dialog.cancel();
                    context.startActivity(intent);
                } else {
                    // A wrong entry keeps the dialog open for another try and shows a
                    // wrong-password message in Persian.
                    Toast.makeText(context, "کلمه عبور وارد شده نادرست می باشد!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // show() can throw when the host activity is no longer valid. Such failures are ignored,
        // so the tap then has no visible effect.
        try {
            dialog.show();
        } catch (Exception e) {

        }


    }


}
