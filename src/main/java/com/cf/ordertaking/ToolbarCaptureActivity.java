/*
 * Runs a camera barcode scanner below an app toolbar and hands the scanning to a journeyapps
 * CaptureManager bound to the layout's DecoratedBarcodeView. onCreate adds the allowed formats to
 * the launching intent, builds the manager from that intent and starts decoding. The lifecycle
 * callbacks then pass pause, resume, save and destroy on to the manager, so the camera follows the
 * activity's state.
 */
package com.cf.ordertaking;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ToolbarCaptureActivity extends AppCompatActivity {
    private com.journeyapps.barcodescanner.CaptureManager barcodeCapture;
    private DecoratedBarcodeView barcodeView;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like Back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_appcompat);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("Scanning Barcode");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // Added before initializeFromIntent reads the intent, so these formats are part of the
        // scan setup.
        getIntent().putExtra("SCAN_FORMATS", "EAN_13,CODE_128,UPC_A");

        // Clears the prompt text shown on the scanner view.
        barcodeView.setStatusText("");

        barcodeCapture = new com.journeyapps.barcodescanner.CaptureManager(this, barcodeView);
        barcodeCapture.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeCapture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeCapture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key press; only keys it does not handle
        // reach the normal activity handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeCapture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeCapture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        barcodeCapture.onSaveInstanceState(outState);
    }
}
