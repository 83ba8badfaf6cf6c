package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One chat message as stored in the database; the time it was made is kept in milliseconds.
 */
public class ChatMessage {
    private String messageText;
    private String messageUser;
    private String uid;
    /**
     * Milliseconds since the epoch, from the device clock.
     */
    private long messageTime;

    public ChatMessage(String messageText, String messageUser, String uid) {
        this.messageText = messageText;
        this.messageUser = messageUser;
        this.uid = uid;
        // The time is stamped when the message is built here, not when it is stored.
        this.messageTime = System.currentTimeMillis();
    }

    /**
     * Needed by the database to build messages it reads back.
     */
    public ChatMessage() {
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }

    public String getUid() {
        return uid;
    }

    public long getMessageTime() {
        return messageTime;
    }
}
