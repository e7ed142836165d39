/*
 * Sets a raw-resource image on an ImageView, decoding it at most once per resource id through a
 * static cache, keyed by id, that lives for the process and is never cleared here.
 */
package com.galvabex.themeapk;

import android.graphics.Bitmap;
import android.support.annotation.RawRes;
import android.util.SparseArray;
import android.widget.ImageView;

import com.android.async.AsyncExecutor;
import com.android.common.SdkEnv;

import java.util.HashMap;

public class PreviewImageLoader {

  public static HashMap<String, ImageView> imageViews = new HashMap<>();
  private static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();
  private static final AsyncExecutor executor = new AsyncExecutor(5);

  public static void loadPreview(final @RawRes int resId, final ImageView imageView, final int rqWidth, final int rqHeight) {
    final int width = SdkEnv.dp2px(rqWidth);
    final int height = SdkEnv.dp2px(rqHeight);
    // Decoding runs synchronously on the calling thread; a null result is stored but reads back as
    // a miss, so the next call decodes it again.
    final Bitmap bitmap = bitmapCache.get(resId, null);
    if (bitmap == null) {
      Bitmap bm = SampledBitmapDecoder.decodeSampled(imageView.getContext(), resId, width, height);
      bitmapCache.put(resId, bm);
      imageView.setImageBitmap(bm);
    } else {
      imageView.setImageBitmap(bitmap);
    }
  }
}
