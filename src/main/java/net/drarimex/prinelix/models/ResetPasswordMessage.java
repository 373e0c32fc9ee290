package net.drarimex.prinelix.models;

/**
 * Payload of a reset password response: the message to show to the user.
 */
public class ResetPasswordMessage {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
