package com.example.lib_base.zxing;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Scan screen for IntentIntegrator.setCaptureActivity(QRActivity.class). ZXing's CaptureActivity
 * runs the camera preview and decoding, and returns the text to the caller's onActivityResult
 * (read with IntentIntegrator.parseActivityResult). Having our own subclass lets the manifest give
 * it its own orientation (callers scan with setOrientationLocked(false)).
 */
public class QRActivity extends CaptureActivity {
}
