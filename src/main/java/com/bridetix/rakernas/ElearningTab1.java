/*
 * Fragment for the first e-learning tab; it inflates elearning_tab1 and keeps a reference to its
 * host activity.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

public class ElearningTab1 extends Fragment implements AsyncResponse {

    DataUser dataUser;
    ProgressDialog progressDialog;
    CheckConnection checkConnection;
    /**
     * Set in onCreateView by casting getActivity, so the fragment must be hosted by Elearning or
     * the cast throws ClassCastException.
     */
    private Elearning activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mContainer = inflater.inflate(R.layout.elearning_tab1, container, false);
        activity = (Elearning) getActivity();
        return mContainer;
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {

    }

    @Override
    public void processFailure(String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
