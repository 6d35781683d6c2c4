// Stand-in for the Fast Android Networking library's ANError: why a request failed.
package com.androidnetworking.error;

public class ANError extends Exception {
    private static final long serialVersionUID = 1L;

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
