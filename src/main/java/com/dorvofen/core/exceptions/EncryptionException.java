package com.dorvofen.core.exceptions;

/**
 * Thrown when a request body cannot be encoded for sending.
 */
public class EncryptionException extends Exception {

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
