/*
 * Holds the id under which the morning alarm's notification is posted.
 */
package com.ZaltaDex.Space.AppSolution.constants;

public class RequestCodes {
    public static final int NOTIFICATION = 1001;
}
