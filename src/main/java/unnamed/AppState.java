/*
 * The fields are static, so they last as long as the process and every screen sees the same list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * State the screens share: the folder list of the main screen, a null entry being its ad slot.
 */
public class AppState {
    public static ArrayList<AlbumInfo> groups = new ArrayList<>();
    public static boolean searchable1;
}
