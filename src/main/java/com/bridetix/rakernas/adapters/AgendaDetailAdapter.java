/*
 * Shows agenda detail rows, each with a five-star rating and a comment section that opens and
 * closes, and sends ratings and comments to the server. A star tap redraws the stars, stores the
 * rating on the matching items and posts it to /api/ratings. A save tap records the row in
 * selectedIndex and posts the comment to /api/agendacomments. The adapter itself is passed as the
 * AsyncResponse callback, and the shared action field decides whether the progress dialog appears.
 * On success, parseResultData writes the returned comment into the item at selectedIndex and marks
 * it "YES_SAVE", so the next bind opens that row's comment section.
 */
package com.bridetix.rakernas.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.AgendaDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaDetailAdapter extends RecyclerView.Adapter<AgendaDetailAdapter.AgendaDetailListHolder>
        implements AsyncResponse {

    private List<AgendaDetail> agendaDetailList;
    private Context context;
    public DataUser ds;
    /**
     * Position of the row whose comment was last saved. parseResultData writes the response into
     * this entry, and it starts at 0 before any save.
     */
    public int selectedIndex;
    public CheckConnection checkConnection;
    /**
     * Created once in the constructor and reused for every comment request. It is shown in
     * processStart and dismissed in processFinish or processFailure.
     */
    public ProgressDialog Dialog;
    /**
     * Records which request is in flight: "rating" or "comment".
     */
    public String action;
    /**
     * Replaced on each bind by the split elapsed string. Its entries are read as days, hours,
     * minutes and seconds.
     */
    String[] elapse = new String[10];
    /**
     * The comment-time label chosen during the current bind from elapse or the created-on text.
     */
    String elapse_char;

    /**
     * The star listeners are attached once, when the holder is created. They read the item id from
     * textIDDetail when clicked, not a captured position, so a recycled holder rates whichever
     * item is bound to it now.
     */
    public class AgendaDetailListHolder extends RecyclerView.ViewHolder {
        public TextView textStart;
        public TextView textFinish;
        public TextView textNotes;
        public TextView textDetail;
        public TextView textVenue;
        public TextView textLeadby;
        public TextView textIDDetail;
        public LinearLayout btnComment;
        public EditText edtComment;
        public Button btnSaveComment;
        public ImageView imgArrow;
        public TextView textShowComment;
        public TextView textSavedComment;
        public TextView textCommentTime;
        public ImageView btnStar1, btnStar2, btnStar3, btnStar4, btnStar5;


        public AgendaDetailListHolder(View view){
            super(view);
            textStart = view.findViewById(R.id.textStart);
            textFinish = view.findViewById(R.id.textFinish);
            textNotes = view.findViewById(R.id.textNotes);
            textDetail = view.findViewById(R.id.textDetail);
            textVenue = view.findViewById(R.id.textVenue);
            textLeadby = view.findViewById(R.id.textLeadby);
            textIDDetail = view.findViewById(R.id.textIDDetail);
            btnComment = view.findViewById(R.id.btnComment);
            edtComment = view.findViewById(R.id.edtComment);
            btnSaveComment = view.findViewById(R.id.btnSaveComment);
            imgArrow = view.findViewById(R.id.imgArrow);
            textShowComment = view.findViewById(R.id.textShowComment);
            textSavedComment = view.findViewById(R.id.textSavedComment);
            textCommentTime = view.findViewById(R.id.textCommentTime);
            btnStar1 = view.findViewById(R.id.btnStar1);
            btnStar2 = view.findViewById(R.id.btnStar2);
            btnStar3 = view.findViewById(R.id.btnStar3);
            btnStar4 = view.findViewById(R.id.btnStar4);
            btnStar5 = view.findViewById(R.id.btnStar5);

            // Star n fills stars 1 to n and clears the others, then sends rating n for the bound
            // id. For example, tapping star 3 fills stars 1 to 3, clears 4 and 5, and sends "3".
            btnStar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnStar1.setImageResource(R.drawable.ic_star_selected2);
                    btnStar2.setImageResource(R.drawable.ic_star_unselected);
                    btnStar3.setImageResource(R.drawable.ic_star_unselected);
                    btnStar4.setImageResource(R.drawable.ic_star_unselected);
                    btnStar5.setImageResource(R.drawable.ic_star_unselected);
                    updateRating(textIDDetail.getText().toString(), "1");
                }
            });
            btnStar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnStar1.setImageResource(R.drawable.ic_star_selected2);
                    btnStar2.setImageResource(R.drawable.ic_star_selected2);
                    btnStar3.setImageResource(R.drawable.ic_star_unselected);
                    btnStar4.setImageResource(R.drawable.ic_star_unselected);
                    btnStar5.setImageResource(R.drawable.ic_star_unselected);
                    updateRating(textIDDetail.getText().toString(), "2");
                }
            });
            btnStar3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnStar1.setImageResource(R.drawable.ic_star_selected2);
                    btnStar2.setImageResource(R.drawable.ic_star_selected2);
                    btnStar3.setImageResource(R.drawable.ic_star_selected2);
                    btnStar4.setImageResource(R.drawable.ic_star_unselected);
                    btnStar5.setImageResource(R.drawable.ic_star_unselected);
                    updateRating(textIDDetail.getText().toString(), "3");
                }
            });
            btnStar4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnStar1.setImageResource(R.drawable.ic_star_selected2);
                    btnStar2.setImageResource(R.drawable.ic_star_selected2);
                    btnStar3.setImageResource(R.drawable.ic_star_selected2);
                    btnStar4.setImageResource(R.drawable.ic_star_selected2);
                    btnStar5.setImageResource(R.drawable.ic_star_unselected);
                    updateRating(textIDDetail.getText().toString(), "4");
                }
            });
            btnStar5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnStar1.setImageResource(R.drawable.ic_star_selected2);
                    btnStar2.setImageResource(R.drawable.ic_star_selected2);
                    btnStar3.setImageResource(R.drawable.ic_star_selected2);
                    btnStar4.setImageResource(R.drawable.ic_star_selected2);
                    btnStar5.setImageResource(R.drawable.ic_star_selected2);
                    updateRating(textIDDetail.getText().toString(), "5");
                }
            });
        }
    }

    /**
     * Nothing changes locally when there is no connection; only a toast is shown. Setting action
     * to "rating" keeps processStart from showing the dialog for this request.
     */
    public void updateRating(String iddetail, String rating){
        if (checkConnection.isConnected(context)) {
            action = "rating";
            // The item keeps the rating too, so a rebind shows the stars just chosen.
            for (AgendaDetail item : agendaDetailList) {
                // Every item whose id matches is updated, so duplicate ids all take the new
                // rating.
                if (item.getIddetail().equals(iddetail)) item.rating = rating;
            }
            String params = "";
            String apiname = "";
            String authentication = "";
            String key = "";

            // Builds the body as a single-quoted literal from the NIK, the id and the rating. For
            // id "7" and rating "4" this gives {'nik':'<NIK>','idagendadetail':'7','rating':'4'}.
            params +="{'nik':'"+ds.getNIK()+"','idagendadetail':'"+iddetail+"','rating':'"+rating+"'}";
            apiname = "/api/ratings";
            authentication = "YOUR_API_AUTHENTICATION";
            key = "YOUR_API_KEY";

            // Passes this adapter as the callback, so the outcome arrives in processStart,
            // processFinish or processFailure below.
            new GetResponseFromOkHTTP(this,
                    "Please wait...",
                    "json",
                    apiname,
                    params,
                    authentication,
                    key
            ).execute();
        }
        else
            Toast.makeText(context,"Network problem. Please check your internet connection.",Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike updateRating, this does not change any item before sending. The saved comment reaches
     * the list only when parseResultData handles the response. Setting action to "comment" makes
     * the progress dialog appear.
     */
    public void saveComment(String iddetail, String comment){
        if (checkConnection.isConnected(context)) {
            action = "comment";
            String params = "";
            String apiname = "";
            String authentication = "";
            String key = "";

            // Build the request body with proper escaping of the free-text comment
            JSONObject body = new JSONObject();
            try {
                body.put("nik", ds.getNIK());
                body.put("idagendadetail", iddetail);
                body.put("comment", comment);
            } catch (JSONException e) {
                // A failed put is only printed. The request still goes out with whatever keys were
                // added before the failure.
                e.printStackTrace();
            }
            params += body.toString();
            apiname = "/api/agendacomments";
            authentication = "YOUR_API_AUTHENTICATION";
            key = "YOUR_API_KEY";

            new GetResponseFromOkHTTP(this,
                    "Please wait...",
                    "json",
                    apiname,
                    params,
                    authentication,
                    key
            ).execute();
        }
        else
            Toast.makeText(context,"Network problem. Please check your internet connection.",Toast.LENGTH_LONG).show();
    }

    /**
     * selectedIndex starts at 0 and action starts empty, so no dialog is shown until a request
     * sets the action.
     */
    public AgendaDetailAdapter(List<AgendaDetail> agendaDetailList, Context context) {
        this.agendaDetailList = agendaDetailList;
        this.context = context;
        this.ds = new DataUser(context);
        this.selectedIndex = 0;
        this.checkConnection = new CheckConnection();
        // The dialog uses the adapter's context, so that context must be able to show dialogs.
        this.Dialog = new ProgressDialog(this.context);
        this.action = "";
    }

    @Override
    public AgendaDetailAdapter.AgendaDetailListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_agenda_detail, parent, false);
        return new AgendaDetailAdapter.AgendaDetailListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AgendaDetailAdapter.AgendaDetailListHolder holder, final int position) {
        // Each bind rewrites every text, the comment time and all five stars. This keeps a
        // recycled holder from showing a previous row's data.
        final AgendaDetail agendaDetail = agendaDetailList.get(position);
        holder.textIDDetail.setText(agendaDetail.getIddetail());
        holder.textStart.setText(agendaDetail.getStart());
        holder.textFinish.setText(agendaDetail.getFinish());
        holder.textDetail.setText(agendaDetail.getDetailname());
        holder.textVenue.setText(agendaDetail.getVenue());
        holder.textLeadby.setText(agendaDetail.getLeadby());
        holder.textNotes.setText(agendaDetail.getNotes());
        // The saved comment and the show-comment flag are kept in the holder's TextViews. The
        // click listeners below read them from there, not from the item.
        holder.textSavedComment.setText(agendaDetail.getComment());
        holder.textShowComment.setText(agendaDetail.getShowcomment());

        // ",,," marks "no time", and the label is cleared. Otherwise the value must be four
        // comma-separated whole numbers: days, hours, minutes and seconds.
        if(!agendaDetail.getElapsed().equals(",,,")){

            elapse = agendaDetail.getElapsed().split(",");

            // Checks run from days down to seconds, and the first match wins. "5,2,0,0" shows the
            // created-on text. "2,5,10,0" shows "2 days ago". "0,1,0,0" shows "1 hour ago".
            // "0,0,7,0" shows "7 minutes ago". A value out of range falls through to the next
            // check.
            if(Integer.parseInt(elapse[0])>3){
                elapse_char = agendaDetail.getCreatedon_char();
            }else if(Integer.parseInt(elapse[0])>0 && Integer.parseInt(elapse[0])<=3){
                if(elapse[0].equals("1")) elapse_char = "1 day ago";
                else elapse_char = elapse[0]+" days ago";
            }else if(Integer.parseInt(elapse[1])>0 && Integer.parseInt(elapse[1])<=23){
                if(elapse[1].equals("1")) elapse_char = "1 hour ago";
                else elapse_char = elapse[1]+" hours ago";
            }else if(Integer.parseInt(elapse[2])>0 && Integer.parseInt(elapse[2])<=59){
                if(elapse[2].equals("1")) elapse_char = "1 minute ago";
                else elapse_char = elapse[2]+" minutes ago";
            }else if(Integer.parseInt(elapse[3])>0 && Integer.parseInt(elapse[3])<=59){
                // Both remaining branches give "just now". "0,0,0,12" and "0,0,0,0" therefore both
                // read "just now".
                elapse_char = "just now";
            }else elapse_char = "just now";

            holder.textCommentTime.setText(elapse_char);

        }else{
            holder.textCommentTime.setText("");
        }

        // Only "1" to "5" select stars. Any other rating shows all five unselected, so a recycled
        // holder does not keep the stars of its last row.
        if(agendaDetail.getRating().equals("1")){
            holder.btnStar1.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar2.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar3.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar4.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar5.setImageResource(R.drawable.ic_star_unselected);
        }else if(agendaDetail.getRating().equals("2")){
            holder.btnStar1.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar2.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar3.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar4.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar5.setImageResource(R.drawable.ic_star_unselected);
        }else if(agendaDetail.getRating().equals("3")){
            holder.btnStar1.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar2.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar3.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar4.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar5.setImageResource(R.drawable.ic_star_unselected);
        }else if(agendaDetail.getRating().equals("4")){
            holder.btnStar1.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar2.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar3.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar4.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar5.setImageResource(R.drawable.ic_star_unselected);
        }else if(agendaDetail.getRating().equals("5")){
            holder.btnStar1.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar2.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar3.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar4.setImageResource(R.drawable.ic_star_selected2);
            holder.btnStar5.setImageResource(R.drawable.ic_star_selected2);
        }else{
            holder.btnStar1.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar2.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar3.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar4.setImageResource(R.drawable.ic_star_unselected);
            holder.btnStar5.setImageResource(R.drawable.ic_star_unselected);
        }

        // "YES_SAVE" is set by parseResultData after a save, so the row opens its comment section
        // on this bind. A saved comment of "-" means none exists yet, so the edit box and save
        // button are shown instead of the saved text and its time.
        if(holder.textShowComment.getText().equals("YES_SAVE")) {
            {
                if(holder.textSavedComment.getText().equals("-")){
                    holder.edtComment.setVisibility(View.VISIBLE);
                    holder.btnSaveComment.setVisibility(View.VISIBLE);
                    holder.textSavedComment.setVisibility(View.GONE);
                    holder.textCommentTime.setVisibility(View.GONE);
                }else{
                    holder.edtComment.setVisibility(View.GONE);
                    holder.btnSaveComment.setVisibility(View.GONE);
                    holder.textSavedComment.setVisibility(View.VISIBLE);
                    holder.textCommentTime.setVisibility(View.VISIBLE);
                }

                holder.imgArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                // Setting "NO" marks the section as open. The next tap on btnComment therefore
                // closes it.
                holder.textShowComment.setText("NO");
            }
        }

        // Set again on every bind, replacing the last listener. "YES" means the section is closed
        // and a tap opens it. Any other value closes the section and sets the flag back to "YES".
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.textShowComment.getText().equals("YES"))
                {   Log.d("savedcomment", holder.textSavedComment.getText().toString());
                    if(holder.textSavedComment.getText().equals("-")){
                        holder.edtComment.setVisibility(View.VISIBLE);
                        holder.btnSaveComment.setVisibility(View.VISIBLE);
                        holder.textSavedComment.setVisibility(View.GONE);
                        holder.textCommentTime.setVisibility(View.GONE);
                    }else{
                        holder.edtComment.setVisibility(View.GONE);
                        holder.btnSaveComment.setVisibility(View.GONE);
                        holder.textSavedComment.setVisibility(View.VISIBLE);
                        holder.textCommentTime.setVisibility(View.VISIBLE);
                    }

                    holder.imgArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    holder.textShowComment.setText("NO");
                }else{
                    holder.edtComment.setVisibility(View.GONE);
                    holder.btnSaveComment.setVisibility(View.GONE);
                    holder.textSavedComment.setVisibility(View.GONE);
                    holder.textCommentTime.setVisibility(View.GONE);

                    holder.imgArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    holder.textShowComment.setText("YES");
                }
            }
        });

        holder.btnSaveComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position of this bind is stored before sending. processFinish then writes
                // the server's reply into this row.
                selectedIndex = position;
                saveComment(holder.textIDDetail.getText().toString(), holder.edtComment.getText().toString());
            }
        });
    }

    /**
     * Expects {"data":[{"agendadetailcomment":[...]}]}. Invalid JSON or a missing key throws
     * JSONException, which is only printed and leaves the list unchanged.
     */
    private void parseResultData(String result){
        try {
            JSONObject root = new JSONObject(result);
            JSONArray jsonArray = root.getJSONArray("data").getJSONObject(0).getJSONArray("agendadetailcomment");
            String commentagenda = "";
            String createdon_char = "";
            String elapsed = ",,,";
            // Only the last array entry's values survive the loop. An empty array leaves the empty
            // strings and ",,," (no time), which still overwrite the item below.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                // These two values are read and discarded.
                json.optString("idagendadetail");
                json.optString("nik");
                commentagenda = json.optString("commentagenda");
                createdon_char = json.optString("createdon_char");
                // The ",,," default makes onBindViewHolder clear the time label when the entry has
                // no elapsed value.
                elapsed= json.optString("elapsed", ",,,");
            }

            Log.d("YES_SAVE","YES_SAVE");
            // Marks the item so the next bind opens its comment section.
            agendaDetailList.get(selectedIndex).setShowcomment("YES_SAVE");
            agendaDetailList.get(selectedIndex).setComment(commentagenda);
            agendaDetailList.get(selectedIndex).setCreatedon_char(createdon_char);
            agendaDetailList.get(selectedIndex).setElapsed(elapsed);
            // Rebinds every row, which shows the saved comment in the row at selectedIndex.
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return agendaDetailList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void processStart(String message) {
        // The dialog appears only for comment requests. Ratings are sent with no dialog shown.
        if (action.equals("comment")) {
            Dialog.setMessage(message);
            Dialog.show();
        }
    }

    @Override
    public void processFinish(String status, String output) {
        // The status is not checked. Every finished response goes through parseResultData,
        // whichever action sent it.
        if (action.equals("comment")) {
            Dialog.dismiss();
        }
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        // Dismisses the dialog whatever the action, then shows the failure message as a toast.
        Dialog.dismiss();
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

}
