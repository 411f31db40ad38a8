package com.elderex.silkknots.ui.cgu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenmevex.lamkit.utility.LamDeviceHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesActivity;

/**
 * Activity Mention légal<br>
 */
public class HermesCguActivity extends HermesActivity implements View.OnClickListener
{
    private WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hermes_cgu_activity);
        GoogleAnalyticsHelper.trackAppView("/legal");
        
        // The title height is reused as the top margin for both the close button and the web view,
        // so both sit just below the title bar.
        int topMargin = getResources().getDimensionPixelSize(R.dimen.hermes_home_title_height);
        
        FrameLayout container = (FrameLayout)findViewById(android.R.id.content);
        // Tapping anywhere on the root content frame closes the screen, the same as the close
        // button.
        container.setOnClickListener(this);
        
        generateCloseButton(container, topMargin);
        
        webView = (WebView)findViewById(R.id.hermes_cgu_webview);
        
        initWebView(topMargin);
        
        // Tablets load a separate large layout file; both live under a folder named by the current
        // data language (the locale's, or English when the app has no data in it).
        String fileName = LamDeviceHelper.isTablet(this) ? getString(R.string.hermes_cgu_large) : getString(R.string.hermes_cgu);
        
        webView.loadUrl("file:///android_asset/cgu/" + getCurrentLanguage() + "/" + fileName);
    }
    
    /**
     * Generate close button and add it to container.
     * 
     * @param container
     *        button container - {@link FrameLayout}
     * @param topMargin
     *        margin amount of title
     */
    private void generateCloseButton(FrameLayout container, int topMargin)
    {
        // Inflated with the container as parent but not attached, so it gets FrameLayout params
        // that can be edited before addView.
        View closeButton = getLayoutInflater().inflate(R.layout.hermes_common_button_close, container, false);
        closeButton.setOnClickListener(this);
        
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams)closeButton.getLayoutParams();
        closeParams.topMargin = topMargin;
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        
        container.addView(closeButton);
    }
    
    /**
     * Init web view and apply the title margin to it.
     * 
     * @param topMargin
     *        margin amount of title
     */
    private void initWebView(int topMargin)
    {
        // Cache is disabled so the bundled asset page is always reloaded from the file.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)webView.getLayoutParams();
        params.topMargin = topMargin;
        
        webView.setLayoutParams(params);
    }
    
    // Listener
    
    @Override
    public void onClick(View v)
    {
        // Every click, whether on the button or on the frame, leads back.
        onBackPressed(RESULT_CANCELED);
    }
    
}
