/*
 * Base screen for paged content: subclasses supply the pager adapter, the footer, optional layer
 * items and a content type, and this class wires them into a shared layout. In onCreate it loads
 * data, registers with the app-wide favorites and lucky managers, builds the footer, pager and
 * optional overlay layers, then calls the onViewPagerCreated and onActivityCreated hooks. Page,
 * filter and favorite changes all feed back into updateFavorites or updateDisplay, and
 * updateDisplay rebuilds the adapter. Lucky cards reported by the manager are debounced through a
 * Handler and opened two seconds later unless the activity is destroyed first.
 */
package com.elderex.silkknots.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamActionHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.managers.HermesFavoritesManager;
import com.elderex.silkknots.core.managers.HermesLuckyManager;
import com.elderex.silkknots.core.ui.views.HermesCrossFadingLayout;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;
import com.elderex.silkknots.core.ui.views.HermesHeaderLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerViewPagerLayout;
import com.elderex.silkknots.core.ui.views.HermesViewPager;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.lucky.details.LuckyAbstractActivity;

import java.util.Set;

/**
 * HermesContentActivity class Basically the class to create recommended
 * activites
 *
 */
public abstract class HermesContentActivity extends HermesActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        HermesLayerBottomLayout.OnLayerContainerListener,
        HermesFavoritesManager.HermesFavoritesListener,
        HermesViewPager.HermesViewPagerEventListener,
        HermesLuckyManager.HermesLuckyListener {

    public static final String FOOTER_TAG = "FOOTER_TAG";
    /**
     * Every lucky message carries this what value, so removeMessages can cancel a pending one.
     */
    public static final int LUCKY_MSG_WHAT = 0;
    public static final int LUCKY_MSG_DELAY = 2000; // ms

    protected HermesHeaderLayout header;
    public LinearLayout footer;
    protected HermesFooterLayout footerView;
    protected FrameLayout containerLayer;
    protected HermesLayerViewPagerLayout pagerLayerContent;

    public HermesLayerBottomLayout containerLayerContent;
    public HermesViewPager viewPager;
    public HermesCrossFadingLayout viewpagerCrossContainer;

    private ImageView logo;

    // Current of datas in the adapter
    protected int mCurrentPosition = 0;
    /**
     * Favorite ids for this screen's type; it is replaced by the set passed to onFavoriteChanged
     * and checked against getDataId of the current item.
     */
    protected Set<String> mFavoritesSet;

    private LuckyHandler mHandlerLucky = new LuckyHandler(this);

    /**
     * Each type pairs a key for favorites with a key used in share urls; NONE has empty keys and
     * is what getHermesType returns unless a subclass overrides it.
     */
    public enum HermesType {
        NONE("", ""), COLLECTIONS("FAVORITES_COLLECTIONS", "collection"), KNOTS(
                "FAVORITES_KNOTS", "knots"), ALBUMS("FAVORITES_ALBUM",
                "album"), LUCKY("FAVORITES_LUCKY", "lucky");

        public String favoriteKey;
        public String shareKey;

        private HermesType(String favoriteKey, String shareKey) {
            this.favoriteKey = favoriteKey;
            this.shareKey = shareKey;
        }
    }

    ;

    @Override
    protected void onFilterUpdated(String filterResult) {
        super.onFilterUpdated(filterResult);

        // The data is reloaded before the filter button changes, so the rebuilt pages already
        // follow the new filter.
        updateDisplay();
        updateFilterButton(filterResult);
    }

    private void updateFilterButton(String filtResult) {
        // The button shows as selected for any filter except "RESULT_FILTER_ALL", compared without
        // regard to case, so "result_filter_all" also clears it.
        boolean selected = !filtResult.equalsIgnoreCase("RESULT_FILTER_ALL");

        if (footerView != null) {
            footerView.setFilterSelected(selected);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // notification: we reset the list but point instead to the new initial
        // value asked here
        viewPager.setCurrentItem(getInitPosition(intent), false);
    }

    public void updateDisplay() {
        // The subclass reloads its data first so the new adapter is built from it.
        updateDatas();

        viewPager.setAdapter(getFragmentStateAdapter());
        // setAdapter does not report a selection, so this call keeps the navigation layer, the
        // lucky manager and the favorite button in step with page 0.
        onPageSelected(0);
    }

    ;

    public boolean isTranslucentActivity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defines layouts
        if (isTranslucentActivity()) {
            setContentView(R.layout.hermes_common_translucent_activity);
        } else {
            setContentView(R.layout.hermes_common_activity);
        }

        // The type varies from 1 activity to another
        ApplicationHelper.getInstance().setCurrentType(getHermesType());

        // Loaded before the adapter is created further down, since getFragmentStateAdapter reads
        // this data.
        updateDatas();

        // Layers
        ApplicationHelper.getInstance().favoritesManager
                .addFavoritesListener(this);
        mFavoritesSet = ApplicationHelper.getInstance().favoritesManager
                .getFavoritesSet(getHermesType());

        // Populate lucky discovery
        if (canDiscoverLuckyCards()) {
            // setLuckyListener is used only when this screen allows lucky discovery, while the
            // favorites listener is always added.
            ApplicationHelper.getInstance().luckyManager.setLuckyListener(this);
        }

        ApplicationHelper.getInstance().luckyManager
                .addLucky(LuckysBO.getInstance().lucky);

        // Setup footer
        footer = (LinearLayout) findViewById(R.id.hermes_common_footer);
        footerView = setupFooterView();
        if (footerView != null) {
            footer.addView(footerView);
        } else {
            // With no footer view the footer container is collapsed to zero height rather than
            // removed.
            footer.getLayoutParams().height = 0;
        }

        // filterResult is the inherited filter state, so the button reflects the filter already
        // active when the screen opens.
        updateFilterButton(filterResult);

        // Header
        header = (HermesHeaderLayout) findViewById(R.id.hermes_common_header);

        // Logo
        logo = (ImageView) findViewById(R.id.hermes_common_logo);
        if (logo != null) {
            logo.setOnClickListener(this);
        }

        // Setup viewpager
        viewPager = (HermesViewPager) findViewById(R.id.hermes_common_viewpager);
        // Runs before the adapter is set, so subclasses can configure the pager first.
        onViewPagerCreated();

        // Init the list
        viewPager.setAdapter(getFragmentStateAdapter());

        // Setup listeners
        viewPager.setOnPageChangeListener(this);

        // Setup viewpager layer content
        viewpagerCrossContainer = (HermesCrossFadingLayout) findViewById(R.id.hermes_common_viewpager_layer);
        // pagerLayerContent is created only here; later code that uses it checks
        // hasViewPagerNavigationsButtons first, so that method must keep returning the same value.
        if (hasViewPagerNavigationsButtons()) {
            pagerLayerContent = new HermesLayerViewPagerLayout(
                    getApplicationContext(), viewPager);
            viewpagerCrossContainer.addView(pagerLayerContent);
        }

        // Setup layer container
        containerLayer = (FrameLayout) findViewById(R.id.hermes_common_container_layer);

        HermesLayerBottomLayout.LayerContainerItem[] containerArray = getLayerContainerItems();
        // A null array means no bottom layer, and updateFavorites then has no favorite button to
        // update.
        if (containerArray != null) {
            containerLayerContent = new HermesLayerBottomLayout(this, this,
                    containerArray, getLayerContainerAnimation());
            containerLayer.addView(containerLayerContent);
        }

        // Setup listeners
        findViewById(android.R.id.content).setOnClickListener(this);

        viewPager.setEventListener(this);

        onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The type varies from 1 activity to another
        ApplicationHelper.getInstance().setCurrentType(getHermesType());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Populate lucky discovery
        if (canDiscoverLuckyCards()) {
            // Set again on every resume, so the most recently resumed screen is the one registered
            // with the lucky manager.
            ApplicationHelper.getInstance().luckyManager.setLuckyListener(this);
        }
    }

    protected void onViewPagerCreated() {
    }

    @Override
    protected void onDestroy() {
        // The favorites and lucky listeners are removed here, and a lucky card not yet opened is
        // dropped.
        super.onDestroy();
        ApplicationHelper.getInstance().favoritesManager
                .removeFavoritesListener(this);
        ApplicationHelper.getInstance().luckyManager.removeLuckyListener(this);
        mHandlerLucky.removeMessages(LUCKY_MSG_WHAT);
    }

    public void setHeaderText(final String text) {
        if (header != null) {
            header.setTitleText(text);
        }
    }

    protected void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Could be used as public methods
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Could be used as public methods
    }

    @Override
    public void onPageSelected(int position) {
        // Updates
        if (pagerLayerContent != null) {
            // Navigation buttons are shown or hidden from the new position and the page count.
            pagerLayerContent.updateVisibility(position, viewPager.getAdapter()
                    .getCount());
            pagerLayerContent.requestVisible();
        }

        // The shared lucky value is handed to the lucky manager on every page change as well as in
        // onCreate.
        ApplicationHelper.getInstance().luckyManager
                .addLucky(LuckysBO.getInstance().lucky);

        mCurrentPosition = position;

        updateFavorites();
    }

    @Override
    protected void onObbReMounted() {
        super.onObbReMounted();

        // The pager may only be changed on the UI thread, so the rebuild is posted there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                updateDisplay();
            }
        });

    }

    public void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are finished and that
        // instance comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent,
                LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_LEFT);
    }

    @Override
    public void onViewPagerClicked(MotionEvent ev) {
        if (hasViewPagerNavigationsButtons()) {
            // pagerLayerContent exists only when this method returned true in onCreate.
            pagerLayerContent.requestVisible();
        }
    }

    @Override
    public void onViewPagerEndSwipe() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For the big layer
            case android.R.id.content:
                // If the layer button exist
                if (hasViewPagerNavigationsButtons()) {
                    pagerLayerContent.requestVisible();
                }
                break;

            case R.id.hermes_common_logo:
                goToHome();
                break;

            default:
                break;
        }
    }

    // Used to build urls from given arguments
    public String getShareUrl(String... args) {
        // With no arguments the type's own share key is used, for example "knots" for KNOTS.
        String typeToUse = getHermesType().shareKey;
        if (args != null && args.length > 0) {
            // The first argument, if given, overrides the type segment of the url.
            typeToUse = args[0];
        }

        int concatId = R.string.hermes_more_share_args;
        if (args != null && args.length > 1
                && TextUtils.isDigitsOnly(args[1])) {
            // A digits-only second argument is taken as a string resource id for the url template,
            // replacing the default template.
            concatId = Integer.valueOf(args[1]);
        }

        // The template receives three values in order: type, language code and the id of the
        // current item; getShareUrl("album") on page 3 fills them with "album", the locale's
        // language and getDataId(3).
        return String.format(getString(concatId), typeToUse,
                getLocale().getLanguage(), getDataId(viewPager.getCurrentItem()));
    }

    public void share(String data, String dialogTitle,
                      LamActionHelper.ChooserContentClass contentClass) {

        LamActionHelper.share(this, data, dialogTitle, contentClass);
    }

    public boolean hasViewPagerNavigationsButtons() {

        return false;
    }

    public HermesLayerBottomLayout.LayerContainerItem[] getLayerContainerItems() {
        return null;
    }

    public int getLayerContainerAnimation() {
        return HermesLayerBottomLayout.ANIMATION_ONE_BY_ONE;
    }

    @Override
    public void onLayerItem(View lastView, View newView,
                            HermesLayerBottomLayout.LayerContainerItem item) {
        // Could be used as public methods
    }

    @Override
    public void onLayerContainerFavorite(View v) {
        HermesType type = getHermesType();

        // The id of the current item goes to the favorites manager, which reports the result back
        // through onFavoriteChanged.
        ApplicationHelper.getInstance().favoritesManager.updateFavorite(type,
                getDataId(viewPager.getCurrentItem()));
    }

    @Override
    public void onLayerContainerShare(View v) {
        // Could be used as public methods
    }

    @Override
    public void onLayerContainerMore(View v) {
        // Could be used as public methods
    }

    public String getDataId(int currentItem) {
        // Returns an empty id unless overridden, so share urls and favorites then use "".
        return "";
    }

    ;

    public void updateDatas() {
    }

    public abstract HermesFooterLayout setupFooterView();

    public abstract FragmentStatePagerAdapter getFragmentStateAdapter();

    public static Message generateMessage(LuckyBO luckyBo) {
        // Taken from the platform message pool rather than allocated.
        Message message = Message.obtain();

        message.obj = luckyBo;
        message.what = LUCKY_MSG_WHAT;

        return message;
    }

    // Used for lucky caridS
    private static class LuckyHandler extends Handler {

        /**
         * Kept as a HermesActivity because seeLucky needs the activity to launch the lucky screen
         * from.
         */
        private HermesActivity mActivity;

        public LuckyHandler(HermesActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Check if the object is the good one
            if (msg.obj instanceof LuckyBO) {
                LuckyAbstractActivity.seeLucky(mActivity,
                        LamKitFragmentActivity.ActivityAnimations.FADE,
                        (LuckyBO) msg.obj, true);
            }
        }
    }

    public boolean canDiscoverLuckyCards() {
        return true;
    }

    @Override
    public void onLuckyAdded(LuckyBO luckyBo) {

        // Any pending card is dropped before scheduling, so if three cards arrive within 2000 ms
        // only the last one opens, 2000 ms after it arrived.
        mHandlerLucky.removeMessages(LUCKY_MSG_WHAT);
        mHandlerLucky.sendMessageDelayed(generateMessage(luckyBo),
                LUCKY_MSG_DELAY);
    }

    public HermesType getHermesType() {
        return HermesType.NONE;
    }

    private void updateFavorites() {
        // Need to know which state has the current item
        if (containerLayerContent != null && containerLayerContent.hasFavorites()) {
            // Change the favorites
            View favoritesView = containerLayerContent.getViewForLayerItem(HermesLayerBottomLayout.LayerContainerItem.FAVORITES);

            // The favorite button shows as selected when the current item's id is in
            // mFavoritesSet.
            favoritesView.setSelected(mFavoritesSet.contains(getDataId(viewPager.getCurrentItem())));
        }
    }

    @Override
    public void onFavoriteChanged(HermesType favoriteType,
                                  String favoriteId, boolean isFavorite, Set<String> currentHashSet) {

        // The same favorite
        if (favoriteType.equals(getHermesType())) {
            mFavoritesSet = currentHashSet;

            updateFavorites();

            // Updates
            if (TextUtils.equals(filterResult, "RESULT_FILTER_FAVORITE")) {
                updateDisplay();
            }
        }
    }
}
