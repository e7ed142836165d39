/*
 * Exercises the helpers one by one without the main screen: SampledBitmapDecoder's sizing,
 * PreviewImageLoader's reuse of a decoded bitmap, GuidePagerAdapter's pages inside a plain
 * ViewPager, and PlayStoreHelper's store fallbacks and URL building. Packages and the browser are
 * set up through MainActivityTest's static helpers, so both test classes shape the device in the
 * same way.
 */
package com.galvabex.themeapk;

import static com.galvabex.themeapk.MainActivityTest.MAIN_APP;
import static com.galvabex.themeapk.MainActivityTest.STORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.br.he.applock.theme.football.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules that the main screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void decoderRejectsZeroSizeAndSamplesByPowersOfTwo() {
    int raw = R.raw.themeapk_drawable_preview1;
    // A zero target width is rejected outright rather than producing a sample size.
    assertThrows(RuntimeException.class, () -> SampledBitmapDecoder.decodeSampled(app, raw, 0, 350));
    // 800x1400 for 250x400: a sample of 3 would fit, but only 2 is a power of two that covers it.
    assertEquals(400, SampledBitmapDecoder.decodeSampled(app, raw, 250, 400).getWidth());
    // A target larger than the 800x1400 source keeps a sample of 1, so the full 800 width comes
    // back.
    assertEquals(800, SampledBitmapDecoder.decodeSampled(app, raw, 1000, 2000).getWidth());
  }

  @Test
  public void loaderDecodesOnceAndReuses() {
    ImageView first = new ImageView(app);
    ImageView second = new ImageView(app);
    // The first request fixes the decoded size at 200x350.
    PreviewImageLoader.loadPreview(R.raw.themeapk_drawable_preview2, first, 200, 350);
    // The second request asks for 100x100 but gets the cached bitmap for the same resource, so its
    // height stays 350.
    PreviewImageLoader.loadPreview(R.raw.themeapk_drawable_preview2, second, 100, 100);
    Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
    assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
    assertEquals(350, bitmap.getHeight());
  }

  @Test
  public void pagerDropsAPreviewPageAndAddsItBack() {
    // A bare activity hosts the pager so it can attach and lay out its pages.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ViewPager pager = new ViewPager(activity);
    activity.setContentView(pager);
    pager.setAdapter(new GuidePagerAdapter(Arrays.asList(R.raw.themeapk_drawable_preview1,
        R.raw.themeapk_drawable_preview2, R.raw.themeapk_drawable_preview3), activity, 0));
    // Idling lets the pager lay out and create its first pages before a child is read.
    shadowOf(Looper.getMainLooper()).idle();
    View first = pager.getChildAt(0);
    // Two pages past the first, the pager drops it; coming back adds the same view again.
    pager.setCurrentItem(2, false);
    assertEquals(-1, pager.indexOfChild(first));
    pager.setCurrentItem(0, false);
    assertNotEquals(-1, pager.indexOfChild(first));
  }

  @Test
  public void storePageFallsBackToTheFirstWebHandlerOrAToast() {
    String url = "https://play.google.com/store/apps/details?id=" + MAIN_APP;
    // No Store app at all, and no handler: the failure shows as a toast.
    shadowOf(app).checkActivities(true);
    PlayStoreHelper.openStorePage(app, MAIN_APP);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertNotNull(ShadowToast.getTextOfLatestToast());

    MainActivityTest.installBrowser();
    PlayStoreHelper.openStorePage(app, MAIN_APP);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(url, intent.getDataString());
    assertEquals("org.example.browser", intent.getPackage());
    // Only NEW_TASK is set, since the start comes from the application context and not an
    // activity.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

    // A disabled Store app is passed over as well.
    MainActivityTest.install(STORE);
    // The store is installed but disabled, so the browser is still chosen.
    app.getPackageManager().setApplicationEnabledSetting(STORE,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    PlayStoreHelper.openStorePage(app, MAIN_APP);
    assertEquals("org.example.browser", shadowOf(app).getNextStartedActivity().getPackage());
  }

  @Test
  public void packageNamesAndStoreUrls() {
    // Null and empty names count as not installed instead of failing.
    assertFalse(PlayStoreHelper.isPackageInstalled(app, null));
    assertFalse(PlayStoreHelper.isPackageInstalled(app, ""));
    assertEquals("https://play.google.com/store/apps/details?id=" + MAIN_APP,
        PlayStoreHelper.toPlayStoreUrl(MAIN_APP));
    // A value that is already a URL is returned as is; only a bare package is turned into a
    // details URL.
    assertEquals("http://example.org/app", PlayStoreHelper.toPlayStoreUrl("http://example.org/app"));
  }
}
