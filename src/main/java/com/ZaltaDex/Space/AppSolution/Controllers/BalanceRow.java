package com.ZaltaDex.Space.AppSolution.Controllers;

/**
 * One setting of a BalanceSection, keyed as GetSetting answers it.
 */
public class BalanceRow {
    String SettingName;
    String SettingValue;

    public BalanceRow(String settingName, String settingValue) {
        SettingName = settingName;
        SettingValue = settingValue;
    }
}
