/*
 * Opens MainActivity straight away and finishes, so this activity does not stay in the back stack.
 */
package com.galvabex.themeapk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class SplashActivity extends Activity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 直接跳转到主页
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
