/*
 * Shows a four-player game's per-round scores as a table and lets the user delete one round or all
 * rounds, or open a round's payments. onCreate unpacks the GameStats passed under "gameStats",
 * optionally attaches a left-swipe gesture, and calls fillView, which builds a header in nameTable
 * and, in table, one row per round followed by a separator and a totals row. Every edit changes
 * gameStats in place and then calls fillView again, so the rows are always rebuilt from the data
 * rather than patched. Leaving by back key, menu item or swipe sends gameStats back to the caller
 * as the RESULT_OK extra.
 */
package com.melvetro.mahjongbookkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GameOverviewActivity extends Activity {
	/**
	 * The game being shown; it is read from the launching intent, changed in place by the delete
	 * actions and handed back as the result in onBackPressed.
	 */
	private GameStats gameStats;
	
	/**
	 * nameTable holds only the header row and its separator; table holds the round rows, then a
	 * separator and the totals row.
	 */
	private TableLayout table, nameTable;
	
	/**
	 * Set only when Main.gesturesEnabled is true, so it stays null otherwise.
	 */
	private GestureLibrary library;
	private GestureOverlayView gestureOverlay;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.gameoverviewactivity);
        
        this.nameTable = (TableLayout) findViewById(R.id.gameoverviewnametable);
        this.table = (TableLayout) findViewById(R.id.gameoverviewtable);
        this.gestureOverlay = (GestureOverlayView) findViewById(R.id.gestureOverlayOverview);

        // The launching intent must carry a GameStats under "gameStats", because fillView reads
        // its lists unconditionally.
        gameStats = (GameStats) getIntent().getExtras().getParcelable("gameStats");
        
        if (Main.gesturesEnabled) {
        	loadGestures();
        }
        fillView();
    }

	private void loadGestures() {
		library = GestureLibraries.fromRawResource(this, R.raw.gestures);
        // If the library fails to load, no listener is attached and swipes do nothing; the back
        // key and the menu still leave the screen.
        if (library.load()) {
        	gestureOverlay.addOnGesturePerformedListener(new OnGesturePerformedListener() {
				@Override
				public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
					ArrayList<Prediction> predictions = library.recognize(gesture);
					// Only the best match counts, and only above Main.PREDICTION_SCORE_LIMIT, so
					// weak or ambiguous strokes are ignored.
					if (predictions.size() > 0) {
						Prediction prediction = predictions.get(0);
						if (prediction.score > Main.PREDICTION_SCORE_LIMIT) {
							// A left swipe acts exactly like the back key, so the edited stats are
							// still returned.
							if (prediction.name.equals("swipe_left")) {
								onBackPressed();
							}
						}
					}
				}        		
        	});
        }
	}
	
    @Override
    public void onBackPressed() {
    	// The result has to be set before finish(), otherwise the caller would not receive the
    	// stats edited here.
    	Intent result = new Intent();
    	result.putExtra("gameStats", gameStats);
    	setResult(RESULT_OK, result);

    	finish();
    	// Called after finish() so that the slide animations replace the default exit transition.
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	super.onBackPressed();
    }

    /**
     * Both tables are emptied first so that calling this again after a delete does not duplicate
     * rows. The number of round rows follows p1Scores, and addNthRow indexes the other per-round
     * lists with the same n, so they must be at least as long.
     */
    private void fillView() {
    	nameTable.removeAllViews();
    	table.removeAllViews();
    	addTitleRow();
    	for (int i = 0, s = gameStats.p1Scores.size(); i < s; ++i) {
    		addNthRow(i);
    	}
    	addSumRow();
    }
    
    // Relies heavily on the fact that the first textview in TableRow is the round number.
    private void redoRoundNumbers() {
    	final int childCount = table.getChildCount();
    	for (int i = 2; i < childCount-1; ++i) {
    		final TextView tv = (TextView) (((TableRow) table.getChildAt(i)).getChildAt(0));
    		tv.setText(""+(i-1));
    	}
    }

    /**
     * Null stays null; otherwise surrounding whitespace is removed and the rest is cut to
     * Main.MAX_NAME_LENGTH characters, e.g. "  Alexander " with a limit of 6 becomes "Alexan".
     */
    private String trimPlayerName(String name) {
    	if (name == null) {
    		return null;
    	} else {
    		String temp = name.trim();
    		if (temp.length() > Main.MAX_NAME_LENGTH) {
    			temp = temp.substring(0, Main.MAX_NAME_LENGTH);
    		}
    		return temp;
    	}
    }
    
    // Adds views for round number, player names and a separator row
    private void addTitleRow() {
    	TableRow tr = new TableRow(this);
    	
    	TextView t0 = new TextView(this);
    	t0.setText(R.string.overviewRoundTitle);
    	t0.setPadding(5, 5, 5, 5);
    	t0.setTextColor(Color.WHITE);
    	t0.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	
        TextView t1 = new TextView(this);
        t1.setText(trimPlayerName(gameStats.playerNames.get(0)));
        t1.setTextColor(Color.WHITE);
        t1.setPadding(5, 5, 5, 5);
        t1.setGravity(Gravity.CENTER);
        t1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	
        TextView t2 = new TextView(this);
        t2.setText(trimPlayerName(gameStats.playerNames.get(1)));
        t2.setTextColor(Color.WHITE);
        t2.setPadding(5, 5, 5, 5);
        t2.setGravity(Gravity.CENTER);
        t2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	
        TextView t3 = new TextView(this);
        t3.setText(trimPlayerName(gameStats.playerNames.get(2)));
        t3.setTextColor(Color.WHITE);
        t3.setPadding(5, 5, 5, 5);
        t3.setGravity(Gravity.CENTER);
        t3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	
        TextView t4 = new TextView(this);
        t4.setText(trimPlayerName(gameStats.playerNames.get(3)));
        t4.setTextColor(Color.WHITE);
        t4.setPadding(5, 5, 5, 5);
        t4.setGravity(Gravity.CENTER);
        t4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	
    	// Separator row: a 1-pixel gray line whose span of 5 covers the round column plus the four
    	// player columns. The params passed to addView below replace the ones set on the view
    	// itself.
    	TableRow srow = new TableRow(this);
        View separator = new View(this);
        separator.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        separator.setBackgroundColor(Color.GRAY);
        TableRow.LayoutParams separatorParams = new TableRow.LayoutParams();
        separatorParams.width = TableRow.LayoutParams.MATCH_PARENT;
        separatorParams.height = 1;
        separatorParams.span = 5;
        
        tr.addView(t0);
        tr.addView(t1);
        tr.addView(t2);
        tr.addView(t3);
        tr.addView(t4);
    	
        srow.addView(separator,separatorParams);
        
        // The header goes into nameTable, so the first child of table is the row for round 1.
        nameTable.addView(tr);
        nameTable.addView(srow);
    }
    
    /**
     * Builds the row for 0-based round n, labelled n+1. roundEasts.get(n) is the column (0 to 3)
     * of that round's East player, which is drawn in yellow; for example east == 2 colours the
     * third player's score, and any value outside 0 to 3 leaves every score white.
     */
    private void addNthRow(final int n) {
    	final int east = gameStats.roundEasts.get(n).intValue();
    	
    	TableRow tr = new TableRow(this);    	
    	tr.setBackgroundResource(R.drawable.view_highlight);
    	// Add target round number
    	TextView t0 = new TextView(this);
    	t0.setText(""+(n+1));
    	t0.setPadding(5, 5, 5, 5);
    	
        TextView t1 = new TextView(this);
        t1.setText(String.valueOf(gameStats.p1Scores.get(n)));
        if (east == 0) {
        	t1.setTextColor(Color.YELLOW);
        } else {
            t1.setTextColor(Color.WHITE);
        }
        t1.setPadding(5, 5, 5, 5);
        t1.setGravity(Gravity.CENTER);
    	
        TextView t2 = new TextView(this);
        t2.setText(String.valueOf(gameStats.p2Scores.get(n)));
        if (east == 1) {
        	t2.setTextColor(Color.YELLOW);
        } else {
            t2.setTextColor(Color.WHITE);
        }
        t2.setPadding(5, 5, 5, 5);
        t2.setGravity(Gravity.CENTER);
    	
        TextView t3 = new TextView(this);
        t3.setText(String.valueOf(gameStats.p3Scores.get(n)));
        if (east == 2) {
        	t3.setTextColor(Color.YELLOW);
        } else {
            t3.setTextColor(Color.WHITE);
        }
        t3.setPadding(5, 5, 5, 5);
        t3.setGravity(Gravity.CENTER);
    	
        TextView t4 = new TextView(this);
        t4.setText(String.valueOf(gameStats.p4Scores.get(n)));
        if (east == 3) {
        	t4.setTextColor(Color.YELLOW);
        } else {
            t4.setTextColor(Color.WHITE);
        }
        t4.setPadding(5, 5, 5, 5);
        t4.setGravity(Gravity.CENTER);
        
        tr.addView(t0);
        tr.addView(t1);
        tr.addView(t2);
        tr.addView(t3);
        tr.addView(t4);
        
        // addDeleteListener reads the round number back out of t0's text, so t0 must already be
        // added as the first child and hold only digits.
        addDeleteListener(tr);
        
        table.addView(tr);
    }

    /**
     * Each column's colour follows the sign of the player's total: green above zero, red below,
     * white at zero. For example, scores 8, -3 and 2 total 7 and show green.
     */
    private void addSumRow() {
        final int[] totals = {totalSumForPlayer(0), totalSumForPlayer(1), totalSumForPlayer(2), totalSumForPlayer(3)};
        
        TableRow tr = new TableRow(this);    	
        
        TextView t0 = new TextView(this);
        t0.setText(R.string.overviewTotalTitle);
        t0.setTextColor(Color.WHITE);
        t0.setPadding(5, 5, 5, 5);
        t0.setGravity(Gravity.CENTER);
    	
        TextView t1 = new TextView(this);
        t1.setText(""+totals[0]);
        if (totals[0] > 0) {
            t1.setTextColor(Color.GREEN);
        } else if (totals[0] < 0) {
        	t1.setTextColor(Color.RED);
        } else {
            t1.setTextColor(Color.WHITE);
        }
        t1.setPadding(5, 5, 5, 5);
        t1.setGravity(Gravity.CENTER);
    	
        TextView t2 = new TextView(this);
        t2.setText(""+totals[1]);
        if (totals[1] > 0) {
            t2.setTextColor(Color.GREEN);
        } else if (totals[1] < 0) {
        	t2.setTextColor(Color.RED);
        } else {
            t2.setTextColor(Color.WHITE);
        }
        t2.setPadding(5, 5, 5, 5);
        t2.setGravity(Gravity.CENTER);
    	
        TextView t3 = new TextView(this);
        t3.setText(""+totals[2]);
        if (totals[2] > 0) {
            t3.setTextColor(Color.GREEN);
        } else if (totals[2] < 0) {
        	t3.setTextColor(Color.RED);
        } else {
            t3.setTextColor(Color.WHITE);
        }
        t3.setPadding(5, 5, 5, 5);
        t3.setGravity(Gravity.CENTER);
    	
        TextView t4 = new TextView(this);
        t4.setText(""+totals[3]);
        if (totals[3] > 0) {
            t4.setTextColor(Color.GREEN);
        } else if (totals[3] < 0) {
        	t4.setTextColor(Color.RED);
        } else {
            t4.setTextColor(Color.WHITE);
        }
        t4.setPadding(5, 5, 5, 5);
        t4.setGravity(Gravity.CENTER);
        
        TableRow srow = new TableRow(this);
        View separator = new View(this);
        separator.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        separator.setBackgroundColor(Color.GRAY);
        TableRow.LayoutParams separatorParams = new TableRow.LayoutParams();
        separatorParams.width = TableRow.LayoutParams.MATCH_PARENT;
        separatorParams.height = 1;
        separatorParams.span = 5;
    	
        tr.addView(t0);
        tr.addView(t1);
        tr.addView(t2);
        tr.addView(t3);
        tr.addView(t4);
        
        srow.addView(separator,separatorParams);
        
        // Added after all round rows, so the separator and totals always sit at the bottom of
        // table.
        table.addView(srow);
    	table.addView(tr);
    }
    
    /**
     * Ids 0 to 3 select p1Scores to p4Scores; any other id gives 0 instead of throwing. An empty
     * list also sums to 0.
     */
    private int totalSumForPlayer(int playerid) {
    	if (playerid < 0 || playerid > 3) {
    		return 0;
    	} else {
    		ArrayList<Integer> scores;
    		if (playerid == 0) {
    			scores = gameStats.p1Scores;
    		} else if (playerid == 1) {
    			scores = gameStats.p2Scores;
    		} else if (playerid == 2) {
    			scores = gameStats.p3Scores;
    		} else {
    			scores = gameStats.p4Scores;
    		}
    		int result = 0;
    		for (int i = 0; i < scores.size(); ++i) {
    			result += scores.get(i).intValue();
    		}
    		return result;
    	}
    }
    
    /**
     * Parses the label set by addNthRow; for example "3" gives roundNumber 3, which the long-press
     * listener captures. If parsing fails, a toast is shown and the row gets no listener.
     */
    private void addDeleteListener(TableRow tr) {
    	TextView tv = (TextView) tr.getVirtualChildAt(0); // view to retrieve round number from
    	int temp;
    	try {
    		temp = Integer.parseInt(tv.getText().toString());
    	} catch (NumberFormatException e) {
    		Toast toast = Toast.makeText(getApplicationContext(), R.string.deleteRoundErrorText, Toast.LENGTH_LONG);
    		toast.show();
    		return;
    	}
    	// A final copy is needed because the anonymous listener captures it.
    	final int roundNumber = temp; 
    	tr.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				displayYesNoDialog(roundNumber);
				// Returning true marks the long press as handled.
				return true;
			}
    		
    	});
    }
    
    /**
     * roundNumber is 1-based, so round 3 removes index 2, and numbers outside the stored rounds
     * are ignored. gameStats.remove drops that index from every per-round list, and fillView then
     * relabels the rows from 1, so later rounds move down by one.
     */
    private void deleteRound(int roundNumber) {
    	final int intToRemove = roundNumber-1;
    	if (intToRemove >= 0 && intToRemove < gameStats.roundEasts.size()) {
    		gameStats.remove(intToRemove);
    		fillView();
    	}
    }

    /**
     * Only the round lists are emptied; the player names remain, so the header still renders with
     * an empty table.
     */
    private void deleteAllRounds() {
    	gameStats.clear();
		fillView();
    }

    /**
     * Offers Delete (positive), Cancel (negative) and the payment view (neutral) for a 1-based
     * round. The message reads as the first title string, then the round number between spaces,
     * then the second title string.
     */
    private void displayYesNoDialog(final int round) {
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	if (which == DialogInterface.BUTTON_POSITIVE) {
					deleteRound(round);
		        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
		        	// PaymentActivity is given only this RoundStats, so the current player names
		        	// are copied into it first; round - 1 turns the label into a list index.
		        	RoundStats rs = gameStats.roundStats.get(round-1);
		        	rs.p1Name = gameStats.playerNames.get(0);
		        	rs.p2Name = gameStats.playerNames.get(1);
		        	rs.p3Name = gameStats.playerNames.get(2);
		        	rs.p4Name = gameStats.playerNames.get(3);
					Intent i = new Intent(getApplicationContext(), PaymentActivity.class);
		        	i.putExtra("roundStats", rs);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		        }
		        dialog.dismiss();
		    }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setMessage(getString(R.string.overviewPopupTitle)
					  + " " + round + " "
					  + getString(R.string.overviewPopupTitlePt2))
			.setPositiveButton(R.string.delete, dialogClickListener)
			.setNegativeButton(R.string.cancel, dialogClickListener)
			.setNeutralButton(R.string.paymentActivityTitle, dialogClickListener);
		builder.show();
    }
    
    /**
     * Inflates the mainhelp layout; because it cannot be cancelled, only the OK button closes it.
     */
    private AlertDialog createHelpDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.mainhelp,
        		(ViewGroup) findViewById(R.id.mainHelpRoot));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        	}
        });
        AlertDialog alert = builder.create();
        return alert;
    }
    
    /**
     * Clearing every round goes through this confirmation; tapping outside or Cancel leaves the
     * data untouched.
     */
    private AlertDialog createConfirmDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.areYouSure));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.clearAll,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					deleteAllRounds();
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.overview_menu, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known items return true as handled; any other id is passed to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_overview_back: {
				result = true;
				onBackPressed();
				break;
			}
			case R.id.menu_overview_help: {
				result = true;
				final AlertDialog helpDialog = createHelpDialog();
				helpDialog.show();
				break;
			}
			case R.id.menu_overview_clear_all : {
				result = true;
				final AlertDialog confirmDialog = createConfirmDialog();
				confirmDialog.show();
				break;
			}
			default : result = super.onOptionsItemSelected(item);
		}
		return result;
	}
    
}
