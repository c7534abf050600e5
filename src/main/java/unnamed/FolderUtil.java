/*
 * Groups videos by parent directory into a map the caller supplies. It appends to lists already in
 * the map, so calling it twice with the same videos adds them twice.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderUtil {
    /**
     * Adds each video to the list of its folder (the parent path), folders and videos in the order
     * given.
     */
    public static void generateFolderHashMap(List<MediaItem> videos, HashMap<String, List<MediaItem>> map) {
        for (MediaItem video : videos) {
            // getParent is null for a bare file name, and HashMap keeps such videos under the null
            // key.
            String folder = new File(video.path).getParent();
            List<MediaItem> list = map.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                map.put(folder, list);
            }
            list.add(video);
        }
    }
}
