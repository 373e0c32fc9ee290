package net.drarimex.prinelix.models;

/**
 * Holder for an SSO login response, shaped like LoginPasswordResponse, whose payload is a
 * LoginPayload carrying the User rows. The payload stays null until Gson sets it.
 */
public class LoginResponse {

    private LoginPayload payload;

    public LoginPayload getPayload() {
        return payload;
    }
}
