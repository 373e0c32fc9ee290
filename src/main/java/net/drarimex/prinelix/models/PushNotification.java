package net.drarimex.prinelix.models;

/**
 * Title and body of a received push message, held by App in memory.
 */
public class PushNotification {

    private String title;

    private String body;

    public PushNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
