/*
 * Holds the session attribute name "webData" as a constant; the class cannot be instantiated.
 */
package com.solretec.common.web;

public class SessionWebData {
    public static final String SESSION_NAME = "webData";

    private SessionWebData() {
    }
    
}
