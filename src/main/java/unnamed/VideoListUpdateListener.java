package unnamed;

/**
 * The main screen's name for VideoListListener.
 */
public interface VideoListUpdateListener extends VideoListListener {
}
