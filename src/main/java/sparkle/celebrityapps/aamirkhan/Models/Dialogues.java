package sparkle.celebrityapps.aamirkhan.Models;

/**
 * A famous dialogue and the movie it is from.
 */
public class Dialogues {
    /**
     * Each value stays null if the response leaves it out.
     */
    private String movie_name;
    private String movie_dialogue;

    public String getMovie_name() {
        return movie_name;
    }

    public String getMovie_dialogue() {
        return movie_dialogue;
    }
}
