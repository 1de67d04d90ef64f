package com.ZaltaDex.Space.AppSolution.Controllers;

import java.util.List;

/**
 * The body that settings posts to UserSettings: the user's name and password and the settings
 * to store. Field names are the JSON keys.
 */
public class BalanceSection {
    String UserName;
    String Password;
    List<BalanceRow> Settings;

    public BalanceSection(String userName, String password, List<BalanceRow> settings) {
        UserName = userName;
        Password = password;
        Settings = settings;
    }
}
