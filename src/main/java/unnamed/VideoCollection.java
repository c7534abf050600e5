package unnamed;

/**
 * The loader's name for VideoData.
 */
public class VideoCollection extends VideoData {
}
