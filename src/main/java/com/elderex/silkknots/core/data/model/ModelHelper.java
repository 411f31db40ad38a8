/*
 * Loads localized JSON raw resources into the knots, collections, lucky and albums models. Each
 * public WithLocale method builds a resource name from a prefix plus the language code and passes
 * it to a Context overload. That overload opens the raw resource as a Reader and hands it to a
 * Reader overload, which calls the shared Gson parser and casts the result. Parsing blocks the
 * calling thread, and a null result means the reader was null or the JSON had a syntax error.
 */
package com.elderex.silkknots.core.data.model;

import android.content.Context;

import com.zenmevex.lamkit.LamKitLog;
import com.zenmevex.lamkit.utility.LamRessourceHelper;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.elderex.silkknots.core.data.model.album.AlbumsBO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class ModelHelper {
    /* Constants */
    public static final String ALBUMS_PREFIX = "album_";
    private static final String KNOTS_PREFIX = "knots_";
    private static final String COLLECTIONS_PREFIX = "collection_";
    private static final String LUCKY_PREFIX = "lucky_";
    /**
     * @param inputStream - inputstream parsed, call this within a thread
     */
    private static Object parseObject(java.io.Reader inputStream, String filename, Class<?> classToParse) throws JsonSyntaxException {

        // Stays null when the reader is null or Gson reports a syntax error, so callers must check
        // for null.
        Object jsonObject = null;

        if (inputStream != null) {
            /* Check time to parse the file */
            Long startTime = System.currentTimeMillis();
            LamKitLog.i(LamKitLog.TAG_MODEL, "Parsing " + filename + " json file");

            /* Init GSON and parse the object */
            GsonBuilder gson = new GsonBuilder();
            JsonReader reader = new JsonReader(inputStream);
            // Lenient mode makes the reader accept non-standard JSON, such as comments or unquoted
            // names, instead of throwing.
            reader.setLenient(true); // must parseObject a json stream with multiples malformations
            try {
                // A Gson with default settings is built on each call. Where the target class has a
                // public no-arg constructor, Gson calls it, so parsing AlbumsBO also updates
                // AlbumsBO.getInstance().
                jsonObject = gson.create().fromJson(reader, classToParse);
            } catch (JsonSyntaxException e) {
                // The syntax error is logged and not rethrown, despite the throws clause. Other
                // runtime exceptions from Gson still propagate after the finally block.
                LamKitLog.e(LamKitLog.TAG_MODEL, "Json " + filename + " Syntax Exception=" + e);
            } finally {
                try {
                    // Closing the InputStreamReader also closes the raw resource stream under it.
                    // This runs on success and on failure, and any error while closing is ignored.
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            Long endTime = System.currentTimeMillis();
            // Logs the elapsed wall-clock time. For example, a start of 1000 and an end of 1042
            // logs 42ms.
            LamKitLog.i(LamKitLog.TAG_MODEL, "Parsing " + filename + " json file with success data duration=" + (endTime - startTime) + "ms");
        }
        return jsonObject;
    }

    /**
     * @param inputStream - inputstream parsed, call this within a thread
     */
    private static KnotsBO parseKnots(java.io.Reader inputStream, String filename) throws JsonSyntaxException {

        // The cast cannot fail, because Gson returns an instance of the requested class or null.
        KnotsBO knots = (KnotsBO) parseObject(inputStream, filename, KnotsBO.class);

        return knots;
    }

    protected static KnotsBO parseKnots(Context context, String filename) throws JsonSyntaxException {
        KnotsBO knots = null;

        // openRawResource throws Resources.NotFoundException if this id is not a valid raw
        // resource, and nothing here catches it.
        int fileId = LamRessourceHelper.getResourceId(context, filename, LamRessourceHelper.Resource_Type.RAW);
        InputStream inputStream = context.getResources().openRawResource(fileId);
        // Uses the platform default charset; parseObject closes the stream.
        java.io.Reader reader = new InputStreamReader(inputStream);
        // The reader is handed over here and closed inside parseObject, so it must not be used
        // afterwards.
        knots = parseKnots(reader, filename);

        return knots;
    }

    public static KnotsBO parseKnotsWithLocale(Context context, String language) throws JsonSyntaxException {
        KnotsBO knots = null;

        // The language is appended with no separator or extension, so "fr" gives the raw resource
        // name "knots_fr".
        String filename = KNOTS_PREFIX + language;
        knots = parseKnots(context, filename);

        return knots;
    }

    /**
     * @param inputStream - inputstream parsed, call this within a thread
     */
    private static CollectionsBO parseCollections(java.io.Reader inputStream, String filename) throws JsonSyntaxException {

        CollectionsBO collection = (CollectionsBO) parseObject(inputStream, filename, CollectionsBO.class);

        return collection;
    }

    protected static CollectionsBO parseCollections(Context context, String filename) throws JsonSyntaxException {
        CollectionsBO collection = null;

        int fileId = LamRessourceHelper.getResourceId(context, filename, LamRessourceHelper.Resource_Type.RAW);
        InputStream inputStream = context.getResources().openRawResource(fileId);
        java.io.Reader reader = new InputStreamReader(inputStream);
        collection = parseCollections(reader, filename);

        return collection;
    }

    public static CollectionsBO parseCollectionsWithLocale(Context context, String language) throws JsonSyntaxException {
        CollectionsBO collection = null;

        // With "en", this builds the resource name "collection_en".
        String filename = COLLECTIONS_PREFIX + language;
        collection = parseCollections(context, filename);

        return collection;
    }


    /**
     * @param inputStream - inputstream parsed, call this within a thread
     */
    private static LuckysBO parseLucky(java.io.Reader inputStream, String filename) throws JsonSyntaxException {

        LuckysBO luckys = (LuckysBO) parseObject(inputStream, filename, LuckysBO.class);

        return luckys;
    }

    protected static LuckysBO parseLucky(Context context, String filename) throws JsonSyntaxException {
        LuckysBO luckys = null;

        int fileId = LamRessourceHelper.getResourceId(context, filename, LamRessourceHelper.Resource_Type.RAW);
        InputStream inputStream = context.getResources().openRawResource(fileId);
        java.io.Reader reader = new InputStreamReader(inputStream);
        luckys = parseLucky(reader, filename);

        return luckys;
    }

    public static LuckysBO parseLuckyWithLocale(Context context, String language) throws JsonSyntaxException {
        LuckysBO luckky = null;

        // With "de", this builds the resource name "lucky_de".
        String filename = LUCKY_PREFIX + language;
        luckky = parseLucky(context, filename);

        return luckky;
    }



    /**
     * @param inputStream - inputstream parsed, call this within a thread
     */
    public static AlbumsBO parseAlbums(java.io.Reader inputStream, String filename) throws JsonSyntaxException {

        // Public, so other code can parse albums from any Reader. The reader is always closed
        // afterwards, whether parsing succeeds or fails.
        AlbumsBO albums = (AlbumsBO) parseObject(inputStream, filename, AlbumsBO.class);

        return albums;
    }

    protected static AlbumsBO parseAlbums(Context context, String filename) throws JsonSyntaxException {
        AlbumsBO albums = null;

        int fileId = LamRessourceHelper.getResourceId(context, filename, LamRessourceHelper.Resource_Type.RAW);
        InputStream inputStream = context.getResources().openRawResource(fileId);
        java.io.Reader reader = new InputStreamReader(inputStream);
        albums = parseAlbums(reader, filename);

        return albums;
    }

    public static AlbumsBO parseAlbumsWithLocale(Context context, String language) throws JsonSyntaxException {
        AlbumsBO albums = null;

        // With "it", this builds the resource name "album_it".
        String filename = ALBUMS_PREFIX + language;
        albums = parseAlbums(context, filename);

        return albums;
    }

}
