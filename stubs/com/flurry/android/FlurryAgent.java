// Stand-in for the Flurry analytics service: it logs each call with what it was given and sends
// nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

  private static final String TAG = "FlurryAgent";

  public static void init(Context context, String apiKey) {
    Log.i(TAG, "init " + apiKey);
  }

  public static void onStartSession(Context context, String apiKey) {
    Log.i(TAG, "onStartSession " + apiKey);
  }

  public static void onEndSession(Context context) {
    Log.i(TAG, "onEndSession");
  }

  public static void logEvent(String event) {
    Log.i(TAG, "logEvent " + event);
  }
}
