/*
 * Mutable holder for one notification row, filled field by field from the notification table.
 */
package com.ZaltaDex.Space.AppSolution;

public class NotificationRecord {
    public String loginName;
    public  String computer;
    public String description;
    public  String notes;
    public String transTypeName;
    public  String logTime;
    public  int itemId;

}
