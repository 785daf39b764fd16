package com.quanovel.http.msgpack;

/**
 * Data that is not the MessagePack the SDK exchanges.
 */
public class MessagePackException extends Exception {

    public MessagePackException(String message) {
        super(message);
    }

    public MessagePackException(String message, Throwable cause) {
        super(message, cause);
    }

}
