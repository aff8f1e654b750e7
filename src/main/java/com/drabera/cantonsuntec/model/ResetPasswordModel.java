/*
 * Holds the reply to a password change or a logout; only Message is exposed.
 */
package com.drabera.cantonsuntec.model;

public class ResetPasswordModel {

    private String Status;
    private String Message;

    public String getMessage() {
        return Message;
    }
}
