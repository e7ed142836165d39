/*
 * Shows a theme's previews in an auto-scrolling carousel with page dots, and hands the theme to a
 * separate app-lock app when the apply button is pressed. onCreate reads remote settings before
 * building the views, because initViews passes nativePreviewStatus into the adapter; it then
 * starts auto-play, which onDestroy stops. Applying reads the target app's package and action from
 * a bundled properties file. If that package is installed, it disables SplashActivity, launches
 * the target with this package's name as an extra and finishes; otherwise it points the user to
 * the target's store page. Flurry sessions follow onStart and onStop.
 */
package com.galvabex.themeapk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.client.AndroidSdk;
import com.br.he.applock.theme.football.R;
import com.flurry.android.FlurryAgent;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

  public static String logTag = "ThemeAPK AppLock";

  private UltraViewPager guideViewPager;

  private ImageView applyButton;

  private ViewGroup dotContainer;

  private LinearLayout nativeContainer;

  private List<ImageView> guideViews;


  private String flurryId, jsonData;
  private int fullAdStatus, nativeExitStatus, nativePreviewStatus;
  private GuidePagerAdapter guideAdapter;
  private Timer timer;
  private ImageView[] dots;

  /**
   * Logs the click, then reads theme/config.properties from assets; a failed read is only printed,
   * leaving the properties empty so each lookup returns null.
   */
  private void applyTheme() {
    FlurryAgent.logEvent(getPackageName() + "点击apply");
    Properties properties = new Properties();
    try (InputStream in = getAssets().open("theme/config.properties")) {
      properties.load(in);
    } catch (IOException e) {
      e.printStackTrace();
    }

    Log.e("chfq", "==" + properties.getProperty("our_theme_main_app_package_name"));
    Log.e("chfq", "==" + properties.getProperty("our_theme_main_app_activity_action"));
    // 跳转到我们的applock
    Intent i = new Intent(properties.getProperty("our_theme_main_app_activity_action"))
        .setPackage(properties.getProperty("our_theme_main_app_package_name"))
        .putExtra("theme_package_name", getPackageName())
        .addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    // isPackageInstalled is false for a null or empty name, so a missing package key takes the
    // failure branch.
    if (PlayStoreHelper.isPackageInstalled(this,
        properties.getProperty("our_theme_main_app_package_name"))) {
      Log.e("chfq", "=成功=");
      // Disabling happens before the launch; after it the system will not start SplashActivity
      // until the component is enabled again, and DONT_KILL_APP keeps this process running while
      // the setting changes.
      disableSplashActivity();
      startActivity(i);
      finish();
    } else {
      Log.e("chfq", "=失败=");
      Toast.makeText(this, R.string.apply_failed, Toast.LENGTH_SHORT).show();
      PlayStoreHelper.openStorePage(this,
          properties.getProperty("our_theme_main_app_package_name"));
    }
  }

  private void disableSplashActivity() {
    PackageManager packageManager = getPackageManager();
    ComponentName componentName = new ComponentName(MainActivity.this, SplashActivity.class);
    packageManager
        .setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
  }

  /**
   * Parses the SDK's extra-data string as JSON, reading the keys in order, so a missing or
   * mistyped key stops parsing there. Fields after that key keep their current values, which are 0
   * or null on a fresh activity. Flurry is initialised only when the id was found.
   */
  private void loadRemoteConfig() {

    Log.e("chfq", "==getJSONdata==");
    jsonData = AndroidSdk.getExtraData();
    try {
      JSONObject jsonObject = new JSONObject(jsonData);
      flurryId = jsonObject.getString("flurry");
      fullAdStatus = jsonObject.getInt("open_full_ad");
      nativePreviewStatus = jsonObject.getInt("open_native_ad_preview");
      nativeExitStatus = jsonObject.getInt("open_native_ad_exit");
      Log.e(logTag, "FlurryID =" + flurryId);
      Log.e(logTag, "FullAdStatus =" + fullAdStatus);
      Log.e(logTag, "NativeExitStatus =" + nativeExitStatus);
      Log.e(logTag, "NativePreviewStatus =" + nativePreviewStatus);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e(logTag, "get json data failed");
    }

    Log.e("Flurry", "FlurryID =" + flurryId);
    if (flurryId != null) {
      FlurryAgent.init(MainActivity.this, flurryId);
    }
  }

  /**
   * Binds the views, sets the carousel to show about 0.7 of the screen per page with square items
   * and a depth-scale transition, wires both buttons, builds the dot row and starts the adapter's
   * auto-play.
   */
  private void initViews() {
    ImageView moreAppView = findViewById(R.id.theme_gg_ad);

    guideViewPager = findViewById(R.id.themeapk_id_vp_guide);
    guideViewPager.setMultiScreen(0.7f);
    guideViewPager.setItemRatio(1.0d);
    guideViewPager.setPageTransformer(false, new UltraDepthScaleTransformer());

    applyButton = findViewById(R.id.themeapk_id_apply);
    dotContainer = findViewById(R.id.themeapk_id_dot);
    nativeContainer = findViewById(R.id.themeapk_id_native_container);

    guideViews = new ArrayList<>();
    View guideView1 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
    View guideView2 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
    View guideView3 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);

    // Each preview ImageView is found by tag and given a drawable looked up by name at runtime;
    // getIdentifier returns 0 when no drawable has that name.
    ImageView preview1View = guideView1.findViewWithTag("themeapk_id_preview");
    ImageView preview2View = guideView2.findViewWithTag("themeapk_id_preview");
    ImageView preview3View = guideView3.findViewWithTag("themeapk_id_preview");
    preview1View
        .setBackgroundResource(
            getResources().getIdentifier("themeapk_drawable_preview1",
                "drawable", getPackageName()));
    preview2View
        .setBackgroundResource(
            getResources().getIdentifier("themeapk_drawable_preview2",
                "drawable", getPackageName()));
    preview3View
        .setBackgroundResource(
            getResources().getIdentifier("themeapk_drawable_preview3",
                "drawable", getPackageName()));

    // guidePages is used only to size the dot row, so the dot count follows these three views, not
    // the adapter's resource list.
    List<View> guidePages = new ArrayList<>();
    guidePages.add(guideView1);
    guidePages.add(guideView2);
    guidePages.add(guideView3);

    moreAppView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With the Play Store app installed, this app's own listing opens there; otherwise the
        // developer page opens in whatever app handles web links.
        if (PlayStoreHelper.isPackageInstalled(MainActivity.this, "com.android.vending")) {
          openMarket(getPackageName(), "com.android.vending");
        } else {
          openUrl("https://play.google.com/store/apps/developer?id=Example+Theme+Studio");
        }
      }
    });
    applyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        applyTheme();
      }
    });

    // Builds one 20dp square dot per page; only the first starts with the focus drawable, matching
    // page 0.
    dots = new ImageView[guidePages.size()];
    for (int n = 0; n < guidePages.size(); ++n) {
      ImageView dot = new ImageView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(20.0f, this),
          DensityUtil.dpToPx(20.0f, this));
      dot.setLayoutParams(params);
      dots[n] = dot;
      if (n == 0) {
        dots[n].setBackgroundResource(R.drawable.thememapk_drawable_dot_focus);
      } else {
        dots[n].setBackgroundResource(R.drawable.thememapk_drawable_dot_unfocus);
      }
      LinearLayout.LayoutParams spacingParams = new LinearLayout.LayoutParams(params.width,
          params.height); //设置空白间距
      // These margins are raw pixels, unlike the dp-converted width and height.
      spacingParams.leftMargin = 5;
      spacingParams.rightMargin = 5;
      dotContainer.addView(dot, spacingParams);
    }

    List<Integer> resIds = new ArrayList<>();
    resIds.add(R.raw.themeapk_drawable_preview1);
    resIds.add(R.raw.themeapk_drawable_preview2);
    resIds.add(R.raw.themeapk_drawable_preview3);
    // The adapter gets raw resource ids, which PreviewImageLoader decodes, rather than the
    // drawables set on the guide views above.
    guideAdapter = new GuidePagerAdapter(resIds, this, nativePreviewStatus);
    guideViewPager.setAdapter(guideAdapter);
    guideAdapter.startAutoPlay();
  }


  // 打开网页链接
  public void openUrl(String url) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // Any failure to start, such as no app handling the URL, is caught and ignored.
    try {
      startActivity(intent);
    } catch (Exception e) {
    }
  }

  // 打开谷歌连接
  public void openMarket(String pck, String marketPck) {
    try {
      if (!TextUtils.isEmpty(pck)) {
        Uri uri = Uri.parse("market://details?id=" + pck);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPck))
          i.setPackage(marketPck);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("chfq", "======start=====");
    AndroidSdk.onCreate(this);
    setContentView(R.layout.themeapk_layout_main_activity);
    loadRemoteConfig();
    initViews();
    // The timer fires once, 2000 ms after onCreate, on its own background thread; onDestroy
    // cancels it.
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (fullAdStatus == 1) {
        }
      }
    }, 2000);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // flurryId was set by loadRemoteConfig, which onCreate has already run by this point.
    FlurryAgent.onStartSession(this, flurryId);
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stopping auto-play removes the pending scroll task, so it stops posting itself to the main
    // looper once the activity is gone.
    timer.cancel();
    guideAdapter.stopAutoPlay();
  }

}
