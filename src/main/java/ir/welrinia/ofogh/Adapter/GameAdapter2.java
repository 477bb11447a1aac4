/*
 * RecyclerView adapter that shows match rows from the item_match layout with a title and a logo.
 * Each bind clears the image, sets the title and logo, and blanks the date text; a null item shows
 * dashes. A tap acts by match type: "1" opens the game description unless shouldOpenResult is
 * true, and "2" asks for a password in a dialog and opens the description only when the typed text
 * equals the match's code. Any other type does nothing.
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

import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import ir.welrinia.ofogh.Activity.GameDescriptionActivity;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.R;

import java.util.List;

public class GameAdapter2 extends RecyclerView.Adapter<GameAdapter2.MyViewHolder> {

    private List<MatchModel> matchModels;
    private Activity context;
    /**
     * Unboxed only for type "1" taps; true makes those taps do nothing.
     */
    private Boolean shouldOpenResult;
    /**
     * true sends "0" as "oldornavtive" and false sends "1"; must be non-null for taps on type "1"
     * or "2".
     */
    private Boolean checkOldOrNative;
    int in;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public GameAdapter2(List<MatchModel> matchModels, Activity context, Boolean shouldOpenResult, Boolean checkOldOrNative) {
        this.matchModels = matchModels;
        this.context = context;
        this.shouldOpenResult = shouldOpenResult;
        this.checkOldOrNative = checkOldOrNative;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitleMatch, txt_date;
        private LinearLayout lin_go_to_game;
        ImageView img;

        public MyViewHolder(View view) {

            super(view);

            txtTitleMatch = view.findViewById(R.id.txt_titleMatch);
            img = view.findViewById(R.id.img);
            txt_date = view.findViewById(R.id.txt_date);
            lin_go_to_game = view.findViewById(R.id.lin_go_to_game_dec);



        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_match, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final MatchModel matchModel = matchModels.get(position);

        // recycled rows may still show an earlier item's picture
        Picasso.with(context).load((String) null).into(holder.img);

        if (matchModel != null) {
            holder.txtTitleMatch.setText(matchModel.getTitle());
            // Real items always get an empty date; only null items show a dash.
            holder.txt_date.setText("");
            holder.txtTitleMatch.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.txtTitleMatch.setSelected(true);


            try {
                // Unlike GameAdapter there is no length check; any exception while starting the
                // load is caught and the cleared image stays.
                Picasso.with(context).load(matchModel.getLogo()).into(holder.img);
            } catch (Exception ex) {

            }

        } else {
            holder.txtTitleMatch.setText("-");
            holder.txt_date.setText("-");
        }

        holder.lin_go_to_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null rows show dashes and have nothing to open, so taps return early.
                if (matchModel == null)
                    return;

                // Comparing with equals on getMatchType means a null type throws here; "1" and "2"
                // exclude each other, so at most one branch runs.
                if (matchModel.getMatchType().equals("1")) {
                    if (!shouldOpenResult) {
                        Intent intent = new Intent(context, GameDescriptionActivity.class);
                        intent.putExtra("id", matchModel.getId());

                        if (checkOldOrNative)
                            intent.putExtra("oldornavtive", "0");
                        else
                            intent.putExtra("oldornavtive", "1");

                        context.startActivity(intent);
                    }
                }
                // The intent is built in advance and only started by the dialog once the password
                // matches.
                if (matchModel.getMatchType().equals("2")) {
                    Toast.makeText(context, "passWord", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, GameDescriptionActivity.class);
                    intent.putExtra("id", matchModel.getId());

                    if (checkOldOrNative)
                        intent.putExtra("oldornavtive", "0");
                    else
                        intent.putExtra("oldornavtive", "1");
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
     * Compares the typed text with Code exactly: case-sensitive and untrimmed, so code "abc"
     * against typed "abc " fails, and a null Code never matches. A wrong entry shows a toast and
     * leaves the dialog open for another try.
     */
    public void dialog(final String Code, final Intent intent) {

        final Dialog dialog = new Dialog(context);
        // requestFeature must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match_pass);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvno = dialog.findViewById(R.id.tvno);
        TextView tvok = dialog.findViewById(R.id.tvok);
        final MaterialEditText etpass = dialog.findViewById(R.id.etpass);

        // Dialog stays cancelable by default, so back or an outside tap also closes it without
        // opening the match.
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
                    Toast.makeText(context, "کلمه عبور وارد شده نادرست می باشد!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // show can throw if the host activity's window is gone; the exception is caught and
        // ignored.
        try {
            dialog.show();
        } catch (Exception ex) {

        }
    }
}
