/*
 * Checked exception for the blocking billing calls; it wraps an IabResult built from the same
 * response code and message.
 */
package com.cyranex.viposlib.billing;

public class IabException extends Exception {
    final IabResult result;

    public IabException(int response, String message) {
        super(message);
        this.result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return this.result;
    }
}
