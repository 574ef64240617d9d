package core.tracking.common.network;

/**
 * The server's JSON answer: {"success": .., "message": .., "data": ..}.
 */
public class ApiResponse<T> {

    private boolean success;
    private String message;
    private T data;

    /**
     * The failed response put in place of a call that failed (no answer, bad answer): success
     * false, no message, no data.
     */
    public static <T> ApiResponse<T> fallback() {
        return new ApiResponse<>();
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The server's reason when it refuses; may be null.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Null when the server refuses.
     */
    public T getData() {
        return data;
    }
}
