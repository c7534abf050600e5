/*
 * Scans the device media store for images and videos from inside a started service. onStartCommand
 * reads the "action" extra and runs one of three scans: a flat list of every image path, or an
 * album list for images or for videos, built by grouping rows by bucket id. Each album scan calls
 * getVideoData once per new bucket, and getVideoData calls getThumbnailPathForLocalFile once per
 * video, so one album scan costs a query per bucket plus a thumbnail lookup per video. Each scan
 * wraps its list in a Message whose what is 21, and the scans catch and drop any exception.
 */
package com.ralravio.zoo.technology.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import unnamed.AlbumInfo;
import unnamed.MediaItem;

/**
 * onBind returns null, so the service cannot be bound and is driven only by start intents.
 */
public class App_Get_File_Lst extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the directory that holds filepath. For example, "/storage/emulated/0/DCIM/a.jpg"
     * gives "/storage/emulated/0/DCIM". A path with no parent, such as "/", gives null.
     */
    public String GetParentPath(String filepath) {
        File file = new File(filepath);
        File absoluteFile = file.getAbsoluteFile();
        return absoluteFile.getParent();
    }

    /**
     * Collects the DATA path of every external image, newest DATE_TAKEN first, into one flat list.
     */
    public void GetAllPhotos() {
        try {
            String path;
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            ArrayList<String> paths = new ArrayList<>();
            // An empty result leaves moveToFirst false, so no list is wrapped and the cursor is
            // only closed.
            if (query.moveToFirst()) {
                int bucketNameColumn = query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dateTakenColumn = query.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                // getColumnIndexOrThrow throws when DATA is absent, and the catch below ends the
                // scan.
                int pathColumn = query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                do {
                    String bucketName = query.getString(bucketNameColumn);
                    path = query.getString(pathColumn);
                    paths.add(path);
                } while (query.moveToNext());
                android.os.Message obtainMessage = new android.os.Message();
                obtainMessage.what = 21;
                obtainMessage.obj = paths;
            }
            query.close();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Builds one AlbumInfo per distinct image bucket. The first row met for a bucket supplies its
     * folder name, parent directory and _ID. No sort order is requested, so which image's row
     * names the album depends on the provider.
     */
    public void GetPhotoAlbumLis() {
        try {
            ArrayList<AlbumInfo> albums = new ArrayList<>();
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null, null);
            ArrayList<String> seenBucketIds = new ArrayList<>();
            Log.e("array size", seenBucketIds.size() + "===" + query.getCount());
            if (query != null) {
                while (query.moveToNext()) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.bucket_id = query.getString(query.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    // seenBucketIds holds the bucket ids already emitted, so later rows of the same
                    // bucket are skipped; contains is a linear scan, so cost grows with the square
                    // of the bucket count.
                    if (!seenBucketIds.contains(albumInfo.bucket_id)) {
                        albumInfo.foldername1 = query.getString(query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // FolderPath1 is the directory of this row's file, found from the DATA
                        // path through GetParentPath.
                        albumInfo.FolderPath1 = GetParentPath(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                        albumInfo.id = query.getString(query.getColumnIndex(MediaStore.Images.Media._ID));
                        // pathlist gets the videos filed under the same bucket id, from
                        // getVideoData's own query, with a thumbnail lookup for each video.
                        albumInfo.pathlist = getVideoData(getApplicationContext(), "" + albumInfo.bucket_id);
                        albums.add(albumInfo);

                        // The id is recorded only once the album has been added, so later rows of
                        // this bucket hit the contains check above.
                        seenBucketIds.add(albumInfo.bucket_id);
                    }
                }
                query.close();
                // The finished album list is wrapped with what set to 21, the same code the other
                // scans use.
                android.os.Message obtainMessage = new android.os.Message();
                obtainMessage.what = 21;
                obtainMessage.obj = albums;
            }
            Log.e("array size folder", "" + albums.size());
        }
        catch (Exception ex) {
        }
    }

    /**
     * Video counterpart of GetPhotoAlbumLis: it groups MediaStore video rows by bucket id, and the
     * first row of each bucket fills the album fields.
     */
    public void GetVideoAlbumLis() {
        try {
            ArrayList<AlbumInfo> albums = new ArrayList<>();
            Cursor query = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA},
                    null, null, null);
            ArrayList<String> seenBucketIds = new ArrayList<>();
            Log.e("array size", seenBucketIds.size() + "===" + query.getCount());
            if (query != null) {
                while (query.moveToNext()) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.bucket_id = query.getString(query.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    // The same first-row-wins skip of already-seen buckets as in the image album
                    // scan.
                    if (!seenBucketIds.contains(albumInfo.bucket_id)) {
                        albumInfo.foldername1 = query.getString(query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        albumInfo.FolderPath1 = GetParentPath(query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                        albumInfo.id = query.getString(query.getColumnIndex(MediaStore.Video.Media._ID));
                        albumInfo.pathlist = getVideoData(getApplicationContext(), "" + albumInfo.bucket_id);
                        albums.add(albumInfo);
                        seenBucketIds.add(albumInfo.bucket_id);
                    }
                }
                query.close();
                android.os.Message obtainMessage = new android.os.Message();
                obtainMessage.what = 21;
                obtainMessage.obj = albums;
            }

        }
        catch (Exception ex) {
        }
    }

    /**
     * Returns the file paths of all images in bucket bucketId, or an empty list when the bucket
     * has none; bucketId is passed as a selection argument, so it is not spliced into the SQL.
     */
    public ArrayList<String> getCameraCover(String bucketId) {
        String path;
        ArrayList<String> paths = new ArrayList<>();
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                "bucket_id = ?", new String[]{bucketId}, null);
        // A bucket with no images leaves moveToFirst false, and the empty list is returned.
        if (query.moveToFirst()) {
            int pathColumn = query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketNameColumn = query.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                path = query.getString(pathColumn);
                String bucketName = query.getString(bucketNameColumn);
                Log.e("data", path + "==" + bucketName);
                paths.add(path);
            } while (query.moveToNext());
        }
        // The cursor is closed on both the empty and the filled path before the list is returned.
        query.close();
        return paths;
    }

    /**
     * Path of the micro thumbnail for video id videoId: null when no thumbnail row exists, "0" when
     * anything throws.
     */
    public static String getThumbnailPathForLocalFile(Context context, long videoId) {
        // DATA names the same column in the thumbnails table, so the Images constant works for
        // this query.
        String[] projection = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        String path = null;
        Cursor cursor = null;
        // Makes the media store generate the thumbnail before it is looked up
        MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        try {
            // videoId is a long, so concatenating it needs no quoting.
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id = " + videoId, null, null);
            // Only the first thumbnail row for the video is read.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } else {
                cursor.close();
            }
            cursor.close();
            return path;
        }
        catch (Throwable unused) {
            cursor.close();
            return "0";
        }
    }

    /**
     * Orders items by title with case ignored; a null title on the left side throws while sorting.
     */
    public static final Comparator<MediaItem> stringTitle = (MediaItem mediaItem, MediaItem mediaItem2) -> mediaItem.title.compareToIgnoreCase(mediaItem2.title);

    /**
     * Lists the videos in bucket bucketId. Rows are read oldest first, then re-sorted by title;
     * Collections.sort is stable, so equal titles keep their date order.
     */
    public static ArrayList<MediaItem> getVideoData(Context context, String bucketId) {
        String format;
        ArrayList<MediaItem> videos = new ArrayList<>();
        // bucketId is bound through the "?" placeholder and matched against BUCKET_ID as text.
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{bucketId},
                MediaStore.Video.Media.DATE_TAKEN + " ASC");
        if (query.moveToFirst()) {
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = query.getString(query.getColumnIndex(MediaStore.Video.Media.DATA));
                mediaItem.title = query.getString(query.getColumnIndex(MediaStore.Video.Media.TITLE));

                // DURATION is read as an int number of milliseconds.
                mediaItem.duration = query.getInt(query.getColumnIndex(MediaStore.Video.Media.DURATION));
                mediaItem.bucket_id = query.getString(query
                        .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                // The assignment inside the argument stores video_id and passes the same _ID,
                // parsed as a long, to the thumbnail lookup; that lookup runs one query for each
                // video.
                mediaItem.video_thumnail = getThumbnailPathForLocalFile(context, Long.parseLong(
                        mediaItem.video_id = query.getString(query.getColumnIndex(MediaStore.Video.Media._ID))));

                mediaItem.size = query.getString(query.getColumnIndex(MediaStore.Video.Media.SIZE));
                mediaItem.mime_type = query.getString(query.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                mediaItem.bucket_name = query
                        .getString(query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                Log.e("TAG", "getVideoData:>>> " + mediaItem.bucket_id);
                Log.e("size", mediaItem.size);
                // DATE_TAKEN holds milliseconds since the epoch and is shown as a month
                // abbreviation plus a two-digit day.
                format = DateFormat.format("MMM dd", new Date(query.getLong(query.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)))).toString();
                mediaItem.date = format;
                videos.add(mediaItem);
            }
            while (query.moveToNext());
        }
        query.close();
        // Sorting by title replaces the ascending-date order of the query.
        Collections.sort(videos, stringTitle);
        return videos;
    }

    /**
     * A null intent or a missing extra leaves action null; the equalsIgnoreCase call then
     * throws, the catch swallows it, and no scan runs. "tools" maps to the video album scan and
     * "album" to the photo album scan.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so the chosen scan and all its queries run there
        // too.
        String action = null;
        try {
            action = intent.getStringExtra("action");
        }
        catch (Exception e) {
        }
        try {

            // "photo" gives the flat list of all image paths.
            if (action.equalsIgnoreCase("photo")) {
                GetAllPhotos();
            }
            else if (action.equalsIgnoreCase("tools")) {
                GetVideoAlbumLis();
            }
            else if (action.equalsIgnoreCase("album")) {
                GetPhotoAlbumLis();
            }

        }
        catch (Exception e2) {
        }
        // The superclass result asks the system to restart the service if it is killed. A restart
        // delivers a null intent, which the handling above absorbs.
        return super.onStartCommand(intent, flags, startId);
    }
}
