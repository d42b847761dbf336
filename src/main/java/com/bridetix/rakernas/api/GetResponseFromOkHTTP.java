package com.bridetix.rakernas.api;

import android.os.AsyncTask;
import android.util.Log;

import com.bridetix.rakernas.GlobalVariable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs parameterbody with basic auth and a "url" header taken from urlheader. The response
 * reaches processFinish with an empty status; a failed call reaches processFailure.
 */
public class GetResponseFromOkHTTP extends AsyncTask<String,Void,String> {
    public AsyncResponse delegate = null;

    OkHttpClient client;
    MediaType JSON ;

    String messageOnPreExecute;
    String typeOutput;
    String urlheader;
    String parameterbody;
    String userauth;
    String passwordauth;
    String resultapi;

    private Exception exception;

    public GetResponseFromOkHTTP(AsyncResponse asyncResponse, String messageStart, String presetTypeOutput, String presetURLheader, String presetparameterbody, String presetuserauth, String presetpasswordauth) {

        delegate = asyncResponse;//Assigning call back interface through constructor
        messageOnPreExecute = messageStart;
        typeOutput = presetTypeOutput;
        urlheader = presetURLheader;
        parameterbody = presetparameterbody;
        userauth = presetuserauth;
        passwordauth = presetpasswordauth;
        // Connect and read each wait up to three minutes, so a stalled server holds the task that
        // long.
        client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).build();
    }

    @Override
    protected void onPreExecute() {

        delegate.processStart(messageOnPreExecute);

    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // The arguments given to execute are ignored; the endpoint and body come from fields.
            return post(GlobalVariable.onServer("https://api.rakernas-server.example/rakernasapi_3.7/api"), parameterbody);
        } catch (Exception e) {
            this.exception = e;
            Log.d("ErrorAPI",e.getMessage() + "*");
            // On an exception the delegate receives the literal text "ErrorAPI" instead of a
            // response body.
            return "ErrorAPI";
        }

    }

    @Override
    protected void onPostExecute(String result) {

        // post returns null for a failed call or a status other than 200.
        if (result == null) {
            delegate.processFailure("Network problem. Please check your internet connection.");
        } else {
            delegate.processFinish("",result);
        }
        Log.d("API:",result+"*");

    }

    public String post(String url, String json) throws IOException {

        // Credentials.basic builds the "Basic " header value from the base64 of "user:password".
        String credentials = Credentials.basic(userauth, passwordauth);

        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", credentials)
                .addHeader("url", urlheader)
                .post(body)
                .build();
        String resultResponse = null;
        try {
            Response response = client.newCall(request).execute();
            Integer kode = response.code();
            // Only status 200 yields a body. Any other code, or a failed call caught below,
            // returns null, which onPostExecute hands to processFailure.
            if (kode.toString().equals("200")) {
                resultResponse = response.body().string();
            } else {
                Log.d("API on", "post: "+kode.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultResponse;
    }
}
