/*
 * Checks and mounts the app's main expansion file through StorageManager. The constructor builds
 * the file path from the package name and OBB_MAIN_VERSION, so the static settings must be set
 * before createNewInstance. mount runs its checks in order and reports the first failure to the
 * ObbListener. Otherwise it reports success at once if the file is already mounted, or it asks for
 * an asynchronous mount whose outcome arrives later through mStateListener. Each createNewInstance
 * call replaces the shared instance, and getFile resolves paths under the mount point.
 */
package com.elderex.silkknots.core.expensionPack;

import android.content.Context;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import com.elderex.silkknots.core.utilities.Log;

import java.io.File;

/**
 * Mounts the app's main expansion file, main.<OBB_MAIN_VERSION>.<package>.obb from
 * <external storage>/Android/obb/<package>/, and gives the files inside it.
 */
public class ObbExpansionsManager {

    /**
     * These static settings are read at construction and mount time. CHECK_FILE_SIZE false skips
     * the size check, and OBB_MAIN_SIZE is compared byte for byte with the file's length.
     */
    public static int OBB_MAIN_VERSION;
    public static long OBB_MAIN_SIZE;
    public static int OBB_PATCH_VERSION;
    public static long OBB_PATCH_SIZE;
    public static boolean CHECK_FILE_SIZE;

    private static ObbExpansionsManager instance;

    public interface ObbListener {
        void onMountSuccess();

        void onFilesNotFound();

        void onFilesSizeIncorrect();

        void onMountError();
    }

    private final StorageManager mStorageManager;
    private final File mMainFile;
    private final ObbListener mListener;

    /**
     * This is the callback of the asynchronous mountObb request. ERROR_ALREADY_MOUNTED counts as
     * success, since the file is usable either way. Every other state is reported as a mount
     * error.
     */
    private final OnObbStateChangeListener mStateListener = new OnObbStateChangeListener() {
        @Override
        public void onObbStateChange(String path, int state) {
            Log.i(Log.TAG_EXPENSION, "onObbStateChange " + path + " state=" + state, ObbExpansionsManager.class);
            if (state == MOUNTED || state == ERROR_ALREADY_MOUNTED) {
                mListener.onMountSuccess();
            } else {
                mListener.onMountError();
            }
        }
    };

    private ObbExpansionsManager(Context context, ObbListener listener) {
        // Given the application context by createNewInstance, so the static instance keeps no
        // activity alive.
        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String packageName = context.getPackageName();
        File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        // For example, version 12 and package p give <external
        // storage>/Android/obb/p/main.12.p.obb.
        mMainFile = new File(obbFolder, "main." + OBB_MAIN_VERSION + "." + packageName + ".obb");
        mListener = listener;
    }

    /**
     * Checks the main expansion file and mounts it; the listener hears the outcome.
     */
    public static ObbExpansionsManager createNewInstance(Context context, ObbListener listener) {
        // The checks in mount run before this returns. A missing file, a wrong size, an already
        // mounted file or a refused request reach the listener synchronously. A queued mount
        // reports back later.
        instance = new ObbExpansionsManager(context.getApplicationContext(), listener);
        instance.mount();
        return instance;
    }

    public static ObbExpansionsManager getInstance() {
        return instance;
    }

    /**
     * The checks run in this order: existence, then size (only when CHECK_FILE_SIZE is set), then
     * an existing mount, then a new mount request.
     */
    private void mount() {
        String path = mMainFile.getAbsolutePath();
        if (!mMainFile.exists()) {
            mListener.onFilesNotFound();
        } else if (CHECK_FILE_SIZE && mMainFile.length() != OBB_MAIN_SIZE) {
            Log.e(Log.TAG_EXPENSION, path + " has " + mMainFile.length() + " bytes, not " + OBB_MAIN_SIZE, this);
            mListener.onFilesSizeIncorrect();
        } else if (mStorageManager.isObbMounted(path)) {
            mListener.onMountSuccess();
        } else if (!mStorageManager.mountObb(path, null, mStateListener)) {
            mListener.onMountError();
        }
    }

    public boolean isMounted() {
        return mStorageManager.isObbMounted(mMainFile.getAbsolutePath());
    }

    /**
     * A file inside the mounted expansion file, or null while it is not mounted.
     */
    public File getFile(String relativePath) {
        // getMountedObbPath gives null while the file is not mounted, which is why the method
        // returns null in that case.
        String root = mStorageManager.getMountedObbPath(mMainFile.getAbsolutePath());
        return root == null ? null : new File(root, relativePath);
    }
}
