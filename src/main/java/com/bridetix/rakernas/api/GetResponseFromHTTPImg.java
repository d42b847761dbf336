/*
 * Downloads an image off the main thread and delivers it to an AsyncResponseImg. processStart
 * receives the constructor's message before the fetch begins. doInBackground decodes the stream of
 * the first URL into a Bitmap, and onPostExecute passes that Bitmap to processFinish.
 */
package com.bridetix.rakernas.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.URL;

public class GetResponseFromHTTPImg extends AsyncTask<String, Bitmap, Bitmap> {

    public AsyncResponseImg delegate = null;//Call back interface

    String messageOnPreExecute;
    String url;

    public GetResponseFromHTTPImg(AsyncResponseImg asyncResponse, String messageStart) {

        delegate = asyncResponse;//Assigning call back interface through constructor
        messageOnPreExecute = messageStart;
    }

    @Override
    protected void onPreExecute() {

        delegate.processStart(messageOnPreExecute);
    }

    @Override
    protected Bitmap doInBackground(final String... urls) {

        this.url = urls[0];
        Bitmap bitmap = null;

        try {
            // decodeStream returns null for data it cannot decode, and any exception also leaves
            // bitmap null, so processFinish must accept a null bitmap.
            bitmap = BitmapFactory.decodeStream(new URL(urls[0]).openStream());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        delegate.processFinish(result);
    }
}
