// Stand-in for the Hyphenate chat SDK's HyphenateException: a failed call to the chat service.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    /**
     * Only a message is kept; the SDK's exception also carries an error code.
     */
    public HyphenateException(String message) {
        super(message);
    }
}
