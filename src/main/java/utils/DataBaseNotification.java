/*
 * Stores notifications as rows of one SQLite table and maps them to and from NotificationModel
 * objects. insertNotifData adds one row and lets SQLite pick its id. getNotifData reads every row
 * back into a list, and the two delete methods remove one row by id or all rows. Each insert and
 * delete opens the database and closes it again before returning. Raising the schema version
 * clears all stored notifications.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import models.NotificationModel;

public class DataBaseNotification extends SQLiteOpenHelper {

    public static final String DB_NAME = "notificationPigso";
    /**
     * Changing this number makes onUpgrade run on existing installs, which drops the table and
     * every stored notification.
     */
    public static final int DB_VER = 1;
    public static final String NOTIF_TABLE = "notifcationTablePigso";
    public static final String NOTIF_ID = "idPigso";
    public static final String NOTIF_TITLE = "notifTitlePigso";
    public static final String NOTIF_DESCRIPTION = "notifDescriptionPigso";
    public static final String NOTIF_TYPE = "notifTypePigso";
    public static final String NOTIF_TIME = "notifTimePigso";
    public static final String NOTIF_IMAGE = "notifImagePigso";

    public DataBaseNotification(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Declaring NOTIF_ID as INTEGER PRIMARY KEY makes it the SQLite rowid, so SQLite fills it
        // in whenever an insert leaves it out.
        String create = "CREATE TABLE " + NOTIF_TABLE + "(" +
                NOTIF_ID + " INTEGER PRIMARY KEY," +
                NOTIF_TITLE + " TEXT," +
                NOTIF_DESCRIPTION + " TEXT," +
                NOTIF_TYPE + " TEXT," +
                NOTIF_TIME + " TEXT," +
                NOTIF_IMAGE + " TEXT)";

        sqLiteDatabase.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The upgrade does not migrate old rows: the table is dropped and rebuilt empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NOTIF_TABLE);
        onCreate(sqLiteDatabase);
    }

    public void insertNotifData(NotificationModel model) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(NOTIF_TITLE, model.getTitle());
        cv.put(NOTIF_DESCRIPTION, model.getDesc());
        cv.put(NOTIF_TYPE, model.getType());
        cv.put(NOTIF_TIME, model.getTime());
        cv.put(NOTIF_IMAGE, model.getImage());
        // No id is put, so SQLite assigns the next rowid. The new id, or -1 on failure, returned
        // by insert is not passed back to the caller.
        database.insert(NOTIF_TABLE, null, cv);
        database.close();
    }

    /*
     *
     * this method is using for fetching notfi's alldata
     * */

    public List<NotificationModel> getNotifData() {

        List<NotificationModel> notifList = new ArrayList<>();
        SQLiteDatabase databases = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + NOTIF_TABLE;
        Cursor cursor = databases.rawQuery(selectQuery, null);
        // When the table has no rows, the method returns an empty list, never null.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    NotificationModel model = new NotificationModel();
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // affect the mapping.
                    model.setId(cursor.getInt(cursor.getColumnIndex(NOTIF_ID)));
                    model.setTime(cursor.getString(cursor.getColumnIndex(NOTIF_TIME)));
                    model.setDesc(cursor.getString(cursor.getColumnIndex(NOTIF_DESCRIPTION)));
                    model.setType(cursor.getString(cursor.getColumnIndex(NOTIF_TYPE)));
                    model.setImage(cursor.getString(cursor.getColumnIndex(NOTIF_IMAGE)));
                    model.setTitle(cursor.getString(cursor.getColumnIndex(NOTIF_TITLE)));
                    notifList.add(model);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return notifList;
    }

    public void getNotifDeleted(int id) {

        SQLiteDatabase DB = this.getReadableDatabase();
        // The id is bound as a string argument. Because it is the primary key, at most one row is
        // removed, and an unknown id removes nothing.
        DB.delete(NOTIF_TABLE, NOTIF_ID + "=?", new String[]{String.valueOf(id)});
        DB.close();
    }

    /*
       *
       * this method is for deleting all the notification
       * */

    public void getAllNotifDeleted() {

        SQLiteDatabase DB = this.getReadableDatabase();
        // The table itself stays in place. Without AUTOINCREMENT, ids handed out after this can
        // start from 1 again.
        DB.execSQL("DELETE FROM " + NOTIF_TABLE);
        DB.close();
    }
}
