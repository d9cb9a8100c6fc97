/*
 * Drives the scoreboard through Screens to add rounds, then checks the game overview table,
 * deleting a round, clearing the game and the payments screen. Each test starts from a fresh
 * launch in start. The helpers build on each other: enterRound picks east and types the scores,
 * addRound also adds the round and opens the overview that Main started, and twoRounds leaves the
 * first overview before adding a second round so that Main is in front again. rows and color read
 * the TableLayouts back as text and text colours for the assertions.
 */
package com.melvetro.mahjongbookkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game overview and the payments screen, reached from the scoreboard. */
@RunWith(RobolectricTestRunner.class)
public class OverviewAndPaymentsTest {

	/**
	 * The launched scoreboard; every screen here is opened from it or from a screen it opened.
	 */
	private ActivityController<Main> main;

	@Before
	public void start() throws Exception {
		main = Screens.startFromLauncher();
	}

	private void enterRound(int eastId, String... scores) {
		// East is picked before the scores are typed, so the totals are computed with that player
		// doubled.
		Screens.click(main.get().findViewById(eastId));
		Screens.enterRoundScores(main.get(), scores);
	}

	/** Adds the round, which opens the overview; that overview is left open. */
	private ActivityController<GameOverviewActivity> addRound(int eastId, String... scores) {
		enterRound(eastId, scores);
		// Adding a round makes Main start the overview; open then pauses and stops Main and builds
		// the overview from that intent.
		Screens.click(main.get().findViewById(R.id.transferToOverviewButton));
		return Screens.open(main, GameOverviewActivity.class);
	}

