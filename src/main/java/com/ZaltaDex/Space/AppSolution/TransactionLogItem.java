package com.ZaltaDex.Space.AppSolution;

/**
 * A change log row from the web service: the fields of a stored change notification.
 */
public class TransactionLogItem extends NotificationRecord {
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
