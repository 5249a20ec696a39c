/*
 * Pairs an AUTHSTATE with a message and keeps a shorter display form of that message, for
 * AuthManager to send to observers.
 */
package com.TalbeTra.SimplySmartHome.auth;

public class AuthStatus {
    private AUTHSTATE state = AUTHSTATE.UNKNOWN;
    private String message = "UNKNOWN STATUS";
    private String displayMessage; // message cut off before the first "("

    AuthStatus(AUTHSTATE state, String message) {
        this.state = state;
        this.message = message;
        // The message must not be null. Example: "Bad code (details)" becomes "Bad code " with its
        // trailing space, while text without "(" is kept whole.
        this.displayMessage = message.contains("(") ? message.substring(0, message.indexOf("(")) : message;
    }

    public AUTHSTATE getState() {
        return state;
    }

    public void setState(AUTHSTATE state) {
        this.state = state;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public enum AUTHSTATE {
        UNKNOWN,
        REGISTERED,
        NEED_CONFIRMATION,
        NEED_AUTH_DETAILS,
        FAILED,
        ACCOUNT_CONFIRMED,
        LOGGEDIN,
        PWRESET_WAIT_CONFIRMATION,
        PWRESET_CONFIRMED
    }
}
