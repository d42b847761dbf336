/*
 * Inflates the elearning_tab2 layout as Elearning's History tab, with no behaviour of its own.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Elearning's "History" tab.
 */
public class ElearningTab2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot stays false; the fragment manager adds the view.
        return inflater.inflate(R.layout.elearning_tab2, container, false);
    }
}
