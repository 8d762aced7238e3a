/*
 * Opens the "shortcut_db" database at version 1 and hands table creation to
 * ShortCutInfo.createTableShortCut.
 */
package com.garsarix.android.widget.shortcut;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShortCutSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final int SYSTEM_DB_VER_1_0 = 1;
    public static final int SYSTEM_DB_CUR_VER = SYSTEM_DB_VER_1_0;

   // context, db_name, factory = null, db_version
    public ShortCutSQLiteOpenHelper(Context context) {
        super(context, "shortcut_db", null, SYSTEM_DB_CUR_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ShortCutInfo.createTableShortCut(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the table is created with IF NOT EXISTS, rerunning it here keeps existing rows
        // and leaves an existing table's columns unchanged.
        onCreate(db);
    }
}
