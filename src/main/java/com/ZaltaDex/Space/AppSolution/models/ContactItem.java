/*
 * A plain holder with public fields, filled and read by its callers.
 */
package com.ZaltaDex.Space.AppSolution.models;

/**
 * A stored material notification.
 */
public class ContactItem {
    public String materialName;
    public String qty;
    public String description;
    public String dataRetrieved;
    public int itemId;
}
