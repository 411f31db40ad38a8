/*
 * Shows albums in a two-column grid and opens either a photo gallery or a video screen for the
 * tapped album. onCreateView reads the albums from the arguments set by generate and computes a
 * cell width from the screen width. It scales a placeholder bitmap to a fraction of that width as
 * the shared error drawable, then builds the adapter. The adapter inflates and recycles cells
 * through AlbumsGridHolder, sizes each image, and hands loading to PicassoHelper with the error
 * drawable. onItemClick first checks connectivity and shows a retry/quit alert when offline.
 */
package com.elderex.silkknots.ui.albums.grid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamNetworkHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.album.AlbumBO;
import com.elderex.silkknots.core.data.model.album.AlbumsBO;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.albums.gallery.AlbumGalleryActivity;
import com.elderex.silkknots.ui.albums.grid.views.AlbumGridImageView;
import com.elderex.silkknots.ui.albums.video.AlbumVideoActivity;

import java.util.ArrayList;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectGridView;
import uk.co.androidalliance.edgeeffectoverride.adapter.EdgeEffectBaseAdapter;

public class AlbumGridFragment extends HermesFragment implements EdgeEffectGridView.EdgeEffectListener {
    /**
     * Divisors of the cell width for the error drawable: a third on phones, a fifth on tablets.
     */
    public static final int RATIO = 3;
    public static final int RATIO_LARGE = 5;
    private static final String EXTRA_ALBUMS = "EXTRA_ALBUMS";
    private Drawable errorDrawable;
    private AlbumsGridAdapter mAdapter;
    private ArrayList<AlbumBO> albumList;
    private AlbumsBO albums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EdgeEffectGridView view = (EdgeEffectGridView) inflater.inflate(R.layout.hermes_collections_grid_fragment, container, false);

        // Albums can be null, for instance when the page is built before the download ends; the
        // grid is then returned without an adapter and stays empty.
        albums = getArguments().getParcelable(EXTRA_ALBUMS);
        if (albums != null) {
            // Cell width is half the screen minus the internal padding, half the horizontal margin
            // and twice the vertical padding. For a 1080 px screen with 16, 32 and 8 px, it is 540
            // - 16 - 16 - 16 = 492.
            int size = getHermesActivity().getScreenDimension().x / 2;
            size -= getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_internal);
            size -= (getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2);
            size -= (getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_vertical) * 2);

            albumList = albums.getAlbumList();
            Bitmap tmpErrorDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.hermes_placeholder);

            // With size 492 this gives 164 on phones or 98 on tablets.
            int errorWidth = size / (ApplicationHelper.getInstance().isTablet ? RATIO_LARGE : RATIO);
            // Keeps the placeholder's proportions; a 200x100 placeholder at width 164 gets height
            // 164*100/200 = 82.
            int errorHeight = (tmpErrorDrawable.getHeight() * errorWidth) / tmpErrorDrawable.getWidth();

            errorDrawable = new ErrorDrawable(getResources(), Bitmap.createScaledBitmap(tmpErrorDrawable, errorWidth, errorHeight, true));
            if (tmpErrorDrawable != null && !tmpErrorDrawable.isRecycled()) {
                tmpErrorDrawable.recycle();
            }

            mAdapter = new AlbumsGridAdapter(getHermesActivity(), size, albumList, errorDrawable);

            view.setEdgeEffectListener(this);
            view.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Navigation is blocked while offline, because both target screens load remote content.
        if (!LamNetworkHelper.isNetworkAvailable(getActivity())) {
            getHermesActivity().showAlertFragment(getString(R.string.hermes_album_error), getString(R.string.hermes_album_retry),
                    getString(R.string.hermes_album_quit));
        } else {
            if (albumList != null) {
                AlbumBO album = albumList.get(position);
                // An album whose imagesDatas ListHelper reports as empty is treated as a video
                // album.
                if (ListHelper.isEmpty(album.imagesDatas)) {
                    startActivity(AlbumVideoActivity.generate(getActivity(), albumList.get(position)),
                            LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                } else {
                    startActivity(AlbumGalleryActivity.generate(getActivity(), albumList.get(position)), LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The albums travel as a Parcelable argument, so the fragment can rebuild its grid when the
     * framework recreates it.
     */
    public static AlbumGridFragment generate(AlbumsBO mAlbums) {
        AlbumGridFragment fragment = new AlbumGridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ALBUMS, mAlbums);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class AlbumsGridAdapter extends EdgeEffectBaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<AlbumBO> mAlbums;
        private Drawable errorDrawable;
        private int mSize;

        public AlbumsGridAdapter(HermesActivity context, int size, ArrayList<AlbumBO> albumList, Drawable errorDrawable) {
            // The grid space height is passed to the base adapter as the spacing between rows.
            super(context, context.getResources().getDimensionPixelSize(R.dimen.hermes_common_grid_space_height));
            mAlbums = albumList;
            this.errorDrawable = errorDrawable;
            mInflater = LayoutInflater.from(context);
            mSize = size;
        }

        @Override
        protected int getItemCount() {
            return mAlbums.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            AlbumsGridHolder holder;
            // Only newly inflated cells are sized and given a holder; recycled cells keep both.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hermes_albums_grid_item, parent, false);
                holder = new AlbumsGridHolder();
                holder.image = (AlbumGridImageView) convertView.findViewById(R.id.hermes_albums_grid_image);

                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = mSize;
                // width-to-height proportion of a grid image
                params.height = (int) (mSize / 1.0243902F);
                holder.image.setLayoutParams(params);

                holder.text = (TextView) convertView.findViewById(R.id.hermes_albums_grid_text);
                holder.text.setTypeface(HermesFontHelper.getFuturaHermesTexts(mContext));
                convertView.setTag(holder);
            } else {
                holder = (AlbumsGridHolder) convertView.getTag();
            }

            // Runs on every bind, so a recycled cell loads the image of its new album.
            PicassoHelper.displayAlbumGridImage(mContext, mAlbums.get(position), holder.image, errorDrawable);

            holder.text.setText(mAlbums.get(position).name);

            return convertView;
        }

        @Override
        public int getColumnCount() {
            // Two columns match the half-screen cell width computed in onCreateView.
            return 2;
        }

    }

    public static class AlbumsGridHolder {
        AlbumGridImageView image;
        TextView text;
    }

    /**
     * Adds no behavior to BitmapDrawable; the fragment uses it for the scaled placeholder passed
     * to the adapter.
     */
    public static class ErrorDrawable extends BitmapDrawable {
        public ErrorDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }
    }
}
