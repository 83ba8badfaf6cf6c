package sparkle.celebrityapps.aamirkhan.Models;

/**
 * A selfie frame: the drawable shown in the frame picker and laid over the picture.
 */
public class FrameObject {
    /**
     * A drawable resource id, which SelfieActivity decodes whole when the frame is picked.
     */
    private int thumbId;

    public FrameObject(int thumbId) {
        this.thumbId = thumbId;
    }

    public int getThumbId() {
        return thumbId;
    }
}
