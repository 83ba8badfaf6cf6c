/*
 * Holds four text fields of one album; the class has only getters and never assigns the fields
 * itself.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * An album (a movie's soundtrack) from the service.
 */
public class Albums {
    private String movie_name;
    private String director;
    private String cast;
    private String genre;

    public String getMovie_name() {
        return movie_name;
    }

    public String getDirector() {
        return director;
    }

    public String getCast() {
        return cast;
    }

    public String getGenre() {
        return genre;
    }
}
