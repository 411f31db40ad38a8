/*
 * Shows one album's images full screen, one pager page per image, with a footer reading the
 * current position and the image count. The album comes from the launch intent built by generate
 * and read back by updateDatas, and AlbumsGalleryAdapter makes an AlbumGalleryFragment for each
 * image. A Handler toggles the footer and layer container between shown and hidden with alpha
 * animations. mSwitchRunnable flips the state recorded in currentAlpha, and a display also
 * schedules mHideRunnable to fade them out after HIDE_DELAY. onActivityCreated builds a scaled
 * placeholder drawable and a Volley ImageLoader with an LRU memory cache, which fragments reach
 * through getImageLoader.
 */
package com.elderex.silkknots.ui.albums.gallery;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.util.SparseArrayCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zenmevex.lamkit.utility.LamActionHelper;
import com.zenmevex.lamkit.utility.apihelper.LamApiUtils;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityJB16;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.album.AlbumBO;
import com.elderex.silkknots.core.data.model.album.AlbumDataBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout;
import com.elderex.silkknots.core.utilities.ListHelper;

public class AlbumGalleryActivity extends HermesContentActivity {
  /**
   * Divisors of the screen width for the placeholder: a 1080 px wide phone gets 1080 / 6 = 180 px,
   * while a tablet uses a tenth.
   */
  public static final int RATIO = 6;
  public static final int RATIO_LARGE = 10;
  private static final String EXTRA_ALBUM = "EXTRA_ALBUM";
  /**
   * Share of the maximum heap that the image memory cache may hold.
   */
  private static final float MEMORY_IMAGE_PERCENT = 0.15f;
  private static final long TRANSITION_DELAY = 600;
  private static final long HIDE_DELAY = 2000;
  private static final int ALPHA_HIDE = 0;
  private static final int ALPHA_DISPLAY = 1;
  /**
   * Set in HideAnimatorClass.onAnimationStart, so it holds the target of the last animation
   * started, not finished.
   */
  private int currentAlpha = ALPHA_DISPLAY;
  public Drawable errorDrawable;
  private AlbumBO album;
  private Handler mHandler = new Handler();
  private Runnable mSwitchRunnable = new Runnable() {
    @Override
    public void run() {
      // Hidden means show now and schedule the auto-hide; shown means hide at once, so a tap on a
      // visible overlay hides it immediately.
      if (currentAlpha == ALPHA_HIDE) {
        setContainerVisibility(ALPHA_DISPLAY);
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
      } else {
        setContainerVisibility(ALPHA_HIDE);
      }
    }
  };
  private Runnable mHideRunnable = new Runnable() {
    @Override
    public void run() {
      setContainerVisibility(ALPHA_HIDE);
    }
  };
  private RequestQueue mRequestQueue;
  private ImageLoader mImageLoader;
  private AlbumsGalleryAdapter currentAdapter;

  private void animateViewAlpha(final int alpha, View view, final boolean blockCLick) {
    // Fades over TRANSITION_DELAY (600 ms) to alpha 0 or 1, with a listener that switches
    // visibility at start or end.
    ViewPropertyAnimator animation = view.animate().setDuration(TRANSITION_DELAY).setListener(new HideAnimatorClass(alpha, view, blockCLick)).alpha(alpha);
    // ViewPropertyAnimator.withLayer exists only from API 16, so the helper is called only on
    // Jelly Bean and later.
    if (LamApiUtils.hasJellyBean()) {
      LamKitUtilityJB16.withLayer(animation);
    }
  }

  private void setContainerVisibility(final int alpha) {
    // The footer keeps its place and only fades; the layer container is also set to GONE once
    // hidden, so it takes no touches.
    animateViewAlpha(alpha, footer, false);
    animateViewAlpha(alpha, containerLayerContent, true);
  }

  public RequestQueue getRequestQueue() {
    return mRequestQueue;
  }

  public ImageLoader getImageLoader() {
    return mImageLoader;
  }

  public static Intent generate(Context context, AlbumBO album) {
    Intent intent = new Intent(context, AlbumGalleryActivity.class);
    // Stored as a Parcelable under EXTRA_ALBUM, the key updateDatas reads.
    intent.putExtra(EXTRA_ALBUM, album);
    return intent;
  }

  @Override
  protected void onDestroy() {
    // Drops the pending overlay toggle and hide, so they don't animate the views of a closed screen.
    mHandler.removeCallbacksAndMessages(null);
    // Cancels requests tagged with this activity. Requests made by the ImageLoader with no tag are
    // cancelled by their views as they detach; stop() ends the queue's dispatcher threads.
    if (mRequestQueue != null) {
      mRequestQueue.cancelAll(this);
      mRequestQueue.stop();
    }
    super.onDestroy();
  }

