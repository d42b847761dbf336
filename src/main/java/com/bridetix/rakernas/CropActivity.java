/*
 * Shows a chosen image file in a crop view and lets the user crop it, caption it with the soft
 * keyboard or an emoji grid, and upload it. onCreate decodes the file at half resolution, turns it
 * upright using its EXIF orientation and puts it in the crop view. The emoji panel is a fragment
 * in the emojicons container, and its callbacks edit the caption. uploadImage asks for
 * confirmation, JPEG- and Base64-encodes the crop, Base64-encodes the caption and sends both as
 * JSON through GetResponseFromOkHTTP. The start, finish and failure callbacks drive a progress
 * dialog, and on finish the activity returns to MainActivity.
 */
package com.bridetix.rakernas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class CropActivity extends AppCompatActivity implements AsyncResponse, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    DataUser dataUser;
    String fileName;
    String filePath;
    /**
     * bitmap holds the decoded source before rotation. bitmapOri holds the latest crop taken from
     * the view and is overwritten by each crop or upload attempt.
     */
    Bitmap bitmap, bitmapOri;
    EmojiconEditText etCaption;
    FrameLayout emojicons;
    Button btnEmoji;

    private CropImageView mCropImageView;
    /**
     * Only Dialog is used by the request callbacks; prgDialog is configured in onCreate but this
     * class never shows it.
     */
    ProgressDialog prgDialog,Dialog;
    CheckConnection checkConnection;
    /**
     * A one-element array, because glGetIntegerv writes its result into an array at a given
     * offset.
     */
    int[] maxTextureSize = new int[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Dialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();

        mCropImageView = findViewById(R.id.CropImageView);
        etCaption = findViewById(R.id.etCaption);
        emojicons = findViewById(R.id.emojicons);
        btnEmoji = findViewById(R.id.btnEmoji);

        EGL10 egl = (EGL10) EGLContext.getEGL();
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        dataUser = new DataUser(this);
        Log.d("Activity Crop", "berhasil");
        try{
            // Both extras are read before any decoding. A missing path makes new File throw a
            // NullPointerException, which the catch below logs, and the crop view then stays
            // empty.
            filePath = getIntent().getStringExtra("filepath");
            fileName = getIntent().getStringExtra("filename");
            Log.d("Filename-path",filePath+"-"+fileName);
            File imgFile = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction. For example, a
            // 4000x3000 photo decodes to 2000x1500, a quarter of the memory.
            options.inSampleSize=2;
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

            // A null bitmap is only logged here. rotateImage then fails on it, the exception lands
            // in the catch below, and no image is set.
            if(bitmap == null) {
                Log.d("Sample-image", "null");
            }

            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // Defaults to normal when the tag is absent, so files without EXIF data are shown as
            // decoded.
            int orientationCode = ExifInterface.ORIENTATION_NORMAL;
            if (exifOrientation != null) {
                orientationCode = Integer.parseInt(exifOrientation);
            }
            Log.d("Rotationgallery",exifOrientation+"*");
            // Only the three plain rotation codes map to degrees; mirrored or transposed codes
            // fall through to 0. For example, ROTATE_90 gives 90, which turns the bitmap a quarter
            // turn clockwise.
            int rotationDegrees = 0;
            if(orientationCode == ExifInterface.ORIENTATION_ROTATE_270){
                rotationDegrees = 270;
            }else if(orientationCode == ExifInterface.ORIENTATION_ROTATE_180){
                rotationDegrees = 180;
            }else if(orientationCode == ExifInterface.ORIENTATION_ROTATE_90){
                rotationDegrees = 90;
            }else{
                rotationDegrees = 0;
            }
            mCropImageView.setImageBitmap(rotateImage(bitmap,rotationDegrees));
        }catch(Exception e){
            Log.d("Error-getIntent",e.getMessage()+"*");
        }

        // The listener ignores hasFocus, so both gaining and losing focus slide an open emoji
        // panel down and hide it. If the panel is already hidden, the button is reset to the emoji
        // icon instead.
        etCaption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("OnFocusChange", "123");
                if (emojicons.getVisibility() == View.VISIBLE) {
                    Animation bottomDown = AnimationUtils.loadAnimation(getBaseContext(),
                            R.anim.bottom_down);

                    emojicons.startAnimation(bottomDown);
                    emojicons.setVisibility(View.GONE);
                }else{
                    btnEmoji.setBackground(getResources().getDrawable(R.drawable.ic_emoji));
                }
            }
        });

        // Tapping a caption that already has focus fires no focus change, so the same hiding logic
        // is repeated here.
        etCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojicons.getVisibility() == View.VISIBLE) {
                    Animation bottomDown = AnimationUtils.loadAnimation(getBaseContext(),
                            R.anim.bottom_down);

                    emojicons.startAnimation(bottomDown);
                    emojicons.setVisibility(View.GONE);
                }else{
                    btnEmoji.setBackground(getResources().getDrawable(R.drawable.ic_emoji));
                }
            }
        });

        btnEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel: the soft keyboard is hidden first, and the panel slides up
                // 100 ms later so the two do not share the screen. The button then shows the
                // keyboard icon as the way back.
                if(emojicons.getVisibility() == View.GONE){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation bottomUp = AnimationUtils.loadAnimation(getBaseContext(),
                                    R.anim.bottom_up);
                            emojicons.startAnimation(bottomUp);
                            emojicons.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    btnEmoji.setBackground(getResources().getDrawable(R.drawable.ic_keyboard));
                }else{
                    // Closing the panel: it slides down, the caption gets focus if it lacks it,
                    // and after 100 ms the soft keyboard is shown. SHOW_IMPLICIT acts on the
                    // focused field, which is why focus is requested first.
                    Animation bottomDown = AnimationUtils.loadAnimation(getBaseContext(),
                            R.anim.bottom_down);

                    emojicons.startAnimation(bottomDown);
                    emojicons.setVisibility(View.GONE);
                    if(etCaption.hasFocus() == false){
                        etCaption.requestFocus();
                    }

                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm2 = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm2.showSoftInput(etCaption, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);

                    btnEmoji.setBackground(getResources().getDrawable(R.drawable.ic_emoji));
                }
            }
        });

        prgDialog = new ProgressDialog(this);
        prgDialog.setTitle("Loading...");
        prgDialog.setCancelable(false);

        // The emoji keyboard starts with the library's own images. replace keeps at most one
        // fragment in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(false))
                .commit();

    }

    /**
     * Builds a new bitmap through a rotation matrix, with filtering to smooth the result. Width
     * and height swap for 90 or 270 degrees, so 2000x1500 becomes 1500x2000. A null source throws.
     */
    public static Bitmap rotateImage(Bitmap source, float angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Takes the crop with a requested size of 1500 by 1500 and shows it in place of the source, so
     * any further crop works on the already cropped image.
     */
    public void onCropImageClick(View view) {
        bitmapOri = mCropImageView.getCroppedImage(1500,1500);
        if (bitmapOri != null){
            Toast.makeText(this,"Crop success",Toast.LENGTH_SHORT).show();
        }
        mCropImageView.setImageBitmap(bitmapOri);
    }

    /**
     * The crop is taken as soon as the button is pressed, before confirmation. Yes uploads that
     * crop; No only closes the dialog.
     */
    public void uploadImage(final View view) {
        bitmapOri = mCropImageView.getCroppedImage(1500,1500);

        View customTitle=View.inflate(this,R.layout.layout_dialog_title,null);
        TextView tvTiTle=customTitle.findViewById(R.id.tvTitle);
        tvTiTle.setText("Share Photo");

        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setCustomTitle(customTitle);
        alertDialog.setMessage("Are you sure want to share this photo?");
        alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mCropImageView.setImageBitmap(bitmapOri);

                if (bitmapOri != null) {
                    String encodedImage = encodedBitmapToString(bitmapOri);

                    if (checkConnection.isConnected(CropActivity.this)){
                        try {
                            // The caption is sent as UTF-8 then Base64, so emoji and quote marks
                            // travel as plain ASCII inside the JSON. For example, "hi" becomes
                            // "aGk=" followed by a line break from DEFAULT.
                            String captionBase64 = Base64.encodeToString(etCaption.getText().toString().getBytes("UTF-8"), Base64.DEFAULT);
                            // nik comes from the stored user data; photo is the URL-encoded Base64
                            // JPEG built by encodedBitmapToString.
                            String json = "{'action':'upload','nik':'"+dataUser.getNIK()+"',"+
                                    "'photo':'"+encodedImage+"',"+
                                    "'caption':'"+captionBase64+"'}";
                            // This activity is passed as the callback target, and its
                            // AsyncResponse methods below handle the progress dialog and the
                            // outcome.
                            GetResponseFromOkHTTP doIt = new GetResponseFromOkHTTP(CropActivity.this,"Please wait...","json","/api/photos",json,"YOUR_API_KEY","YOUR_API_SECRET");
                            doIt.execute();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(CropActivity.this,"Network problem. Please check your internet connection.",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(CropActivity.this,"Image is empty",Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Compresses the bitmap as JPEG at quality 80, Base64-encodes the bytes, then URL-encodes that
     * text. The URL encoding turns '+', '/', '=' and the line breaks that DEFAULT inserts into
     * percent escapes. On an encoding error the unescaped Base64 string is returned.
     */
    protected String encodedBitmapToString(Bitmap bitmapOri) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmapOri.compress(Bitmap.CompressFormat.JPEG, 80 , bos);
        byte[] bb = bos.toByteArray();
        String encodedImage = Base64.encodeToString(bb, Base64.DEFAULT);
        Log.d("Bitmap Encode",encodedImage+"*");
        try {
            encodedImage = URLEncoder.encode(encodedImage,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedImage;
    }

    /**
     * Returns 0 when maxWidth exceeds the longer side; otherwise returns the ceiling of the longer
     * side divided by maxWidth. For example, 4000x3000 with 1500 gives ceil(2.67) = 3, and a
     * longer side equal to maxWidth gives 1. maxWidth 0 with positive sides gives
     * Integer.MAX_VALUE, because casting infinity to int saturates.
     */
    protected int getSampleSize(int width, int height, int maxWidth) {
        int inSampleSize = 0;

        int value = Math.max(width, height);
        if (maxWidth > value){
            return inSampleSize;
        }

        double ceil = Math.ceil((double) value / maxWidth);
        inSampleSize = (int) ceil;

        return inSampleSize;
    }

    /**
     * The response is only logged, not inspected. MainActivity is then started with photos=yes,
     * and CLEAR_TOP removes any activities stacked above an existing MainActivity before this
     * activity finishes.
     */
    private void parseResultData(String response){
        try {
            Log.d("Result-crop",response+"*");
            Toast.makeText(this,"Photo successfully shared...",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CropActivity.this, MainActivity.class);
            intent.putExtra("photos", "yes");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status is not checked; the dialog closes before the output is handled.
     */
    @Override
    public void processFinish(String status, String output) {
        Dialog.dismiss();
        parseResultData(output);
        finish();
    }

    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void processStart(String message) {
        // The one Dialog is reused for every request, so each start replaces its message before
        // showing it.
        Dialog.setMessage(message);
        Dialog.show();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etCaption, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etCaption);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel with the slide-down animation; only when the panel
        // is hidden does back leave the activity.
        if (emojicons.getVisibility() == View.VISIBLE) {
            Animation bottomDown = AnimationUtils.loadAnimation(getBaseContext(),
                    R.anim.bottom_down);

            emojicons.startAnimation(bottomDown);
            emojicons.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
