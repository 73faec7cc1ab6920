/*
 * Checked exception that carries an IabResult. Every constructor leads to the (IabResult,
 * Exception) one, which takes the message from the result, so the result must be non-null.
 */
package com.jalvenia.transportation.billing;

public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return result;
    }
}
