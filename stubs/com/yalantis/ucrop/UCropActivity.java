// Stand-in for uCrop's UCropActivity (the uCrop library isn't served here): with no crop UI, it
// crops the largest centered square of each image at once and returns the result the way
// PictureSelector reads a uCrop result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ArrayList<String> dataSource = in.getStringArrayListExtra(UCrop.EXTRA_DATA_SOURCE);
        Intent result = new Intent();
        try {
            if (dataSource == null || dataSource.size() <= 1) {
                // One image: the output Uri and the crop's numbers as separate extras.
                int[] crop = crop(source, destination);
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, crop[0])
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, crop[1])
                        .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, crop[2])
                        .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, crop[3])
                        .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f);
            } else {
                // Several: a JSON array with one entry per item, in order; an item that can't be
                // cropped (a video, say) gets an empty path, so it stays uncropped.
                File dir = new File(destination.getPath()).getParentFile();
                JSONArray array = new JSONArray();
                for (int i = 0; i < dataSource.size(); i++) {
                    String path = dataSource.get(i);
                    Uri src = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
                    File out = new File(dir, "CROP_" + i + "_" + destination.getLastPathSegment());
                    JSONObject item = new JSONObject();
                    try {
                        int[] crop = crop(src, Uri.fromFile(out));
                        item.put("outPutPath", out.getAbsolutePath()).put("imageWidth", crop[0])
                                .put("imageHeight", crop[1]).put("offsetX", crop[2])
                                .put("offsetY", crop[3]).put("aspectRatio", 1.0);
                    } catch (IOException e) {
                        item.put("outPutPath", "");
                    }
                    array.put(item);
                }
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, array.toString());
            }
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, result.putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Writes the centered square of source to destination as JPEG; returns {w, h, x, y}. */
    private int[] crop(Uri source, Uri destination) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(bitmap, x, y, size, size);
        if ("file".equals(destination.getScheme())) {
            new File(destination.getPath()).getParentFile().mkdirs();
        }
        try (OutputStream out = getContentResolver().openOutputStream(destination)) {
            if (out == null || !square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + destination);
            }
        }
        return new int[] {size, size, x, y};
    }
}
