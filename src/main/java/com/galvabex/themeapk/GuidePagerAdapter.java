/*
 * Supplies the pages of a ViewPager from a list of raw image resource ids and can advance the
 * pager by itself on a timer. Each page view is inflated once, on its first request, filled
 * through PreviewImageLoader and kept in pageViews; later requests re-attach the same view, and
 * destroyItem only detaches it. instantiatePage also records the container as the pager, so the
 * auto-scroll task relies on at least one page having been instantiated before its first tick.
 * startAutoPlay starts a repeating task on the main thread that runs until stopAutoPlay removes
 * it.
 */
package com.galvabex.themeapk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.br.he.applock.theme.football.R;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

  private List<Integer> resourceIds;
  /**
   * Indexed by page position; an entry stays null until that page is first instantiated, then
   * holds the view for reuse.
   */
  private View[] pageViews;
  private int realCount;
  private int count;
  private Context context;

  private ViewPager viewPager;
  private Handler handler = new Handler(Looper.getMainLooper());
  private static final long AUTO_PLAY_INTERVAL = 3000;

  public GuidePagerAdapter(List<Integer> ids, Context context, int previewStatus) {
    resourceIds = ids;
    this.context = context;
    this.realCount = ids.size();
    this.count = realCount;
    pageViews = new View[realCount+1];
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return instantiatePage(container, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The view stays in pageViews, so instantiatePage adds it again when the page comes back.
    container.removeView((View) object);
  }

  public Object instantiatePage(ViewGroup container, int position) {
    viewPager = (ViewPager) container;
    if (position < realCount && pageViews[position] == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      pageViews[position] = inflater.inflate(R.layout.themeapk_layout_guide_view, container, false);
      ImageView previewView = pageViews[position].findViewById(R.id.themeapk_id_tv_pic);
      PreviewImageLoader.loadPreview(resourceIds.get(position), previewView, 200, 350);
    }

    // A cached view may still be attached to an old parent, and addView throws for a child that
    // already has one, so the view is detached first.
    if (pageViews[position].getParent() != null) {
      ((ViewGroup) pageViews[position].getParent()).removeView(pageViews[position]);
    }
    container.addView(pageViews[position]);

    return pageViews[position];
  }

  public void startAutoPlay() {
    handler.postDelayed(autoScrollTask, AUTO_PLAY_INTERVAL);
  }

  public void stopAutoPlay() {
    handler.removeCallbacks(autoScrollTask);
  }

  /**
   * With three pages, the task at item 2 asks for 3, and 3 % 3 sends the pager back to item 0 with
   * a smooth scroll.
   */
  public void scrollToPage(int currentPage) {
    // Past the last page the pager wraps back to the first.
    viewPager.setCurrentItem(currentPage % count, true);
  }

  private Runnable autoScrollTask = new Runnable() {
    public void run() {
      int next = viewPager.getCurrentItem() + 1;
      scrollToPage(next);
      // Posting itself again keeps the loop going every AUTO_PLAY_INTERVAL milliseconds until
      // stopAutoPlay removes the pending run.
      handler.postDelayed(this, AUTO_PLAY_INTERVAL);
    }
  };
}
