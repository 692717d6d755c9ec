// Stand-in for ML Kit's BarcodeScanner (its decoder is native): decoding is handed to ZXing, the
// result comes as a play-services Task whose listeners run on the main thread.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner {
    /** Decodes every barcode in the image (none found: an empty list); a bad image fails the task. */
    public Task<List<Barcode>> process(InputImage image) {
        // Decoded in the calling thread; listeners added without an executor still run later, on the main thread.
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        try {
            Bitmap bitmap = image.getBitmapInternal();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            List<Barcode> barcodes = new ArrayList<>();
            try {
                for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary)) {
                    barcodes.add(new Barcode(r.getText()));
                }
            } catch (NotFoundException e) {
                // no barcode: the list stays empty
            }
            source.setResult(barcodes);
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** ZXing holds nothing native, so there is nothing to free. */
    public void close() {}
}
