/*
 * Covers the scoring-systems list, ScoreSelectActivity, and the ScoreActivity screen that views or
 * edits one system, opened through Screens from Main's scoring menu item in openList. The helpers
 * mirror user steps: tap views a system, longPress opens the list's dialog for an own system, and
 * addNew starts a new own system in edit mode. addTable and fillItem build a system's tables and
 * items. rows reads a table back as text, and button reaches the buttons at a table's foot. Two
 * tests check the app's scoringSystems file across a restart.
 */
package com.melvetro.mahjongbookkeeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The scoring systems: the list, viewing one, and adding, editing, renaming and deleting own ones. */
@RunWith(RobolectricTestRunner.class)
public class ScoringSystemsTest {

	private ActivityController<Main> main;
	/**
	 * Reassigned each time openList runs again, so the list always belongs to the current launch.
	 */
	private ActivityController<ScoreSelectActivity> list;

	@Before
	public void openList() throws Exception {
		main = Screens.startFromLauncher();
		Screens.menu(main.get(), R.id.menu_scoring);
		list = Screens.open(main, ScoreSelectActivity.class);
	}

	private String names() {
		ListAdapter adapter = list.get().getListAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(i > 0 ? ", " : "").append(adapter.getItem(i));
		}
		return out.toString();
	}

	private ScoreActivity tap(int position) {
		ListView lv = list.get().getListView();
		// The view passed is null, so the list's click handling must rely on the position alone.
		lv.performItemClick(null, position, position);
		return Screens.open(list, ScoreActivity.class).get();
	}

	private void longPress(int position) {
		ListView lv = list.get().getListView();
		// The listener is called directly, with no touch, and the main looper is then run so that
		// its dialog is shown.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		Screens.idle();
	}

	private ScoreActivity addNew() {
		Screens.menu(list.get(), R.id.ss_add_new);
		return Screens.open(list, ScoreActivity.class).get();
	}

	private static TableLayout table(ScoreActivity score, int index) {
		return (TableLayout) ((ViewGroup) score.findViewById(R.id.tableRoot)).getChildAt(index);
	}

	/** The "add row" (0) or "delete table" (1) button at the foot of a table in edit mode. */
	private static View button(TableLayout table, int which) {
		// The foot is the table's last child; the helper is only used in edit mode.
		return ((ViewGroup) table.getChildAt(table.getChildCount() - 1)).getChildAt(which);
	}

	/** Row texts of a table: title row first, separators left out. */
	private static String rows(TableLayout table) {
		StringBuilder out = new StringBuilder();
		// Rows sit at even indexes with a separator after each. The loop stops at the first even
		// child that is not a TableRow, which leaves out the foot.
		for (int r = 0; r < table.getChildCount(); r += 2) {
			if (!(table.getChildAt(r) instanceof TableRow)) {
				break;
			}
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				out.append(c > 0 ? " " : "").append(((TextView) row.getChildAt(c)).getText());
			}
			out.append('\n');
		}
		return out.toString();
	}

	private static void addTable(ScoreActivity score, int kind) {
		Screens.menu(score, R.id.score_add_new_table);
		// The dialog's items choose the table kind. As the title rows below show, kind 0 has two
		// point columns, kind 1 one and kind 2 none.
		shadowOf(Screens.dialog()).clickOnItem(kind);
		Screens.idle();
	}

	/** Fills the fields of the latest item dialog, in the layout's order, and presses OK. */
	private static void fillItem(String... values) {
		AlertDialog dialog = Screens.dialog();
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		int next = 0;
		for (int i = 0; i < fields.getChildCount(); i++) {
			// Values fill only the EditText children, in layout order, so the caller must pass at
			// least as many values as there are fields: four for kind 0, three for kind 1, two for
			// kind 2.
			if (fields.getChildAt(i) instanceof EditText) {
				((EditText) fields.getChildAt(i)).setText(values[next++]);
			}
		}
		Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void listShowsTheDefaultSystemsThenOwnOnesWhichAreKept() throws Exception {
		// The two built-in systems come first, in this order.
		assertEquals("Classical, Hong Kong", names());

		Screens.back(list, addNew());
		assertEquals("Classical, Hong Kong, New scoring system", names());

		// Closing and reopening the list checks that the new own system was written and read back.
		list.get().onBackPressed();
		list.pause().stop().destroy();
		openList();
		assertEquals("Classical, Hong Kong, New scoring system", names());
	}

	@Test
	public void ownSystemsFileThatCannotBeReadIsNotWrittenOver() throws Exception {
		list.get().onBackPressed();
		list.pause().stop().destroy();
		// The own systems are kept in the app's scoringSystems file.
		File file = list.get().getFileStreamPath("scoringSystems");
		byte[] unreadable = "not a list of systems".getBytes("UTF-8");
		Files.write(file.toPath(), unreadable);

		openList();
		// A file that cannot be read leaves only the built-in systems, and closing the list
		// afterwards must not save over it, so its bytes are compared unchanged.
		assertEquals("Classical, Hong Kong", names());
		list.get().onBackPressed();
		list.pause().stop().destroy();
		assertArrayEquals(unreadable, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void viewingASystemShowsItsTablesAndItemDescriptions() {
		ScoreActivity score = tap(0);

		assertEquals("Classical", Screens.text(score, R.id.scoringName));
		// An empty edit-mode label means the system is only being viewed.
		assertEquals("", Screens.text(score, R.id.editMode));
		assertEquals(4, ((ViewGroup) score.findViewById(R.id.tableRoot)).getChildCount());
		assertTrue(rows(table(score, 0)).startsWith("Sets Melded Concealed\nPung of simples 2 4\n"));
		assertTrue(rows(table(score, 3)).startsWith("Limit hands\nThirteen orphans\n"));

		// Child 0 of a table is the title row and child 1 a separator, so child 2 is the first
		// item; tapping it shows that item's description.
		Screens.click(table(score, 1).getChildAt(2));
		assertEquals("For going out with a complete hand.", shadowOf(Screens.dialog()).getMessage().toString());
	}

	@Test
	public void newSystemGetsTablesAndItemsInEditMode() {
		ScoreActivity score = addNew();
		// A new system opens in edit mode, marked by the yellow label.
		assertEquals(Color.YELLOW, ((TextView) score.findViewById(R.id.editMode)).getCurrentTextColor());

		addTable(score, 0);
		addTable(score, 1);
		addTable(score, 2);
		TextView title = (TextView) table(score, 0).findViewById(R.id.atablerowtitlename);
		Screens.click(title);
		// The table title is trimmed to "Sets"; the other column titles keep their default text.
		Screens.edit(" Sets ");
		Screens.click(button(table(score, 0), 0));
		fillItem("Pung", "2", "4", "");
		Screens.click(button(table(score, 1), 0));
		fillItem("Flower", "4", "One tile");
		Screens.click(button(table(score, 2), 0));
		fillItem("Four kongs", "");
		assertEquals("Sets Title Title\nPung 2 4\n", rows(table(score, 0)));
		// The kind-2 table has no point column, so its item row is just the name.
		assertEquals("Table Name Title\nFlower 4\n", rows(table(score, 1)));

		// In edit mode, tapping an item opens it for editing rather than showing its description.
		Screens.click(table(score, 0).getChildAt(2));
		fillItem("Pung", "3", "6", "");
		assertEquals("Sets Title Title\nPung 3 6\n", rows(table(score, 0)));
		Screens.click(button(table(score, 2), 1));
		// Deleting the third table asks first; confirming leaves two tables.
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, ((ViewGroup) score.findViewById(R.id.tableRoot)).getChildCount());

		Screens.back(list, score);
		// Going back saves the system, so viewing it again at position 2 shows the edited item.
		// Its empty description shows the no-description text.
		score = tap(2);
		assertEquals("Sets Title Title\nPung 3 6\n", rows(table(score, 0)));
		Screens.click(table(score, 0).getChildAt(2));
		assertEquals(score.getString(R.string.nodescription), shadowOf(Screens.dialog()).getMessage().toString());
	}

	@Test
	public void itemWithoutANameOrWithPointsThatAreNotNumbersIsNotAdded() {
		ScoreActivity score = addNew();
		addTable(score, 0);

		Screens.click(button(table(score, 0), 0));
		fillItem("", "2", "4", "");
		// An empty name is refused with a toast.
		assertEquals(score.getString(R.string.namemissing), Screens.toast());
		Screens.click(button(table(score, 0), 0));
		fillItem("Pung", "two", "4", "");
		// Points that are not numbers are refused too, so the table keeps only its title row.
		assertEquals(score.getString(R.string.pointsarenumbers), Screens.toast());

		assertEquals("Table Name Title Title\n", rows(table(score, 0)));
	}

	@Test
	public void longPressOnAnItemOffersOnlyItsDeletion() {
		ScoreActivity score = addNew();
		addTable(score, 2);
		Screens.click(button(table(score, 0), 0));
		fillItem("Four kongs", "");
		View row = table(score, 0).getChildAt(2);
		// Counts the dialogs shown so far, to prove that the long press shows exactly one more.
		int shown = ShadowDialog.getShownDialogs().size();

		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The looper is advanced past the long-press timeout while the finger is down, so the
		// row's long-press handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		Screens.idle();

		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
		// The dialog's positive button deletes the item, leaving only the title row.
		assertEquals("Table Name\n", rows(table(score, 0)));
	}

	@Test
	public void ownSystemIsRenamedEditedAndDeletedFromALongPress() {
		Screens.back(list, addNew());

		longPress(2);
		// The positive button of the own system's long-press dialog renames it.
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
		// A blank name is refused and the list keeps the old name; a padded name is trimmed.
		Screens.edit("   ");
		assertEquals(list.get().getString(R.string.namemissing), Screens.toast());
		assertEquals("Classical, Hong Kong, New scoring system", names());
		longPress(2);
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
		Screens.edit(" Our rules ");
		assertEquals("Classical, Hong Kong, Our rules", names());

		longPress(2);
		// The neutral button opens the system for editing, with its name shown.
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_NEUTRAL);
		ScoreActivity score = Screens.open(list, ScoreActivity.class).get();
		assertEquals("Our rules", Screens.text(score, R.id.scoringName));
		addTable(score, 1);
		Screens.back(list, score);
		// The table added while editing was saved.
		assertEquals(1, ((ViewGroup) tap(2).findViewById(R.id.tableRoot)).getChildCount());

		longPress(2);
		// The negative button deletes the own system.
		Screens.press(Screens.dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Classical, Hong Kong", names());
	}
}
