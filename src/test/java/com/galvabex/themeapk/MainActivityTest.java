/*
 * Drives the app under Robolectric the way a user reaches it. launch() builds SplashActivity,
 * takes the intent it started, builds MainActivity from that intent and runs any pending
 * main-looper work. Each test shapes the device beforehand: it installs packages or a browser into
 * the shadow package manager, or points the androidsdk.extra system property at a config file that
 * AndroidSdk.getExtraData reads. Results are read back from started intents, toasts, view state,
 * FlurryAgent log lines and private fields fetched by reflection. The property is cleared after
 * every test so one test's config never reaches the next.
 */
package com.galvabex.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.br.he.applock.theme.football.R;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's jobs, each run from the launcher entry as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Package the theme is handed to on apply, and whose store page opens when it is missing.
   */
  static final String MAIN_APP = "com.br.he.applock";
  static final String STORE = "com.android.vending";
  /**
   * Expected top-left pixel of each preview page, in page order.
   */
  static final int[] PREVIEW_COLOURS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0};

  static PackageManager packageManager() {
    return RuntimeEnvironment.getApplication().getPackageManager();
  }

  /**
   * Registers only a bare PackageInfo, which is enough for the package to count as installed.
   */
  static void install(String packageName) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    shadowOf(packageManager()).installPackage(info);
  }

  /**
   * Registers the component first and then its filter, so https VIEW intents with the default
   * category resolve to this activity.
   */
  static void installBrowser() {
    ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("https");
    shadowOf(packageManager()).addActivityIfNotPresent(browser);
    shadowOf(packageManager()).addIntentFilterForActivity(browser, filter);
  }

  /**
   * Reuses the exact intent the splash started, so MainActivity gets whatever that intent carries;
   * idling afterwards runs work posted during setup before any assertion.
   */
  private MainActivity launch() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent started = shadowOf(splash).getNextStartedActivity();
    MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return main;
  }

  /**
   * Each FlurryAgent call logs "method argument" under this tag, so the list holds the calls in
   * order, for example "init id-2".
   */
  private static List<String> flurry() {
    List<String> calls = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
      calls.add(item.msg);
    }
    return calls;
  }

  /** The full-ad, native-preview and native-exit statuses, in the order the config is parsed. */
  private static String statuses(MainActivity main) {
    // Fields are read as ints, giving text such as "[1, 0, 0]" for comparison.
    return Arrays.toString(new int[] {ReflectionHelpers.getField(main, "fullAdStatus"),
        ReflectionHelpers.getField(main, "nativePreviewStatus"),
        ReflectionHelpers.getField(main, "nativeExitStatus")});
  }

  /**
   * System properties live for the whole JVM, so without this a config set by one test would be
   * read by every later launch.
   */
  @After
  public void clearConfig() {
    System.clearProperty("androidsdk.extra");
  }

  @Test
  public void launcherEntryStartsMainActivityAndFinishes() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(MainActivity.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  /**
   * Pages are built only when scrolled to or next to the current one, so each is selected without
   * animation and the looper is idled before its view is read; 200x350 is the decoded size.
   */
  @Test
  public void mainScreenShowsThreeSampledPreviewsAndFirstDotFocused() {
    MainActivity main = launch();
    UltraViewPager pager = main.findViewById(R.id.themeapk_id_vp_guide);
    assertEquals(3, pager.getAdapter().getCount());
    for (int n = 0; n < 3; n++) {
      pager.setCurrentItem(n, false);
      shadowOf(Looper.getMainLooper()).idle();
      ImageView preview = (ImageView) ((UltraViewPagerAdapter) pager.getViewPager().getAdapter())
          .getViewAtPosition(n);
      Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
      assertEquals(PREVIEW_COLOURS[n], bitmap.getPixel(0, 0));
      assertEquals(200, bitmap.getWidth());
      assertEquals(350, bitmap.getHeight());
    }
    ViewGroup dots = main.findViewById(R.id.themeapk_id_dot);
    assertEquals(3, dots.getChildCount());
    for (int n = 0; n < 3; n++) {
      // The focus drawable belongs to the first dot only, matching page 0 being current.
      assertEquals(n == 0 ? R.drawable.thememapk_drawable_dot_focus
              : R.drawable.thememapk_drawable_dot_unfocus,
          shadowOf(dots.getChildAt(n).getBackground()).getCreatedFromResId());
    }
  }

  @Test
  public void remoteConfigWithAllKeysInitsFlurryAndSetsStatuses() {
    // Relative path; this file is expected to hold every key, so Flurry gets its id and all three
    // statuses become 1.
    System.setProperty("androidsdk.extra", "stubs/remote-config.json");
    MainActivity main = launch();
    assertTrue(flurry().contains("init stub-flurry-id"));
    assertEquals("[1, 1, 1]", statuses(main));
  }

  @Test
  public void remoteConfigMissingKeyStopsTheParseAtThatKey() throws Exception {
    File config = File.createTempFile("remote-config", ".json");
    config.deleteOnExit();
    // The preview key is left out. The parse sets the full-ad status, stops at the missing preview
    // key and never reaches the exit key even though it is present, which gives [1, 0, 0].
    Files.write(config.toPath(), "{\"flurry\": \"id-2\", \"open_full_ad\": 1, \"open_native_ad_exit\": 1}"
        .getBytes("UTF-8"));
    System.setProperty("androidsdk.extra", config.getPath());
    MainActivity main = launch();
    assertTrue(flurry().contains("init id-2"));
    assertEquals("[1, 0, 0]", statuses(main));
  }

  @Test
  public void remoteConfigUnsetOrUnreadableLeavesDefaults() {
    // The first pass leaves the property unset; the second names a file that does not exist, so
    // getExtraData returns an empty string either way.
    for (String path : new String[] {null, "stubs/missing.json"}) {
      if (path != null) {
        System.setProperty("androidsdk.extra", path);
      }
      MainActivity main = launch();
      // Checks the whole log text, so any init call fails the test, not just one with a particular
      // id.
      assertFalse(flurry().toString().contains("init"));
      assertNull(ReflectionHelpers.getField(main, "flurryId"));
      assertEquals("[0, 0, 0]", statuses(main));
    }
  }

  @Test
  public void previewsAutoPlayAndWrapToTheFirst() {
    UltraViewPager pager = launch().findViewById(R.id.themeapk_id_vp_guide);
    for (int page : new int[] {1, 2, 0}) {
      // Each three-second advance of the looper clock should move one page: 0 to 1, 1 to 2, then 2
      // wraps back to 0.
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      assertEquals(page, pager.getCurrentItem());
    }
  }

  @Test
  public void applyWithMainAppInstalledHandsTheThemeOver() {
    install(MAIN_APP);
    MainActivity main = launch();
    main.findViewById(R.id.themeapk_id_apply).performClick();
    String own = main.getPackageName();
    // The event name is this theme's own package followed by a fixed suffix.
    assertTrue(flurry().contains("logEvent " + own + "点击apply"));
    // The launcher entry component is disabled, which removes the theme's icon from the launcher
    // once it is applied.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager()
        .getComponentEnabledSetting(new ComponentName(main, SplashActivity.class)));
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(MAIN_APP + ".action.APPLY_THEME", intent.getAction());
    assertEquals(MAIN_APP, intent.getPackage());
    assertEquals(own, intent.getStringExtra("theme_package_name"));
    // The flags must be exactly these two, with nothing else set.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT,
        intent.getFlags());
    assertTrue(main.isFinishing());
  }

  @Test
  public void applyWithoutMainAppOpensItsStorePage() {
    // Only the store is present and the main app is not, so apply must fail over to the store.
    install(STORE);
    MainActivity main = launch();
    main.findViewById(R.id.themeapk_id_apply).performClick();
    assertEquals(main.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals("market://details?id=" + MAIN_APP, intent.getDataString());
    assertEquals(STORE, intent.getPackage());
    // On failure the screen stays open so the user can come back and apply again.
    assertFalse(main.isFinishing());
  }

  @Test
  public void moreAppsOpensTheStoreOrTheDeveloperPage() {
    MainActivity main = launch();
    // With activity checks on, an intent nothing can handle is not recorded as started, so with no
    // store and no browser the click starts nothing.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    main.findViewById(R.id.theme_gg_ad).performClick();
    assertNull(shadowOf(main).getNextStartedActivity());

    installBrowser();
    main.findViewById(R.id.theme_gg_ad).performClick();
    // Without the store app, the developer page goes to the https handler.
    assertEquals("https://play.google.com/store/apps/developer?id=Example+Theme+Studio",
        shadowOf(main).getNextStartedActivity().getDataString());

    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    // The browser is still registered, yet once the store is installed the click opens the store's
    // page for this theme itself.
    install(STORE);
    main.findViewById(R.id.theme_gg_ad).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals("market://details?id=" + main.getPackageName(), intent.getDataString());
    assertEquals(STORE, intent.getPackage());
  }

  @Test
  public void backFinishes() {
    MainActivity main = launch();
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }
}
