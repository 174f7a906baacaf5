package com.renmefen.delivery.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds and starts a CropActivity request, and reads its result:
 * {@code new Crop(source).output(destination).asSquare().start(activity)}, then in
 * onActivityResult for REQUEST_CROP use getOutput on RESULT_OK and getError on RESULT_ERROR.
 */
public class Crop {

    /**
     * onActivityResult must match this request code.
     */
    public static final int REQUEST_CROP = 6709;
    /**
     * A custom result code, apart from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 404;

    /**
     * These keys are shared with CropActivity; changing one side alone makes it read the default.
     */
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_SQUARE = "square";
    static final String EXTRA_IMAGE_TYPE = "image_type";
    static final String EXTRA_ERROR = "error";

    /**
     * Where the camera is asked to save its picture, kept here because the camera's result
     * intent does not carry it.
     */
    public static Uri imageUri;

    private final Uri source;
    private Uri output;
    private boolean square;
    private String imageType;

    public Crop(Uri source) {
        this.source = source;
    }

    /** The Uri the cropped JPEG is written to. */
    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    /** Crops the centred square; without it the whole image is kept. */
    public Crop asSquare() {
        this.square = true;
        return this;
    }

    /** Title of the crop screen. */
    public Crop setImageType(String imageType) {
        this.imageType = imageType;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        // The same key carries the output Uri in and, on success, back out in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra(EXTRA_SQUARE, square);
        // A null type leaves the crop screen's own title.
        intent.putExtra(EXTRA_IMAGE_TYPE, imageType);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped image's Uri from a RESULT_OK intent, or null. */
    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** What went wrong, from a RESULT_ERROR intent, or null. */
    @SuppressWarnings("deprecation")
    public static Throwable getError(Intent result) {
        if (result == null) {
            return null;
        }
        // The cast holds because CropActivity puts the Exception it caught under this key.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
