/*
 * Stand-in for the device's OBB mount service (Robolectric has none): a shadow of StorageManager
 * that treats an .obb as a zip, unpacks it into a folder and reports MOUNTED on the main looper.
 * Registered in robolectric.properties.
 */
package com.elderex.silkknots.host;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Mount state lives only in the static map from raw path to unpacked folder; the mount, unmount
 * and query methods share it, and the resetter clears it between tests while the unpacked folders
 * stay in the temp directory.
 */
@Implements(StorageManager.class)
public class ShadowObbStorageManager extends ShadowStorageManager {

    /** Mounted files of the running app: raw path to mount folder. */
    private static final Map<String, File> mounted = new HashMap<>();

    @Resetter
    public static void reset() {
        ShadowStorageManager.reset();
        mounted.clear();
    }

    @Implementation
    protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener) {
        // The key argument is ignored, unlike StorageManager, which uses it to decrypt an
        // encrypted OBB.
        File obb = new File(rawPath);
        int state;
        if (mounted.containsKey(rawPath)) {
            state = OnObbStateChangeListener.ERROR_ALREADY_MOUNTED;
        } else {
            try {
                mounted.put(rawPath, unpack(obb));
                state = OnObbStateChangeListener.MOUNTED;
            } catch (IOException e) {
                state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
            }
        }
        notify(listener, rawPath, state);
        return true;
    }

    @Implementation
    protected boolean unmountObb(String rawPath, boolean force, OnObbStateChangeListener listener) {
        // The force flag is ignored, so any mounted path is dropped at once.
        int state = mounted.remove(rawPath) != null ? OnObbStateChangeListener.UNMOUNTED : OnObbStateChangeListener.ERROR_NOT_MOUNTED;
        notify(listener, rawPath, state);
        return true;
    }

    @Implementation
    protected boolean isObbMounted(String rawPath) {
        return mounted.containsKey(rawPath);
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        File folder = mounted.get(rawPath);
        return folder == null ? null : folder.getAbsolutePath();
    }

    private static void notify(final OnObbStateChangeListener listener, final String path, final int state) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onObbStateChange(path, state));
        }
    }

    /**
     * Unpacks the zip once per content: a folder already unpacked from the same file is reused.
     * Runs of zero bytes are skipped, not written, so padding costs no disk space.
     */
    private static synchronized File unpack(File obb) throws IOException {
        File real = obb.getCanonicalFile();
        String id = Integer.toHexString((real.getPath() + real.length() + real.lastModified()).hashCode());
        File folder = new File(System.getProperty("java.io.tmpdir"), "obb-mount-" + id);
        File done = new File(folder.getPath() + ".done");
        if (done.exists()) {
            return folder;
        }
        try (ZipFile zip = new ZipFile(real)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[64 * 1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                    long position = 0;
                    int read;
                    while ((read = in.readNBytes(buffer, 0, buffer.length)) > 0) {
                        if (!isZero(buffer, read)) {
                            out.seek(position);
                            out.write(buffer, 0, read);
                        }
                        position += read;
                    }
                    out.setLength(position);
                }
            }
        }
        new FileOutputStream(done).close();
        return folder;
    }

    private static boolean isZero(byte[] buffer, int length) {
        for (int i = 0; i < length; i++) {
            if (buffer[i] != 0) {
                return false;
            }
        }
        return true;
    }
}
