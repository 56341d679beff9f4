package com.selvizo.dogquiz.dbs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.selvizo.dogquiz.dbs.QuizContent.Assets;
import com.selvizo.dogquiz.dbs.QuizContent.Groups;
import com.selvizo.dogquiz.dbs.QuizContent.Levels;

public class QuizProvider extends ContentProvider {

    public static String AUTHORITY = "com.selvizo.dogquiz.dbs.QuizProvider.provider";
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    DatabaseHelper databaseHelper;

    static {
        // initializes UriType, which registers all URIs with sUriMatcher
        UriType.values();
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());

        return true;
    }

    /* (non-Javadoc)
     * @see
     * android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        final UriType uriType = matchUri(uri);

        final Context context = getContext();
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String table = uriType.getTableName();
        String where = selection;
        String[] whereArgs = selectionArgs;

        boolean israwquery = false;
        String id = "";

        switch (uriType) {
            /**
             * Restrict the query to the id taken from the last path segment
             * of the uri, in addition to the given selection.
             */
            case ASSETS_ID:
            case LEVELS_ID:
            case GROUPS_ID:
                id = uri.getLastPathSegment();
                where = whereWithId(selection);
                whereArgs = addIdToSelectionArgs(id, selectionArgs);
                break;

            case RAW_QUERY:
                israwquery = true;
            case ASSETS:
            case LEVELS:
            case GROUPS:
                where = selection;
                whereArgs = selectionArgs;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        final SQLiteDatabase db = getDatabase(context);
        Cursor c;
        if (israwquery) {
            c = db.rawQuery(selection, selectionArgs);
        } else {
            qb.setTables(table);
            c = qb.query(db, projection, where, whereArgs, null, null, sortOrder);
        }

        if (c != null && !isTemporary()) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return matchUri(uri).getType();
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final UriType uriType = matchUri(uri);

        final SQLiteDatabase db = getDatabase(getContext());
        long recordID;
        Uri _uri = null;

        switch (uriType) {
            /**
             * Validate the requested uri
             */
            case ASSETS:
            case LEVELS:
            case GROUPS:
                recordID = db.insert(uriType.getTableName(), "name", values);
                _uri = (recordID == -1 ? null : ContentUris.withAppendedId(uri, recordID));

                if (recordID > 0) {
                    final ContentResolver cr = getContext().getContentResolver();
                    cr.notifyChange(uri, null);
                    cr.notifyChange(QuizContent.RAW_QUERY_URI, null);
                }

                return _uri;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        final UriType uriType = matchUri(uri);

        final SQLiteDatabase db = getDatabase(getContext());
        int count = -1;
        String id;

        switch (uriType) {
            /**
             * Restrict the delete to the id taken from the last path segment
             * of the uri, in addition to the given selection.
             */
            case ASSETS_ID:
            case LEVELS_ID:
            case GROUPS_ID:
                id = uri.getLastPathSegment();
                count = db.delete(uriType.getTableName(), whereWithId(where), addIdToSelectionArgs(id, whereArgs));
                break;

            case ASSETS:
            case LEVELS:
            case GROUPS:
                count = db.delete(uriType.getTableName(), where, whereArgs);
                break;
        }

        final ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri, null);
        cr.notifyChange(QuizContent.RAW_QUERY_URI, null);

        return count;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        final UriType uriType = matchUri(uri);

        final SQLiteDatabase db = getDatabase(getContext());
        int count = -1;
        String id;

        switch (uriType) {
            /**
             * Restrict the update to the id taken from the last path segment
             * of the uri, in addition to the given selection.
             */
            case ASSETS_ID:
            case LEVELS_ID:
            case GROUPS_ID:
                id = uri.getLastPathSegment();
                count = db.update(uriType.getTableName(), values, whereWithId(where), addIdToSelectionArgs(id, whereArgs));

                break;

            case ASSETS:
            case LEVELS:
            case GROUPS:
                count = db.update(uriType.getTableName(), values, where, whereArgs);
                break;
        }

        if (count > 0) {
            final ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(uri, null);
            cr.notifyChange(QuizContent.RAW_QUERY_URI, null);
        }

        return count;
    }

    /**
     *
     * @param uri The URI to match, which is associated with a certain
     *            {@link UriType}.
     * @return the {@link UriType} corresponding to the provided URI.
     */
    private static UriType matchUri(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match >= 0) {
            return UriType.class.getEnumConstants()[match];
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Prepares "where" clause with added id value for use in a SELECT statement
     * against a table that has an _id column.
     */
    private String whereWithId(String selection) {
        StringBuilder selectionSB = new StringBuilder(256);
        selectionSB.append("_id");
        selectionSB.append(" = ?");

        if (selection != null) {
            selectionSB.append(" AND (").append(selection).append(')');
        }
        return selectionSB.toString();
    }

    /**
     * Creates selection arguments by adding the given id value to existing
     * selection arguments
     */
    private String[] addIdToSelectionArgs(String id, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{id};
        } else {
            int newLength = selectionArgs.length + 1;
            String[] newSelectionArgs = new String[newLength];
            newSelectionArgs[0] = id;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
            return newSelectionArgs;
        }
    }


    /**
     * An enumeration of URIs that reference possible return types for this
     * content provider. Each {@link UriType} is associated with the URI
     * components that trigger it, as well as the corresponding table name and
     * MIME type.
     * <p/>
     * It also adds all URIs to the {@link UriMatcher} {@link #sUriMatcher}.
     * <p/>
     * The ordinal of each type within the enumeration is set as the code that
     * the {@link UriMatcher} gets when it finds a matching URI.
     */
    private enum UriType {
        ASSETS("assets", Assets.TABLE_NAME, Assets.TYPE_DIR_TYPE),
        ASSETS_ID("assets/#", Assets.TABLE_NAME, Assets.TYPE_ELEM_TYPE),
        LEVELS("levels", Levels.TABLE_NAME, Levels.TYPE_DIR_TYPE),
        LEVELS_ID("levels/#", Levels.TABLE_NAME, Levels.TYPE_ELEM_TYPE),
        GROUPS("groups", Groups.TABLE_NAME, Groups.TYPE_DIR_TYPE),
        GROUPS_ID("groups/#", Groups.TABLE_NAME, Groups.TYPE_ELEM_TYPE),
        RAW_QUERY(QuizContent.RAW_QUERY, null, null)
        ;

        /**
         * Initializes a new URI string based on the given path.
         *
         * @param path      The path for this {@link UriType}.
         * @param tableName The name of the corresponding SQLite table.
         * @param type      The MIME type corresponding to this {@link UriType}.
         */
        UriType(String path, String tableName, String type) {
            mTableName = tableName;
            mType = type;
            sUriMatcher.addURI(AUTHORITY, path, this.ordinal());
        }

        private String mTableName;
        private String mType;

        String getTableName() {
            return mTableName;
        }

        String getType() {
            return mType;
        }
    }
}
