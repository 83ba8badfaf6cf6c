/*
 * Holds the details of one movie; the class only reads its fields and never assigns them.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One movie of the filmography.
 */
public class Movies {
    private String title;
    private String year;
    private String release_date;
    /**
     * genre and stars are arrays of text, while every other field is a single string, including
     * year, release date and rating.
     */
    private String[] genre;
    private String director;
    private String[] stars;
    private String type;
    private String rating;
    private String imdb_url;

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String[] getGenre() {
        return genre;
    }

    public String getDirector() {
        return director;
    }

    public String[] getStars() {
        return stars;
    }

    public String getType() {
        return type;
    }

    public String getRating() {
        return rating;
    }

    public String getImdb_url() {
        return imdb_url;
    }
}
