/*
 * Runs the whole crop inside onCreate with no layout: decode, then the optional centre cut, then
 * the JPEG write. The result is set before finish, so the caller's onActivityResult fires without
 * the user seeing a screen.
 */
package com.renmefen.delivery.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image started by Crop without user input: decodes the source, cuts the centred square
 * when asked, writes it as JPEG to the output Uri and finishes at once. The result is RESULT_OK
 * with the output Uri, or Crop.RESULT_ERROR with the error.
 */
public class CropActivity extends Activity {

    /**
     * Quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 90;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String imageType = intent.getStringExtra(Crop.EXTRA_IMAGE_TYPE);
        if (!TextUtils.isEmpty(imageType)) {
            setTitle(imageType);
        }
        Uri source = intent.getParcelableExtra(Crop.EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boolean square = intent.getBooleanExtra(Crop.EXTRA_SQUARE, false);

        // One catch covers decode, crop and write, so the caller gets exactly one of the two
        // results.
        try {
            Bitmap bitmap = decode(source);
            write(square ? cropCenterSquare(bitmap) : bitmap, output);
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // An exception is Serializable, so it travels in the intent, and Crop.getError casts
            // it back.
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Could not open the image " + source);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // Closed in finally so the stream is released even when decoding throws.
            in.close();
        }
        // decodeStream returns null instead of throwing when the data is not an image it can read.
        if (bitmap == null) {
            throw new IOException("Could not decode the image " + source);
        }
        return bitmap;
    }

    /** The centred square whose side is the shorter edge; the bitmap itself when already square. */
    private static Bitmap cropCenterSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        if (width == height) {
            return bitmap;
        }
        // Example: a 400 by 300 bitmap gives side 300 and offsets (50, 0), keeping columns 50 to
        // 349 and every row.
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }

    private void write(Bitmap bitmap, Uri output) throws IOException {
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new FileNotFoundException("Could not open " + output + " for writing");
        }
        try {
            // compress reports failure by returning false, so that case is turned into an
            // exception to reach the catch in onCreate.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Could not write the cropped image to " + output);
            }
        } finally {
            out.close();
        }
    }
}
