/*
 * Asks /api/AgendaDetail for the sessions of one agenda on behalf of the stored NIK. Once the
 * reply reaches processFinish, each row under data[0].agendadetail becomes an AgendaDetail, and
 * the rows are shown in a vertical list. processStart and processFailure do nothing, so no
 * progress is shown and a failed call leaves the list blank.
 */
package com.bridetix.rakernas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.AgendaDetailAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.AgendaDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sessions of the agenda given by the extra "idagenda", each with the user's rating and
 * comment.
 */
public class AgendaDetailActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * Gets its adapter only when a reply parses; until then it shows nothing.
     */
    private RecyclerView rvAgendaDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_detail);
        rvAgendaDetail = findViewById(R.id.rvAgendaDetail);
        rvAgendaDetail.setLayoutManager(new LinearLayoutManager(this));

        // The body names the action and carries the NIK and the agenda id; without the extra,
        // string concatenation writes the text null as idagenda.
        String params = "{'action':'getAgendaDetail','nik':'" + new DataUser(this).getNIK()
                + "','idagenda':'" + getIntent().getStringExtra("idagenda") + "'}";
        new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/AgendaDetail",
                params, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        try {
            // A missing data array, first element or agendadetail array throws JSONException and
            // lands in the catch, so no adapter is set.
            JSONArray rows = new JSONObject(output).getJSONArray("data").getJSONObject(0).getJSONArray("agendadetail");
            ArrayList<AgendaDetail> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                // optString turns each absent field into an empty string rather than failing.
                list.add(new AgendaDetail(row.optString("idagenda"), row.optString("iddetail"), row.optString("detailname"),
                        row.optString("start"), row.optString("finish"), row.optString("notes"), row.optString("leadby"),
                        row.optString("venue"), row.optString("rating"), row.optString("comment"),
                        row.optString("createdon_char"), row.optString("elapsed"), row.optString("showcomment")));
            }
            rvAgendaDetail.setAdapter(new AgendaDetailAdapter(list, this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }
}
