package sparkle.celebrityapps.aamirkhan.Models;

/**
 * A picture in the app's assets that the lock screen picker lists; isSelected marks a tapped one.
 */
public class LockBackground_Object {
    /**
     * Public fields that callers set directly; there is no constructor.
     */
    public String emoji_path;
    public boolean isSelected;

    public String getEmoji_path() {
        return emoji_path;
    }
}
