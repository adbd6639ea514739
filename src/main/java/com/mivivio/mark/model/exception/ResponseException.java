package com.mivivio.mark.model.exception;

/**
 * A server reply with status "error": the reply's errorcode and msg.
 */
public class ResponseException extends Exception {
    private String errorCode = "";
    private String errorMsg = "";

    public ResponseException() {
    }

    /**
     * The message also goes to Exception, so getMessage returns the same text as getErrorMsg.
     */
    public ResponseException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
