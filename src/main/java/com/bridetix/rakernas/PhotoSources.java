/*
 * Shows a live camera preview on a SurfaceView through the legacy android.hardware.Camera API and
 * saves one photo before handing it to CropActivity. The surface callbacks drive the camera's
 * life: surfaceCreated opens the back camera and picks the widest picture size, surfaceChanged
 * restarts the preview, and surfaceDestroyed releases it. The buttons switch between cameras 0 and
 * 1, toggle the torch and open GalleryActivity, all acting on the shared camera, cameraID and
 * flashOn fields. captureImage and setFlash dereference camera, so they need a camera opened by
 * surfaceCreated or callCamera first. jpegCallback writes the JPEG under a Rakernas folder,
 * rewrites it rotated (and mirrored for camera 1), releases the camera and finishes into
 * CropActivity.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PhotoSources extends AppCompatActivity implements SurfaceHolder.Callback{
    /**
     * Null whenever no camera is held: callCamera and surfaceCreated set it, while stopCamera and
     * surfaceDestroyed release it and set it back to null.
     */
    Camera camera;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera.PictureCallback rawCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback jpegCallback;
    Button btnSwitchCamera, btnFlashLight;
    LinearLayout btnGallery, llController;
    ImageView imgCapture;
    TextView testView;
    /**
     * cameraID is the index passed to Camera.open, kept at 0 or 1; the controller sizes are filled
     * once by the layout listener and are only logged.
     */
    int cameraID, mControllerWidth, mControllerHeight;
    /**
     * Mirrors the torch state that setFlash last applied to the open camera.
     */
    boolean flashOn;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_sources);

        // Assign the Id's
        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
        btnFlashLight = findViewById(R.id.btnFlashLight);
        btnGallery = findViewById(R.id.btnGallery);
        llController = findViewById(R.id.llController);
        imgCapture = findViewById(R.id.imgCapture);

        // The listener removes itself on its first call, so the controller's measured size is
        // recorded once, after the first layout pass has given it real dimensions.
        ViewTreeObserver vto = llController.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removeGlobalOnLayoutListener name exists; both
                // remove the same listener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llController.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    llController.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                mControllerWidth = llController.getMeasuredWidth();
                mControllerHeight = llController.getMeasuredHeight();
            }
        });

        // Opens the gallery on top of this activity, which stays on the back stack.
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PhotoSources.this, GalleryActivity.class);
                startActivity(i);
            }
        });

        cameraID = 0;
        flashOn = false;

        // A failed switch is only printed; the camera state is left as switchCamera made it.
        btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    switchCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setFlash();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        surfaceHolder.addCallback(this);
        // Push buffers were required for camera previews before API 11; later platforms set the
        // type themselves and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Runs after takePicture delivers the compressed image; data holds the JPEG bytes as the
        // camera encoded them, before any rotation.
        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                // Both stay empty when the folder cannot be created or an exception is thrown
                // before they are set, and callCropActivity still receives those empty strings.
                String filepath = "";
                String filename = "";
                try {
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Rakernas");
                    boolean success = true;
                    if (!folder.exists()) {
                        success = folder.mkdirs();
                    }
                    if(success){
                        // The file name is the current time in milliseconds plus ".jpg", so photos
                        // taken at different moments do not overwrite each other.
                        filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        String path = "/sdcard/Rakernas/" + filename;
                        filepath = path;
                        // The untouched JPEG is written first; the rotated bitmap later overwrites
                        // this same path.
                        FileOutputStream outStream = new FileOutputStream(path);
                        outStream.write(data);
                        outStream.close();
                        Log.d("checkcamera", "1");
                        int deg;
                        // The display orientation is fixed at 90, so the back camera's image is
                        // turned by 90 degrees and the front camera's (index 1) by -90 to come out
                        // upright.
                        if(cameraID == 1){
                            deg = -90;
                        }else{
                            deg = 90;
                        }
                        Log.d("checkcamera", "2");
                        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        bm = rotateImage(bm, deg);
                        Log.d("checkcamera", "3");
                        if(cameraID == 1){
                            // Row-major 3x3 values that negate x, giving a horizontal flip for the
                            // front camera's image.
                            float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1};
                            Matrix matrixMirrorY = new Matrix();
                            // matrix starts as identity, so after postConcat it equals the mirror
                            // alone.
                            Matrix matrix = new Matrix();
                            matrixMirrorY.setValues(mirrorY);
                            matrix.postConcat(matrixMirrorY);
                            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                        }
                        Log.d("checkcamera", "4");
                        // Reopening the path truncates the raw JPEG written above and replaces it
                        // with the transformed bitmap.
                        FileOutputStream out = new FileOutputStream(path);
                        // Quality 100 keeps the re-encoded JPEG at the highest setting.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.d("checkcamera", "5");
                    }
                    Log.d("Log", "onPictureTaken - wrote bytes: " + data.length);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the toast, camera release and hand-off to cropping run
                // whether or not saving succeeded.
                Toast.makeText(getApplicationContext(), "Picture Saved", Toast.LENGTH_LONG).show();
                // The camera is released before leaving, because callCropActivity finishes this
                // activity.
                stopCamera();
                callCropActivity(filepath, filename);
            }
        };
    }

    /**
     * Disabling the capture view keeps a second press from calling takePicture again while the
     * first picture is still pending; the callback leaves the activity, so it is never re-enabled.
     */
    public void captureImage(View v) throws IOException{
        Toast.makeText(this, "Please Wait...", Toast.LENGTH_SHORT).show();
        // Null shutter and raw callbacks mean only the JPEG callback runs.
        camera.takePicture(null, null, jpegCallback);
        imgCapture.setEnabled(false);
    }

    /**
     * Does nothing on a device with one camera; otherwise releases the open camera before opening
     * the other one, since Camera.open fails for a camera that is still held.
     */
    public void switchCamera() throws IOException{
        if(Camera.getNumberOfCameras()>1){
            if(cameraID == 0){
                stopCamera();
                callCamera(1);
                cameraID = 1;
            }else{
                stopCamera();
                callCamera(0);
                cameraID = 0;
            }
            // callCamera leaves camera null when the other camera cannot be opened; the previous
            // one is opened again, so cameraID still names the open camera.
            if(camera == null){
                cameraID = (cameraID == 0) ? 1 : 0;
                callCamera(cameraID);
            }
        }
        Log.d("CameraID", String.valueOf(cameraID));
    }

    /**
     * Toggles the torch. callCamera and surfaceCreated reset flashOn to false, so this flag always
     * starts off for a newly opened camera.
     */
    public void setFlash() throws IOException{
        Camera.Parameters p = camera.getParameters();
        // A camera without a torch, often the front one, refuses FLASH_MODE_TORCH.
        List<String> flashModes = p.getSupportedFlashModes();
        if(flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
            Toast.makeText(this, "Flash is not available", Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag and the flash mode change together, so flashOn always matches the mode last
        // sent with setParameters.
        if(!flashOn){
            flashOn = true;
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }else{
            flashOn = false;
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        camera.setParameters(p);
        // The preview is started again after the new parameters are applied.
        camera.startPreview();
    }

    /**
     * Opens camera cam with flash off, the best focus mode available and portrait display
     * orientation, then attaches it to the surface and starts the preview. If Camera.open throws,
     * camera stays null; if a later configuration step throws, the opened camera stays assigned
     * but no preview is started.
     */
    public void callCamera(int cam){
        try{
            flashOn = false;
            camera = Camera.open(cam);
            Camera.Parameters p = camera.getParameters();

            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            // Continuous picture focus is preferred, then auto focus; if neither is listed, the
            // camera's default focus mode is kept.
            List<String> FocusModes = p.getSupportedFocusModes();
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(p);
            camera.setDisplayOrientation(90);

        }catch(RuntimeException e){
            System.err.println(e);
            return;
        }
        Camera.Parameters params = camera.getParameters();

        camera.setParameters(params);

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e){
            System.err.println(e);
            return;
        }

    }

    /**
     * Returns a new bitmap holding src turned by degree; with filtering on, a 90-degree turn swaps
     * the sides, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Re-attaches the preview after a surface change. The stopPreview error is ignored because the
     * preview may not be running, and a null camera throws inside both try blocks and is
     * swallowed.
     */
    public void refreshCamera(){
        if(surfaceHolder.getSurface() == null){
            return;
        }

        try{
            camera.stopPreview();

        }catch(Exception e){}
        try{
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        }catch(Exception e){}
    }

    /**
     * Repeated calls are harmless: after the first, camera is null and the body is skipped.
     */
    public void stopCamera(){
        try{
            if(camera != null){
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }catch(Exception e){}
    }

    /**
     * finish() closes this activity, so it is no longer on the back stack below CropActivity.
     */
    public void callCropActivity(String filepath, String filename){
        Intent i = new Intent(PhotoSources.this, CropActivity.class);
        i.putExtra("filepath", filepath);
        i.putExtra("filename", filename);
        startActivity(i);
        finish();

    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height){
        refreshCamera();
    }

    /**
     * Opens camera 0 each time the surface appears and sets it to the largest supported picture
     * width before starting the preview; a failure while opening or configuring returns without a
     * preview.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder){
        try{
            // The back camera is opened with its flash off, also when the surface comes back
            // after a switch to the front one.
            cameraID = 0;
            flashOn = false;
            camera = Camera.open(0);
            Camera.Parameters p = camera.getParameters();

            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.setDisplayOrientation(90);
        }catch(RuntimeException e){
            System.err.println(e);
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // The list holds the supported picture sizes. Only a strictly wider size replaces the
        // current pick, so on a width tie the earlier entry stays: for 640x480, 4000x3000,
        // 4000x2250 the result is 4000x3000.
        List<Camera.Size> previewSizes = params.getSupportedPictureSizes();
        Camera.Size pSize =  previewSizes.get(0);
        for (int i=0; i < previewSizes.size(); i++) {
            if(previewSizes.get(i).width > pSize.width){
                pSize = previewSizes.get(i);
            }
        }
        Log.d("width controll", getResources().getDisplayMetrics().widthPixels+"-"+mControllerWidth);
        Log.d("heigh controll", getResources().getDisplayMetrics().heightPixels+"-"+mControllerHeight);
        params.setPictureSize(pSize.width, pSize.height);
        camera.setParameters(params);

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e){
            System.err.println(e);
            return;
        }
    }

    /**
     * Releases the camera when the surface goes away so it is free for other apps; stop or release
     * errors are printed and camera is left as it was.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder){
        try{
            if(camera != null){
                camera.stopPreview();
                camera.release();
                camera = null;
            }

        }catch(Exception e){
            System.err.println(e);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Picks the size whose height is closest to h among those whose width-to-height ratio is
     * within 0.1 of h/w, and falls back to the closest height over all sizes when none qualifies.
     * For w=1080, h=1920 the target is 1.78, so 1920x1080 (ratio 1.78) qualifies with a height gap
     * of 840. A null list returns null; an empty list also ends with null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // Sizes outside the ratio tolerance are skipped in this first pass only.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

}
