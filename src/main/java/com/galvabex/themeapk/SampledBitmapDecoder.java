/*
 * Decodes a raw image resource, scaled down by a power of two so that it is not much larger than
 * the requested size. The first pass reads only the bounds. calculateInSampleSize then picks the
 * factor and turns bounds-only mode off, and a second pass on a freshly opened stream decodes the
 * pixels.
 */
package com.galvabex.themeapk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.RawRes;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class SampledBitmapDecoder {

    public static Bitmap decodeSampled(Context ctx, @RawRes int resId, int reqWidth, int reqHeight) {
        // A zero width or height is rejected before any stream is opened.
        if (reqHeight == 0 || reqWidth == 0) {
            throw new RuntimeException("invalid width: " + reqWidth + " or height: " + reqHeight);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = ctx.getResources().openRawResource(resId)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        /** Measure and calculate inSampleSize */
        calculateInSampleSize(reqWidth, reqHeight, options);

        Bitmap bitmap = null;
        try (InputStream in = ctx.getResources().openRawResource(resId)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Doubles the factor while the halved image, divided by it, still meets both requested sizes.
     * For 1600x2800 into 400x700 the halves are 800 and 1400: sizes 1 and 2 pass, but at 4 the
     * height gives 350, below 700, so the factor stays 4 and the decode is 400x700. An image
     * already within both sizes keeps factor 1.
     */
    private static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int size = 1;
        int halfHeight = height / 2;
        int halfWidth = width / 2;
        if (height > reqHeight || width > reqWidth) {
            while ((halfHeight / size) >= reqHeight && (halfWidth / size) >= reqWidth) {
                Log.e("readBitmap", "size " + size + " rh " + reqHeight + " rw " + reqWidth);
                size *= 2;
            }
        }
        options.inSampleSize = size;
        options.inJustDecodeBounds = false;
    }
}
