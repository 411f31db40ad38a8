/*
 * Builds the storage paths and file names the app loads its content from. It holds relative folder
 * constants for knots, collections and lucky cards, and a lookup that resolves a folder and file
 * either through ObbExpansionsManager or under a fixed folder on external storage. Helpers insert
 * a wrapper string before a file extension. ApplicationHelper.dataMode is read on each lookup to
 * pick the source. The lucky-card part turns LuckysBO entries into video download entries and
 * builds the video URL and folder for a locale.
 */
package com.elderex.silkknots.core.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.expensionPack.ObbExpansionsManager;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.core.video.VideoDownloaderService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class keeping all data path used throughout Hermes.
 * </br>
 */
public class DataFactory {

    /**
     * Compared against ApplicationHelper.dataMode in getFileFromStorage; only DATA_MODE_OBB
     * changes the lookup, and any other value reads from external storage.
     */
    public static final int DATA_MODE_SDCARD = 0;
    public static final int DATA_MODE_OBB = 1;

    public static final String FILETYPE_PNG = ".png";
    public static final String FILETYPE_JPEG = ".jpg";
    public static final String FILETYPE_MP4 = ".mp4";

    /**
     * Base folder under the external storage root for every relative path resolved by
     * getFolderFromSDCard.
     */
    public static final String HERMES_FOLDER = "hermes";

    /**
     * Returns "" for a null or empty path. Otherwise it inserts the image wrapper string resource
     * before each ".jpg" and then before each ".png". For example, with wrapper W, "a/b.png"
     * becomes "a/bW.png". A path with neither extension comes back unchanged.
     */
    public static String getFileNameExtension(Context context, String imagePath) {
        String extention = "";
        if (!TextUtils.isEmpty(imagePath)) {
            String wrapper = context.getString(R.string.hermes_wrapper_image);
            imagePath = addExtraExtension(FILETYPE_JPEG, wrapper, imagePath);
            imagePath = addExtraExtension(FILETYPE_PNG, wrapper, imagePath);
            extention = imagePath;
        }

        return extention;
    }

    /**
     * String.replace changes every match, so extra goes before each occurrence of type: type
     * ".png", extra "_x" and name "a.png" give "a_x.png". The name must be non-null; without a
     * match it is returned as is.
     */
    public static String addExtraExtension(String type, String extra, String name) {
        if (name.contains(type)) {
            name = name.replace(type, extra + type);
        }
        return name;
    }

    // **************************************************************************
    // ************************* GLOBAL DATA
    // **************************************************************************

    /**
     * Get the file from OBB or SDCARD DEF in the {@link ApplicationHelper}.
     *
     * @param path - full path from SDCARD/hermes or from the base folder in OBB.
     * @param fileName - the file's name with it's extension.
     */
    public static File getFileFromStorage(String path, String fileName) {
        // In OBB mode the folder and file name are joined with "/" into one path inside the
        // expansion archive; reassigning path only changes the local copy.
        if (ApplicationHelper.dataMode == DATA_MODE_OBB) {
            path += "/" + fileName;
            return ObbExpansionsManager.getInstance().getFile(path);
        } else {
            return getFileFromSDCard(path, fileName);
        }
    }

    /**
     * Return a folder from the SDCARD - this method accept sub path.
     */
    public static File getFolderFromSDCard(String folderPath) {
        // Resolves relative to the external storage root, so folderPath "Knot/Picture" yields
        // root/hermes/Knot/Picture; nothing is created or checked for existence here.
        File hermesFolder = new File(Environment.getExternalStorageDirectory(), HERMES_FOLDER);
        File folder = new File(hermesFolder, folderPath);
        return folder;
    }

    /**
     * Return a file from the Hermes folder in the SDCARD - this method accept sub path.
     *
     * @param folderPath
     *            - ex. : ressource/image
     * @param fileName
     *            - just the fil name with it's extension.
     */
    public static File getFileFromSDCard(String folderPath, String fileName) {
        return new File(getFolderFromSDCard(folderPath), fileName);
    }

    // **************************************************************************
    // ******************************* KNOTS
    // **************************************************************************

