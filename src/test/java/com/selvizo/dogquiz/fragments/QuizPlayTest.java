/*
 * Robolectric tests drive the quiz through DispatcherActivity from the main menu to the level list
 * and into a game, and tap answer views found by their position tag. Delayed steps such as the
 * next question and the countdown run only when a test advances the main looper's paused clock.
 * All helpers read the shared activity field, so each test must open a screen before it calls
 * level, game, assetState or sound. Checks read screen texts and backgrounds, the DAL's level info
 * array and asset states from the content provider. One test calls the DAL directly to check how
 * it picks questions.
 */
package com.selvizo.dogquiz.fragments;

import static com.selvizo.dogquiz.AppTesting.screen;
import static com.selvizo.dogquiz.AppTesting.texts;
import static com.selvizo.dogquiz.AppTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvizo.dogquiz.AppTesting;
import com.selvizo.dogquiz.DispatcherActivity;
import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.context.DAL;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.dbs.QuizContent;
import com.selvizo.dogquiz.helpers.Question;
import com.selvizo.dogquiz.helpers.pojos.AssetState;
import com.selvizo.dogquiz.helpers.pojos.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizPlayTest {

    /**
     * Set by openLevelList or startToMainMenu, and replaced each time a level is opened again, so
     * a later openLevel reads stored state into a new activity.
     */
    private DispatcherActivity activity;

    // Level info from DAL.getLevelInfo: right, wrong, total, time left, unlocked.
    private int[] level(int id) {
        // Called after each step, so each assertion sees the level's values as they stand at that
        // point.
        return SharedContext.getInstance(activity).getDAL().getLevelInfo(id);
    }

    private ListView openLevelList() {
        activity = AppTesting.startToMainMenu();
        activity.findViewById(R.id.btnStartQuiz).performClick();
        return waitForList();
    }

    private ListView waitForList() {
        // Two rows match the two levels in the test data; waiting for the child count keeps
        // getChildAt from reading rows that are not laid out yet.
        waitFor(() -> screen(activity) == Screen.LEVELS && activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getChildCount() == 2);
        return activity.findViewById(android.R.id.list);
    }

    private GameFragment openLevel(int row) {
        openLevelList().getChildAt(row).performClick();
        return waitForGame();
    }

    private GameFragment waitForGame() {
        // Waits until the game fragment is shown and its generatedQuestion flag reads true, so
        // that answer() finds crntQuestion set.
        waitFor(() -> game() != null && game().generatedQuestion.get());
        return game();
    }

    private GameFragment game() {
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Gives null while the frame holds any other fragment, so waitFor keeps polling until the
        // game replaces the list.
        return shown instanceof GameFragment ? (GameFragment) shown : null;
    }

    /** Taps the right answer or the one after it, then waits out the pause before the next question. */
    private int answer(GameFragment game, boolean right) {
        int pos = game.crntQuestion.getPosOfRightAnswer();
        // A wrong answer is the next position, wrapped by the answer count: with five answers and
        // the right one at 4, the tag is (4 + 1) % 5 = 0.
        int tag = right ? pos : (pos + 1) % game.crntQuestion.getAnswers().length;
        game.getView().findViewWithTag(tag).performClick();
        return tag;
    }

    private void nextQuestion() {
        // idle runs what is queued now; idleFor then moves the paused clock 500 ms on, so tasks
        // posted with a delay up to that also run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int background(View view) {
        // Gives the drawable resource the background was built from, for comparison with
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void levelListShowsEachLevelAndOpensOnlyOpenOnes() {
        ListView list = openLevelList();
        assertEquals("[Small breeds, Level 01, 0/5, Working breeds, Level 02, 0/5, Locked]", texts(list));

        // Row 1 is the locked second level, so the tap leaves the screen on LEVELS.
        list.getChildAt(1).performClick();
        assertEquals(Screen.LEVELS, screen(activity));

        list.getChildAt(0).performClick();
        waitForGame();
        assertEquals(Screen.GAME, screen(activity));
        assertEquals(1, game().getArguments().getInt(GameFragment.LEVEL_ID));
        assertEquals("Level 01 - Photos: 0/5", ((TextView) activity.findViewById(R.id.levelTextView)).getText());
    }

    @Test
    public void answersAreMarkedAndStoredAndEachPhotoIsAskedOnce() {
        GameFragment game = openLevel(0);
        assertNotNull(((ImageView) activity.findViewById(R.id.picture)).getDrawable());
        Question first = game.crntQuestion;
        assertEquals(5, first.getAnswers().length);
        // The five buttons show the answers in the same order as the question's array.
        assertEquals(Arrays.asList(first.getAnswers()), Arrays.asList(
                ((TextView) activity.findViewById(R.id.answer01ButtonText)).getText().toString(),
                ((TextView) activity.findViewById(R.id.answer02ButtonText)).getText().toString(),
                ((TextView) activity.findViewById(R.id.answer03ButtonText)).getText().toString(),
                ((TextView) activity.findViewById(R.id.answer04ButtonText)).getText().toString(),
                ((TextView) activity.findViewById(R.id.answer05ButtonText)).getText().toString()));

        int tag = answer(game, true);
        assertEquals(R.drawable.answer_right, background(game.getView().findViewWithTag(tag)));
        assertEquals("SCORE: 1", ((TextView) activity.findViewById(R.id.scoreTextView)).getText());
        assertEquals(1, level(1)[0]);
        assertEquals(AssetState.RIGHT.getId(), assetState(first.getAssetID()));
        // (tag + 1) % 5 is another answer of the same, already answered question.
        game.getView().findViewWithTag((tag + 1) % 5).performClick();
        assertEquals("a second tap on the same question counts nothing", 0, level(1)[1]);

        nextQuestion();
        Question second = game.crntQuestion;
        // Moving on resets the button tapped on the first question to the default background.
        assertEquals(R.drawable.answer_bt_default, background(game.getView().findViewWithTag(tag)));
        int wrongTag = answer(game, false);
        assertEquals(R.drawable.answer_wrong, background(game.getView().findViewWithTag(wrongTag)));
        // A wrong tap also marks the right answer, so both backgrounds change.
        assertEquals(R.drawable.answer_right, background(game.getView().findViewWithTag(second.getPosOfRightAnswer())));
        assertEquals(1, level(1)[1]);
        assertEquals(AssetState.WRONG.getId(), assetState(second.getAssetID()));

        Set<Integer> asked = new HashSet<>(Arrays.asList(first.getAssetID(), second.getAssetID()));
        for (int i = 0; i < 3; i++) {
            nextQuestion();
            // Set.add gives false on a repeat, so the assertion fails if any photo is asked twice.
            assertTrue(asked.add(game.crntQuestion.getAssetID()));
            answer(game, true);
        }
        assertEquals(5, asked.size());

        nextQuestion();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Four right out of five: the first answer and the three in the loop; the wrong second
        // answer is not counted.
        assertEquals("Ok goes back to the list, with the new counts", "4/5", ((TextView) waitForList().getChildAt(0)
                .findViewById(R.id.levelProgress)).getText());
    }

    @Test
    public void passingUnlocksTheNextLevelAndTheEndDialogsPlayAgainOrReset() {
        GameFragment game = openLevel(0);
        // 60 percent of 5 photos is 3.
        assertEquals("3 of 5 right pass at 60 percent", 3, game.getMinRightToPass());
        for (int i = 0; i < 3; i++) {
            // Index 4 is level 2's unlocked flag: it stays 0 through two right answers and becomes
            // 1 at the third, before the level ends.
            assertEquals(0, level(2)[4]);
            answer(game, true);
            nextQuestion();
        }
        assertEquals(1, level(2)[4]);
        answer(game, false);
        nextQuestion();
        answer(game, false);
        nextQuestion();

        AlertDialog passed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations!", shadowOf(passed).getTitle());
        // The negative button is Play Again.
        passed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        nextQuestion();
        // Only right, wrong and total are compared; time left and the unlocked flag are left out.
        assertArrayEquals("Play Again clears the level", new int[]{0, 0, 5}, Arrays.copyOf(level(1), 3));
        assertTrue(game.generatedQuestion.get());
        assertEquals("SCORE: 0", ((TextView) activity.findViewById(R.id.scoreTextView)).getText());

        for (int i = 0; i < 5; i++) {
            answer(game, true);
            nextQuestion();
        }
        AlertDialog perfect = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(passed, perfect);
        // All five right gives a new dialog whose Play Again button is hidden.
        assertEquals("a perfect level has no Play Again", View.GONE, perfect.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The positive button is Reset Whole Game.
        perfect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = waitForList();
        assertEquals("Reset Whole Game clears every level", "[Small breeds, Level 01, 0/5, Working breeds, Level 02, 0/5, Locked]", texts(list));
        // Level 2 goes back to locked, with zero right, wrong and time left.
        assertArrayEquals(new int[]{0, 0, 5, 0, 0}, level(2));
        assertEquals(AssetState.NONE.getId(), assetState(1));
    }

    @Test
    public void theTimerCountsDownIsSavedOnLeavingAndFailsTheLevelWhenUp() {
        GameFragment game = openLevel(0);
        TextView timeLeft = activity.findViewById(R.id.timeLeftTextView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Time left: 109", timeLeft.getText());

        activity.onBackPressed();
        waitForList();
        int saved = level(1)[3];
        // The saved value is in milliseconds and must lie in (108000, 110000], which leaves room
        // for when the last tick fell.
        assertTrue(saved + " ms saved", saved > 108000 && saved <= 110000);

        game = openLevel(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reopening starts a new activity, and the countdown carries on from the saved time
        // instead of starting over.
        assertEquals("Time left: 107", ((TextView) activity.findViewById(R.id.timeLeftTextView)).getText());
        answer(game, true);

        // 110 s is more than is left, so the time runs out with only one right answer stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You failed the level!", shadowOf(failed).getTitle());
        assertEquals("You needed 3 right answers to pass. Right answers: 1", shadowOf(failed).getMessage());
        failed.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The right answer given before the time ran out stays stored after the failed level.
        assertEquals("1/5", ((TextView) waitForList().getChildAt(0).findViewById(R.id.levelProgress)).getText());
    }

    @Test
    public void theMuteButtonSwitchesIsRememberedAndAnswersPlayTheirSounds() {
        List<DataSource> played = new ArrayList<>();
        // Records every source handed to a MediaPlayer and reports a 300 ms length with no
        // preparation delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        GameFragment game = openLevel(0);
        ImageView soundState = activity.findViewById(R.id.imgViewSoundState);
        assertEquals("muted until switched", R.drawable.mute, shadowOf(soundState.getDrawable()).getCreatedFromResId());
        answer(game, true);
        // While muted, a right answer plays nothing.
        assertTrue(played.isEmpty());

        soundState.performClick();
        assertEquals(R.drawable.unmute, shadowOf(soundState.getDrawable()).getCreatedFromResId());
        nextQuestion();
        answer(game, true);
        nextQuestion();
        answer(game, false);
        // Exactly two sounds, right before wrong; the first answer, given while muted, adds none.
        assertEquals(Arrays.asList(sound(R.raw.right), sound(R.raw.wrong)), played);

        openLevel(0);
        assertEquals("remembered on the next launch", R.drawable.unmute, shadowOf(((ImageView) activity
                .findViewById(R.id.imgViewSoundState)).getDrawable()).getCreatedFromResId());
    }

    private DataSource sound(int rawId) {
        // Builds the source from the raw resource's android.resource URI, so it can be compared
        // with the sources recorded above.
        return DataSource.toDataSource(activity, Uri.parse("android.resource://com.selvizo.dogquiz/" + rawId));
    }

    @Test
    public void backStepsFromGameToLevelsToMenuAndOutAndTheShownScreenIsNotAskedAgain() {
        GameFragment game = openLevel(0);
        // Asking for the screen already shown keeps the same fragment instance instead of making a
        // new one.
        activity.showScreen(Screen.GAME, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, game());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Screen.LEVELS, screen(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListFragmentLevelSelect);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Screen.MAIN_MENU, screen(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainMenuFragment);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the main menu finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextQuestionOffersNamesOfItsLevelAndTypeAndIsNullWhenAllAreAsked() {
        activity = AppTesting.startToMainMenu();
        DAL dal = SharedContext.getInstance(activity).getDAL();
        List<String> level1 = Arrays.asList("Chihuahua", "Pomeranian", "Pug", "Beagle", "Dachshund");
        ContentValues answered = new ContentValues();
        answered.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.RIGHT.getId());
        for (int asked = 0; asked < 5; asked++) {
            // Each pass asks for level 1 and then marks that photo RIGHT, so the next call must
            // pick from the photos still unasked.
            Question question = dal.getNextQuestion(1);
            assertTrue(question.getAssetID() >= 1 && question.getAssetID() <= 5);
            // Asset ids 1 to 5 map to the names in order, so id - 1 indexes the expected right
            // answer.
            assertEquals(level1.get(question.getAssetID() - 1), question.getAnswers()[question.getPosOfRightAnswer()]);
            // The answers are exactly the five names of level 1, in any order.
            assertEquals(new HashSet<>(level1), new HashSet<>(Arrays.asList(question.getAnswers())));
            dal.updateAsset(answered, question.getAssetID());
        }
        assertNull("every photo asked", dal.getNextQuestion(1));

        ContentValues otherType = new ContentValues();
        otherType.put(QuizContent.Assets.Columns.TYPE.getName(), 9);
        // Asset 6 is left unasked but moved to type 9, and 7 to 10 are marked answered; the test
        // expects null, as no other name shares type 9.
        dal.updateAsset(otherType, 6);
        for (int id = 7; id <= 10; id++)
            dal.updateAsset(answered, id);
        assertNull("no other name of its type", dal.getNextQuestion(2));
    }

    private int assetState(int assetId) {
        // The projection holds only STATE, so column 0 is that state; the row is looked up by the
        // asset id appended to the URI.
        android.database.Cursor c = activity.getContentResolver().query(
                Uri.withAppendedPath(QuizContent.Assets.CONTENT_URI, String.valueOf(assetId)),
                new String[]{QuizContent.Assets.Columns.STATE.getName()}, null, null, null);
        c.moveToFirst();
        int state = c.getInt(0);
        c.close();
        return state;
    }
}
