/*
 * Shows one album image as a pager page. generate packs the album uid and the image data into the
 * arguments, and onCreateView reads them back and links the image view to the host activity.
 * displayImage then builds the image URL from a string resource with the uid and the image name.
 * It loads that URL through the activity's shared ImageLoader, with the placeholder shown on
 * error.
 */
package com.elderex.silkknots.ui.albums.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.album.AlbumDataBO;
import com.elderex.silkknots.core.ui.HermesFragment;

public class AlbumGalleryFragment extends HermesFragment {

  public final static String EXTRA_UID = "EXTRA_UID";
  public final static String EXTRA_ALBUM_DATA = "EXTRA_ALBUM_DATA";

  private AlbumDataBO albumData;
  private int uid;
  private AlbumGalleryImageView imageView;

  public static AlbumGalleryFragment generate(int uid, AlbumDataBO albumData) {
    AlbumGalleryFragment fragment = new AlbumGalleryFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_ALBUM_DATA, albumData);
    bundle.putInt(EXTRA_UID, uid);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.hermes_album_fragment, container, false);

    imageView = (AlbumGalleryImageView) view.findViewById(R.id.hermes_album_gallery_imageview);
    imageView.linkToActivity(getHermesActivity());

    albumData = getArguments().getParcelable(EXTRA_ALBUM_DATA);
    uid = getArguments().getInt(EXTRA_UID);

    displayImage();

    return view;
  }

  public AlbumGalleryActivity getAlbumGalleryActivity() {
    return (AlbumGalleryActivity) getActivity();
  }

  public void displayImage() {
    // Without data or an image name no request is made and the view keeps its layout content.
    if (albumData == null || TextUtils.isEmpty(albumData.name)) {
      return;
    }
    String url = getString(R.string.hermes_album_image_url, uid, albumData.name);

    imageView.setTag(null);

    imageView.setErrorImageResId(R.drawable.hermes_placeholder);
    // The host must be an AlbumGalleryActivity whose onActivityCreated has already created the
    // ImageLoader.
    imageView.setImageUrl(url, getAlbumGalleryActivity().getImageLoader());
  }
}
