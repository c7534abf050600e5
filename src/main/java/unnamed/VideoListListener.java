/*
 * A callback that receives a VideoData holding loaded videos.
 */
package unnamed;

public interface VideoListListener {
    void onVideoListUpdate(VideoData videoData);
}
