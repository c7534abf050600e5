/*
 * Flattens a folder map into a new list. The order follows the map's own iteration, which for a
 * LinkedHashMap is insertion order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListUtils {
    /**
     * Every video of the map in one list, folder after folder.
     */
    public static ArrayList<MediaItem> getSavedVideoListFromFolderHashMap(HashMap<String, List<MediaItem>> map) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        for (List<MediaItem> folder : map.values()) {
            videos.addAll(folder);
        }
        return videos;
    }
}
