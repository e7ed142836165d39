// Stand-in for the SDK's environment helper: dp to pixels with the system display density.
package com.android.common;

import android.content.res.Resources;

public class SdkEnv {

  public static int dp2px(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }
}
