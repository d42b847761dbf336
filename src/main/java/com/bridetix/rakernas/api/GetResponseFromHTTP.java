/*
 * Runs a GET request on a background thread and hands the outcome to an AsyncResponse.
 * onPreExecute passes the constructor's message to processStart. doInBackground fetches the first
 * URL, chooses JSON or plain-text headers from typeOutput, and packs the outcome as "status;body".
 * onPostExecute splits that string once and passes status and body to processFinish.
 */
package com.bridetix.rakernas.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetResponseFromHTTP extends AsyncTask<String, Void, String> {

    public AsyncResponse delegate = null;//Call back interface

    String messageOnPreExecute;
    String typeOutput;

    public GetResponseFromHTTP(AsyncResponse asyncResponse, String messageStart, String presetTypeOutput) {

        delegate = asyncResponse;//Assigning call back interface through constructor
        messageOnPreExecute = messageStart;
        typeOutput = presetTypeOutput;
    }

    @Override
    protected void onPreExecute() {

        delegate.processStart(messageOnPreExecute);

    }

    @Override
    protected String doInBackground(String... urls) {

        String result="";
        // Stays 0 unless the server answers 200, so a thrown exception or any other status code
        // reports 0 with an empty body.
        Integer status = 0;

        try {

            Log.d("API:",urls[0]);
            URL url = new URL(urls[0]);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The value "json" selects JSON headers and any other value selects plain text; a null
            // typeOutput throws here, which the catch turns into status 0.
            if (typeOutput.equals("json")) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
            } else {
                urlConnection.setRequestProperty("Content-Type", "text/plain");
                urlConnection.setRequestProperty("Accept", "text/plain");
            }
            urlConnection.setRequestMethod("GET");
            int statusCode = urlConnection.getResponseCode();

            // Only exactly 200 counts as success: a 204 or a redirect status leaves status 0 and
            // result empty.
            if (statusCode == 200) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = convertInputStreamToString(in);
                status = 1;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // The status comes first, so the body keeps any semicolons it contains: a 200 answer with
        // body a;b becomes 1;a;b, and the limit-2 split in onPostExecute gives 1 and a;b.
        return status +";"+ result;
    }

    @Override
    protected void onPostExecute(String result) {

        String[] resultArray = result.split(";", 2);

        if(resultArray.length>0) {
            // an empty body leaves no second part after the split
            delegate.processFinish(resultArray[0], resultArray.length > 1 ? resultArray[1] : "");
        }
        else {
            delegate.processFailure("Can't connect to server");
        }
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // readLine drops line terminators, so a multi-line body is joined with no separator
        // between lines.
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
