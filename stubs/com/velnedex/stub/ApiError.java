package com.velnedex.stub;

/**
 * An error reply of the stand-in API server: thrown by a handler, it is sent as
 * {@code {"error": message, "error_code": code}} with the given HTTP status.
 */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int status;
    public final String code;

    public ApiError(int status, String message, String code) {
        super(message);
        this.status = status;
        this.code = code;
    }
}
