package com.ZaltaDex.Space.AppSolution.models;

/**
 * An entry of an account's history: header line, HTML details and forms type (Entry, Bill, Note).
 */
public class TransactionEntry {
    public String header;
    public String details;
    public String type;
    public boolean expanded;

    public TransactionEntry(String header, String details, String type) {
        this.header = header;
        this.details = details;
        this.type = type;
    }
}
