/*
 * Holds one video's text fields and a nested thumbnail holder. The medium thumbnail address is
 * reached through getImage_thumbnails().getMedium().getUrl().
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One YouTube video of the celebrity, with its thumbnails.
 */
public class videos {
    private String title;
    private String description;
    private String duration;
    private String published_at;
    private String youtube_video_id;
    private Thumbnails image_thumbnails;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getYoutube_video_id() {
        return youtube_video_id;
    }

    public Thumbnails getImage_thumbnails() {
        return image_thumbnails;
    }

    /**
     * Only the medium size is kept; each nested level is a holder for a single field.
     */
    public static class Thumbnails {
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
