/*
 * Prints the state of the app after launch rather than asserting on it: it resolves the launcher
 * entry, follows each started activity in turn, and reports what the last one shows.
 */
package com.galvabex.themeapk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.br.he.applock.theme.football.R;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android's launcher does, and prints what its main screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The package limit keeps resolution to this app's own launcher entry.
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    // The launcher intent names no component, so the entry activity is taken from this resolution.
    ResolveInfo entry = context.getPackageManager().resolveActivity(intent, 0);
    Activity activity = null;
    // Follows each activity that the one before starts, as the system would.
    while (intent != null) {
      // Only the first intent lacks a component; every intent started after it names its target
      // class.
      String name = intent.getComponent() != null ? intent.getComponent().getClassName()
          : entry.activityInfo.name;
      activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
          .setup().get();
      System.out.println("started " + name);
      // The loop ends when an activity starts nothing, which leaves the last one, the main screen,
      // in activity.
      intent = shadowOf(activity).getNextStartedActivity();
    }
    shadowOf(Looper.getMainLooper()).idle();

    UltraViewPager pager = activity.findViewById(R.id.themeapk_id_vp_guide);
    ViewGroup dots = activity.findViewById(R.id.themeapk_id_dot);
    System.out.println("title: " + activity.getTitle());
    System.out.println("pages: " + pager.getAdapter().getCount() + ", showing page "
        + (pager.getCurrentItem() + 1));
    for (int n = 0; n < dots.getChildCount(); n++) {
      boolean focused = shadowOf(dots.getChildAt(n).getBackground()).getCreatedFromResId()
          == R.drawable.thememapk_drawable_dot_focus;
      System.out.println("dot " + (n + 1) + (focused ? ": focused" : ""));
    }
    View apply = activity.findViewById(R.id.themeapk_id_apply);
    View more = activity.findViewById(R.id.theme_gg_ad);
    // isShown is false if the view or any ancestor is hidden.
    System.out.println("buttons: Apply " + (apply.isShown() ? "shown" : "hidden") + ", More "
        + (more.isShown() ? "shown" : "hidden"));
  }
}
