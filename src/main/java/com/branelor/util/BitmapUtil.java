/*
 * Prepares camera images for display. decodeScaledBitmap downsamples a file by powers of two to
 * fit a box, and fixOrientation rotates a bitmap upright from the file's EXIF orientation tag.
 */
package com.branelor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

    /** The image sampled down to fit the box, or null when it can't be decoded. */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight, boolean filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until both scaled sides fit. For example, a 4000x3000 image in a
        // 1024x1024 box goes 1, 2, 4, ending at 1000x750.
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap turned upright by the image's EXIF orientation. */
    public static Bitmap fixOrientation(String path, Bitmap bitmap) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // Unreadable EXIF data leaves the bitmap unchanged.
            return bitmap;
        }
        // Only the three plain rotations are mapped. Mirrored and transposed values fall to 0 and
        // are returned as they are.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new filtered bitmap. The input is not recycled, so the caller still holds
        // both.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
