/*
 * Holds the request type and celebrity_id, both fixed at construction and never read back here.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * Asks for the dialogues.
 */
public class DialoguesRequest {
    private String type;
    private String celebrity_id;

    public DialoguesRequest(String type, String celebrity_id) {
        this.type = type;
        this.celebrity_id = celebrity_id;
    }
}
