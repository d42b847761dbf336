// Plain stand-in for me.dm7.barcodescanner.zxing.ZXingScannerView (barcodescanner zxing), written
// from its callers (PermitScan, Spilpoint_scan1). There is no camera: a run or test hands the
// started view a scanned text with scan(text). As in the library, a result stops the preview and
// the next one comes only after resumeCameraPreview.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    private static ZXingScannerView started;

    private ResultHandler resultHandler;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        started = this;
    }

    public void stopCamera() {
        if (started == this) {
            started = null;
        }
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Hands text as a QR code to the view whose camera is on; false if none takes it. */
    public static boolean scan(String text) {
        if (started == null || started.resultHandler == null) {
            return false;
        }
        ResultHandler handler = started.resultHandler;
        started.resultHandler = null;
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
