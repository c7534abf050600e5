/*
 * Queries the device's external video table through a CursorLoader sorted by one of six codes.
 * Each row is copied into per-path lookup maps and into a list of MediaItem objects, all held in
 * one VideoCollection. That list is then grouped into folders, and the collection is handed to the
 * registered listener. The constructor starts loader 0 at once. getVideosWithNewSorting restarts
 * the same loader with a new code, so onCreateLoader builds a new query and onLoadFinished refills
 * the collection.
 */
package com.ralravio.zoo.technology;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import unnamed.FolderUtil;
import unnamed.MediaItem;
import unnamed.VideoListListener;
import unnamed.VideoCollection;

public class VideoListLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Passed to every CursorLoader; the constructor also casts it to AppCompatActivity, so any
     * other kind of Context fails there with ClassCastException.
     */
    private final Context context;

    private final AppCompatActivity activity;

    /**
     * One collection for the life of this loader; every finished load refills it, and this same
     * instance is what the listener receives each time.
     */
    private final VideoCollection videoData = new VideoCollection();

    /**
     * Read by onCreateLoader; the constructor and getVideosWithNewSorting both set it before
     * starting the loader, so the query they trigger uses the new code.
     */
    private int sortOrder;

    /**
     * Only one listener is held at a time; while it is null, finished loads still refill the
     * collection but nobody is told.
     */
    private VideoListListener listener;

    /**
     * Columns fetched for every row. loadVideos looks each one up by name, and
     * getColumnIndexOrThrow throws IllegalArgumentException for a column missing from this list.
     * DATE_ADDED is read by nothing here and serves only the sort orders.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DISPLAY_NAME,

    };



    /**
     * The load starts asynchronously with loader id 0; if it finishes before registerListener is
     * called, that result reaches no listener.
     */
    public VideoListLoader(Context context, int sortOrder) {
        this.context = context;
        this.sortOrder = sortOrder;
        this.activity = (AppCompatActivity) context;
        activity.getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Walks the cursor with moveToFirst and then one moveToNext per counted row; with zero rows
     * the loop is skipped and the collection stays just as clearAll left it.
     */
    private void loadVideos(Cursor cursor) {
        videoData.clearAll();
        cursor.moveToFirst();
        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        // The maps are keyed by path, so two rows with the same path keep only the later row's
        // values there, while the path list and the item list get an entry for each row.
        for (int i = 0; i < cursor.getCount(); i++) {
            videoData.getVideoListBackUp().add(cursor.getString(pathColumn));
            videoData.getVideoIdHashMap().put(cursor.getString(pathColumn),
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));

            videoData.getVideoTitleHashMap().put(cursor.getString(pathColumn),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));

            videoData.getVideoHeightHashMap().put(cursor.getString(pathColumn),
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));

            videoData.getVideoWidthHashMap().put(cursor.getString(pathColumn),
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));

            videoData.getVideoDurationHashMap().put(cursor.getString(pathColumn),
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));

            videoData.getVideoSizeHashMap().put(cursor.getString(pathColumn),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));

            String data_path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            String video_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String video_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            // Size is kept as text on the item, while the size map above stores the same column as
            // a long.
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
            MediaItem item = new MediaItem();
            item.path = data_path;
            item.title = video_title;
            item.duration = duration;
            item.bucket_id = id;
            // The thumbnail field gets the media _ID, the same value as video_id.
            item.video_thumnail = video_id;
            item.video_id = video_id;
            item.size = size;
            item.mime_type = mime_type;
            item.width = width;
            item.height = height;
            item.bucket_name = name;
            // DATE_TAKEN holds epoch milliseconds; this label keeps only the locale's month
            // abbreviation and a two-digit day, so date1 keeps the raw value for anything needing
            // the year or exact order.
            item.date = DateFormat.format("MMM dd",
                    new Date(date)).toString();
            item.date1 = date;
            videoData.getNewVideoListBackUp().add(item);
            cursor.moveToNext();
        }
    }

    /**
     * restartLoader drops loader 0's current load and calls onCreateLoader again with the new
     * code; results arrive in onLoadFinished just as for the first load.
     */
    public void getVideosWithNewSorting(int sortOrder) {
        this.sortOrder = sortOrder;
        activity.getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Codes 0 and 1 sort by display name ascending and descending, 2 and 3 by date added, 4
        // and 5 by size; any other code, such as -1 or 6, falls to newest added first, the same as
        // 3. No selection is given, so every row of the table is returned.
        switch (sortOrder) {
            case 0:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");

            case 1:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.DISPLAY_NAME + " DESC");

            case 2:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " ASC");

            case 3:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");


            case 4:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.SIZE + " ASC");

            case 5:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.SIZE + " DESC");

            default:
                return new CursorLoader(context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

        }
    }

    /**
     * A second call replaces the first listener rather than adding to it.
     */
    public void registerListener(VideoListListener videoListListener) {
        this.listener = videoListListener;
    }

    public void unRegisterListener() {
        listener = null;
    }

    public void onAlbumListUpdate(VideoCollection videoData) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the collection unchanged and the listener is not called.
        if (cursor != null) {
            loadVideos(cursor);
            // Folders are grouped only after loadVideos has rebuilt the item list, and the
            // listener is told last, so it receives list and folder map from the same load.
            FolderUtil.generateFolderHashMap(videoData.getNewVideoListBackUp(),
                    videoData.getFolderListHashMapBackUp());
            if (listener != null) {
                listener.onVideoListUpdate(videoData);
            }
        }
    }

    /**
     * loadVideos copies every value out of the cursor, so nothing here keeps the old cursor in
     * use.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
