package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's media store (authority "media"), on the stand-in phone the start and
 * the tests run on: one in-memory SQLite table of the video and image files found under a folder,
 * served at the media store's video, image and file URIs, plus an empty video thumbnail table.
 * A video's duration is read as one millisecond per byte of the file. Like the phone's media
 * scanner, scanFile drops the rows of a file that no longer exists.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] TYPES = {
            "mp4", "video/mp4", "mkv", "video/x-matroska", "3gp", "video/3gpp", "webm", "video/webm",
            "avi", "video/x-msvideo", "mov", "video/quicktime", "jpg", "image/jpeg", "jpeg", "image/jpeg",
            "png", "image/png"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TextUtils.join(", ", new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.RESOLUTION})
                + ", " + MediaStore.Files.FileColumns.MEDIA_TYPE + " INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    /**
     * Adds every video and image file under the folder, as the phone's media scanner would.
     */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            int type = Arrays.asList(TYPES).indexOf(extension);
            if (type < 0 || type % 2 != 0) {
                continue;
            }
            String mime = TYPES[type + 1];
            boolean video = mime.startsWith("video/");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.DURATION, video ? file.length() : 0);
            // Every row gets a fixed 1280x720, while the real scanner reads each file's own
            // dimensions.
            values.put(MediaStore.MediaColumns.WIDTH, 1280);
            values.put(MediaStore.MediaColumns.HEIGHT, 720);
            values.put(MediaStore.MediaColumns.RESOLUTION, "1280x720");
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, video
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            db.insert("files", null, values);
        }
    }

    /**
     * The table and conditions a media store URI names: its media type and, when it ends in a
     * number, that row, joined to the caller's selection.
     */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> conditions = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        if (segments.contains("video") && segments.contains("media")) {
            conditions.add(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else if (segments.contains("images")) {
            conditions.add(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            conditions.add("_id=?");
            args.add(last);
        }
        if (selection != null) {
            conditions.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "files";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        // Any volume name in the URI is ignored, so internal and external URIs read the same
        // table, unlike the real store, which keeps them apart.
        Cursor cursor = db.query(table(uri), projection, where, args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), MediaStore.AUTHORITY_URI);
        return cursor;
    }

    /**
     * The media scanner's part for a file that is gone: drops its rows.
     */
    public void scanFile(File file) {
        // An existing file is left as it is here, where the real scanner would add or refresh its
        // row.
        if (!file.exists()) {
            delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int deleted = db.delete(table(uri), where, args.toArray(new String[0]));
        if (deleted > 0) {
            // Like the phone's media store, a change tells the observers of its query results.
            getContext().getContentResolver().notifyChange(MediaStore.AUTHORITY_URI, null);
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type for any URI, unlike the real provider, which names its directory and item
        // types.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows can't be added through the resolver here, though the real store accepts inserts.
        throw new UnsupportedOperationException("the stand-in media store fills itself from a folder");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are refused too, unlike the real store.
        throw new UnsupportedOperationException("the stand-in media store fills itself from a folder");
    }
}
