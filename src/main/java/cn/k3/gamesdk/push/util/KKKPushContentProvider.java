/*
 * Exposes one SQLite table, t_config, through the ContentProvider interface so other components or
 * processes can read and change push config. Every operation ignores the URI and passes selection,
 * values and sort order straight to the database. The database is opened once in onCreate and
 * shared by all calls.
 */
package cn.k3.gamesdk.push.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class KKKPushContentProvider extends ContentProvider {
    /**
     * Opened in onCreate, which Android calls before any query, insert, update or delete.
     */
    private SQLiteDatabase database;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of deleted rows; a null selection deletes every row.
        return database.delete("t_config", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields the given URI
        // ending in "/-1".
        long id = database.insert("t_config", null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public boolean onCreate() {
        PushDatabaseHelper dbHelper = new PushDatabaseHelper(getContext());
        database = dbHelper.getWritableDatabase();

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("t_config", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update("t_config", values, selection, selectionArgs);
    }
}
