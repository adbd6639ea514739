/*
 * A member-less ResponseException subtype that callers can catch on its own.
 */
package com.mivivio.mark.model.exception;

public class LogoutException extends ResponseException {
}
