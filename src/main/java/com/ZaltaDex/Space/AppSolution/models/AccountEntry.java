package com.ZaltaDex.Space.AppSolution.models;

/**
 * An account in a balance list, with the guid that opens its account screen.
 */
public class AccountEntry {
    public String guid;
    public String name;
    public String credit;
    public String debit;
    public String balance;
    public String currency;
    public String date;
}
