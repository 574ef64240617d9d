package core.tracking.common.model;

/**
 * The data part of a login or device-check response.
 */
public class LoginData {

    /** Sent back with each data call as "Authorization: Bearer <token>". */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