    public static final String KNOT = "Knot/";
    /**
     * KNOT ends with "/", so each constant is a two-level sub path such as "Knot/Picture" that can
     * serve as folderPath; the collection and lucky-card groups below follow the same pattern.
     */
    public static final String KNOT_STEPS_IMAGE = KNOT + "Picture";
    public static final String KNOT_STEPS_IMAGE_ANIMATED = KNOT + "SawAnimations";
    public static final String KNOT_FRONT_IMAGE = KNOT + "FrontCard";
    public static final String KNOT_FILM = KNOT + "BackFilm";
    public static final String KNOT_GRID_ANIMATIONS = KNOT + "GridAnimations";
    public static final String KNOT_GRID_IMAGE = KNOT + "GridImage";
    public static final String KNOT_GRID_ANIMATIONS_OPTIMIZED = KNOT + "GridAnimations_Optimized";

    // **************************************************************************
    // ******************************* COLLECTIONS
    // **************************************************************************

    public static final String COLLECTION = "Collection/";
    public static final String COLLECTION_GRID = COLLECTION + "Grid";
    public static final String COLLECTION_DETAILS_LARGE = COLLECTION + "Large";
    public static final String COLLECTION_DETAILS_NORMAL = COLLECTION + "Normal";
    public static final String COLLECTION_DETAILS_NORMAL_PREVIEW = COLLECTION + "Normal_Preview";

    // **************************************************************************
    // ******************************* LUCKY
    // **************************************************************************

    public static final String LUCKY = "LuckyCard/";
    public static final String LUCKY_GRID = LUCKY + "GridImage";
    public static final String LUCKY_IMAGES = LUCKY + "Images";
    public static final String LUCKY_VIDEO = LUCKY + "Videos";

    private static final String VIDEO_UNLOCALIZED_MEDIA_FOLDER = "unlocalized";

    /**
     * Keeps only entries of the LuckysBO list whose type equals "video" ignoring case. Each is
     * paired with its getMainData result and its getLocale value, which LuckyBO returns as null.
     * Every entry's type must be non-null.
     */
    public static List<VideoDownloaderService.VideoDownloadHelper> getVideoUrls(Context context, Locale currentLocale) {
        ArrayList<LuckyBO> originalList = LuckysBO.getInstance().lucky;
        ArrayList<VideoDownloaderService.VideoDownloadHelper> toReturn = new ArrayList<VideoDownloaderService.VideoDownloadHelper>(originalList.size());
        for (LuckyBO luckyBo : originalList) {
            if (luckyBo.type.equalsIgnoreCase(LuckyBO.TYPE_VIDEO)) {
                VideoDownloaderService.VideoDownloadHelper helper = new VideoDownloaderService.VideoDownloadHelper(luckyBo.getMainData(context), luckyBo.getLocale());
                toReturn.add(helper);
            }
        }
        return toReturn;
    }

    public static String getVideoURL(Context context, Locale locale, String originalURl) {
        // Fills the lucky video URL format resource with two arguments: the locale's language
        // code, or "unlocalized" for a null locale, then the given URL. A French locale, for
        // example, passes "fr".
        String toReturn = context.getString(R.string.hermes_lucky_video_url, locale == null ? VIDEO_UNLOCALIZED_MEDIA_FOLDER : getLanguageForVideo(locale.getLanguage()),
                originalURl);
        Log.i(Log.TAG_VIDEO, "getVideoURL=" + toReturn);
        return toReturn;
    }

    /**
     * Returns the language code unchanged, so getVideoURL and getVideoLocalizedPath derive the
     * same folder name for a locale.
     */
    private static String getLanguageForVideo(String language) {
        return language;
    }

    public static String getVideoLocalizedPath(Locale locale) {
        return locale == null ? VIDEO_UNLOCALIZED_MEDIA_FOLDER : getLanguageForVideo(locale.getLanguage());
    }

    public static String getVideoFolder(Locale locale) {
        // A null locale gives "LuckyCard/Videos/unlocalized" and an English locale
        // "LuckyCard/Videos/en".
        return DataFactory.LUCKY_VIDEO + "/" + DataFactory.getVideoLocalizedPath(locale);
    }
}
