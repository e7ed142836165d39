// Stand-in for the ad and remote-config SDK: it shows no ads, and its remote config is the text of
// the file that the system property androidsdk.extra names.
package com.android.client;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AndroidSdk {

  public static void onCreate(Activity activity) {
  }

  /** The remote config, or an empty string when the property is unset or the file unreadable. */
  public static String getExtraData() {
    String path = System.getProperty("androidsdk.extra");
    try {
      return path == null ? "" : new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
