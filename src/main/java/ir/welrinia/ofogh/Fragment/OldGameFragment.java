/*
 * Shows a second match list in the same way as ActiveGameFragment, but it binds matchModels to a
 * GameAdapter before showing the loading dialog and POSTing companyId to the get_match_end
 * endpoint. The response handler clears the list, refills it from the JSON array and notifies the
 * adapter. A network or parse failure opens a non-cancelable retry dialog. This adapter gets true
 * as its last flag, where the active list passes false. onDestroy cancels pending requests and
 * stops the queue.
 */
package ir.welrinia.ofogh.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.welrinia.ofogh.Activity.GameListActivity;
import ir.welrinia.ofogh.Adapter.GameAdapter;
import ir.welrinia.ofogh.Dialogs;
import ir.welrinia.ofogh.Model.MatchModel;
import ir.welrinia.ofogh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldGameFragment extends Fragment {
    private GameAdapter gameAdapter;
    /**
     * Reassigned to a new object for each array entry, so no two list elements share one instance.
     */
    private MatchModel matchModel;
    RecyclerView rec_oldgame;
    View v;
    Dialog loadingDialog;
    RequestQueue requestQueue;

    /**
     * The single list instance bound to the adapter; each refresh mutates it in place.
     */
    private List<MatchModel> matchModels = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_old_game, container, false);
        rec_oldgame = v.findViewById(R.id.rec_oldGame);
        rec_oldgame.setLayoutManager(new LinearLayoutManager(getActivity()));

        // shouldOpenResult is false and the second flag is true, the reverse of the active list's
        // second flag.
        gameAdapter = new GameAdapter(matchModels, getActivity(), false,true);
        rec_oldgame.setHasFixedSize(true);
        rec_oldgame.setAdapter(gameAdapter);
        // Shown after the adapter is attached; both response listeners dismiss it.
        loadingDialog = new Dialogs().LoadingDialog(getActivity());
        loadingDialog.show();
        // Responses arrive on the main thread after this method returns, so the view and adapter
        // are ready by the time the listener runs.
        postVolley();


        return v;
    }


    public void postVolley() {
        // Same request shape as the active list but a different endpoint; the reply must be a JSON
        // array or the catch below opens the retry dialog.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://quiz.example/new/match/api/get_match_end.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Clearing first lets a retry replace any earlier results instead of
                            // adding to them.
                            matchModels.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                matchModel = new MatchModel();
                                JSONObject object = jsonArray.getJSONObject(i);

                                // A missing key throws JSONException here, which stops the loop
                                // and shows the retry dialog.
                                String id = object.getString("id"); //id
                                String name = object.getString("name"); //name
                                String logo = object.getString("logo"); //logo
                                String time_start = object.getString("time_start"); //timeStart
                                String time_end = object.getString("time_end"); //timeEnd
                                String date_start = object.getString("date_start"); //dateStart
                                String date_end = object.getString("date_end"); //dateEnd
                                String company = object.getString("company"); //company
                                String count = object.getString("count"); //count
                                String showCount = object.getString("showCount"); //showCount
                                matchModel.setCount("" + count);
                                matchModel.setId(id);
                                matchModel.setTitle(name);
                                matchModel.setImgUrl(logo);
                                matchModel.setStartTime(time_start);
                                matchModel.setEndTime(time_end);
                                matchModel.setEnd_date(date_end);
                                matchModel.setStart_date(date_start);
                                matchModel.setCompany(company);
                                matchModel.setShowCount(showCount);

                                matchModels.add(matchModel);
                            }

                            //update list
                            gameAdapter.notifyDataSetChanged();
                            List<MatchModel> lst = matchModels;


                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorConnectionDialog();


                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                errorConnectionDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Reads the static companyId at the moment Volley builds the form body.
                params.put("companyId", GameListActivity.companyId);

                return params;
            }

            // Returns the base headers unchanged, so the request adds no headers of its own.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // 15000 ms for the first try and one retry. With a multiplier of 1.0 the retry's timeout
        // becomes 15000 + 15000 = 30000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000,
                1,
                1.0f));
        // Created on the first call from the activity and reused by later retries.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);


    }

    /**
     * Retry prompt; since it is not cancelable, only the ok and no buttons close it. Any exception
     * while building or showing it is ignored.
     */
    public void errorConnectionDialog() {
        try {

            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            TextView tvok = (TextView) dialog.findViewById(R.id.tvok);
            TextView tvno = (TextView) dialog.findViewById(R.id.tvno);


            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the loading dialog again before sending, because the response
                    // listeners dismiss it.
                    loadingDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    postVolley();
                }
            });

            tvno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only closes the prompt and sends nothing.
                    dialog.dismiss();
                    dialog.cancel();
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every queued request so no listener touches this fragment after destruction,
        // then stops the queue's threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }


}
