package sparkle.celebrityapps.aamirkhan.Models;

/**
 * Asks for one page of videos starting at offset.
 */
public class VideosRequest {
    private String type;
    private String celebrity_id;
    /**
     * The offset is text, so a numeric offset has to be converted first.
     */
    private String offset;
    private String keyword;

    public VideosRequest(String type, String celebrity_id, String offset, String keyword) {
        this.type = type;
        this.celebrity_id = celebrity_id;
        this.offset = offset;
        this.keyword = keyword;
    }
}
