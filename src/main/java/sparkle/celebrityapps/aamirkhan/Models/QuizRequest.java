package sparkle.celebrityapps.aamirkhan.Models;

/**
 * Asks for the quiz, or (type getMovies) for the albums.
 */
public class QuizRequest {
    /**
     * Set only in the constructor; both values are plain text.
     */
    private String type;
    private String celebrity_id;

    public QuizRequest(String type, String celebrity_id) {
        this.type = type;
        this.celebrity_id = celebrity_id;
    }
}
