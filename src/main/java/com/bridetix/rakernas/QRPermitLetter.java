/*
 * Shows a QR code built from a security code fetched from the server for the current user.
 * onCreate checks connectivity and, if online, GetScurityCode posts the "MasterSecurityCode"
 * action with the user's nik to /api/IjinOnlineData. GetResponseFromOkHTTP reports back through
 * the AsyncResponse callbacks: processStart shows the progress dialog, and processFinish dismisses
 * it and hands the body to parseResultData. parseResultData extracts the code, generateQRCode
 * encodes it and stamps the logo in the middle via mergeBitmaps, and the result is shown in
 * imgQRCode. The views and dataUser must be set up before the request starts, because the
 * callbacks and the request body use them.
 */
package com.bridetix.rakernas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRPermitLetter extends AppCompatActivity implements AsyncResponse {

    /**
     * Holds the last generated QR image, or null if encoding failed.
     */
    public Bitmap bitmap;
    public ImageView imgQRCode;
    public String QrContent;
    public TextView textCopy;
    public TextView textRefNumber;
    public TextView textQrCode;
    public ImageView ivShare;
    CheckConnection checkConnection;
    ProgressDialog progressDialog;

    private DataUser dataUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpermitetter);

        // Created before any request because processStart shows this dialog as soon as the request
        // begins.
        progressDialog = new ProgressDialog(this);
        CheckConnection internet = new CheckConnection();

        imgQRCode = findViewById(R.id.imgQRCode);

        // Must exist before GetScurityCode, which reads the nik from it to build the request body.
        dataUser = new DataUser(this);

        // When offline no request is sent, so the image view stays empty and only the toast is
        // shown.
        if (internet.isConnected(this)){
            GetScurityCode();
        } else {
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Encodes the text as a QR matrix, paints it into an ARGB bitmap and overlays the logo. Any
     * exception is logged under "QrGenerate" and makes the method return null.
     */
    public Bitmap generateQRCode(String myCodeText){
        Bitmap bitmap = null;
        String contentEncoding = "UTF-8";
        int black = getResources().getColor(R.color.black);
        int white = getResources().getColor(R.color.white);
        Map<EncodeHintType, Object> hashMap = new HashMap<>();
        // Level H is the highest QR error-correction level and can restore roughly 30% of the
        // codewords, which is what lets the logo cover the centre and still leave the code
        // readable.
        hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(new String(myCodeText.getBytes(contentEncoding), contentEncoding), BarcodeFormat.QR_CODE, 600, 600, hashMap);
            // Width and height are read back from the matrix rather than assumed to be the
            // requested 600.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[(width * height)];

            // Pixel index is row * width + column, so on a 600-wide matrix row 2, column 5 lands at
            // 1205.
            for (int row = 0; row < height; row++) {
                int offset = row * width;
                for (int column = 0; column < width; column++) {
                    // BitMatrix.get takes the column first and the row second, the reverse of the
                    // loop order.
                    pixels[offset + column] = bitMatrix.get(column, row) ? black : white;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Bitmap resource for center
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_logo2);
            // Merge bitmaps
            bitmap = mergeBitmaps(icon, bitmap);
        } catch (UnsupportedEncodingException e) {
            Log.e("QrGenerate", e.getMessage());
            bitmap = null;
        } catch (Exception ex) {
            Log.e("QrGenerate", ex.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Draws the base image unchanged and then the overlay at its own pixel size, centred on it.
     * The result takes the base image's size and config. For example, a 600-pixel canvas and a
     * 150-pixel logo give an offset of (600 - 150) / 2 = 225. An overlay larger than the base gets
     * negative offsets and is clipped.
     */
    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Bitmap combined = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(combined);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // The base is drawn first so the overlay paints on top of it.
        canvas.drawBitmap(bitmap, new Matrix(), null);

        int centreX = (canvasWidth - overlay.getWidth()) / 2;
        int centreY = (canvasHeight - overlay.getHeight()) / 2;
        canvas.drawBitmap(overlay, centreX, centreY, null);
        return combined;
    }

    /**
     * Only starts the request; the answer arrives later in processFinish or processFailure.
     */
    private void GetScurityCode() {
        String action        = "MasterSecurityCode";
        String requestBody   = "{'action':'" + action + "','nik':'" + dataUser.getNIK() + "'}";
        // The loading text given here is what processStart later shows in the dialog.
        new GetResponseFromOkHTTP(this, "Loading data...", "json","/api/IjinOnlineData",
                requestBody, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
    }

    @Override
    public void processStart(String message) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {
        // The dialog is dismissed before parsing, so it closes even if the body cannot be parsed.
        progressDialog.dismiss();
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Expects a body shaped like {"data":[{"dataSuratIjin":[{"securitycode":...}]}]} and uses only
     * the first element of "data".
     */
    private void parseResultData(String resp) {
        try{
            JSONObject jsonRootObject = new JSONObject(resp);

            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            JSONArray dataSuratIjin = jsonObject.getJSONArray("dataSuratIjin");
            String securityCode = "";
            // Each pass overwrites securityCode, so only the last entry's code is encoded. An
            // empty array leaves it as the empty initial value.
            for (int i = 0; i < dataSuratIjin.length(); i++) {

                final JSONObject mObject = dataSuratIjin.optJSONObject(i);
                securityCode = mObject.optString("securitycode");
            }

            bitmap = generateQRCode(securityCode);
            // A null bitmap from a failed encode is passed straight to the view.
            imgQRCode.setImageBitmap(bitmap);

        } catch (JSONException e) {
            // A malformed body is only printed to the log. The user sees no message, and the
            // dialog is already gone.
            e.printStackTrace();
        }
    }
}
