/*
 * Hosts a full-screen ZXing barcode scanner with a close button and an optional status message
 * taken from the launching intent. onCreate binds the layout by hand, gives the close button a
 * rounded ripple, then creates the CaptureManager and starts decoding. Every later lifecycle
 * callback forwards to that same CaptureManager, so it must be set in onCreate before any of them
 * runs, or the lateinit field throws. Key presses reach the scanner view before the default
 * activity handling.
 */
package com.lorlalin.shared.features.scan

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.PersistableBundle
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.orderon.databinding.ActivityScanBinding

class ScanActivity : BaseActivity() {
    override val viewModel: BaseViewModel<*, *, *>? = null

    lateinit var captureManager: CaptureManager
    lateinit var binding: ActivityScanBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind its views by id
        val view = layoutInflater.inflate(R.layout.activity_scan, null, false)
        // Each required child is found by id, and a missing one throws with the full resource name
        // so the broken layout can be identified.
        val imgClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.img_close)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.img_close))
            )
        val barcodeScanner =
            ViewBindings.findChildViewById<DecoratedBarcodeView>(view, R.id.zxing_barcode_scanner)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.zxing_barcode_scanner))
                )
        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        val layout = view as FrameLayout
        binding = ActivityScanBinding(layout, imgClose, barcodeScanner)
        setContentView(layout)

        val backButton = binding.imgClose
        val attrs = intArrayOf(android.R.attr.colorControlHighlight)
        val typedValue = TypedValue()
        // colorControlHighlight is resolved from the theme to a resource id, and the color is then
        // read from that resource, with white as the fallback when no color can be read.
        theme.resolveAttribute(android.R.attr.colorControlHighlight, typedValue, true)
        val typedArray = obtainStyledAttributes(typedValue.resourceId, attrs)
        val color = typedArray.getColor(0, Color.WHITE)
        typedArray.recycle()

        val colorTransparent = ContextCompat.getColor(this, android.R.color.transparent)
        val colorBlack = ContextCompat.getColor(this, android.R.color.black)
        // This dimension, in pixels, becomes the radius for all eight corner values of the rounded
        // shape, which are an x and y radius for each of four corners.
        val backGroundHightlight = resources.getDimension(R.dimen.margin_large)
        val rippleDrawable = ShapeDrawable().apply {
            shape = RoundRectShape(
                floatArrayOf(
                    backGroundHightlight,
                    backGroundHightlight,
                    backGroundHightlight,
                    backGroundHightlight,
                    backGroundHightlight,
                    backGroundHightlight,
                    backGroundHightlight,
                    backGroundHightlight
                ), null, null
            )
            paint.color = color
        }
        // The first matching state set wins, so the pressed, focused and activated states give
        // black, and the final empty set matches every other state and gives transparent.
        val sel = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_activated),
                intArrayOf()
            ),
            intArrayOf(
                colorBlack,
                colorBlack,
                colorBlack,
                colorTransparent
            )
        )
        // With no content layer, the button background is only the ripple, bounded by the rounded
        // shape passed as its mask.
        val ripple = RippleDrawable(sel, null, rippleDrawable)

        backButton.background = ripple
        backButton.setOnClickListener {
            finish()
        }
        captureManager = CaptureManager(
            this,
            binding.zxingBarcodeScanner
        )
        // Scan options come from the launching intent and any saved state; decode() then starts
        // reading frames for a barcode.
        captureManager.initializeFromIntent(intent, savedInstanceState)
        captureManager.decode()

        // The message is optional, and when this extra is null or empty the scanner keeps its
        // default status text.
        val statusText = intent.getStringExtra("com.lorlalin.shared.CUSTOM_QR_MESSAGE_KEY")
        if (statusText.isNullOrEmpty().not())
            binding.zxingBarcodeScanner.setStatusText(statusText!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The capture manager is released after the activity's own teardown.
        captureManager.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view may consume the key itself; only when it returns false does the normal
        // activity handling run.
        return binding.zxingBarcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(
            keyCode,
            event
        )
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming are forwarded so the scanner stops and restarts with the activity.
        captureManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        captureManager.onResume()
    }

    override fun onSaveInstanceState(
        outState: Bundle,
        outPersistentState: PersistableBundle
    ) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Both save overloads forward the same Bundle to the capture manager so its state can be
        // restored in initializeFromIntent.
        captureManager.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager.onSaveInstanceState(outState)
    }

    @Suppress("DEPRECATION")
    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like Back and leaves the scanner.
        onBackPressed()
        return true
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
