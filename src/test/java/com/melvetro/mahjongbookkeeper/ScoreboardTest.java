/*
 * Checks each scoreboard action in Main the way a user performs it through Screens: editing names
 * and round scores, picking east, adding a round, opening the overview and payments by button or
 * swipe, closing and relaunching the app, clearing, help and options. start launches Main fresh
 * before each test. It keeps both the controller, which Screens needs to open screens and return
 * to Main, and the activity, which is used to look up views. totals and openedOverviewRounds read
 * back the four totals and the rounds table of the overview Main last started.
 */
package com.melvetro.mahjongbookkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The scoreboard's jobs, each as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {

	/**
	 * Replaced in the closing test, where the app is relaunched.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void start() throws Exception {
		controller = Screens.startFromLauncher();
		main = controller.get();
	}

	private String totals() {
		return Screens.text(main, R.id.p1TotalScoreTextView) + " " + Screens.text(main, R.id.p2TotalScoreTextView)
				+ " " + Screens.text(main, R.id.p3TotalScoreTextView) + " "
				+ Screens.text(main, R.id.p4TotalScoreTextView);
	}

	private RadioButton east(int id) {
		return (RadioButton) main.findViewById(id);
	}

	/** The overview that the last tap on the scoreboard opened: its rows, header and totals included. */
	private TableLayout openedOverviewRounds() {
		// open asserts that Main's next started activity is the overview, so a test that started
		// something else first must take that intent off Main.
		return (TableLayout) Screens.open(controller, GameOverviewActivity.class).get()
				.findViewById(R.id.gameoverviewtable);
	}

	@Test
	public void editedNameIsTrimmedAndCutToEightCharacters() {
		Screens.click(main.findViewById(R.id.p2NameTextView));
		Screens.edit("   Alexandra  ");

		// "   Alexandra  " trims to "Alexandra", nine characters, and the ninth is cut off.
		assertEquals("Alexandr", Screens.text(main, R.id.p2NameTextView));
	}

	@Test
	public void roundScoresRecomputeTotalsAndABadScoreKeepsThem() {
		Screens.enterRoundScores(main, "10", "20", "0", "0");
		// Player 1 is east by default, so player 2 gets twice the 10-point difference from east
		// and 20 from each of players 3 and 4: 20+20+20 = 60. East nets -20+20+20 = 20.
		assertEquals("20 60 -40 -40", totals());

		// Only player 1's score is replaced; "x10" is not a number, so an error toast shows and
		// the totals stay as they were.
		Screens.enterRoundScores(main, "x10");
		assertEquals(main.getString(R.string.calculateTotalsErrorText), Screens.toast());
		assertEquals("20 60 -40 -40", totals());
	}

	@Test
	public void pickingEastLeavesOneCheckedAndDoublesThatPlayer() {
		Screens.enterRoundScores(main, "10", "20", "0", "0");

		Screens.click(east(R.id.p2EastRadioButton));
		// Editing a score after picking east recomputes the totals with the new east; the value 10
		// itself is unchanged.
		Screens.click(main.findViewById(R.id.p1RoundScoreTextView));
		Screens.edit("10");

		assertFalse(east(R.id.p1EastRadioButton).isChecked());
		assertTrue(east(R.id.p2EastRadioButton).isChecked());
		assertFalse(east(R.id.p3EastRadioButton).isChecked());
		assertFalse(east(R.id.p4EastRadioButton).isChecked());
		// With player 2 doubled, player 2 gets 20 from player 1 and 40 each from players 3 and 4,
		// giving 100. Player 1 nets -20+10+10 = 0, and players 3 and 4 each lose 10 and 40.
		assertEquals("0 100 -50 -50", totals());
	}

	@Test
	public void addedRoundShowsInTheOverview() {
		Screens.enterRoundScores(main, "10", "20", "0", "0");

		Screens.click(main.findViewById(R.id.transferToOverviewButton));

		assertEquals(main.getString(R.string.added), Screens.toast());
		TableLayout rounds = openedOverviewRounds();
		// one round row, then the separator and the totals row
		assertEquals(3, rounds.getChildCount());
		// Cell 0 holds the round number, so cell 2 is player 2's score of 60.
		assertEquals("60", ((TextView) ((TableRow) rounds.getChildAt(0)).getChildAt(2)).getText().toString());
	}

	@Test
	public void roundWithABadScoreIsNotAdded() {
		// Player 2's score is left empty, which counts as a bad score.
		Screens.enterRoundScores(main, "10", "");

		Screens.click(main.findViewById(R.id.transferToOverviewButton));

		assertEquals(main.getString(R.string.calculateTotalsErrorText), Screens.toast());
		// The error toast shows instead of the overview, and nothing was started.
		assertNull(shadowOf(main).peekNextStartedActivity());
		Screens.click(main.findViewById(R.id.viewOverviewButton));
		// no rounds: only the separator and the totals row
		assertEquals(2, openedOverviewRounds().getChildCount());
	}

	@Test
	public void buttonsOpenTheOverviewAndThePayments() {
		Screens.click(main.findViewById(R.id.viewOverviewButton));
		assertEquals(GameOverviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Screens.click(main.findViewById(R.id.viewPaymentsButton));
		assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void swipesOpenTheOverviewAndThePayments() {
		// A right swipe opens the overview and a left swipe the payments, one activity each; the
		// final null shows there was no third start.
		Screens.swipe(main.findViewById(R.id.gestureOverlayMain), true);
		assertEquals(GameOverviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Screens.swipe(main.findViewById(R.id.gestureOverlayMain), false);
		assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void scoreboardAndGameSurviveTheAppClosing() throws Exception {
		Screens.click(main.findViewById(R.id.p3NameTextView));
		Screens.edit("Mei");
		Screens.click(east(R.id.p4EastRadioButton));
		Screens.enterRoundScores(main, "10", "20", "0", "0");
		Screens.click(main.findViewById(R.id.transferToOverviewButton));
		// Takes the overview intent that the transfer started, so the overview is never opened
		// here.
		shadowOf(main).getNextStartedActivity();
		// Destroying Main stands for the app closing; the relaunch below must bring back the
		// names, scores, east and game from what was saved.
		controller.pause().stop().destroy();

		controller = Screens.startFromLauncher();
		main = controller.get();

		assertEquals("Mei", Screens.text(main, R.id.p3NameTextView));
		assertEquals("20", Screens.text(main, R.id.p2RoundScoreTextView));
		assertTrue(east(R.id.p4EastRadioButton).isChecked());
		assertFalse(east(R.id.p1EastRadioButton).isChecked());
		// East player 4 scored 0, so player 2 gets 10, 20 and 40 from players 1, 3 and 4: 70.
		// Player 4 pays 20 to player 1 and 40 to player 2: -60.
		assertEquals("20 70 -30 -60", totals());
		Screens.click(main.findViewById(R.id.viewOverviewButton));
		// The added round is still in the game after the relaunch: one round row, a separator and
		// the totals.
		assertEquals(3, openedOverviewRounds().getChildCount());
	}

	@Test
	public void clearFieldsResetsEverythingAfterConfirming() {
		Screens.click(main.findViewById(R.id.p1NameTextView));
		Screens.edit("Li");
		Screens.enterRoundScores(main, "10", "20", "0", "0");
		Screens.click(main.findViewById(R.id.transferToOverviewButton));
		// Takes the overview intent off Main, so that openedOverviewRounds later opens the one
		// viewOverviewButton starts.
		shadowOf(main).getNextStartedActivity();

		Screens.menu(main, R.id.menu_clear_fields);
		// Clearing asks first, and only the positive button resets.
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);

		assertEquals("Player 1", Screens.text(main, R.id.p1NameTextView));
		assertEquals("0", Screens.text(main, R.id.p2RoundScoreTextView));
		assertEquals("0 0 0 0", totals());
		Screens.click(main.findViewById(R.id.viewOverviewButton));
		// Clearing also empties the game, leaving the overview with only its separator and totals
		// rows.
		assertEquals(2, openedOverviewRounds().getChildCount());
	}

	@Test
	public void helpShowsTheHelpText() {
		Screens.menu(main, R.id.menu_help);

		AlertDialog help = Screens.dialog();
		assertTrue(help.isShowing());
		// The help dialog's own view holds the text in its helpContent view.
		assertEquals(main.getString(R.string.menuHelpText),
				((TextView) shadowOf(help).getView().findViewById(R.id.helpContent)).getText().toString());
	}

	@Test
	public void optionsChangeWhatTheScoreboardShows() {
		LinearLayout title = (LinearLayout) main.findViewById(R.id.mainTitleLayout);
		LinearLayout extra = (LinearLayout) main.findViewById(R.id.additionalControlsLayout);
		// By default the title layout holds one view and the extra controls layout none.
		assertEquals(1, title.getChildCount());
		assertEquals(0, extra.getChildCount());

		Screens.menu(main, R.id.menu_options);
		PreferencesFromXML options = Screens.open(controller, PreferencesFromXML.class).get();
		((ListPreference) options.findPreference("whoPaysPreference")).setValueIndex(2);
		((CheckBoxPreference) options.findPreference("enableGesturesPreference")).setChecked(false);
		((CheckBoxPreference) options.findPreference("enableTitlePreference")).setChecked(false);
		// Going back resumes Main, which reads the stored options again and rebuilds its layouts.
		Screens.back(controller, options);

		// With the title turned off, its view is removed. The who-pays option at index 2 adds a
		// payment spinner, and with gestures off a swipe starts nothing.
		assertEquals(0, title.getChildCount());
		assertEquals(1, extra.getChildCount());
		assertNotNull(extra.findViewById(R.id.paymentSpinner));
		Screens.swipe(main.findViewById(R.id.gestureOverlayMain), true);
		assertNull(shadowOf(main).peekNextStartedActivity());

		Screens.menu(main, R.id.menu_options);
		options = Screens.open(controller, PreferencesFromXML.class).get();
		// The options screen, opened anew, shows the values stored on the first visit.
		assertEquals("2", ((ListPreference) options.findPreference("whoPaysPreference")).getValue());
		assertFalse(((CheckBoxPreference) options.findPreference("enableGesturesPreference")).isChecked());
		assertFalse(((CheckBoxPreference) options.findPreference("enableTitlePreference")).isChecked());
	}
}
