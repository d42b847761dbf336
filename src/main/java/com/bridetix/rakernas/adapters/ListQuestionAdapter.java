/*
 * Lists questions with their division, text, id and relative post time. For rows whose adminuser
 * is not "0", it also shows the poster's picture and name and a switch that hides or shows the
 * question on the server. Toggling the switch stores the row in selectedIndex and sends a
 * "showhide" request with this adapter as the callback. processStart shows the shared progress
 * dialog. processFinish dismisses it and hands the reply to parseResultData, which writes the
 * returned hidden-by fields into that row's model and rebinds the list. selectedIndex is the only
 * link between a request and its reply, so a second toggle before the first reply makes the reply
 * update the row toggled last.
 */
package com.bridetix.rakernas.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Question;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListQuestionAdapter extends RecyclerView.Adapter<ListQuestionAdapter.QuestionListHolder>
        implements AsyncResponse {

    CheckConnection checkConnection;
    public DataUser ds;
    ProgressDialog Dialog;
    /**
     * Position of the row whose switch was toggled last. parseResultData writes into this index.
     */
    int selectedIndex;
    /**
     * Scratch fields reused on every bind, first for the hidden time and then for the post time.
     */
    String[] elapse = new String[10];
    String elapse_char;
    private List<Question> questionList;
    private Context context;

    public ListQuestionAdapter(List<Question> questionList, Context ctx) {
        this.questionList = questionList;
        this.context = ctx;
        ds = new DataUser(ctx);
        // A single dialog serves every request this adapter starts.
        Dialog = new ProgressDialog(context);
        checkConnection = new CheckConnection();
    }

    /**
     * flag carries the switch state as "YES" (checked) or "NO". When offline, only a toast is
     * shown and no request goes out, but the switch keeps its toggled position.
     */
    public void showHideQuestion(String pIDQuestion, String flag) {
        if (checkConnection.isConnected(context)) {
            // The request body is a JSON-like string with single-quoted values, built by
            // concatenation. For id "12" and flag "YES" it reads
            // {'action':'showhide','idquestion':'12','flag':'YES','nik':<user NIK>}.
            String params = "{'action':'showhide','idquestion':'" + pIDQuestion + "','flag':'" + flag + "','nik':'" + ds.getNIK() + "'}";
            // The adapter is passed as the AsyncResponse, so progress, success and failure come
            // back through processStart, processFinish and processFailure.
            new GetResponseFromOkHTTP(this,
                    "Loading data...",
                    "json",
                    "/api/questions",
                    params,
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET").execute();
        } else {
            Toast.makeText(context, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    @Override
    public QuestionListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_question, parent, false);
        return new QuestionListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionListHolder holder, final int position) {
        final Question question = questionList.get(position);

        // An adminuser of "0" hides the picture, name, switch and hidden note, leaving only
        // division, question, id and time. The other branch makes these visible again, which
        // recycled rows need.
        if (question.getAdminuser().equals("0")) {
            holder.ivUser.setVisibility(View.GONE);
            holder.tvUserName.setVisibility(View.GONE);
            holder.switchHide.setVisibility(View.GONE);
            holder.tvHiddenInfo.setVisibility(View.GONE);
        } else {
            holder.ivUser.setVisibility(View.VISIBLE);
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.switchHide.setVisibility(View.VISIBLE);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false).cacheOnDisk(false).build();
            // "-" means no profile picture. Otherwise the old bitmap is cleared so a recycled row
            // does not show the previous poster while loading.
            if (!question.getProfilepicpath().equals("-")) {
                holder.ivUser.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(question.getProfilepicpath(), holder.ivUser);
                Log.d("ShowPhotoPic", question.getProfilepicpath() + "*");
            } else {
                ImageLoader.getInstance().displayImage("drawable://2131232483", holder.ivUser);
            }

            holder.tvUserName.setText(question.getUploadby());

            // A hiddenby of "-" means the question is not hidden. Any other value shows who hid it
            // and when.
            if (!question.getHiddenby().equals("-")) {
                holder.tvHiddenInfo.setVisibility(View.VISIBLE);

                // The listener is removed before setChecked so that setting the state for display
                // does not fire a leftover listener from a recycled row and send a request. The
                // same applies to the unchecked branch.
                holder.switchHide.setOnCheckedChangeListener(null);
                holder.switchHide.setChecked(true);

                // Same "days,hours,minutes,…" format as the post time. More than three days falls
                // back to the absolute hiddenon_char text.
                elapse = question.getElapsed_hidden().split(",");
                if (Integer.parseInt(elapse[0]) > 3) {
                    elapse_char = question.getHiddenon_char();
                } else if (Integer.parseInt(elapse[0]) > 0 && Integer.parseInt(elapse[0]) <= 3) {
                    if (elapse[0].equals("1")) {
                        elapse_char = "1 day ago";
                    } else {
                        elapse_char = elapse[0] + " days ago";
                    }
                } else if (Integer.parseInt(elapse[1]) > 0 && Integer.parseInt(elapse[1]) <= 23) {
                    if (elapse[1].equals("1")) {
                        elapse_char = "1 hour ago";
                    } else {
                        elapse_char = elapse[1] + " hours ago";
                    }
                } else if (Integer.parseInt(elapse[2]) > 0 && Integer.parseInt(elapse[2]) <= 59) {
                    if (elapse[2].equals("1")) {
                        elapse_char = "1 minute ago";
                    } else {
                        elapse_char = elapse[2] + " minutes ago";
                    }
                } else if (Integer.parseInt(elapse[3]) > 0 && Integer.parseInt(elapse[3]) <= 59) {
                    elapse_char = "just now";
                } else {
                    elapse_char = "just now";
                }
                // For example, a hidden time of "0,2,0,0" produces "Hidden by <hiddenby> on 2
                // hours ago".
                holder.tvHiddenInfo.setText("Hidden by " + question.getHiddenby() + " on " + elapse_char);
            } else {
                holder.switchHide.setOnCheckedChangeListener(null);
                holder.switchHide.setChecked(false);
                holder.tvHiddenInfo.setVisibility(View.GONE);
            }

        }

        holder.tvDivisionCode.setText("Division: " + question.getDivisioncode());
        holder.tvQuestion.setText(question.getQuestion());
        holder.tvQuestionId.setText(question.getIdquestion());

        // Post time uses the same mapping. For example, "1,0,0,0" gives "1 day ago", and more than
        // three days shows createdon_char.
        elapse = question.getElapsed().split(",");
        if (Integer.parseInt(elapse[0]) > 3) {
            elapse_char = question.getCreatedon_char();
        } else if (Integer.parseInt(elapse[0]) > 0 && Integer.parseInt(elapse[0]) <= 3) {
            if (elapse[0].equals("1")) {
                elapse_char = "1 day ago";
            } else {
                elapse_char = elapse[0] + " days ago";
            }
        } else if (Integer.parseInt(elapse[1]) > 0 && Integer.parseInt(elapse[1]) <= 23) {
            if (elapse[1].equals("1")) {
                elapse_char = "1 hour ago";
            } else {
                elapse_char = elapse[1] + " hours ago";
            }
        } else if (Integer.parseInt(elapse[2]) > 0 && Integer.parseInt(elapse[2]) <= 59) {
            if (elapse[2].equals("1")) {
                elapse_char = "1 minute ago";
            } else {
                elapse_char = elapse[2] + " minutes ago";
            }
        } else if (Integer.parseInt(elapse[3]) > 0 && Integer.parseInt(elapse[3]) <= 59) {
            elapse_char = "just now";
        } else {
            elapse_char = "just now";
        }
        holder.tvQuestionTime.setText(elapse_char);

        // The listener is attached only after the checked state has been set for this row, so it
        // fires only on user toggles. It captures the bound position and question, and sends "YES"
        // when checked and "NO" when not.
        holder.switchHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (holder.switchHide.isChecked()) {
                    Log.d("switch", "YES");
                    selectedIndex = position;
                    showHideQuestion(question.getIdquestion(), "YES");
                } else {
                    Log.d("switch", "NO");
                    selectedIndex = position;
                    showHideQuestion(question.getIdquestion(), "NO");
                }
            }
        });
    }

    /**
     * Expects a reply shaped {"data":[{"question":[…]}]}. The loop keeps the values of the last
     * element in the question array. The three fields are then written into the model at
     * selectedIndex.
     */
    private void parseResultData(String result) {
        String hiddenby = "",hiddenon_char="", elapsed_hidden = "";

        try {
            JSONObject responseObject = new JSONObject(result);
            JSONArray dataArray = responseObject.getJSONArray("data");
            JSONObject dataObj = dataArray.getJSONObject(0);
            JSONArray QuestionArray = dataObj.getJSONArray("question");
            for (int i = 0; i < QuestionArray.length(); i++) {
                JSONObject c = QuestionArray.optJSONObject(i);
                hiddenby = c.optString("hiddenby");
                hiddenon_char = c.optString("hiddenon_char");
                elapsed_hidden = c.optString("elapsed_hidden");
            }
            questionList.get(selectedIndex).setHiddenby(hiddenby);
            questionList.get(selectedIndex).setHiddenon_char(hiddenon_char);
            questionList.get(selectedIndex).setElapsed_hidden(elapsed_hidden);
            // A full rebind re-runs onBindViewHolder. That redraws the hidden note and sets the
            // switch from hiddenby with its listener detached.
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void processStart(String message) {
        Dialog.setMessage(message);
        Dialog.show();
    }

    @Override
    public void processFinish(String status, String output) {
        // The dialog is dismissed before parsing, so it closes even if parsing fails.
        Dialog.dismiss();
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        // On failure only a toast is shown. No model change is made, and selectedIndex keeps its
        // value.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public class QuestionListHolder extends RecyclerView.ViewHolder {
        ImageView ivUser;
        TextView tvQuestion, tvQuestionId, tvUserName, tvQuestionTime, tvHiddenInfo, tvDivisionCode;
        Switch switchHide;

        public QuestionListHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvDivisionCode = view.findViewById(R.id.tvDivisionCode);
            ivUser = view.findViewById(R.id.ivUser);
            tvQuestion = view.findViewById(R.id.tvQuestion);
            tvQuestionTime = view.findViewById(R.id.tvQuestionTime);
            switchHide = view.findViewById(R.id.switchHide);
            tvHiddenInfo = view.findViewById(R.id.tvHiddenInfo);
            tvQuestionId = view.findViewById(R.id.tvQuestionId);
        }
    }
}
