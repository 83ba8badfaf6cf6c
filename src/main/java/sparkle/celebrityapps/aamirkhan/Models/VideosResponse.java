/*
 * getVideos returns the held page of videos as it is, and it is null if never filled.
 */
package sparkle.celebrityapps.aamirkhan.Models;

import java.util.List;

/**
 * One page of videos.
 */
public class VideosResponse {
    private List<videos> videos;

    public List<videos> getVideos() {
        return videos;
    }
}
