/*
 * Holds every collection the video loader fills. Each one is created once and handed out live by
 * its getter, so callers add to and read the same objects. clearAll empties them all for a new
 * load.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The loaded videos: paths and items, each with a back-up the loader fills, the videos by folder
 * (in the order first seen) and per-path details.
 */
public class VideoData {
    private final ArrayList<String> videosList = new ArrayList<>();
    /**
     * The back-ups start empty and are filled and emptied like the others. Nothing here copies a
     * list into its back-up.
     */
    private final ArrayList<String> videoListBackUp = new ArrayList<>();
    private final ArrayList<MediaItem> newVideoList = new ArrayList<>();
    private final ArrayList<MediaItem> newVideoListBackUp = new ArrayList<>();
    /**
     * A LinkedHashMap keeps insertion order, so flattening it with VideoListUtils keeps that
     * order.
     */
    private final HashMap<String, List<MediaItem>> folderListHashMap = new LinkedHashMap<>();
    private final HashMap<String, List<MediaItem>> folderListHashMapBackUp = new LinkedHashMap<>();
    /**
     * Not final, because setSavedVideoList swaps in the caller's list itself.
     */
    private List<MediaItem> savedVideoList = new ArrayList<>();
    private final HashMap<String, Integer> videoIdHashMap = new HashMap<>();
    private final HashMap<String, String> videoTitleHashMap = new HashMap<>();
    private final HashMap<String, Integer> videoHeightHashMap = new HashMap<>();
    private final HashMap<String, Integer> videoWidthHashMap = new HashMap<>();
    private final HashMap<String, Integer> videoDurationHashMap = new HashMap<>();
    private final HashMap<String, Long> videoSizeHashMap = new HashMap<>();

    /**
     * The getters return the live collections, not copies, so changes made through one are seen by
     * every holder.
     */
    public ArrayList<String> getVideosList() {
        return videosList;
    }

    public ArrayList<String> getVideoListBackUp() {
        return videoListBackUp;
    }

    public ArrayList<MediaItem> getNewVideoList() {
        return newVideoList;
    }

    public ArrayList<MediaItem> getNewVideoListBackUp() {
        return newVideoListBackUp;
    }

    public HashMap<String, List<MediaItem>> getFolderListHashMap() {
        return folderListHashMap;
    }

    public HashMap<String, List<MediaItem>> getFolderListHashMapBackUp() {
        return folderListHashMapBackUp;
    }

    public void setSavedVideoList(List<MediaItem> savedVideoList) {
        this.savedVideoList = savedVideoList;
    }

    public HashMap<String, Integer> getVideoIdHashMap() {
        return videoIdHashMap;
    }

    public HashMap<String, String> getVideoTitleHashMap() {
        return videoTitleHashMap;
    }

    public HashMap<String, Integer> getVideoHeightHashMap() {
        return videoHeightHashMap;
    }

    public HashMap<String, Integer> getVideoWidthHashMap() {
        return videoWidthHashMap;
    }

    public HashMap<String, Integer> getVideoDurationHashMap() {
        return videoDurationHashMap;
    }

    public HashMap<String, Long> getVideoSizeHashMap() {
        return videoSizeHashMap;
    }

    /**
     * Clears in place, so references taken earlier from the getters stay valid and become empty.
     */
    public void clearAll() {
        videosList.clear();
        videoListBackUp.clear();
        newVideoList.clear();
        newVideoListBackUp.clear();
        folderListHashMap.clear();
        folderListHashMapBackUp.clear();
        // Replaced rather than cleared, so a list given to setSavedVideoList is left as it was.
        savedVideoList = new ArrayList<>();
        videoIdHashMap.clear();
        videoTitleHashMap.clear();
        videoHeightHashMap.clear();
        videoWidthHashMap.clear();
        videoDurationHashMap.clear();
        videoSizeHashMap.clear();
    }
}
