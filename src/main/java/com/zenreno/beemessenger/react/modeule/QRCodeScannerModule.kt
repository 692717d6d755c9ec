/*
 * Decodes an image file from disk, runs ML Kit barcode scanning on it and settles the JS promise
 * from the scanner's asynchronous listeners, not on return. A missing file, an empty result and
 * any scan or decode failure all reject with code "error".
 */
package com.zenreno.beemessenger.react.modeule

import android.graphics.BitmapFactory
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.File

class QRCodeScannerModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "QRCodeScanner"
    }
    @ReactMethod
    fun scanQRCodeFromImage(imagePath: String, promise: Promise) {
        try {
            val file = File(imagePath)
            if (!file.exists()) {
                promise.reject("error", "Image file does not exist")
                return
            }
            val bitmap = BitmapFactory.decodeFile(imagePath)
            // Rotation 0 treats the bitmap as already upright.
            val image = InputImage.fromBitmap(bitmap, 0)
            val scanner = BarcodeScanning.getClient()
            // The method returns before the scan ends. The success or the failure listener settles
            // the promise, and the complete listener then closes the scanner.
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    if (barcodes.isEmpty()) {
                        promise.reject("error", "No QR code found in image")
                    } else {
                        // The default client is not limited to QR formats, so the first detected
                        // barcode of any kind is used, and its raw value may be null.
                        val qrCodeText = getQRCodeText(barcodes)
                        promise.resolve(qrCodeText)
                    }
                }
                .addOnFailureListener { e ->
                    promise.reject("error", "Error decoding QR code: ${e.message}")
                }
                .addOnCompleteListener { scanner.close() }
        } catch (e: Exception) {
            promise.reject("error", "Error: ${e.message}")
        }
    }

    // Returns the raw value of the first barcode, or null if there is none
    fun getQRCodeText(barcodes: List<Barcode>): String? {
        for (barcode in barcodes) {
            return barcode.rawValue
        }
        return null
    }
}
