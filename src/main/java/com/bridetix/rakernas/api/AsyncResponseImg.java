/*
 * Callback through which an image download task reports its start and the decoded bitmap.
 */
package com.bridetix.rakernas.api;

import android.graphics.Bitmap;

public interface AsyncResponseImg {

    //Methods Definition
    void processFinish(Bitmap output);
    void processStart(String message);
}
