/*
 * Launches Main through the manifest's launcher intent and checks that a new game starts with four
 * players named "Player 1" to "Player 4", every round score and total at 0, and player 1 as east.
 * The activity's class and title are printed at the end.
 */
package com.melvetro.mahjongbookkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher intent opens the scoreboard, ready for a new game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsScoreboardWithFourDefaultPlayers() throws Exception {
		Main main = Screens.startFromLauncher().get();

		assertEquals("Player 1", Screens.text(main, R.id.p1NameTextView));
		assertEquals("Player 2", Screens.text(main, R.id.p2NameTextView));
		assertEquals("Player 3", Screens.text(main, R.id.p3NameTextView));
		assertEquals("Player 4", Screens.text(main, R.id.p4NameTextView));
		for (int id : new int[] {R.id.p1RoundScoreTextView, R.id.p2RoundScoreTextView, R.id.p3RoundScoreTextView,
				R.id.p4RoundScoreTextView, R.id.p1TotalScoreTextView, R.id.p2TotalScoreTextView,
				R.id.p3TotalScoreTextView, R.id.p4TotalScoreTextView}) {
			// Each of the four round scores and four totals reads "0".
			assertEquals("0", Screens.text(main, id));
		}
		// Player 1 starts as east and player 2 does not; players 3 and 4 are not checked.
		assertTrue(((RadioButton) main.findViewById(R.id.p1EastRadioButton)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.p2EastRadioButton)).isChecked());
		System.out.println("Started " + main.getClass().getName() + ": " + main.getTitle());
	}
}
