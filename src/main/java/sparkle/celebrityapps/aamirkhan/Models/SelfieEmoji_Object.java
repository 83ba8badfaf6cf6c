package sparkle.celebrityapps.aamirkhan.Models;

/**
 * A celebrity sticker in the app's assets that the selfie screen lists; isSelected marks a tapped one.
 */
public class SelfieEmoji_Object {
    /**
     * A path relative to the assets root, such as "CelebImage/" plus a file name.
     */
    public String emoji_path;
    public boolean isSelected;

    public String getEmoji_path() {
        return emoji_path;
    }
}
