package com.bridetix.rakernas;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Bridge object for page JavaScript: showToast needs mContext, which only the Context constructor
 * sets.
 */
public class WebAppInterface {
    public WebAppInterface(SpilFormWv spilFormWv) {
    }

    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}
