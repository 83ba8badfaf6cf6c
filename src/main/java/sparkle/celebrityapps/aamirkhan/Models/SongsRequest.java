package sparkle.celebrityapps.aamirkhan.Models;

/**
 * Asks for the songs of one album.
 */
public class SongsRequest {
    private String type;
    /**
     * The title of the album whose songs are requested.
     */
    private String title;

    public SongsRequest(String type, String title) {
        this.type = type;
        this.title = title;
    }
}
