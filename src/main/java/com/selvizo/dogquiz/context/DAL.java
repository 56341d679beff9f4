/*
 * Reads and writes quiz progress for levels and their assets, mostly through the app's content
 * provider using the context passed to init, which must be called before any other method. The
 * update methods write the given column values to one row, to one level's assets or to a whole
 * table, and they log and swallow any error. getLevelInfo gathers a level's scores, and
 * getNextQuestion draws a random asset still in state NONE with up to four names of the same type
 * as wrong choices. getAssetsForUpgrade and applyProgress work directly on an open SQLiteDatabase.
 * The first collects the state of each asset not in state NONE, and the second writes such states
 * back and recomputes every level's counts and unlock flag.
 */
package com.selvizo.dogquiz.context;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selvizo.dogquiz.dbs.QuizContent;
import com.selvizo.dogquiz.helpers.Question;
import com.selvizo.dogquiz.helpers.pojos.Asset;
import com.selvizo.dogquiz.helpers.pojos.AssetState;
import com.selvizo.dogquiz.utils.LogUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DAL {

    //region -- fields --

    private Context context;

    //endregion

    //region -- init --

    public void init(Context context) {
        this.context = context;
    }

    //endregion

    //region -- public methods --

    private boolean emptyCursor (Cursor cursor) {
        // Null and zero rows are treated alike, so callers need one check before moving the
        // cursor.
        return cursor == null || cursor.getCount() < 1;
    }

    private void closeCursor (Cursor cursor) {
        // Null and already closed cursors are skipped, so finally blocks can call this after an
        // earlier close.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    //region - update dal -

    public void resetLevels(ContentValues cv) {
        // A null selection applies cv to every level row; a failure is only logged, so callers get
        // no sign of it.
        try {
            context.getContentResolver().update(
                    QuizContent.Levels.CONTENT_URI,
                    cv,
                    null, null);
        }
        catch (Exception e) {
            LogUtils.e("updateLevelsStartingFromID", e);
        }
    }

    public void updateLevel(ContentValues cv, int level_id) {
        try {
            // The id is appended to the table URI to address a single level row.
            context.getContentResolver().update(
                    ContentUris.withAppendedId(QuizContent.Levels.CONTENT_URI, level_id),
                    cv,
                    null, null);
        }
        catch (Exception e) {
            LogUtils.e("updateLevelWithId", e);
        }
    }

    public void updateAssetsForLevelID (ContentValues cv, int level_id) {
        try {
            // Every asset of the given level is changed; the id is bound as an argument rather
            // than written into the SQL.
            context.getContentResolver().update(
                    QuizContent.Assets.CONTENT_URI,
                    cv,
                    QuizContent.Assets.Columns.LEVEL_ID.getName() + " = ?",
                    new String[] {String.valueOf(level_id)});
        }
        catch (Exception e) {
            LogUtils.e("updateAssetsWithId", e);
        }
    }

    public void updateAsset(ContentValues cv, int asset_id) {
        try {
            context.getContentResolver().update(
                    ContentUris.withAppendedId(QuizContent.Assets.CONTENT_URI, asset_id),
                    cv,
                    null, null);
        }
        catch (Exception e) {
            LogUtils.e("updateAssetsWithId", e);
        }
    }

    public void resetAssets(ContentValues cv) {
        try {
            // As in resetLevels, no selection means cv is written into every asset row.
            context.getContentResolver().update(
                    QuizContent.Assets.CONTENT_URI,
                    cv,
                    null, null);
        }
        catch (Exception e) {
            LogUtils.e("updateAssetsWithId", e);
        }
    }

    //endregion

    //region - query dal -

    public int[] getLevelInfo (int level_id) {
        // These are the positions in the returned array, and callers read the array by them.
        final int RIGHT = 0;
        final int WRONG = 1;
        final int TOTAL = 2;
        final int TIME = 3;
        final int UNLOCKED = 4;

        // All slots stay zero when the level is missing or the query fails; the inner join also
        // yields no row for a level with no assets, which leaves zeros too.
        int[] res = new int[5];

        Cursor cursor = null;

        try {
            // Joins the level to its assets and counts them, so one row carries the level's right,
            // wrong, time left and unlocked values plus total_assets; e.g. a level with 12 assets,
            // 5 of them right, gives {5, wrong, 12, time, unlocked}.
            cursor = context.getContentResolver().query(
                    QuizContent.RAW_QUERY_URI,
                    null,
                    MessageFormat.format("select {0}.{1}, {0}.{2}, {0}.{3}, {0}.{4}, count({5}.{6}) as {7} from {0} inner join {5} on {5}.{8} = {0}.{9} where {0}.{9} = {10} group by {5}.{8}",
                            "levels",
                            QuizContent.Levels.Columns.RIGHT.getName(),
                            QuizContent.Levels.Columns.WRONG.getName(),
                            QuizContent.Levels.Columns.TIME_LEFT.getName(),
                            QuizContent.Levels.Columns.UNLOCKED.getName(),
                            "assets",
                            QuizContent.Assets.Columns.ID.getName(),
                            "total_assets",
                            QuizContent.Assets.Columns.LEVEL_ID.getName(),
                            QuizContent.Levels.Columns.ID.getName(),
                            level_id),
                    null, null);

            if(!emptyCursor(cursor)) {
                if(cursor.moveToFirst()) {
                    res[RIGHT] = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.RIGHT.getName()));
                    res[WRONG] = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.WRONG.getName()));
                    res[TOTAL] = cursor.getInt(cursor.getColumnIndex("total_assets"));
                    res[TIME] = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.TIME_LEFT.getName()));
                    res[UNLOCKED] = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.UNLOCKED.getName()));
                }
            }
        } catch (Exception e) {
            LogUtils.e("updateServerChanges", e);
        } finally {
            closeCursor(cursor);
        }

        return res;
    }

    public Question getNextQuestion(Integer level_id) {
        Cursor cursor = null;

        try {
            // Picks one asset of the level whose state is still NONE. The random order and the
            // limit go in the sort order argument, so a single row comes back in random order.
            cursor = context.getContentResolver().query(
                    QuizContent.Assets.CONTENT_URI,
                    new String[]{
                            QuizContent.Assets.Columns.ID.getName(),
                            QuizContent.Assets.Columns.NAME.getName(),
                            QuizContent.Assets.Columns.TYPE.getName()
                    },
                    MessageFormat.format("{0}={1} and {2}={3}",
                            QuizContent.Assets.Columns.LEVEL_ID.getName(),
                            level_id,
                            QuizContent.Assets.Columns.STATE.getName(),
                            AssetState.NONE.getId()),
                    null, "RANDOM() LIMIT 1");

            int rightAsset_type;
            Question q;

            // An empty result from either query returns null rather than a partial question, so
            // callers must treat null as no question available.
            if(!emptyCursor(cursor)) {
                if(cursor.moveToFirst()) {
                    q = new Question();

                    q.addRightAnswer(
                            cursor.getInt(cursor.getColumnIndex(QuizContent.Assets.Columns.ID.getName())),
                            cursor.getString(cursor.getColumnIndex(QuizContent.Assets.Columns.NAME.getName())));

                    // The type is kept so that the wrong answers come from the same type of asset
                    // as the right one.
                    rightAsset_type = cursor.getInt(cursor.getColumnIndex(QuizContent.Assets.Columns.TYPE.getName()));

                    // The first cursor is closed here because the variable is reused for the
                    // second query; finally then closes only the second.
                    closeCursor(cursor);

                    // Up to four other assets of the same level and type, with the right one
                    // excluded by id, supply the wrong answer names. A level with no other asset
                    // of that type gives null.
                    cursor = context.getContentResolver().query(
                            QuizContent.Assets.CONTENT_URI,
                            new String[]{
                                    QuizContent.Assets.Columns.NAME.getName()
                            },
                            MessageFormat.format("{0}={1} and {2}={3} and {4}!={5}",
                                    QuizContent.Assets.Columns.LEVEL_ID.getName(),
                                    level_id,
                                    QuizContent.Assets.Columns.TYPE.getName(),
                                    rightAsset_type,
                                    QuizContent.Assets.Columns.ID.getName(),
                                    q.getAssetID()),
                            null, "RANDOM() LIMIT 4");

                    if(!emptyCursor(cursor)) {
                        // The cursor starts before the first row, so moveToNext reads every row
                        // from the first.
                        while (cursor.moveToNext()) {
                            q.addWrongAnswer(
                                    cursor.getString(cursor.getColumnIndex(QuizContent.Assets.Columns.NAME.getName())));
                        }
                    }
                    else return null;
                }
                else return null;
            }
            else return null;

            return q;
        }
        catch (Exception e) {
            // Errors are logged and fall through to return null.
            LogUtils.e("updateServerChanges", e);
        }
        finally {
            closeCursor(cursor);
        }

        return null;
    }

    public ArrayList<Asset> getAssetsForUpgrade(SQLiteDatabase localDB) {
        ArrayList<Asset> assets = null;
        Cursor cursor = null;

        try {
            // Queries the given database directly rather than going through the provider, reading
            // the id and state of every asset whose state is not NONE.
            cursor = localDB.rawQuery(
                    MessageFormat.format("select {0}, {1} from {2} where {3} != {4}",
                            QuizContent.Assets.Columns.ID.getName(),
                            QuizContent.Assets.Columns.STATE.getName(),
                            "assets",
                            QuizContent.Assets.Columns.STATE.getName(),
                            AssetState.NONE.getId()), null);

            // assets stays null when no rows match or when the query fails before the list exists.
            if(!emptyCursor(cursor)) {
                assets = new ArrayList<>();

                while (cursor.moveToNext()) {
                    assets.add(new Asset(
                            cursor.getInt(cursor.getColumnIndex(QuizContent.Assets.Columns.ID.getName())),
                            cursor.getInt(cursor.getColumnIndex(QuizContent.Assets.Columns.STATE.getName()))));
                }

                if(assets.size() == 0) {
                    return null;
                }
            }
        }
        catch (Exception e) {
            LogUtils.e("getAssetsForUpgrade", e);
        }
        finally {
            closeCursor(cursor);
        }

        return assets;
    }

    public void applyProgress (SQLiteDatabase localDB, ArrayList<Asset> assets, float unlockPercentage) {
        // One compiled statement is rebound for each asset; clearBindings drops the previous
        // asset's values.
        SQLiteStatement sql = localDB.compileStatement(
                "UPDATE assets set " + QuizContent.Assets.Columns.STATE.getName() + " = ? " +
                        "where "+ QuizContent.Assets.Columns.ID.getName() +" = ?");

        // Running all updates in one transaction commits them together.
        localDB.beginTransaction();
        for (Asset a : assets) {
            sql.clearBindings();
            sql.bindLong(1, a.state);
            sql.bindLong(2, a.id);
            sql.execute();
        }

        localDB.setTransactionSuccessful();
        localDB.endTransaction();
        sql.close();

        // Recounts right and wrong for every level from the asset states just written and
        // overwrites the stored counts; e.g. a level with 7 RIGHT and 2 WRONG assets gets right 7,
        // wrong 2.
        localDB.execSQL(
                MessageFormat.format("update {0} set {1} = (select count(*) from {2} where {2}.{3} = {4} and {0}.{5} = {2}.{6}), {7} = (select count(*) from {2} where {2}.{3} = {8} and {0}.{5} = {2}.{6})",
                        "levels",
                        QuizContent.Levels.Columns.RIGHT.getName(),
                        "assets",
                        QuizContent.Assets.Columns.STATE.getName(),
                        AssetState.RIGHT.getId(),
                        QuizContent.Levels.Columns.ID.getName(),
                        QuizContent.Assets.Columns.LEVEL_ID.getName(),
                        QuizContent.Levels.Columns.WRONG.getName(),
                        AssetState.WRONG.getId()));

        // Must run after the count update, since it reads the new right values. A level unlocks
        // when right reaches unlockPercentage times its asset count: 0.5 with 20 assets needs 10
        // right. The share is written with a decimal point whatever the device's locale.
        localDB.execSQL(
                MessageFormat.format("update {0} set {1} = case when {2} >= (select count(*) from {3} where {3}.{4} = {0}.{5}) * {6} then 1 else 0 end",
                        "levels",
                        QuizContent.Levels.Columns.UNLOCKED.getName(),
                        QuizContent.Levels.Columns.RIGHT.getName(),
                        "assets",

                        QuizContent.Assets.Columns.LEVEL_ID.getName(),
                        QuizContent.Levels.Columns.ID.getName(),
                        String.valueOf(unlockPercentage)));
    }



    //endregion

    //endregion
}
