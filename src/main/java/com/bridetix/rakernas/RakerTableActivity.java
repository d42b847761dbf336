/*
 * Shows the seating list in a RecyclerView, loaded from /api/RakerTable with the current sort key
 * in the request body. Each tap of the sort button flips sortby between "name" and "table" and
 * requests the list again. processFinish builds a fresh adapter from the returned rows and gives
 * it the same key.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.RakerTableAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.models.RakerTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The participants' seating, sorted by name ("name") or by table; the button toggles between them
 * and loads the list again in the other order.
 */
public class RakerTableActivity extends AppCompatActivity implements AsyncResponse {

    private RecyclerView rvRakerTable;
    private Button btnSort;
    /**
     * Starts at "name", so the first load is ordered by name.
     */
    private String sortby = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raker_table);
        rvRakerTable = findViewById(R.id.rvRakerTable);
        rvRakerTable.setLayoutManager(new LinearLayoutManager(this));
        btnSort = findViewById(R.id.btnSort);
        btnSort.setOnClickListener(v -> {
            // Any value other than "name" flips back to "name", so the key only ever holds these
            // two values.
            sortby = sortby.equals("name") ? "table" : "name";
            loadData();
        });
        loadData();
    }

    private void loadData() {
        // The label names the other order, the one the next tap switches to.
        btnSort.setText(sortby.equals("name") ? "Sort by table" : "Sort by name");
        new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/RakerTable",
                "{'action':'getRakerTable','sortby':'" + sortby + "'}", "YOUR_API_KEY", "YOUR_API_SECRET").execute();
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        try {
            // A missing key throws JSONException, and the list on screen stays as it was.
            JSONArray rows = new JSONObject(output).getJSONArray("data").getJSONObject(0).getJSONArray("rakertable");
            ArrayList<RakerTable> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                // optString gives "" for a missing meja or nama, so such a row is still listed.
                list.add(new RakerTable(row.optString("meja"), row.optString("nama")));
            }
            // A new adapter for each response replaces the whole list rather than merging with the
            // old one.
            rvRakerTable.setAdapter(new RakerTableAdapter(list, this, sortby));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }
}
