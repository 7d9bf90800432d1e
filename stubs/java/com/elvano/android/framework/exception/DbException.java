package com.elvano.android.framework.exception;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): a failed database call.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
