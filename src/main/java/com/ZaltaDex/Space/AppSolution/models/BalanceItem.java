package com.ZaltaDex.Space.AppSolution.models;

/**
 * One row of the account details: a title and its amount.
 */
public class BalanceItem {
    private String title;
    private String amount;

    public BalanceItem(String title, String amount) {
        this.title = title;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The title's first letter, shown in the row's circle.
     */
    public char getValue() {
        return title.isEmpty() ? ' ' : title.charAt(0);
    }
}
