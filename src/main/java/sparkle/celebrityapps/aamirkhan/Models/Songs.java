/*
 * Holds one song's name, singer, album title and two links, all as text; the class only reads
 * them.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One song of an album, with its two download links.
 */
public class Songs {
    private String song;
    private String singer;
    private String albums_title;
    private String link_128_kbps;
    private String link_320_kbps;

    public String getSong() {
        return song;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbums_title() {
        return albums_title;
    }

    public String getLink_128_kbps() {
        return link_128_kbps;
    }

    public String getLink_320_kbps() {
        return link_320_kbps;
    }
}
