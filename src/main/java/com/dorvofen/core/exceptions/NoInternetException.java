package com.dorvofen.core.exceptions;

/**
 * Thrown when the platform reports no connected network.
 */
public class NoInternetException extends Exception {

    public NoInternetException(String message) {
        super(message);
    }
}
