package com.ZaltaDex.Space.AppSolution;

/**
 * A change log row from the web service.
 */
public class TransactionLogItem {
    public String loginName;
    public String computer;
    public String description;
    public String notes;
    public String transTypeName;
    public String logTime;
    public int itemId;

    public TransactionLogItem(String loginName, String computer, String description, String notes, String transTypeName, String logTime, int itemId) {
        this.loginName = loginName;
        this.computer = computer;
        this.description = description;
        this.notes = notes;
        this.transTypeName = transTypeName;
        this.logTime = logTime;
        this.itemId = itemId;
    }
}
