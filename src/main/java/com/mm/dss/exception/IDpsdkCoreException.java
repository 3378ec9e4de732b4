package com.mm.dss.exception;

/** An error answered by the video platform. */
public class IDpsdkCoreException extends Exception {
    public IDpsdkCoreException(String message) {
        super(message);
    }
}