  @Override
  public void onViewPagerClicked(MotionEvent ev) {
    super.onViewPagerClicked(ev);
    // Both pending runnables are removed first, so each tap gives exactly one toggle and also
    // cancels a waiting auto-hide.
    mHandler.removeCallbacks(mHideRunnable);
    mHandler.removeCallbacks(mSwitchRunnable);
    mHandler.post(mSwitchRunnable);
  }

  @Override
  protected void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bitmap tmpErrorDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.hermes_placeholder);
    int ratio = ApplicationHelper.getInstance().isTablet ? RATIO_LARGE : RATIO;
    int errorWidth = getScreenDimension().x / ratio;
    // Keeps the source aspect ratio with integer maths: a 300x200 source at width 180 gives 180 *
    // 200 / 300 = 120.
    int errorHeight = (errorWidth * tmpErrorDrawable.getHeight()) / tmpErrorDrawable.getWidth();
    errorDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(tmpErrorDrawable, errorWidth, errorHeight, true));
    // The scaled copy is what gets kept, so the decoded source is recycled, unless it is the copy
    // itself (createScaledBitmap hands back the source at its own size). This runs after
    // createScaledBitmap has already used tmpErrorDrawable, so the null check comes too late to
    // guard the lines above it.
    if (tmpErrorDrawable != null && !tmpErrorDrawable.isRecycled() && ((BitmapDrawable) errorDrawable).getBitmap() != tmpErrorDrawable) {
      tmpErrorDrawable.recycle();
    }

    final int currentPosition = getInitPosition(getIntent());

    //set display/hide runnables
    mHandler.removeCallbacks(mSwitchRunnable);
    // On first launch currentAlpha starts as displayed, so the overlay stays 2 s before the toggle
    // hides it; after recreation the toggle runs at once and hides it too.
    if (savedInstanceState == null) {
      mHandler.postDelayed(mSwitchRunnable, HIDE_DELAY);
    } else {
      mHandler.post(mSwitchRunnable);
    }

    //adjust Viewpager dimensions
    ViewGroup.LayoutParams viewPagerParams = viewPager.getLayoutParams();
    int whiteSpaceSize = getResources().getDimensionPixelSize(R.dimen.hermes_album_gallery_whitespace);
    // The pager is made wider than the screen by the gallery whitespace dimension.
    viewPagerParams.width = getScreenDimension().x + whiteSpaceSize;
    viewPager.setLayoutParams(viewPagerParams);

    viewPager.setCurrentItem(currentPosition, false);
    // ViewPager fires no selection callback when the requested item is already current, which is
    // the case for 0, so the footer is filled explicitly.
    if (currentPosition == 0) {
      onPageSelected(currentPosition);
    }

    //prepare ImageLoader
    // Instantiate the RequestQueue.
    mRequestQueue = Volley.newRequestQueue(this);

    // Get a bounded cache, based on the maximum heap size
    final int memCacheSize = Math.round(MEMORY_IMAGE_PERCENT * Runtime.getRuntime().maxMemory() / 1024);

    // Create the ImageLoader.
    mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
      // sizeOf counts each bitmap in KB, so memCacheSize caps the KB held.
      private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(memCacheSize) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
          // A 1000x800 ARGB_8888 bitmap is 3,200,000 bytes and counts as 3125 KB.
          return bitmap.getByteCount() / 1024;
        }
      };

      @Override
      public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
      }

      @Override
      public Bitmap getBitmap(String url) {
        return mCache.get(url);
      }
    });
  }

  @Override
  public boolean isTranslucentActivity() {
    return true;
  }

  @Override
  public FragmentStatePagerAdapter getFragmentStateAdapter() {
    currentAdapter = new AlbumsGalleryAdapter(this, album);
    return currentAdapter;
  }

  @Override
  public void onPageSelected(final int position) {
    super.onPageSelected(position);
    // The album is null until updateDatas has read it, and then the footer is left alone.
    if (album == null) {
      return;
    }
    if (album.imagesDatas.size() > 0) {
      // The position shown is 1-based: index 2 of 5 images gives the arguments 3 and 5.
      getFooterView().setContent(getString(R.string.hermes_footer_count_args, position + 1, album.imagesDatas.size()));
    } else {
      getFooterView().setContent("0");
    }
  }

  @Override
  public void onAlertPositiveClick() {
    super.onAlertPositiveClick();
    // The current page is saved before updateDisplay and restored afterwards without animation.
    final int lastPosition = viewPager.getCurrentItem();
    updateDisplay();
    viewPager.setCurrentItem(lastPosition, false);
    dismissDialogFragment();
  }

  @Override
  public void onAlertNegativeClick() {
    super.onAlertNegativeClick();
    dismissDialogFragment();
    goToHome();
  }

  @Override
  public void onLayerContainerShare(final View v) {
    super.onLayerContainerShare(v);

    GoogleAnalyticsHelper.trackAppView("/album/image/share");
    GoogleAnalyticsHelper.trackEvent("Album Image", "share", "share_android");

    String title = getString(R.string.hermes_share_mail_title);

    // The arguments are the type's share key, the language code, the album uid and the uid of the
    // image at the pager's current item.
    String shareUrl = String.format(getString(R.string.hermes_share_albums_args), getHermesType().shareKey, getLocale().getLanguage(),
        album.uid, getDataId(viewPager.getCurrentItem()));

    LamActionHelper.ChooserContentClass contentClass = new LamActionHelper.ChooserContentClass(album.shareTwit + "\n" + shareUrl);
    contentClass.putContent("facebook", shareUrl);

    // The mail entry is added only when mCurrentPosition indexes an existing image; otherwise the
    // share goes without it.
    if (mCurrentPosition < album.imagesDatas.size()) {
      AlbumDataBO currentItem = album.imagesDatas.get(mCurrentPosition);
      contentClass.putContent("gmcom", currentItem.shareMail + "\n" + shareUrl);
    }

    share(title, title, contentClass);
  }

  @Override
  public String getDataId(int position) {
    // An empty image list gives ""; otherwise position has to be a valid index into the list.
    return !ListHelper.isEmpty(album.imagesDatas) ? String.valueOf(album.imagesDatas.get(position).uid) : "";
  }

  @Override
  public boolean hasViewPagerNavigationsButtons() {
    return false;
  }

  @Override
  public HermesLayerBottomLayout.LayerContainerItem[] getLayerContainerItems() {
    return new HermesLayerBottomLayout.LayerContainerItem[] { HermesLayerBottomLayout.LayerContainerItem.SHARE };
  }

  @Override
  public HermesType getHermesType() {
    return HermesType.ALBUMS;
  }

  public HermesFooterLayout getFooterView() {
    return footerView;
  }

  @Override
  public HermesFooterLayout setupFooterView() {
    return new HermesFooterLayout(this);
  }

  @Override
  public void updateDatas() {
    // Reads the album back from the launch intent, which must carry extras.
    album = getIntent().getExtras().getParcelable(EXTRA_ALBUM);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    goToHome();
  }

  private class HideAnimatorClass implements Animator.AnimatorListener {

    private View viewToHide;
    private int alphaToSet;
    private boolean blockView;

    public HideAnimatorClass(int alphaToSet, View viewToHide, boolean blockView) {
      this.viewToHide = viewToHide;
      this.alphaToSet = alphaToSet;
      this.blockView = blockView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      // Only a blocking view becomes GONE, and only once the fade-out has ended, so the fade
      // itself stays visible.
      if (blockView && alphaToSet == ALPHA_HIDE) {
        viewToHide.setVisibility(View.GONE);
      }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
      currentAlpha = alphaToSet;
      // A blocking view is made VISIBLE before the fade-in starts, so the rising alpha can be
      // seen.
      if (blockView && alphaToSet == ALPHA_DISPLAY) {
        viewToHide.setVisibility(View.VISIBLE);
      }
    }
  }

  private static class AlbumsGalleryAdapter extends FragmentStatePagerAdapter {

    /**
     * Fragments by position, added in getItem and removed in destroyItem, so only pages the
     * adapter still holds remain.
     */
    public SparseArrayCompat<AlbumGalleryFragment> fragmentMaps = new SparseArrayCompat<AlbumGalleryFragment>();
    private AlbumBO album;

    public AlbumsGalleryAdapter(HermesContentActivity context, AlbumBO album) {
      super(context.getSupportFragmentManager());
      this.album = album;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
      super.destroyItem(container, position, object);
      fragmentMaps.remove(position);
    }

    @Override
    public int getCount() {
      // The page count follows the album's image list, so the album must be non-null whenever the
      // pager asks.
      return album.imagesDatas.size();
    }

    @Override
    public Fragment getItem(int i) {
      AlbumGalleryFragment fragment = AlbumGalleryFragment.generate(album.uid, album.imagesDatas.get(i));
      fragmentMaps.put(i, fragment);
      return fragment;
    }
  }
}
