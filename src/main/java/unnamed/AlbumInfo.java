/*
 * A plain folder record filled through setters. getPathlist returns the stored list itself, so
 * changes made through it show wherever this folder is used.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One folder of videos: its bucket, name, path and the videos it holds.
 */
public class AlbumInfo {
    public String bucket_id, foldername1, FolderPath1, id, size;
    /**
     * Null until setPathlist is called. The adapters call size on it.
     */
    public ArrayList<MediaItem> pathlist;

    public void setFolderPath1(String folderPath1) {
        FolderPath1 = folderPath1;
    }

    public void setPathlist(ArrayList<MediaItem> pathlist) {
        this.pathlist = pathlist;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setFoldername1(String foldername1) {
        this.foldername1 = foldername1;
    }

    public ArrayList<MediaItem> getPathlist() {
        return pathlist;
    }
}
