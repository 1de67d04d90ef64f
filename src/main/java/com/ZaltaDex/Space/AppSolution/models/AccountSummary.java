package com.ZaltaDex.Space.AppSolution.models;

/**
 * A customer's account in the customers' balance list.
 */
public class AccountSummary extends AccountEntry {
}
