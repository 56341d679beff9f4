/*
 * Ships a prebuilt SQLite database inside the app's assets and keeps the working copy in the app's
 * databases folder current. initDatabase opens that copy if the file exists, copies it from assets
 * if it is missing or won't open, and replaces it with a fresh asset copy when the version in the
 * string resource is higher than the file's stored version. copyDatabase stamps each new copy with
 * that resource version, so the next init treats it as current. An optional UpgradeListener is
 * called just before and just after a replacement.
 */
package com.selvizo.dogquiz.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "QuizDB.db";
    private static final String ASSET_DB_PATH = "db";
    private Integer DATABASE_VERSION;

    private final Context context;
    private String dbPath;
    private String assetPath;

    public DatabaseHelper(Context context) {
        // The version comes from a string resource, so a value that is not an integer throws
        // NumberFormatException here.
        super(context, DATABASE_NAME, null, Integer.valueOf(context.getResources().getString(R.string.db_version)));

        DATABASE_VERSION = Integer.valueOf(context.getResources().getString(R.string.db_version));

        this.context = context;
        assetPath = ASSET_DB_PATH + '/' + DATABASE_NAME;
        // The copy target is the app's data directory plus "/databases", and returnDatabase opens
        // the file from the same place.
        dbPath = context.getApplicationInfo().dataDir + "/databases";
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Init our database. Copied first - when required.
     * @return true if the database could be opened, false if initialization failed
     */
    public boolean initDatabase(UpgradeListener listener) {

        try {
            SQLiteDatabase db = null;

            //open database if it exists
            if ((new File(dbPath + "/" + DATABASE_NAME)).exists()) {
                // returnDatabase gives null when the file exists but cannot be opened, so that
                // case also falls through to a fresh copy.
                db = returnDatabase();
            }

            //copy only if db doesn't exists
            if (db == null) {
                db = copyDatabase();
            } else if (DATABASE_VERSION > db.getVersion()) {

                if (listener != null) {
                    listener.preUpgrade(db);
                }

                try {
                    // The old handle is closed before copyDatabase overwrites the file underneath
                    // it.
                    db.close();
                } catch (Exception e) {
                    LogUtils.e("dbver > getvers - close", e);
                }

                db = copyDatabase();
                // postUpgrade receives whatever copyDatabase returned, which is null when the copy
                // or the reopen fails.
                if (listener != null) {
                    listener.postUpgrade(db);
                }
            }

            if (db != null) {
                // The handle is only used to check and set the version, so it is closed before
                // returning; callers open the database again later.
                db.close();
                return true;
            }

            return false;
        } catch (Exception e) { //error opening the db
            LogUtils.e("error init db", e);
            return false;
        }
    }

    /**
     * Copies the database from the local assets-folder to the system folder, from where it can be
     * accessed and handled, and sets its version.
     * */
    public SQLiteDatabase copyDatabase() {

        try {
            // Copy the file from assets
            DBUtils.copyDatabaseFromAssets(context, assetPath, dbPath, DATABASE_NAME);
        } catch (IOException e) {
            LogUtils.e("Error copy DB", e);

            return null;
        }

        SQLiteDatabase db = returnDatabase();

        if (db == null) {
            return null;
        } else {
            try {
                // The version is set inside a transaction, and setTransactionSuccessful makes
                // endTransaction commit it rather than roll it back.
                db.beginTransaction();
                db.setVersion(DATABASE_VERSION);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        return db;
    }

    private SQLiteDatabase returnDatabase() {
        try {
            // OPEN_READWRITE without a create flag makes a missing or unreadable file throw
            // SQLiteException, which turns into a null return.
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(dbPath + "/" + DATABASE_NAME,
                                                                 null, SQLiteDatabase.OPEN_READWRITE);
            LogUtils.i("successfully opened database " + DATABASE_NAME);
            return checkDB;
        } catch (SQLiteException e) {
            // database doesn't exist yet.
            LogUtils.w("could not open database " + DATABASE_NAME + " - " + e.getMessage());
        }

        return null;
    }

    public interface UpgradeListener {

        void preUpgrade(SQLiteDatabase db);

        void postUpgrade(SQLiteDatabase db);
    }

}
