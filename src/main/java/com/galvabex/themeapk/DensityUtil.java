/*
 * Converts dp to whole pixels with the screen density, rounding halves up.
 */
package com.galvabex.themeapk;

import android.content.Context;

public class DensityUtil {

  public static int dpToPx(float dp, Context context) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
