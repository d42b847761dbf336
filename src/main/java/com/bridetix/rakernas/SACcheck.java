/*
 * Inflates the event tab and adds three menu buttons through Home.addEntry. Each time the view is
 * created, it requests the guide photos from /api/PhotosGuide. processFinish turns the returned
 * photos into PhotoGuide items and sets them as ViewPager pages through SliderAdapterGuide. A
 * failed or malformed response leaves the pager without an adapter.
 */
package com.bridetix.rakernas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bridetix.rakernas.adapters.SliderAdapterGuide;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.models.PhotoGuide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rakernas event tab: the guide's photos as pages (each opens its agenda) and the event's screens.
 */
public class SACcheck extends Fragment implements AsyncResponse {

    private ViewPager guidePager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saccheck, container, false);
        guidePager = view.findViewById(R.id.guidePager);
        LinearLayout menu = view.findViewById(R.id.sacMenu);
        Home.addEntry(menu, "Guide Book", GuideBookActivity.class);
        Home.addEntry(menu, "Ask a Question", QuestionActivity.class);
        Home.addEntry(menu, "Questions", ListQuestionActivity.class);

        // The request starts before the view is returned; processFinish later writes to the
        // guidePager field assigned above.
        new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/PhotosGuide",
                "{'action':'GETGUIDEBOOK', platform:'android'}", "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        return view;
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        try {
            // A missing data, data[0] or photos key throws JSONException, and no pages are set.
            JSONArray photos = new JSONObject(output).getJSONArray("data").getJSONObject(0).getJSONArray("photos");
            ArrayList<PhotoGuide> list = new ArrayList<>();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.optJSONObject(i);
                // Each page keeps the photo path, its agenda id and its notes; missing fields
                // become "".
                list.add(new PhotoGuide(photo.optString("photopath"), photo.optString("idagenda"), photo.optString("notes")));
            }
            guidePager.setAdapter(new SliderAdapterGuide(getActivity(), list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }
}
