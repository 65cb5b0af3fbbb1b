/*
 * An IOException that carries an HTTP status code. Every constructor chains down to the
 * three-argument one, and the message-only form stores -1 as the code.
 */
package app.lanronor;

import java.io.IOException;

public final class HttpException extends IOException {
    private final int statusCode;

    public HttpException(String message, int statusCode) {
        this(message, statusCode, (Throwable)null);
    }

    public HttpException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public HttpException(String message) {
        this(message, -1);
    }

    public HttpException(int statusCode) {
        this("Http request failed with status code: " + statusCode, statusCode);
    }
}
