/*
 * Scans QR codes from the back camera's preview. The camera opens in onResume and closes in
 * onPause, but the preview starts only once both the camera and the surface exist, whichever comes
 * second. While analyzing is true, each preview frame goes through decodeFrame. The first decoded
 * text clears the flag and is passed to the callback, and restartAnalyze sets the flag again. The
 * camera and hasSurface fields link the surface callbacks to the fragment lifecycle.
 */
package com.mivivio.app.unit.zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivivio.app.unit.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码界面：打开相机预览，把相机交来的每一帧（YUV420SP，先是亮度平面）交给 zxing 解二维码；
 * 解出文字后停止解码并回调 {@link AnalyzeCallback#onAnalyzeSuccess}，调用 {@link #restartAnalyze()}
 * 后继续。相机打不开时回调 {@link AnalyzeCallback#onAnalyzeFailed}。
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(String result);

        void onAnalyzeFailed();
    }

    private AnalyzeCallback analyzeCallback;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    /**
     * Starts true, so frames are decoded as soon as the preview runs.
     */
    private boolean analyzing = true;

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_capture, container, false);
        surfaceHolder = ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        try {
            // Camera.open can throw when the camera is busy or not allowed, and it returns null
            // when there is no back camera; both cases end in onAnalyzeFailed.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
            return;
        }
        // This rotates only the displayed preview; the frame bytes given to onPreviewFrame keep
        // the camera's own orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // Without a surface yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure here is only printed: the camera stays open with no preview and no failure
            // callback.
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview callback is cleared first, so no frame reaches onPreviewFrame after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 继续解码下一帧（上一次解出的结果已处理完，或处理失败后重新扫）。
     */
    public void restartAnalyze() {
        analyzing = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The camera here is the parameter, not the field. Frames are skipped while a result waits
        // for restartAnalyze.
        if (!analyzing || data == null || camera == null) {
            return;
        }
        // Parameters are read on every frame to get the current preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decodeFrame(data, size.width, size.height);
        if (text != null && analyzeCallback != null) {
            // The flag is cleared before the callback, so frames that arrive while the result is
            // being handled are dropped. With no callback set, the flag stays true and every frame
            // keeps being decoded.
            analyzing = false;
            analyzeCallback.onAnalyzeSuccess(text);
        }
    }

    /**
     * 解一帧相机画面（YUV420SP / NV21，width x height 的亮度平面在前）里的二维码，解不出返回 null。
     */
    public static String decodeFrame(byte[] yuv, int width, int height) {
        // The luminance plane alone takes width*height bytes. A 640x480 frame needs at least
        // 307200 bytes, and a shorter array returns null.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        // The crop is the whole frame and there is no horizontal flip, so only the first
        // width*height luminance bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per frame to find a code; CHARACTER_SET makes zxing read the
        // code's bytes as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated surfaceCreated from starting the preview a second time.
        if (!hasSurface) {
            hasSurface = true;
            if (camera != null) {
                startPreview();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the preview itself stops in closeCamera.
        hasSurface = false;
    }
}
