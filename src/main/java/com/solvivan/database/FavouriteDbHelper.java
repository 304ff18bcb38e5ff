/*
 * Keeps favourite channels in a local SQLite file. The helper creates the single table on first
 * open. isFavourite checks for a row by id, insertFavourite adds the caller's row to the table the
 * caller names, and removeFavourite deletes by id.
 */
package com.solvivan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite channels, in the SQLite table "favourite" with the columns ChannelAdapter writes.
 */
public class FavouriteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourite.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "favourite";

    public FavouriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second row with the same id is refused;
        // SQLiteDatabase.insert then returns -1 instead of throwing.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, image TEXT, url TEXT,"
                + " user_agent TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists so far.
    }

    public boolean isFavourite(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?", new String[]{id},
                null, null, null);
        // Any matching row counts; with id as primary key there is at most one.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public void insertFavourite(String table, ContentValues values, String nullColumnHack) {
        getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public void removeFavourite(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }
}
