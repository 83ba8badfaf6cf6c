package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One biography entry from the service.
 */
public class Description {
    /**
     * Stays null unless the response supplies this value.
     */
    private String wiki_description;

    public String getWiki_description() {
        return wiki_description;
    }
}
