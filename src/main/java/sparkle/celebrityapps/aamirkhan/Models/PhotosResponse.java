/*
 * The list FullScreenActivity walks, taking two addresses from each entry.
 */
package sparkle.celebrityapps.aamirkhan.Models;

import java.util.List;

/**
 * One page of photos.
 */
public class PhotosResponse {
    private List<Photos> photos;

    public List<Photos> getPhotos() {
        return photos;
    }
}
