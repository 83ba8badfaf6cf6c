/*
 * Holds one article's text fields; the class has only getters and never assigns the fields itself.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One news article.
 */
public class News {
    private String title;
    private String description;
    private String source_title;
    private String updated;
    /**
     * This may hold either an address or an img tag, the two forms that AppUtils.getImageUrl
     * handles.
     */
    private String news_image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource_title() {
        return source_title;
    }

    public String getUpdated() {
        return updated;
    }

    public String getNews_image() {
        return news_image;
    }

    public String getUrl() {
        return url;
    }
}
