package com.elvano.android.framework.exception;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): a request that did not
 * get an answer (no connection, or an HTTP status other than 2xx).
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
