/*
 * Opens the kkk_push.db SQLite file at schema version 1; SQLiteOpenHelper calls onCreate once,
 * when the file does not yet exist, to create the key-value t_config table.
 */
package cn.k3.gamesdk.push.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送配置数据库，表t_config保存键值配置
 */
public class PushDatabaseHelper extends SQLiteOpenHelper {

    public PushDatabaseHelper(Context context) {
        super(context, "kkk_push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)");
    }

    /**
     * Empty because only version 1 exists; raising the version passed to super with no code here
     * leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
