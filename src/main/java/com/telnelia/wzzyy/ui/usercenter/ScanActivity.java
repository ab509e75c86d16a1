/*
 * Barcode-scanning screen built on the ZXing embedded library. The CaptureManager does the camera
 * and decoding work, and the activity forwards each lifecycle callback, key event, permission
 * result and state save to it. initBarcodeView sets the layout and supplies the barcode view, and
 * onCreate builds the manager from it and starts decoding at once.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telnelia.wzzyy.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanActivity extends AppCompatActivity {
	private CaptureManager captureManager;
	private DecoratedBarcodeView barcodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is turned black only on API level 23 and above, and older versions keep
		// their default.
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().setStatusBarColor(this.getResources().getColor(com.telnelia.wzzyy.R.color.black));
		}
		// This must run before the CaptureManager is created, because the manager needs the
		// inflated barcode view.
		barcodeView = initBarcodeView();
		captureManager = new CaptureManager(this, barcodeView);

		// The manager reads its scan settings from the launching intent and restores any saved
		// state before decoding starts.
		captureManager.initializeFromIntent(getIntent(), savedInstanceState);
		captureManager.decode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		captureManager.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The barcode view gets the first chance at each key, and only keys it does not consume
		// reach the default handling.
		return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		captureManager.onPause();
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The permission result goes only to the manager, which owns the camera-permission
		// request. The super call is left out on purpose, as the suppression notes.
		captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		captureManager.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		captureManager.onSaveInstanceState(outState);
	}

	/**
	 * This method is protected, so a subclass can supply a different layout. Any override must
	 * call setContentView and return a DecoratedBarcodeView.
	 */
	protected DecoratedBarcodeView initBarcodeView() {
		setContentView(R.layout.activity_scan);
		return findViewById(R.id.decoratedBarcodeView);
	}
}
