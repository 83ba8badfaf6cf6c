package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One photo: its address, the page it comes from and its row height.
 */
public class Photos {
    private String image_url;
    private String source_page_url;
    /**
     * The height arrives as text and must be parsed before it is used as a size.
     */
    private String height;

    public String getImage_url() {
        return image_url;
    }

    public String getSource_page_url() {
        return source_page_url;
    }

    public String getHeight() {
        return height;
    }
}
