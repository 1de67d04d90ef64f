/*
 * Stores two kinds of rows in an SQLite database named "agent_database": change notifications in
 * the notification table and material notifications in the NotificationMaterialModel table. Each
 * public method opens a writable database, runs one insert, delete, clear or full query, and
 * closes it again, so no connection is kept between calls. Reads turn rows into NotificationRecord
 * or ContactItem objects by column name, and single deletes match rows by ItemID. The schema is
 * version 1, and any version change drops both tables and rebuilds them empty.
 */
package com.ZaltaDex.Space.AppSolution;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ZaltaDex.Space.AppSolution.models.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class AgentDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept so the insert methods can open the database through a new helper built on the same
     * context.
     */
    Context context;
    public AgentDatabaseHelper(Context context)
    {
        // Passing null uses the default cursor factory; raising the version from 1 makes SQLite
        // call onUpgrade, which discards all stored rows.
        super(context, "agent_database", null, 1);
        this.context = context;
    }

    /**
     * Column names must match the notification schema in onCreate; LogTime is stored as text, so
     * later ordering by it is a text comparison.
     */
    public void insertNotification(String LoginName, String Computer, String Description, String Notes, String TransTypeName, String LogTime, int ItemID) {

        //define database
        SQLiteDatabase db = new AgentDatabaseHelper(context).getWritableDatabase();

        //create new row data
        ContentValues values = new ContentValues();

        //setup value to column
        values.put("LoginName", LoginName);
        values.put("Computer", Computer);
        values.put("Description", Description);
        values.put("Notes", Notes);
        values.put("TransTypeName", TransTypeName);
        values.put("LogTime", LogTime);
        values.put("ItemID", ItemID);

        //insert row
        db.insert("notification", null, values);
        db.close();
    }

    public void clearNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every notification row; on an empty table it changes nothing.
        db.execSQL("delete from notification");
        db.close();
    }
    /**
     * Reads the whole material table sorted by MaterialName and copies each row into a new
     * ContactItem.
     */
    public List<ContactItem> getMaterialNotifications() {
        List<ContactItem> records = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT  * FROM NotificationMaterialModel ORDER BY MaterialName";
        Cursor cursor = database.rawQuery(query, null);

        // moveToFirst is false when the table is empty, so the method then returns an empty list,
        // not null.
        if (cursor.moveToFirst()) {
            do {
                ContactItem notification = new ContactItem();
                // getColumnIndex looks columns up by name, so these names must stay in step with
                // the CREATE TABLE statement.
                notification.materialName = cursor.getString(cursor.getColumnIndex("MaterialName"));
                notification.qty = cursor.getString(cursor.getColumnIndex("Qty"));
                notification.description = cursor.getString(cursor.getColumnIndex("Description"));
                notification.dataRetrieved = cursor.getString(cursor.getColumnIndex("DataRetrieved"));
                notification.itemId = cursor.getInt(cursor.getColumnIndex("ItemID"));

                records.add(notification);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before its database.
        cursor.close();
        database.close();
        return records;
    }
    /**
     * Returns every notification row, ordered by the LogTime text in descending order, so the
     * order is chronological only when the LogTime strings sort that way.
     */
    public List<NotificationRecord> getNotifications() {
        List<NotificationRecord> records = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        // An empty table gives an empty list, as in getMaterialNotifications.
        String query = "SELECT  * FROM notification ORDER BY LogTime DESC";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                NotificationRecord notification = new NotificationRecord();
                notification.loginName = cursor.getString(cursor.getColumnIndex("LoginName"));
                notification.computer = cursor.getString(cursor.getColumnIndex("Computer"));
                notification.description = cursor.getString(cursor.getColumnIndex("Description"));
                notification.notes = cursor.getString(cursor.getColumnIndex("Notes"));
                notification.transTypeName = cursor.getString(cursor.getColumnIndex("TransTypeName"));
                notification.logTime = cursor.getString(cursor.getColumnIndex("LogTime"));
                notification.itemId = cursor.getInt(cursor.getColumnIndex("ItemID"));

                records.add(notification);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return records;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table has a primary key or constraints, so several rows may share one ItemID.
        db.execSQL("CREATE TABLE notification (ItemID INTEGER ,LoginName TEXT,Computer TEXT,Description TEXT,LogTime TEXT,Notes TEXT,TransTypeName TEXT)");

        // Material rows keep Qty and DataRetrieved as text, not as numbers or dates.
        db.execSQL("CREATE TABLE NotificationMaterialModel (ItemID INTEGER ,MaterialName TEXT,Qty TEXT,Description TEXT,DataRetrieved TEXT)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data; both tables are dropped before onCreate builds them again.
        db.execSQL("DROP TABLE IF EXISTS notification");
        db.execSQL("DROP TABLE IF EXISTS NotificationMaterialModel");
        onCreate(db);
    }

    /**
     * Deletes by ItemID alone, so every notification row with the same ItemID is removed, not just
     * the row behind this record.
     */
    public void deleteNotification(NotificationRecord record) {

        // Get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // The id is bound as a string argument to the placeholder; SQLite compares it with the
        // INTEGER column.
        db.delete( "notification", "ItemID = ?",new String[]{String.valueOf(record.itemId)});
        db.close();
    }


    //Insert records in database
    public void insertMaterialNotification(String materialName, String qty, String description, String dataRetrieved, int itemID) {

        //define database
        SQLiteDatabase db = new AgentDatabaseHelper(context).getWritableDatabase();

        //create new row data
        ContentValues values = new ContentValues();

        //setup value to column
        values.put("MaterialName", materialName);
        // Values are keyed by the NotificationMaterialModel column names from onCreate.
        values.put("Qty", qty);
        values.put("Description", description);
        values.put("DataRetrieved", dataRetrieved);
        values.put("ItemID", itemID);

        //insert row
        db.insert("NotificationMaterialModel", null, values);
        // The insert result is not checked here either.
        db.close();

    }

    /**
     * Removes every material row whose ItemID equals selectedContact.itemId.
     */
    public void deleteMaterialNotification(ContactItem selectedContact) {

        // Get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete( "NotificationMaterialModel", "ItemID = ?",new String[]{String.valueOf(selectedContact.itemId)});
        db.close();
    }


    //clear all material notifications from database
    public void clearMaterialNotifications()
    {
        // Empties the material table in one statement; an empty table is left as it is.
        SQLiteDatabase db=this.getWritableDatabase(); db.execSQL("delete from NotificationMaterialModel");
        db.close();
    }
}
