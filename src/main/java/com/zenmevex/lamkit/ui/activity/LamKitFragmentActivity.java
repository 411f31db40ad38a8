/*
 * Base activity that adds animated transitions and application-wide lifecycle hooks. The start
 * overloads that take ActivityAnimations record the animation and store it in the Intent under
 * EXTRA_ANIMATION; on Jelly Bean and later they pass custom animation options, and otherwise they
 * use the plain start plus overridePendingTransition. The started activity reads the animation
 * back in onCreate and uses it as its back animation. Counters in the LamKitSettings singleton,
 * shared by every instance, track living and started activities. onApplicationCreated and
 * onApplicationStarted fire on the first create and first start; onApplicationStopped and
 * onApplicationDestroyed fire on the last stop and last destroy.
 */
package com.zenmevex.lamkit.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.ui.fragments.LamKitFullScreenFragment;
import com.zenmevex.lamkit.utility.LamUIHelper;
import com.zenmevex.lamkit.utility.apihelper.LamApiUtils;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityHC11;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityJB16;
import com.zenmevex.lamkit.versioncontrol.LamKitVersionControllerTask;

import java.util.Locale;

public abstract class LamKitFragmentActivity extends FragmentActivity{

    /**
     * Pairs of enter and exit animation resources. NONE holds 0 for both and is matched by no case
     * in the switches below.
     */
    public static enum ActivityAnimations{
        FADE(R.anim.lamkit_fade_in, R.anim.lamkit_fade_out),
        TRANSITION_FROM_LEFT(R.anim.lamkit_translate_right_in, R.anim.lamkit_translate_right_out),
        TRANSITION_FROM_RIGHT(R.anim.lamkit_translate_left_in, R.anim.lamkit_translate_left_out),
        TRANSITION_FROM_BOTTOM(R.anim.lamkit_translate_bottom_in, R.anim.lamkit_translate_bottom_out),
        NONE(0,0);

        public int enterAnim;
        public int exitAnim;

        private ActivityAnimations(int enterAnim, int exitAnim){
            this.enterAnim=enterAnim;
            this.exitAnim=exitAnim;
        }
    }

    public static final String EXTRA_ANIMATION ="EXTRA_ANIMATION";

    private Point portraitScreenSize;
    private Point landscapeScreenSize;
    /**
     * Animation replayed by doStartAnimation and doNewIntentAnimation. Only the animated start
     * overloads change it, so it persists across later plain starts.
     */
    private ActivityAnimations mCurrentAnimation=ActivityAnimations.NONE;
    /**
     * Animation read from the Intent that launched this activity, replayed when back is pressed.
     */
    private ActivityAnimations backAnimation =ActivityAnimations.NONE;

    @Override
    public void onBackPressed() {

        // Each back transition uses the mirror of the forward pair. For example,
        // TRANSITION_FROM_LEFT starts with translate_right_in but goes back with
        // translate_left_in. When the hook returns false, neither the navigation nor the
        // transition happens.
        switch (backAnimation){
            case FADE:
                if(onBackPressed(backAnimation)){
                    super.onBackPressed();
                    overridePendingTransition(R.anim.lamkit_fade_in, R.anim.lamkit_fade_out);
                }
                break;
            case TRANSITION_FROM_LEFT:
                if(onBackPressed(backAnimation)){
                    super.onBackPressed();
                    overridePendingTransition(R.anim.lamkit_translate_left_in, R.anim.lamkit_translate_left_out);
                }
                break;
            case TRANSITION_FROM_RIGHT:
                if(onBackPressed(backAnimation)){
                    super.onBackPressed();
                    overridePendingTransition(R.anim.lamkit_translate_right_in, R.anim.lamkit_translate_right_out);
                }
                break;
            case TRANSITION_FROM_BOTTOM:
                if(onBackPressed(backAnimation)){
                    super.onBackPressed();
                    overridePendingTransition(R.anim.lamkit_translate_bottom_out, R.anim.lamkit_translate_bottom_out);
                }
                break;
            default:
                if(onBackPressed(backAnimation)){
                    super.onBackPressed();
                }
                break;

        }
    }

    /**
     * Hook that receives the back animation and returns true to let the back press proceed.
     */
    protected boolean onBackPressed(ActivityAnimations backAnimations){return true;}