	/** Each row as its cells' texts joined by spaces; separator rows come out empty. */
	private static String rows(ViewGroup table) {
		StringBuilder out = new StringBuilder();
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				View cell = row.getChildAt(c);
				// Empty and non-text cells are skipped, so a separator row gives an empty line,
				// while a totals row gives, for example, "Total -40 0 140 -100".
				if (cell instanceof TextView && ((TextView) cell).getText().length() > 0) {
					line.append(line.length() > 0 ? " " : "").append(((TextView) cell).getText());
				}
			}
			out.append(line).append('\n');
		}
		return out.toString();
	}

	private static int color(ViewGroup table, int row, int cell) {
		return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(cell)).getCurrentTextColor();
	}

	private ActivityController<GameOverviewActivity> twoRounds() {
		// Backing out of the first overview resumes Main, and the second round is then added from
		// it.
		Screens.back(main, addRound(R.id.p1EastRadioButton, "10", "20", "0", "0").get());
		return addRound(R.id.p3EastRadioButton, "0", "0", "30", "0");
	}

	@Test
	public void overviewListsEachRoundWithEastInYellowAndTheTotals() {
		GameOverviewActivity overview = twoRounds().get();

		TableLayout names = (TableLayout) overview.findViewById(R.id.gameoverviewnametable);
		assertEquals("Round Player 1 Player 2 Player 3 Player 4\n\n", rows(names));
		TableLayout table = (TableLayout) overview.findViewById(R.id.gameoverviewtable);
		// These figures fit each pair of players settling the difference of their scores, doubled
		// when east is in the pair. In round one, player 2 gets 20 from east player 1 and 20 each
		// from players 3 and 4, giving 60. In round two, player 3 gets 60 from each of the others,
		// giving 180.
		assertEquals("1 20 60 -40 -40\n2 -60 -60 180 -60\n\nTotal -40 0 140 -100\n", rows(table));
		// Round rows mark only east in yellow, so player 3's -40 in round one stays white; in the
		// totals row, red, white and green follow negative, zero and positive.
		assertEquals(Color.YELLOW, color(table, 0, 1));
		assertEquals(Color.WHITE, color(table, 0, 3));
		assertEquals(Color.YELLOW, color(table, 1, 3));
		assertEquals(Color.RED, color(table, 3, 1));
		assertEquals(Color.WHITE, color(table, 3, 2));
		assertEquals(Color.GREEN, color(table, 3, 3));
	}

	@Test
	public void deletingARoundRenumbersAndTheScoreboardKeepsIt() {
		GameOverviewActivity overview = twoRounds().get();
		TableLayout table = (TableLayout) overview.findViewById(R.id.gameoverviewtable);

		// The long press opens a dialog whose positive button deletes that round.
		table.getChildAt(0).performLongClick();
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);

		// The second round is now numbered 1, and the totals are its scores alone.
		assertEquals("1 -60 -60 180 -60\n\nTotal -60 -60 180 -60\n", rows(table));
		// a left swipe goes back to the scoreboard with the game
		Screens.swipe(overview.findViewById(R.id.gestureOverlayOverview), false);
		assertTrue(overview.isFinishing());
		// returnTo hands Main the overview's result; reopening the overview then shows the game
		// without the deleted round, so the deletion reached Main.
		Screens.returnTo(main, overview);
		Screens.click(main.get().findViewById(R.id.viewOverviewButton));
		overview = Screens.open(main, GameOverviewActivity.class).get();
		assertEquals("1 -60 -60 180 -60\n\nTotal -60 -60 180 -60\n",
				rows((TableLayout) overview.findViewById(R.id.gameoverviewtable)));
	}

	@Test
	public void longPressOpensThePaymentsOfThatRound() {
		ActivityController<GameOverviewActivity> overview = twoRounds();

		((TableLayout) overview.get().findViewById(R.id.gameoverviewtable)).getChildAt(1).performLongClick();
		// The neutral button of the same dialog opens the payments of the pressed round instead of
		// deleting it.
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_NEUTRAL);

		PaymentActivity payments = Screens.open(overview, PaymentActivity.class).get();
		// East player 3 got 180 in round two, so each of the other players pays 60 to player 3.
		assertEquals("Payer Points Receiver\n\nPlayer 1\n60 -> Player 3\n\nPlayer 2\n60 -> Player 3\n\nPlayer 4\n60 -> Player 3\n",
				rows((TableLayout) payments.findViewById(R.id.paymentTable)));
	}

	@Test
	public void clearAllEmptiesTheGameAndKeepsTheNames() {
		GameOverviewActivity overview = twoRounds().get();

		Screens.menu(overview, R.id.menu_overview_clear_all);
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);

		// Only the separator and a zero totals row remain, while the header keeps the player
		// names.
		assertEquals("\nTotal 0 0 0 0\n", rows((TableLayout) overview.findViewById(R.id.gameoverviewtable)));
		assertEquals("Round Player 1 Player 2 Player 3 Player 4\n\n",
				rows((TableLayout) overview.findViewById(R.id.gameoverviewnametable)));
		Screens.menu(overview, R.id.menu_overview_help);
		assertTrue(Screens.dialog().isShowing());
		Screens.menu(overview, R.id.menu_overview_back);
		Screens.returnTo(main, overview);
		Screens.click(main.get().findViewById(R.id.viewOverviewButton));
		// Reopened from Main, the overview is still empty, so the cleared game went back to the
		// scoreboard.
		assertEquals("\nTotal 0 0 0 0\n", rows((TableLayout) Screens.open(main, GameOverviewActivity.class)
				.get().findViewById(R.id.gameoverviewtable)));
	}

	@Test
	public void paymentsShowWhoPaysWhomWithEastDoubled() {
		enterRound(R.id.p2EastRadioButton, "10", "30", "20", "0");
		Screens.click(main.get().findViewById(R.id.viewPaymentsButton));
		PaymentActivity payments = Screens.open(main, PaymentActivity.class).get();

		TableLayout table = (TableLayout) payments.findViewById(R.id.paymentTable);
		// East player 2 scored 30. Player 1 pays 40, twice the difference of 20, to player 2 and
		// 10 to player 3. Player 4 pays 60, twice 30, to player 2, plus 20 to player 3 and 10 to
		// player 1.
		assertEquals("Payer Points Receiver\n"
				+ "\nPlayer 1\n40 -> Player 2\n10 -> Player 3\n"
				+ "\nPlayer 3\n20 -> Player 2\n"
				+ "\nPlayer 4\n10 -> Player 1\n60 -> Player 2\n20 -> Player 3\n", rows(table));
		// Row 3 is player 1's payment to east player 2, and its receiver cell is yellow; row 4
		// pays player 3 and is not yellow.
		assertEquals(Color.YELLOW, color(table, 3, 3));
		assertTrue(color(table, 4, 3) != Color.YELLOW);
	}

	@Test
	public void paymentsHelpAndBack() {
		// No round has been entered, so the payments screen opens on an empty scoreboard.
		Screens.click(main.get().findViewById(R.id.viewPaymentsButton));
		PaymentActivity payments = Screens.open(main, PaymentActivity.class).get();

		Screens.menu(payments, R.id.menu_payment_help);
		AlertDialog help = Screens.dialog();
		assertEquals(payments.getString(R.string.menuHelpText),
				((TextView) shadowOf(help).getView().findViewById(R.id.helpContent)).getText().toString());
		Screens.press(help, AlertDialog.BUTTON_POSITIVE);
		Screens.menu(payments, R.id.menu_payment_back);
		assertTrue(payments.isFinishing());

		// open peeks at Main's started intent without taking it, so the same request opens the
		// payments a second time.
		payments = Screens.open(main, PaymentActivity.class).get();
		// A swipe to the right also finishes the payments screen.
		Screens.swipe(payments.findViewById(R.id.gestureOverlayPayment), true);
		assertTrue(payments.isFinishing());
	}
}
