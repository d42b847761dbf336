/*
 * A dialog with no title bar that shows layout_progressbar and lets callers change the text in its
 * tvProgressbar view.
 */
package com.bridetix.rakernas.models;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bridetix.rakernas.R;

public class ProgressDialog extends Dialog {

    public Activity activity;
    public Dialog d;
    public TextView tvProgressbar;


    public ProgressDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, since Android throws if a window
        // feature is requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_progressbar);
        tvProgressbar = findViewById(R.id.tvProgressbar);
    }

    /**
     * tvProgressbar is assigned only in onCreate, which runs when the dialog is created by show()
     * or create(), so calling this earlier dereferences a null view.
     */
    public void setTextLoading(String str){
        tvProgressbar.setText(str);    }
}
