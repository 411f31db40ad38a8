/*
 * Downloads the album list as JSON with Volley and shows it in a one-page pager whose page is an
 * AlbumGridFragment. onActivityCreated builds a language-specific URL and starts the request
 * behind a progress dialog. The success listener stores the result in albums, which
 * getFragmentStateAdapter hands to the page, and calls updateDisplay. A failure shows a retry/quit
 * alert whose buttons restart the same request or go home. Each request is tagged with the
 * activity, so cancelAll(this) drops pending ones when state is saved, the dialog is cancelled or
 * the activity is destroyed.
 */
package com.elderex.silkknots.ui.albums.grid;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.GsonRequest;
import com.elderex.silkknots.core.data.model.album.AlbumsBO;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;

import java.util.Locale;

public class AlbumGridActivity extends HermesContentActivity {
    /**
     * Null until the first successful response; an adapter built before then receives null.
     */
    private AlbumsBO albums;
    private RequestQueue requestQueue;
    private String requestUrl;

    /**
     * Replaced on each startRequest; onDestroy cancels the current one so a late response no
     * longer updates this activity.
     */
    private CancelableResponseListener successListener;

    /**
     * Holds the last created instance; onDestroy clears it if it is still this one.
     */
    public static AlbumGridActivity instance;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderText(getString(R.string.hermes_category_album));

        requestQueue = Volley.newRequestQueue(this);
        // The URL resource is formatted with the encoded album language and the file name
        // resource.
        requestUrl = getString(R.string.hermes_album_url, Uri.encode(getAlbumLanguage()), getString(R.string.hermes_album_filename));
        startRequest(requestUrl);
        instance = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    private String getAlbumLanguage() {
        String language = this.getCurrentLanguage();
        // Chinese ("zh") becomes the script tag "zh-Hans"; every other language is passed through
        // unchanged.
        if (TextUtils.equals(language, Locale.CHINESE.getLanguage())) {
            language = "zh-Hans";
        }

        return language;
    }

    @Override
    public void onDestroy() {
        // The listener is cancelled before the queue is stopped, so a response already on its way
        // is ignored rather than applied.
        successListener.cancel();
        successListener = null;

        requestQueue.stop();
        requestQueue.cancelAll(this);
        // Cleared only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Requests the albums from the provided URL.
     */
    private void startRequest(String url) {
        successListener = new CancelableResponseListener();
        GsonRequest<AlbumsBO> jsObjRequest = new GsonRequest<AlbumsBO>(Request.Method.GET, url, AlbumsBO.class, null, successListener, createErrorListener());
        // The tag lets cancelAll(this) find this request.
        jsObjRequest.setTag(this);
        // The progress dialog is dismissed by the success listener; on error the alert is shown
        // instead.
        showProgressFragment(getString(R.string.hermes_album_downloading));
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onAlertPositiveClick() {
        super.onAlertPositiveClick();
        // Retry reuses the stored URL and creates a fresh success listener.
        startRequest(requestUrl);
    }

    @Override
    public void onAlertNegativeClick() {
        super.onAlertNegativeClick();
        dismissDialogFragment();
        goToHome();
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showAlertFragment(getString(R.string.hermes_album_error), getString(R.string.hermes_album_retry), getString(R.string.hermes_album_quit));
                error.printStackTrace();
            }
        };
    }

    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter() {
        return new AlbumAdapter(getSupportFragmentManager(), albums);
    }

    @Override
    public HermesFooterLayout setupFooterView() {
        return new HermesFooterLayout(this, null);
    }

    @Override
    public void updateDatas() {
    }

    @Override
    public HermesType getHermesType() {
        return HermesType.ALBUMS;
    }

    /**
     * The id is the position as text, e.g. 0 gives "0".
     */
    @Override
    public String getDataId(int position) {
        return "" + position;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Backing out of the dialog drops any pending request before leaving for home.
        requestQueue.cancelAll(this);
        goToHome();
    }

    private static class AlbumAdapter extends FragmentStatePagerAdapter {
        private AlbumsBO mAlbums;

        public AlbumAdapter(FragmentManager fm, AlbumsBO albums) {
            super(fm);
            mAlbums = albums;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 1, so only position 0 is asked for; each call builds a new fragment from
            // the albums held at construction.
            return AlbumGridFragment.generate(mAlbums);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public class CancelableResponseListener implements Response.Listener<AlbumsBO> {
        private boolean isCancelled = false;

        public CancelableResponseListener() {
            isCancelled = false;
        }

        public void cancel() {
            this.isCancelled = true;
        }

        @Override
        public void onResponse(AlbumsBO response) {
            // A cancelled listener ignores the response, leaving the dialog and albums untouched.
            if (isCancelled == false) {
                dismissDialogFragment();

                albums = response;
                updateDisplay();
            }
        }
    }
}
