/*
 * Robolectric tests of the quiz database. They cover start-up failure and retry, and upgrading an
 * older copy of the asset file while keeping its answers. They also cover the content provider's
 * query, insert, update, delete and type handling for the groups, levels and assets tables. The
 * file lives in the databases directory under the app's data directory.
 */
package com.selvizo.dogquiz.dbs;

import static com.selvizo.dogquiz.AppTesting.screen;
import static com.selvizo.dogquiz.AppTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selvizo.dogquiz.AppTesting;
import com.selvizo.dogquiz.DispatcherActivity;
import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.helpers.pojos.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String dbDir = app.getApplicationInfo().dataDir + "/databases";

    @Test
    public void aFailedSetUpShowsTheErrorAndRetryOpensTheMainMenuOnceTheCauseIsGone() throws Exception {
        // A plain file in place of the databases directory makes the copy fail, since that
        // directory can neither be found nor made.
        File blocker = new File(dbDir);
        // Any directory left from an earlier run is emptied and removed so createNewFile can
        // succeed.
        for (File f : blocker.isDirectory() ? blocker.listFiles() : new File[0])
            f.delete();
        blocker.delete();
        assertTrue(blocker.createNewFile());

        DispatcherActivity activity = Robolectric.buildActivity(DispatcherActivity.class, AppTesting.launchIntent()).setup().get();
        View retry = activity.findViewById(R.id.btnRetryInit);
        // On failure, the Retry button and the error text appear while the splash stays the
        // current screen.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.APP_INIT_ERROR), ((TextView) activity.findViewById(R.id.textViewInit)).getText());
        assertEquals(Screen.SPLASH, screen(activity));

        // Removing the file clears the cause, so Retry then copies the database and opens the
        // menu.
        assertTrue(blocker.delete());
        retry.performClick();
        AppTesting.waitForMainMenu(activity);
        assertTrue(new File(dbDir, "QuizDB.db").isFile());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void anUpgradeCopiesTheNewFileAndKeepsTheAnswersWithRecountedLevelsAlsoWhereTheDecimalSignIsAComma() throws Exception {
        // Builds an old database: asset states are set, every level gets 9 right and is unlocked,
        // groups are renamed, and the version is set to 0 so the next open treats the file as
        // older.
        DBUtils.copyDatabaseFromAssets(app, "db/QuizDB.db", dbDir, "QuizDB.db");
        SQLiteDatabase old = SQLiteDatabase.openDatabase(dbDir + "/QuizDB.db", null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("update assets set state = 1 where _id in (1, 2, 3, 6)");
        old.execSQL("update assets set state = 2 where _id = 4");
        old.execSQL("update levels set right = 9, unlocked = 1");
        old.execSQL("update groups set name = 'Old group'");
        old.setVersion(0);
        old.close();

        // Starting the app runs the upgrade.
        DispatcherActivity activity = AppTesting.startToMainMenu();
        int[][] levels = new int[2][];
        for (int level = 1; level <= 2; level++) {
            // Of assets 1, 2, 3 and 6 marked right, three count for level 1 and one for level 2,
            // and these recounts replace the stored 9.
            int[] info = SharedContext.getInstance(activity).getDAL().getLevelInfo(level);
            levels[level - 1] = new int[]{info[0], info[1], info[4]};
        }
        assertArrayEquals("level 1: 3 of 5 right reach 60 percent", new int[]{3, 1, 1}, levels[0]);
        assertArrayEquals("level 2: 1 of 5 right does not", new int[]{1, 0, 0}, levels[1]);
        // A raw query shows that group names come from the new file while asset 4 keeps its wrong
        // state 2.
        Cursor c = activity.getContentResolver().query(QuizContent.RAW_QUERY_URI, null,
                "select (select name from groups where _id = 1), (select state from assets where _id = 4)", null, null);
        c.moveToFirst();
        assertEquals("the new file", "Small breeds", c.getString(0));
        assertEquals(2, c.getInt(1));
        c.close();
    }

    @Test
    public void theProviderQueriesInsertsUpdatesAndDeletesByTableAndByIdAndRefusesUnknownUris() {
        // Prepares the database before the provider is used; true means setup succeeded.
        assertTrue(new DatabaseHelper(app).initDatabase(null));
        ContentResolver resolver = app.getContentResolver();

        Cursor groups = resolver.query(QuizContent.Groups.CONTENT_URI, QuizContent.Groups.PROJECTION, null, null, "_id");
        assertEquals(2, groups.getCount());
        groups.close();
        // The id in the URI and the selection group_id = 2 both apply to this query.
        Cursor level = resolver.query(ContentUris.withAppendedId(QuizContent.Levels.CONTENT_URI, 2),
                QuizContent.Levels.PROJECTION, "group_id = ?", new String[]{"2"}, null);
        level.moveToFirst();
        assertEquals("Level 02", level.getString(2));
        level.close();
        // RAW_QUERY_URI runs the selection as a full SQL statement with its arguments.
        Cursor raw = resolver.query(QuizContent.RAW_QUERY_URI, null,
                "select count(*) from assets where level_id = ?", new String[]{"2"}, null);
        raw.moveToFirst();
        assertEquals(5, raw.getInt(0));
        raw.close();

        ContentValues group = new ContentValues();
        group.put("name", "Hounds");
        // The returned URI carries the new id, 3, after the two existing groups.
        Uri hounds = resolver.insert(QuizContent.Groups.CONTENT_URI, group);
        assertEquals(ContentUris.withAppendedId(QuizContent.Groups.CONTENT_URI, 3), hounds);

        ContentValues state = new ContentValues();
        state.put("state", 1);
        // Updates return row counts: 5 assets in level 1, then 1 for asset 7 by id.
        assertEquals(5, resolver.update(QuizContent.Assets.CONTENT_URI, state, "level_id = ?", new String[]{"1"}));
        assertEquals(1, resolver.update(ContentUris.withAppendedId(QuizContent.Assets.CONTENT_URI, 7), state, null, null));
        // Deleting by id counts 1, then 0 once the row is gone.
        assertEquals(1, resolver.delete(hounds, null, null));
        assertEquals(0, resolver.delete(hounds, null, null));
        // Six rows now have state 1: the five assets of level 1 and asset 7.
        assertEquals(6, resolver.delete(QuizContent.Assets.CONTENT_URI, "state = ?", new String[]{"1"}));

        // getType gives a directory type for table URIs and an element type for id URIs.
        assertEquals(QuizContent.Assets.TYPE_DIR_TYPE, resolver.getType(QuizContent.Assets.CONTENT_URI));
        assertEquals(QuizContent.Levels.TYPE_ELEM_TYPE, resolver.getType(ContentUris.withAppendedId(QuizContent.Levels.CONTENT_URI, 1)));
        assertEquals(QuizContent.Groups.TYPE_DIR_TYPE, resolver.getType(QuizContent.Groups.CONTENT_URI));

        // A path the provider does not match, and an insert on an id URI, each throw
        // IllegalArgumentException.
        Uri unknown = Uri.parse("content://" + QuizProvider.AUTHORITY + "/breeds");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, group));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(hounds, group));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, group, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
