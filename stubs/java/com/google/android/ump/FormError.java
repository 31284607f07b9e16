// Stand-in for the consent SDK's error (com.google.android.ump.FormError) given to failure listeners.
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
