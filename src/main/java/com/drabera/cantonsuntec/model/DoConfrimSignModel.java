/*
 * Holds the server's reply to a sign confirmation; only Message is exposed.
 */
package com.drabera.cantonsuntec.model;

public class DoConfrimSignModel {

    private String Status;
    private String Message;

    public String getMessage() {
        return Message;
    }
}
