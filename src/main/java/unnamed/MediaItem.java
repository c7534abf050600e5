/*
 * Serializable, so lists of items can travel between screens as intent and bundle extras.
 */
package unnamed;

import java.io.Serializable;

/**
 * One video of the media store, as the lists and the player pass it around.
 */
public class MediaItem implements Serializable {
    public String path, title, bucket_id, video_thumnail, video_id, size, mime_type, bucket_name, date;
    public int duration, width, height;
    public long date1;
}
