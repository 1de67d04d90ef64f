package com.ZaltaDex.Space.AppSolution.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AgentDatabaseHelper.java is creating the offline model for notification.
 */

public class AgentDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    /**
     * @param context used to open the database
     */
    public AgentDatabaseHelper(Context context) {
        super(context, "agent_database", null, DATABASE_VERSION);
    }

    /**
     * Creates the NotificationMaterialModel table
     * @param db the SQLite database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NotificationMaterialModel ("+ "ItemID INTEGER ,MaterialName TEXT,Qty TEXT,Description TEXT,DataRetrieved TEXT)");
    }
/**
 * Drops the table and creates it again
 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS NotificationMaterialModel");
        onCreate(db);
    }
}
