/*
 * Scans a QR code from the camera preview and hands its text back to the caller. The camera is
 * opened only after the preview surface exists. onResume opens it at once when hasSurface is set,
 * and otherwise waits for surfaceCreated; onPause releases it. Each preview frame is decoded as it
 * arrives. The first frame that yields text closes the camera, puts the text in the "result" extra
 * and finishes with RESULT_OK. If the camera fails to open, a toast is shown and the activity
 * finishes.
 */
package com.bradenia.erouter.loadModules;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.bradenia.erouter.BaseActivity;
import com.bradenia.erouter.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧交给二维码解码，解出文字后以 RESULT_OK 返回，
 * extra "result" 为扫描到的内容。
 */
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide whether to
	 * open the camera now or wait for the callback.
	 */
	private boolean hasSurface = false;
	/**
	 * One reader serves every frame, which is why decode resets it after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_capture;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// 预览要等界面的Surface建好之后才能开始
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		if (!hasSurface) {
			// When the surface never appeared, the callback added in onResume is removed, so a
			// late surfaceCreated cannot open the camera while paused.
			surfaceView.getHolder().removeCallback(this);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// If Camera.open itself threw, camera is still null and this does nothing; otherwise
			// it releases the partly set up camera.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping so no frame reaches onPreviewFrame during
			// release; nulling the field makes repeated calls do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			// Closing here stops further frames, so only the first decoded code is returned.
			closeCamera();
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	/**
	 * 解码一帧NV21预览数据（前 width*height 字节为亮度），没有二维码时返回null
	 */
	private String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame from (0,0), and the final false means the image is not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			// No code in this frame, so onPreviewFrame keeps waiting for the next one.
			return null;
		} finally {
			reader.reset();
		}
	}
}
