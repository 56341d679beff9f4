package com.selvizo.dogquiz.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selvizo.dogquiz.DispatcherActivity;
import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.context.SharedContext;
import com.selvizo.dogquiz.context.SoundPlayer;
import com.selvizo.dogquiz.dbs.QuizContent;
import com.selvizo.dogquiz.helpers.Question;
import com.selvizo.dogquiz.helpers.pojos.AssetState;
import com.selvizo.dogquiz.utils.LogUtils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment for the game screen. It is the click listener for the sound toggle and for all five
 * answer buttons, and onClick tells them apart by view id and by tag.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

	/**
	 * Argument keys read in onAttach. A fragment created without arguments gets levelID -1 and a
	 * null level name.
	 */
	public final static String LEVEL_ID = "COM.QUIZAPPS.LIBRARYQUIZ.FRAGMENTS.LEVEL_ID";
	public final static String LEVEL_NAME = "COM.QUIZAPPS.LIBRARYQUIZ.FRAGMENTS.LEVEL_NAME";

	private int levelID;
	private DispatcherActivity activity;

	/**
	 * Created in onAttach with no looper argument, so it is bound to the attaching thread's
	 * looper. gameLoopRunnable runs through it, which allows a question change to be delayed.
	 */
	private Handler handler;
	private Runnable gameLoopRunnable = new Runnable() {
		public void run() {
			gameLoop();
		}
	};
	/**
	 * Set in onDestroy. The timer's onFinish and gameLoop check it, so neither builds or shows an
	 * end-of-level dialog for a fragment being torn down.
	 */
	boolean onDestroy;

	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Limits the interstitial to one showing per fragment instance.
	 */
	private boolean shownInterstitial;

	private ImageView imgViewSoundState;

	private ArrayList<ImageButton> buttonsAnswers;

	private ImageView picture;
	private TextView levelTextView;
	private TextView timeLeftTextView;
	private TextView scoreTextView;
	/**
	 * Answer labels, kept in the same order as buttonsAnswers so that index i holds the text of
	 * button i.
	 */
	private ArrayList<TextView> textAnswers;

	private int totalQuestions;
	private int crntRight;
	private int crntWrong;
	/**
	 * Remaining countdown in milliseconds. A value of 0 means not started, and startTimer replaces
	 * it with the full level time. onPause saves it to TIME_LEFT and initGame reads it back.
	 */
	private long currentMillisLeft;
	private long unlocked;
	private String levelName;

	boolean soundMuted;

	AlertDialog alert;

	/**
	 * One scratch set of column values shared by every database write. Each write clears it first,
	 * so no column from an earlier write is sent with the next one.
	 */
	ContentValues updateValues;

	/**
	 * True only while a question is on screen and unanswered. onClick ignores answer buttons while
	 * it is false, so a second tap cannot score the same question twice.
	 */
	AtomicBoolean generatedQuestion;

	int width;
	int height;

	private CountDownTimer gameCountDownTimer;
	/**
	 * Guards startTimer against starting a second CountDownTimer while one is already counting.
	 */
	private boolean isGameCountDownTimerRunning;

	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its score, timer and dialog fields, when the activity is
		// re-created, for example on a configuration change.
		setRetainInstance(true);
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a DispatcherActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (DispatcherActivity) context;

		Bundle arguments = getArguments();
		if (arguments != null) {
			levelID = arguments.getInt(LEVEL_ID);
			levelName = arguments.getString(LEVEL_NAME);
		} else {
			levelID = -1;
		}

		handler = new Handler();
		buttonsAnswers = new ArrayList<ImageButton>();
		textAnswers = new ArrayList<TextView>();

		updateValues = new ContentValues();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Starts false so no answer is accepted before gameLoop shows the first question.
		generatedQuestion = new AtomicBoolean(false);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View retView = inflater.inflate(R.layout.layout_game, container, false);
		// Locks the screen to portrait while the game view exists.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = retView.findViewById(R.id.adView);
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The same request loads both the banner and the interstitial. The interstitial is only
		// shown later, from displayInterstitial, and only once it has loaded.
		interstitial.loadAd(adRequest);

		imgViewSoundState = retView.findViewById(R.id.imgViewSoundState);
		// Restores the stored sound setting and shows the matching icon. soundMuted is always the
		// inverse of the stored unmuted flag.
		if (SharedContext.getInstance(activity).isSoundUnMuted()) {
			soundMuted = false;
			imgViewSoundState.setImageResource(R.drawable.unmute);
		} else {
			soundMuted = true;
			imgViewSoundState.setImageResource(R.drawable.mute);
		}

		picture = retView.findViewById(R.id.picture);
		levelTextView = retView.findViewById(R.id.levelTextView);
		timeLeftTextView = retView.findViewById(R.id.timeLeftTextView);
		scoreTextView = retView.findViewById(R.id.scoreTextView);

		// The order here must match the button order below, because onClick and gameLoop address
		// both lists by the same index.
		textAnswers.add(retView.findViewById(R.id.answer01ButtonText));
		textAnswers.add(retView.findViewById(R.id.answer02ButtonText));
		textAnswers.add(retView.findViewById(R.id.answer03ButtonText));
		textAnswers.add(retView.findViewById(R.id.answer04ButtonText));
		textAnswers.add(retView.findViewById(R.id.answer05ButtonText));

		buttonsAnswers.add(retView.findViewById(R.id.answer01Button));
		buttonsAnswers.add(retView.findViewById(R.id.answer02Button));
		buttonsAnswers.add(retView.findViewById(R.id.answer03Button));
		buttonsAnswers.add(retView.findViewById(R.id.answer04Button));
		buttonsAnswers.add(retView.findViewById(R.id.answer05Button));

		imgViewSoundState.setOnClickListener(this);

		// Tags start at 0 to match getPosOfRightAnswer.
		Integer tag = 0;
		for (ImageButton button : buttonsAnswers) {
			button.setTag(tag++);
			button.setOnClickListener(this);
		}

		return retView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so initGame can already write to scoreTextView.
		initGame();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		// The countdown is not restarted while an end-of-level dialog is up, because the level has
		// already ended.
		if (alert == null || !alert.isShowing()) {
			startTimer();
		}
	}

	@Override
	public void onPause() {
		// The countdown is stopped first so that currentMillisLeft is fixed before it is saved.
		// The next initGame loads this value and startTimer resumes from it.
		pauseTimer();

		updateValues.clear();
		updateValues.put(QuizContent.Levels.Columns.TIME_LEFT.getName(), currentMillisLeft);
		SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {

		onDestroy = true;

		if (adView != null)
			adView.destroy();

		if (alert != null)
			alert.dismiss();

		super.onDestroy();
	}

	public void onClick(View v) {

		// The sound toggle flips the local flag, swaps the icon and stores the new state, and
		// onCreateView restores that state later.
		if (v.getId() == R.id.imgViewSoundState) {
			if (soundMuted) {
				soundMuted = false;
				imgViewSoundState.setImageResource(R.drawable.unmute);
			} else {
				soundMuted = true;
				imgViewSoundState.setImageResource(R.drawable.mute);
			}
			SharedContext.getInstance(activity).setSoundUnMuted(!soundMuted);
		} else if (v instanceof ImageButton && v.getTag() != null) {

			if (generatedQuestion.get()) {

				Integer tag = (int) v.getTag();

				// The tag is the button's index in buttonsAnswers, compared directly with the
				// right answer's position.
				if (tag == crntQuestion.getPosOfRightAnswer()) {

					updateValues.clear();
					// Pre-increments so the stored RIGHT column equals the new in-memory count.
					updateValues.put(QuizContent.Levels.Columns.RIGHT.getName(), ++crntRight);
					SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

					// Once crntRight reaches the pass threshold, every further right answer writes
					// UNLOCKED = 1 for the level whose id is levelID + 1.
					if (crntRight >= getMinRightToPass()) {
						try {
							updateValues.clear();
							updateValues.put(QuizContent.Levels.Columns.UNLOCKED.getName(), 1);
							SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID + 1);
						} catch (Exception e) {
						}
					}

					updateValues.clear();
					updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.RIGHT.getId());
					SharedContext.getInstance(activity).getDAL().updateAsset(updateValues, crntQuestion.getAssetID());

					if (!soundMuted)
						SharedContext.getInstance(activity).playSound(SoundPlayer.SOUND_RIGHT);
					buttonsAnswers.get(tag).setBackgroundResource(R.drawable.answer_right);
				} else {

					updateValues.clear();
					// As with right answers, the stored WRONG column follows crntWrong after the
					// increment.
					updateValues.put(QuizContent.Levels.Columns.WRONG.getName(), ++crntWrong);
					SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

					updateValues.clear();
					updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.WRONG.getId());
					SharedContext.getInstance(activity).getDAL().updateAsset(updateValues, crntQuestion.getAssetID());

					if (!soundMuted)
						SharedContext.getInstance(activity).playSound(SoundPlayer.SOUND_WRONG);
					// On a wrong answer the right button is highlighted as well, and the chosen
					// one is then marked wrong.
					buttonsAnswers.get(crntQuestion.getPosOfRightAnswer()).setBackgroundResource(R.drawable.answer_right);
					buttonsAnswers.get(tag).setBackgroundResource(R.drawable.answer_wrong);
				}

				scoreTextView.setText(MessageFormat.format("SCORE: {0}", crntRight));

				// Closes this question to further taps. The 500 ms wait keeps the coloured
				// feedback visible before gameLoop resets the backgrounds and loads the next
				// question.
				generatedQuestion.set(false);
				handler.postDelayed(gameLoopRunnable, 500);
			}
		}
	}

	/**
	 * Counts down from currentMillisLeft with one tick per second. A remaining 0 becomes the full
	 * time from R.string.level_solve_time; for example, a value of 60 gives 60000 ms.
	 */
	private void startTimer() {

		if (isGameCountDownTimerRunning) {
			return;
		}

		if (currentMillisLeft == 0) {
			currentMillisLeft = Integer.valueOf(getString(R.string.level_solve_time)) * 1000;
		}

		isGameCountDownTimerRunning = true;
		gameCountDownTimer = new CountDownTimer(currentMillisLeft, 1000) {
			public void onTick(long millisUntilFinished) {

				isGameCountDownTimerRunning = true;
				currentMillisLeft = millisUntilFinished;
				// Integer division shows whole seconds; for example, 7450 ms left displays 7.
				timeLeftTextView.setText(MessageFormat.format("Time left: {0}", currentMillisLeft / 1000));
			}

			// Time ran out. The outcome depends only on whether crntRight reached the pass
			// threshold, not on how many questions were answered.
			public void onFinish() {

				isGameCountDownTimerRunning = false;

				if (onDestroy)
					return;

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				if (crntRight >= getMinRightToPass()) {
					builder
							.setTitle("Congratulations!")
							.setMessage(activity.getResources().getString(R.string.MSG_LEVEL_PASS) + crntRight)
							.setCancelable(false)
							.setPositiveButton("Reset Whole Game", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Reset Whole Game clears every level and asset, shows the
									// interstitial if it is ready, then leaves through the
									// activity's back handling.
									resetGame(false);
									displayInterstitial();
									activity.onBackPressed();
								}
							})
							.setNegativeButton("Play Again", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Play Again clears this level and queues gameLoop 500 ms
									// later. Cancelling the dialog now means it is no longer
									// showing when gameLoop checks it.
									resetLevel(true);
									dialog.cancel();
								}
							})
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									displayInterstitial();
									activity.onBackPressed();
								}
							});
				} else {
					builder
							.setTitle("You failed the level!")
							.setMessage(
									MessageFormat.format(activity.getResources().getString(R.string.MSG_LEVEL_FAILED), getMinRightToPass()) + crntRight)
							.setCancelable(false)
							.setPositiveButton("Reset Whole Game", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									resetGame(false);
									displayInterstitial();
									activity.onBackPressed();
								}
							})
							.setNegativeButton("Play Again", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									resetLevel(true);
									dialog.cancel();
								}
							})
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									displayInterstitial();
									activity.onBackPressed();
								}
							});
				}
				alert = builder.create();
				// Showing the dialog can fail while the activity is going away, so it is wrapped
				// and any failure is only logged.
				try {
					if (!onDestroy)
						alert.show();
				} catch (Exception e) {
					LogUtils.e("Erorr showing alert", e);
				}

				// Blanks the time, picture and answer labels behind the dialog.
				timeLeftTextView.setText(MessageFormat.format("Time left: {0}", 0));
				setPic(null, picture);
				for (TextView textView : textAnswers) {
					textView.setText(null);
				}
			}
		};

		gameCountDownTimer.start();
	}

	private void pauseTimer() {
		// Requires startTimer to have run at least once, since gameCountDownTimer is created
		// there. onResume precedes onPause in the lifecycle, which guarantees this.
		gameCountDownTimer.cancel();
		isGameCountDownTimerRunning = false;
	}

	/**
	 * A null stream clears the picture. Otherwise the bitmap is scaled to the screen width with
	 * its aspect ratio kept; for example, 800×600 on a 1080-pixel-wide screen becomes 1080×810.
	 */
	private void setPic(InputStream iStream, ImageView imgView) {

		if (iStream == null) {
			imgView.setImageBitmap(null);
			return;
		}

		Bitmap bitmap = BitmapFactory.decodeStream(iStream);
		// scale to the screen width, keeping the aspect ratio
		int currentWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		int currentHeight = bitmap.getHeight() * currentWidth / bitmap.getWidth();
		imgView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, currentWidth, currentHeight, true));
	}

	Question crntQuestion;

	/**
	 * Does nothing unless the interstitial has loaded and has not yet been shown by this fragment.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded() && !shownInterstitial) {
			interstitial.show();
			shownInterstitial = true;
		}
	}

	public void initGame() {

		// getLevelInfo returns, in this order: right count, wrong count, question total, saved
		// time left and unlocked flag.
		int[] info = SharedContext.getInstance(activity).getDAL().getLevelInfo(levelID);
		crntRight = info[0];
		crntWrong = info[1];
		totalQuestions = info[2];
		currentMillisLeft = info[3];
		unlocked = info[4];

		scoreTextView.setText(MessageFormat.format("SCORE: {0}", crntRight));
		// Posted rather than called directly, so the first question appears after the current
		// lifecycle callback returns.
		handler.post(gameLoopRunnable);
	}

	/**
	 * Integer percentage of the level's questions, rounded down. With 20 questions and a
	 * percentage of 75 the threshold is 15; with 7 questions it is 525/100 = 5.
	 */
	public int getMinRightToPass() {
		return totalQuestions * Integer.valueOf(getString(R.string.score_unlock_level_perc)) / 100;
	}

	/**
	 * Clears this level's score and time in memory and in the database, and sets the state of its
	 * assets to NONE. With restart it starts a full-length countdown and queues gameLoop after 500
	 * ms.
	 */
	public void resetLevel(boolean restart) {

		currentMillisLeft = 0;
		crntRight = crntWrong = 0;
		scoreTextView.setText(MessageFormat.format("SCORE: {0}", crntRight));

		updateValues.clear();
		updateValues.put(QuizContent.Levels.Columns.RIGHT.getName(), 0);
		updateValues.put(QuizContent.Levels.Columns.WRONG.getName(), 0);
		updateValues.put(QuizContent.Levels.Columns.TIME_LEFT.getName(), 0);
		SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

		updateValues.clear();
		updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.NONE.getId());
		SharedContext.getInstance(activity).getDAL().updateAssetsForLevelID(updateValues, levelID);

		if (restart) {
			startTimer();
			handler.postDelayed(gameLoopRunnable, 500);
		}
	}

	/**
	 * Like resetLevel, but applied to all levels and assets, and it also sets UNLOCKED to 0. The
	 * dialogs call it with restart false and then leave the screen.
	 */
	public void resetGame(boolean restart) {
		currentMillisLeft = 0;
		crntRight = crntWrong = 0;

		updateValues.clear();
		updateValues.put(QuizContent.Levels.Columns.RIGHT.getName(), 0);
		updateValues.put(QuizContent.Levels.Columns.WRONG.getName(), 0);
		updateValues.put(QuizContent.Levels.Columns.TIME_LEFT.getName(), 0);
		updateValues.put(QuizContent.Levels.Columns.UNLOCKED.getName(), 0);
		SharedContext.getInstance(activity).getDAL().resetLevels(updateValues);

		updateValues.clear();
		updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.NONE.getId());
		SharedContext.getInstance(activity).getDAL().resetAssets(updateValues);

		if (restart) {
			startTimer();
			handler.postDelayed(gameLoopRunnable, 500);
		}
	}

	/**
	 * One step of the game: it shows the next question or, when none is left, ends the level.
	 */
	public void gameLoop() {

		try {

			// Returns without changing anything while an end-of-level dialog is open.
			if (alert != null && alert.isShowing()) {
				return;
			}

			// Closes answering while the screen is rebuilt, and clears the right and wrong colours
			// of the previous question.
			generatedQuestion.set(false);
			for (ImageButton button : buttonsAnswers)
				button.setBackgroundResource(R.drawable.answer_bt_default);

			// A null question means the level has nothing more to ask.
			crntQuestion = SharedContext.getInstance(activity).getDAL().getNextQuestion(levelID);
			if (crntQuestion != null) {

				// Pictures are app assets named by asset id. The stream is closed after decoding,
				// and a missing file throws into the outer catch.
				try (InputStream picStream = activity.getAssets().open("assets/" + crntQuestion.getAssetID() + ".jpg")) {
					setPic(picStream, picture);
				}

				// The photo count is answered questions, right plus wrong, out of the level total.
				levelTextView.setText(MessageFormat.format("{0} - Photos: {1}/{2}", levelName, crntRight + crntWrong,
						totalQuestions));

				// Labels are filled in order. The answers array must not be longer than the five
				// labels, or get(i) throws.
				for (int i = 0; i < crntQuestion.getAnswers().length; i++) {
					String str = crntQuestion.getAnswers()[i];
					textAnswers.get(i).setText(str);
				}

				// Set last, so a tap is accepted only once the picture and labels are in place.
				generatedQuestion.set(true);
			} else {

				if (onDestroy)
					return;

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Stops the countdown so that its onFinish does not open a second dialog over this
				// one.
				pauseTimer();

				// A perfect score gets no Play Again button. A score at or above the threshold
				// gets all three buttons. A lower score gets the failure message, which formats
				// the threshold into R.string.MSG_LEVEL_FAILED.
				if (crntRight == totalQuestions) {
					builder
							.setTitle("Congratulations!")
							.setMessage(activity.getResources().getString(R.string.MSG_LEVEL_PASS) + crntRight)
							.setCancelable(false)
							.setPositiveButton("Reset Whole Game", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									resetGame(false);
									displayInterstitial();
									activity.onBackPressed();
								}
							})
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									displayInterstitial();
									activity.onBackPressed();
								}
							});
				} else if (crntRight >= getMinRightToPass()) {
					builder
							.setTitle("Congratulations!")
							.setMessage(activity.getResources().getString(R.string.MSG_LEVEL_PASS) + crntRight)
							.setCancelable(false)
							.setPositiveButton("Reset Whole Game", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									resetGame(false);
									displayInterstitial();
									activity.onBackPressed();
								}
							})
							.setNegativeButton("Play Again", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									currentMillisLeft = 0;
									resetLevel(true);
									dialog.cancel();
								}
							})
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									displayInterstitial();
									activity.onBackPressed();
								}
							});
				} else {
					builder
							.setTitle("You failed the level!")
							.setMessage(
									MessageFormat.format(activity.getResources().getString(R.string.MSG_LEVEL_FAILED), getMinRightToPass()) + crntRight)
							.setCancelable(false)
							.setPositiveButton("Reset Whole Game", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									resetGame(false);
									displayInterstitial();
									activity.onBackPressed();
								}
							})
							.setNegativeButton("Play Again", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									currentMillisLeft = 0;
									resetLevel(true);
									dialog.cancel();
								}
							})
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									displayInterstitial();
									activity.onBackPressed();
								}
							});
				}
				alert = builder.create();
				try {
					if (!onDestroy)
						alert.show();
				} catch (Exception e) {
					LogUtils.e("Erorr showing alert", e);
				}

				// Shows the final answered count before the picture and labels are blanked.
				levelTextView.setText(MessageFormat.format("{0} - Photos: {1}/{2}", levelName, crntRight + crntWrong,
						totalQuestions));
				setPic(null, picture);
				for (TextView textView : textAnswers) {
					textView.setText(null);
				}
			}
		} catch (Exception e) {
			// Any failure in a step, including a missing picture, is logged, and the loop then
			// stops until something posts gameLoopRunnable again.
			LogUtils.e("GameLoop", e);
		}
	}
}
