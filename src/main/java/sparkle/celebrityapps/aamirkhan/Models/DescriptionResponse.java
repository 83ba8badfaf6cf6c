package sparkle.celebrityapps.aamirkhan.Models;

import java.util.List;

/**
 * Answer to a description request.
 */
public class DescriptionResponse {
    /**
     * Stays null unless the response carries a details list.
     */
    private List<Description> details;

    public List<Description> getDetails() {
        return details;
    }
}
