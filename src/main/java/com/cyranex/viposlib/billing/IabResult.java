/*
 * Pairs a billing response code with a message. Response 0 is success, and any other value,
 * whether the store's code or a negative helper code, is failure.
 */
package com.cyranex.viposlib.billing;

public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return this.response;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + this.message + " (response " + this.response + ")";
    }
}
