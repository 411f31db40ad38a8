/*
 * Stores data on external storage: it checks the storage state, creates folders that may carry a
 * .nomedia marker, and writes an input stream to a file only when the file is missing or its size
 * differs. saveNewFileFromInputStream calls createFolder to get the target folder, then
 * saveNewFileInternal. saveNewFileInternal copies the stream into a sibling ".tmp" file and moves
 * it into place through renameFile, so the target name is not written to directly. A non-null
 * stream in the holder is closed before the save method returns.
 */
package com.zenmevex.lamkit.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class LamDiskHelper {

    /** Size of buffers used to transfer data */
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    /** Temporary file extension */
    private static final String TMP = ".tmp";

    /**
     * Thrown when the .nomedia file cannot be created
     * 
     */
    public static class FileCreationException extends Exception {

        private static final long serialVersionUID = 1639547192171340507L;

        public FileCreationException() {
            super("new File cannot be created");
        }
    };

    /**
     * SAVED means a new file was written and UPDATED means an existing file of a different length
     * was overwritten. ALREADY_EXISTS covers every other outcome, including storage that is not
     * writable, a null stream and a size that is not positive.
     */
    public enum FileSavedState {
        SAVED,
        UPDATED,
        ALREADY_EXISTS
    }

    /**
     * nextInt(100) gives 0 to 99, so results run from ".tmp0" to ".tmp99", for example ".tmp42".
     * Separate calls can return the same name.
     */
    public static String getTmpFolder() {
        return TMP + new Random().nextInt(100);
    }

    /**
     * Only MEDIA_MOUNTED counts as writable, so a read-only mount returns false here.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the writable check, a read-only mount is accepted.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Create a new folder without a .nomedia file
     * 
     * @param folderName
     * @return File
     * @throws FileCreationException
     */
    public static File createFolder(String folderName) throws FileCreationException {
        return createFolder(folderName, false);
    }

    /**
     * Resolves the name against the external storage root without creating it or checking that it
     * exists.
     */
    public static File getExternalFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        return file;
    }

    /**
     * Create a new folder
     * 
     * @param folderName
     * @param isNoMedia : add a .no media file
     * @return File
     * @throws FileCreationException
     */
    public static File createFolder(String folderName, boolean isNoMedia) throws FileCreationException {
        // Stays null when storage is not writable, so callers get null rather than an exception.
        File content = null;
        if (isExternalStorageWritable()) {
            content = new File(folderName);
            // An existing folder is reused as it is.
            if (!content.exists())
                content.mkdirs();
            if (isNoMedia) {
                // file has to be named .nomedia
                File nomedia = new File(content, ".nomedia");
                // An existing .nomedia file is left untouched, so repeated calls are harmless.
                if (!nomedia.exists()) {
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The IOException is replaced by FileCreationException, so callers only
                        // see the checked type this method declares.
                        throw new FileCreationException();
                    }
                }
            }
        }
        return content;
    }

    /**
     * Save File from InputStream if not exist
     * 
     * @param folderName
     * @param fileName
     * @param inputHolder
     * @return FileSavedState
     * @throws IOException
     * @throws FileCreationException
     */
    public static FileSavedState saveNewFileFromInputStream(String folderName, String fileName, LamNetworkHelper.InputStreamHolder inputHolder) throws IOException, FileCreationException {
        return saveNewFileFromInputStream(folderName, fileName, inputHolder, false);
    }

    /**
     * Both names resolve inside the same folder, so this renames in place rather than moving the
     * file. It returns false when the folder or the source is missing, or when renameTo fails.
     */
    public static boolean renameFile(String destinationFolder, String tmpFileName, String fileName) {
        boolean isDone = false;
        File dest = new File(destinationFolder);
        if (dest.exists()) {

            File source = new File(dest, tmpFileName);
            if (source.exists()) {
                isDone = source.renameTo(new File(destinationFolder, fileName));
            }
        }
        return isDone;
    }
    
    public static boolean renameFile(File fileToRenamed, String fileName) {
        return renameFile(fileToRenamed.getParentFile().getAbsolutePath(), fileToRenamed.getName(), fileName);
    }

    public static FileSavedState saveNewFileFromInputStream(String folderName, String fileName, LamNetworkHelper.InputStreamHolder inputHolder, boolean isNoMedia) throws FileCreationException,
            IOException {
        {
            // Both conditions are needed before anything is written.
            if (isExternalStorageWritable() && inputHolder.in != null) {
                try {

                    File content = createFolder(folderName, isNoMedia);
                    File file = new File(content, fileName);

                    // A missing file is written only when the holder reports a positive size. A
                    // size of 0 or less falls through to ALREADY_EXISTS.
                    if (!file.exists()) {

                        // file doesn't exist, let's create it
                        if (inputHolder.size > 0) {

                            saveNewFileInternal(inputHolder.in, file);

                            return FileSavedState.SAVED;
                        }
                    } else {

                        // check if can compare
                        if (inputHolder.size != file.length() && inputHolder.size > 0) {

                            // CHANGED => override
                            saveNewFileInternal(inputHolder.in, file);

                            return FileSavedState.UPDATED;
                        }
                    }
                } finally {
                    if (inputHolder != null) {
                        inputHolder.in.close();
                    }
                }
            } else if (inputHolder.in != null) {
                inputHolder.in.close();
            }
            // Reached whenever nothing was written.
            return FileSavedState.ALREADY_EXISTS;
        }
    }

    private static void saveNewFileInternal(InputStream in, File file) throws IOException {
        FileOutputStream out = null;
        final byte[] buffer = new byte[IO_BUFFER_SIZE];
        int len = 0;
        IOException ioe = null;

        // The temporary path is the target path plus ".tmp", so "img.png" becomes "img.png.tmp". A
        // leftover from an earlier run is deleted first.
        File tmpFile = new File(file.getAbsolutePath() + TMP);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        try {
            out = new FileOutputStream(tmpFile);

            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
            }
        } catch (IOException e) {
            // The exception is held back so that both streams are closed before it is rethrown.
            ioe = e;
        } finally {

            // close streams
            if (in != null) {

                in.close();
            }
            if (out != null) {
                out.close();
            }

            // On a copy failure the partial temporary file is removed and the target file is left
            // as it was.
            if (ioe != null) {
                tmpFile.delete();
                throw ioe;
            } else {
                // A failed rename leaves the data in the .tmp file and is reported as an error.
                if (!renameFile(tmpFile, file.getName())) {
                    throw new IOException("cannot rename " + tmpFile + " to " + file.getName());
                }
            }
        }
    }
}
