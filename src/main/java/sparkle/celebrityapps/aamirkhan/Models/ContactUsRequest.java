/*
 * Bundles the five contact-form values, set once in the constructor; there are no getters and no
 * way to change them afterwards.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * A contact-us message.
 */
public class ContactUsRequest {
    private String type;
    private String name;
    private String email;
    private String phone;
    private String comments;

    public ContactUsRequest(String type, String name, String email, String phone, String comments) {
        this.type = type;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.comments = comments;
    }
}
