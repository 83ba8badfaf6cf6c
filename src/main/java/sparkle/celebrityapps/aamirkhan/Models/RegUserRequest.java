/*
 * Holds the five registration values, set once in the constructor and never read back here;
 * registration_id carries the push token and device_id identifies the device.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * Registers this device with its push token.
 */
public class RegUserRequest {
    private String type;
    private String device_type;
    private String registration_id;
    private String device_id;
    private String celebrity_id;

    public RegUserRequest(String type, String device_type, String registration_id, String device_id, String celebrity_id) {
        this.type = type;
        this.device_type = device_type;
        this.registration_id = registration_id;
        this.device_id = device_id;
        this.celebrity_id = celebrity_id;
    }
}