    public  void startActivity(Intent intent, ActivityAnimations animation){

        this.mCurrentAnimation=animation;
        // The enum is serializable, so the launched activity gets it back through
        // getSerializableExtra in its onCreate.
        intent.putExtra(EXTRA_ANIMATION, mCurrentAnimation);

        // On Jelly Bean and later the animation travels in the options Bundle. Before that,
        // startActivity(Intent) below calls doStartAnimation, which applies the same pair through
        // overridePendingTransition.
        if(LamApiUtils.hasJellyBean()){
            LamKitUtilityJB16.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this, animation.enterAnim, animation.exitAnim).toBundle());
        }else{
           startActivity(intent);
        }
    }

    public  void startActivity(Class<? extends LamKitFragmentActivity> clazz, ActivityAnimations animation){

        // Builds an explicit Intent for the class with the application context, then delegates to
        // the Intent overload.
        Intent intent=new Intent(getApplicationContext(), clazz);
        startActivity(intent, animation);
    }

    /**
     * Runs right after the superclass start so that overridePendingTransition applies to that
     * transition. NONE matches no case and keeps the system default.
     */
    private  void doStartAnimation() {

        switch (mCurrentAnimation){
            case FADE:
                overridePendingTransition(R.anim.lamkit_fade_in, R.anim.lamkit_fade_out);
                break;
            case TRANSITION_FROM_LEFT:
                overridePendingTransition(R.anim.lamkit_translate_right_in, R.anim.lamkit_translate_right_out);
                break;
            case TRANSITION_FROM_RIGHT:
                overridePendingTransition(R.anim.lamkit_translate_left_in, R.anim.lamkit_translate_left_out);
                break;
            case TRANSITION_FROM_BOTTOM:
                overridePendingTransition(R.anim.lamkit_translate_bottom_in, R.anim.lamkit_translate_bottom_out);
                break;
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityAnimations animation) {

        this.mCurrentAnimation=animation;
        intent.putExtra(EXTRA_ANIMATION, mCurrentAnimation);

        if(LamApiUtils.hasJellyBean()){
            LamKitUtilityJB16.startActivityForResult(this, intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(this, animation.enterAnim, animation.exitAnim).toBundle());
        }else{
            startActivityForResult(intent, requestCode);
        }
    }


    // Override start activity for result to perform default animation if necessary
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        doStartAnimation();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        doStartAnimation();
    }


    private LamKitVersionControllerTask mControllerTask;

    private void launchVersionControllerTask() {

        // Cancels any earlier task before starting another one. The new task is executed with the
        // raw resource R.raw.control.
        if (mControllerTask != null) {
            mControllerTask.cancel(true);
        }

        mControllerTask = new LamKitVersionControllerTask(this);
        mControllerTask.execute(R.raw.control);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAnimations animation=(ActivityAnimations)getIntent().getSerializableExtra(EXTRA_ANIMATION);
        // A missing extra means the activity was started without an animation, so back uses NONE.
        if(animation==null)animation=ActivityAnimations.NONE;
        backAnimation =animation;

        // The count is read before incrementing, so only the activity created while it is 0 fires
        // onApplicationCreated. For example, the first activity sees 0, fires the hook and raises
        // it to 1; a second activity sees 1 and skips the hook.
        if (LamKitSettings.getInstance().activity_living_count == 0) {
            this.onInternalApplicationCreated(savedInstanceState);
        }
        LamKitSettings.getInstance().activity_living_count++;


        super.onCreate(savedInstanceState);

        // Launch version controller task
        if(LamKitSettings.getInstance().versionControllerEnabled && !LamKitSettings.getInstance().versionControllerChecked){
            launchVersionControllerTask();
        }
    }


    /**
     * Uses the same pairs as the back transitions. The animation comes from mCurrentAnimation,
     * this activity's own last animated start, not from any EXTRA_ANIMATION in the new Intent.
     */
    public  void doNewIntentAnimation() {

        switch (mCurrentAnimation){
            case FADE:
                overridePendingTransition(R.anim.lamkit_fade_in, R.anim.lamkit_fade_out);
                break;
            case TRANSITION_FROM_LEFT:
                overridePendingTransition(R.anim.lamkit_translate_left_in, R.anim.lamkit_translate_left_out);
                break;
            case TRANSITION_FROM_RIGHT:
                overridePendingTransition(R.anim.lamkit_translate_right_in, R.anim.lamkit_translate_right_out);
                break;
            case TRANSITION_FROM_BOTTOM:
                overridePendingTransition(R.anim.lamkit_translate_bottom_out, R.anim.lamkit_translate_bottom_out);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doNewIntentAnimation();
    }

    public Point getScreenDimension() {

        Point dimension;

        // Each orientation's size is measured once and cached, so later calls return the same
        // Point object. Any orientation other than landscape uses the portrait cache.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){

            if (landscapeScreenSize == null) {
                landscapeScreenSize = LamUIHelper.getScreenDimension(this);
            }
            dimension=landscapeScreenSize;
        }else{
            if (portraitScreenSize == null) {
                portraitScreenSize = LamUIHelper.getScreenDimension(this);
            }
            dimension=portraitScreenSize;
        }

        return dimension;
    }

    /**
     * Returns true only when the action bar visibility actually changed, which can only happen on
     * Honeycomb and later. The status bar is toggled on every API level. From Ice Cream Sandwich
     * on, the first varargs fragment is told the mode if it is a LamKitFullScreenFragment.
     */
    public boolean setFullScreenEnabled(boolean fullScreenEnabled, Fragment... contentFragment) {

        boolean actionBarChanged = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (fullScreenEnabled) {
                if (!LamKitUtilityHC11.isActionBarHidden(this)) {
                    LamKitUtilityHC11.hideActionBar(this);
                    actionBarChanged = true;
                }
            } else {
                if (LamKitUtilityHC11.isActionBarHidden(this)) {
                   LamKitUtilityHC11.showActionBar(this);
                    actionBarChanged = true;
                }
            }

        }

        // setStatusBarEnabled(true) sets FLAG_FULLSCREEN, so turning full screen on hides the
        // status bar.
        setStatusBarEnabled(fullScreenEnabled);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && contentFragment != null && contentFragment.length > 0 && contentFragment[0] instanceof LamKitFullScreenFragment) {
            ((LamKitFullScreenFragment)contentFragment[0]).setFullScreenActivated(fullScreenEnabled);
        }

        return actionBarChanged;
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {

        // The flags are swapped as a pair so that FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
        // are never both left set. The requestLayout call below makes the content view lay out
        // again for the changed window.
        if (statusBarEnabled) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        findViewById(android.R.id.content).requestLayout();
    }

    protected void onActionBarVisibilityChanged(boolean visibility){

    }

    @Override
    protected void onStart() {
        super.onStart();
        // activity_started_count counts started activities; the first start across them raises
        // onApplicationStarted, and onStop undoes the count.
        if (LamKitSettings.getInstance().activity_started_count == 0) {
            onInternalApplicationStarted();
        }
        LamKitSettings.getInstance().activity_started_count++;
    }

    public Locale getLocale(){
        return getResources().getConfiguration().locale;
    }

    public void changeLocale(Locale locale){

        if(locale!=null){
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            // Updates the Resources configuration in place, so resources loaded afterwards use the
            // new locale. A null locale is ignored.
            res.updateConfiguration(conf, this.getResources()
                    .getDisplayMetrics());
        }
    }

    protected String getTrackingName(){

        return this.getClass().getSimpleName();
    }

    protected boolean isTrackingEnabled(){
        return LamKitSettings.getInstance().tracking_enabled;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try {
            // Clamped at 0 so an unmatched destroy cannot push the counter below zero; reaching 0
            // means the last living activity is gone. Any throwable from the settings or from the
            // subclass hook is printed rather than rethrown, after super.onDestroy has already
            // run.
            LamKitSettings.getInstance().activity_living_count = Math.max(
                    LamKitSettings.getInstance().activity_living_count - 1, 0);
            // No more activities running
            if (LamKitSettings.getInstance().activity_living_count <= 0) {
                onInternalApplicationDestroyed();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private final void onInternalApplicationDestroyed() {
        onApplicationDestroyed();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancel version controller task
        if (mControllerTask != null) {
            // The version check is cancelled whenever this activity stops.
            mControllerTask.cancel(true);
        }

        // No more activities visible. Application is stopping...
        LamKitSettings.getInstance().activity_started_count = Math.max(LamKitSettings.getInstance().activity_started_count - 1, 0);
        // The decrement above is clamped at 0 like the living count. When no started activity
        // remains, onApplicationStopped fires.
        if (LamKitSettings.getInstance().activity_started_count <= 0) {
            onInternalApplicationStopped();
        }
    }

    private final void onInternalApplicationCreated(Bundle savedInstanceState ) {
        onApplicationCreated(savedInstanceState);
    }

    private final void onInternalApplicationStarted( ) {
        onApplicationStarted();
    }

    /**
     * Empty hooks for subclasses. onApplicationCreated receives the Bundle passed to the first
     * activity's onCreate, which is null on a fresh launch.
     */
    protected void onApplicationCreated(Bundle savedInstanceState){

    }

    protected void onApplicationDestroyed(){

    }

    protected void onApplicationStarted(){

    }

    protected void onApplicationStopped(){

    }

    private  final void onInternalApplicationStopped( ) {
        onApplicationStopped();
    }
}
