/*
 * Hosts a single fragment whose class name and arguments come from the launching Intent's extras.
 * Before the superclass onCreate runs, it applies window settings from those extras: requested
 * orientation, the fullscreen flag, the action bar overlay and a title resource. The fragment is
 * then instantiated with the whole extras Bundle as its arguments and shown either as a dialog or
 * as the root content. On a restore, the instance already held by the fragment manager is looked
 * up by tag instead. onDestroy applies the orientation stored under ACTIVITY_SAVED_ORIENTATION.
 */
package com.zenmevex.lamkit.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.zenmevex.lamkit.ui.fragments.LamKitDialogFragment;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityHC11;

public class LamKitEmbedFragmentActivity extends LamKitFragmentActivity {

    public static final String ACTIVITY_LABEL="ACTIVITY_LABEL";
    public static final String ACTIVITY_ACTIONBAR_OVERLAY="ACTIVITY_ACTIONBAR_OVERLAY";
    public static final String ACTIVITY_FULLSCREEN="ACTIVITY_FULLSCREEN";
    public static final String ACTIVITY_REQUESTED_ORIENTATION="ACTIVITY_REQUESTED_ORIENTATION";
    public static final String ACTIVITY_SAVED_ORIENTATION="ACTIVITY_SAVED_ORIENTATION";


	protected Fragment currentFragment;



    @Override
    protected void onDestroy() {

        // Applies the orientation passed under ACTIVITY_SAVED_ORIENTATION before the superclass
        // teardown runs.
        int orientation=this.getIntent().getExtras().getInt(ACTIVITY_SAVED_ORIENTATION);
        setRequestedOrientation(orientation);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // -1000 marks that no orientation was requested, so the current setting is left alone.
        int orientation=this.getIntent().getExtras().getInt(ACTIVITY_REQUESTED_ORIENTATION,-1000);

        if(orientation!=-1000){
            setRequestedOrientation(orientation);
        }



        if(this.getIntent().getExtras().getBoolean(ACTIVITY_FULLSCREEN,false)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Overlay the action bar on supported platforms
        if ( this.getIntent().getExtras().getBoolean(ACTIVITY_ACTIONBAR_OVERLAY,false) &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            LamKitUtilityHC11.setActionBarOverlay(this);
        }

        int labelRes=this.getIntent().getExtras().getInt(ACTIVITY_LABEL,0);
        // Only positive resource ids are applied; the default 0 keeps the title the activity
        // already has.
        if(labelRes>0){
            setTitle(labelRes);
        }

        // The window flags, theme and features above are set before super.onCreate, so they are in
        // place before any content is attached.
        super.onCreate(savedInstanceState);

        String fragmentClassName = this.getIntent().getExtras().getString("FRAGMENT_CLASSNAME");

        // A fresh instance is created even on a restore. In that case it only decides which tag to
        // look up, and is then replaced by the manager's copy below.
        this.currentFragment = Fragment.instantiate(this.getApplicationContext(),
                fragmentClassName, this.getIntent().getExtras());
        FragmentTransaction fTransaction = getSupportFragmentManager()
                .beginTransaction();

        // Placing the fragment into the root view
        if (this.currentFragment instanceof LamKitDialogFragment) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // For dialog we use a reduce activity theme
            setTheme(android.R.style.Theme_Dialog);
            // Only the first creation adds the fragment. After a restore the manager re-adds it by
            // itself, and showing it again would create a second copy.
            if (savedInstanceState == null) {
                ((LamKitDialogFragment) this.currentFragment).show(fTransaction, "DIALOG_TAG");
            }
        } else if (savedInstanceState == null) {
            fTransaction.replace(android.R.id.content, this.currentFragment, "CONTENT_TAG");
            fTransaction.commit();
        }

        // After a rotation or a restore, the manager has put back the fragment with its state.
        if (savedInstanceState != null) {
            this.currentFragment = getSupportFragmentManager().findFragmentByTag(
                    this.currentFragment instanceof LamKitDialogFragment ? "DIALOG_TAG" : "CONTENT_TAG");
        }

    }
}
