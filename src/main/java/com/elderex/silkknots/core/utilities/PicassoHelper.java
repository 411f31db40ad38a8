/*
 * Loads the app's images into ImageViews through a single, lazily built Picasso. Most images are
 * files that DataFactory resolves from a storage folder constant and a file name. Album grid
 * images are loaded from a URL that a string resource builds from the album's uid and grid image
 * name.
 */
package com.elderex.silkknots.core.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.data.model.album.AlbumBO;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.File;

/**
 * Loads the app's images with Picasso: files of the expansion storage named by DataFactory's
 * folders, and album images from the album server.
 */
public class PicassoHelper {

    /**
     * Built on first use by picasso(Context) and kept for the life of the process.
     */
    private static Picasso picasso;

    /**
     * One Picasso for the app, on HttpURLConnection: Picasso's default refuses to start beside
     * OkHttp 1.x without OkHttp's url-connection part.
     */
    private static synchronized Picasso picasso(Context context) {
        // The method is synchronized, so two threads asking at once cannot build two instances.
        if (picasso == null) {
            // The application context is kept, not the caller's, so the shared instance holds no
            // activity.
            Context application = context.getApplicationContext();
            picasso = new Picasso.Builder(application).downloader(new UrlConnectionDownloader(application)).build();
        }
        return picasso;
    }

    private static File getFile(String folder, String fileName) {
        return DataFactory.getFileFromStorage(folder, fileName);
    }

    public static void displayKnotsGridImage(Context context, KnotBO knot, ImageView view) {
        picasso(context).load(getFile(DataFactory.KNOT_GRID_IMAGE, knot.gridImage)).into(view);
    }

    public static void displayKnotsDetailsImage(Context context, KnotBO knot, ImageView view) {
        picasso(context).load(getFile(DataFactory.KNOT_FRONT_IMAGE, knot.frontImage)).into(view);
    }

    public static void displayKnotsDetailsSawImage(Context context, String fileName, ImageView view) {
        picasso(context).load(getFile(DataFactory.KNOT_STEPS_IMAGE, fileName)).into(view);
    }

    public static void displayCollectionsGridImage(Context context, String gridImage, ImageView view, int size) {
        // resize then centerCrop fills a size by size square. For example, with size 200, a
        // 400x300 image is scaled by max(200/400, 200/300) to about 267x200, and its middle 200
        // pixels of width are kept.
        picasso(context).load(getFile(DataFactory.COLLECTION_GRID, gridImage)).resize(size, size).centerCrop().into(view);
    }

    public static void displayCollectionsPreviewImage(Context context, CollectionBO collection, ImageView view) {
        picasso(context).load(getFile(DataFactory.COLLECTION_DETAILS_NORMAL_PREVIEW, collection.zoomImage)).into(view);
    }

    /**
     * The album's grid image lies on the album server beside its gallery images.
     */
    public static void displayAlbumGridImage(Context context, AlbumBO album, ImageView view, Drawable errorDrawable) {
        // The uid and the grid image name are the two format arguments of the URL resource.
        String url = context.getString(R.string.hermes_album_image_url, album.uid, album.getGridImage(context));
        // The error drawable replaces the image when the download or decode fails.
        picasso(context).load(url).error(errorDrawable).into(view);
    }

    public static void displayLuckyGridImage(Context context, LuckyBO lucky, ImageView view) {
        picasso(context).load(getFile(DataFactory.LUCKY_GRID, lucky.image)).into(view);
    }

    public static void displayLuckyImage(Context context, LuckyBO lucky, ImageView view) {
        picasso(context).load(getFile(DataFactory.LUCKY_IMAGES, lucky.getMainData(context))).into(view);
    }
}
