package sparkle.celebrityapps.aamirkhan.Models;

/**
 * The service's status answer to a registration or a contact message.
 */
public class RegUserResponse {
    /**
     * The status text as the service sent it, or null if absent.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
