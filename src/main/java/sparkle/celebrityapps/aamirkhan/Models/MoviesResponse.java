/*
 * getMovies returns the held list as it is, and it is null if never filled.
 */
package sparkle.celebrityapps.aamirkhan.Models;

import java.util.List;

/**
 * The filmography.
 */
public class MoviesResponse {
    private List<Movies> movies;

    public List<Movies> getMovies() {
        return movies;
    }
}
