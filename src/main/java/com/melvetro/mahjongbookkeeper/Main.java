/*
 * Main screen of a four-player mahjong score sheet: each player has a name, a round score and a
 * derived total shown in text views, and a radio button marks who is East. Tapping a name or score
 * opens an edit dialog whose OK handler recomputes every total from the pairwise differences of
 * the round scores. All view contents, options and the GameStats history go to the default
 * SharedPreferences in onPause and come back in onResume. A GameStats returned by the overview
 * screen is parked in pendingStats by onActivityResult, which runs before onResume, so
 * restoreState takes it instead of reloading from preferences. Buttons and recognised swipe
 * gestures open the overview and payment screens.
 */
package com.melvetro.mahjongbookkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The four-element view arrays are indexed by seat, 0 to 3, and the same index picks the p1 to p4
 * preference keys and GameStats lists.
 */
public class Main extends Activity {

	private TextView[] playerNames = new TextView[4];
	private TextView[] roundScores = new TextView[4];
	private TextView[] totalScores = new TextView[4];
	private RadioButton[] eastButtons = new RadioButton[4];
	private Button viewOverviewButton;
	private Button viewPaymentsButton;
	private Button transferToStatsButton;
	private GestureOverlayView gestureOverlay;

	/**
	 * Holds the running game history. It is sent to the overview screen as a Parcelable extra and
	 * saved into preferences on pause.
	 */
	private GameStats stats;
	/**
	 * Non-null only between onActivityResult and the next restoreState, which adopts it and clears
	 * it.
	 */
	private GameStats pendingStats;
	public static int RESULT_ERROR = -2;

	/**
	 * Seat index of East as last found by calculateTotals. It stays 0 until calculateTotals runs,
	 * and it keeps its old value if no East button is checked.
	 */
	private int whoIsEast;
	
	private SharedPreferences mPrefs;
	private LayoutInflater inflater;
	
	private LinearLayout additionalControlsLayout;
	private LinearLayout mainTitleLayout;
	private GestureLibrary library;
	
	/**
	 * Static, so the value is shared by every instance of the activity. loadGestures sets it to
	 * false when the gesture library fails to load, and saveState then persists that false.
	 */
	public static boolean gesturesEnabled = true;
	
	/**
	 * Only the best gesture prediction is acted on, and only when its score is above this value.
	 */
	public static final double PREDICTION_SCORE_LIMIT = 2.0;
	/**
	 * Applies to every edit dialog, so a typed score longer than 8 characters is cut as well as a
	 * name.
	 */
	public static final int MAX_NAME_LENGTH = 8;
	
	// TODO: change these with Enums?
	private int whoPaysOption = 0;
	/**
	 * Read from and written back to preferences, and used nowhere else in this class.
	 */
	private int eastPaysOption = 1;
	private boolean showTitle = true;
	private boolean showAdditionalControls = false;
	
	
	/**
	 * findViews must run before addListeners, because the listeners are attached to the views it
	 * looks up.
	 */
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.main);
	    
	    mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	    
	    inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    findViews();
	    addListeners();
	    
	    // onResume calls restoreState again after this, so preference values overwrite whatever is
	    // set here, including the East choice made below.
	    if (savedInstanceState != null) {
	    	// we are restarting instance (not having lost all state), load previous values
	    	restoreState();
	    } else {

	    	stats = new GameStats();
	    }
	    
	    // east defaults to first player
 		eastButtons[0].setChecked(true);
 		whoIsEast = 0;
	    
	    // add players
 		if (stats.playerNames.size() == 0) {
 	 		stats.playerNames.add(getString(R.string.p1DefaultName));
 	 		stats.playerNames.add(getString(R.string.p2DefaultName));
 	 		stats.playerNames.add(getString(R.string.p3DefaultName));
 	 		stats.playerNames.add(getString(R.string.p4DefaultName));
 		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result with data is taken, so a cancelled return from either screen started
		// with request code 0 leaves pendingStats untouched.
		if (resultCode == RESULT_OK && data != null) {
			pendingStats = (GameStats)data.getExtras().getParcelable("gameStats");
		}
		
		// Only logs the who-pays preference. The new option values are applied when onResume calls
		// restoreState.
		if (mPrefs.contains("whoPaysPreference")) {
			
			Log.d("mahjonki", "whoPays: " + mPrefs.getString("whoPaysPreference", "0"));
			
		} else {
			Log.d("mahjonki", "pref not found");
		}
		
		
		
	}


	protected void onPause() {
		saveState();
		super.onPause();
	}
	
	protected void onResume() {
		restoreState();
		super.onResume();
	}
	
	/**
	 * restoreState calls this on every resume. Removing listeners first stops a second swipe
	 * listener being stacked on the overlay each time.
	 */
	private void loadGestures() {
		// just in case the user has enabled gestures before, then disabled them
		removeGestureListener(); 
		
		if (gesturesEnabled) {
			library = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// On a failed load, gestures are switched off and a toast is shown, so later resumes
			// skip loading until the preference turns them on again.
			if (!library.load()) {
				gesturesEnabled = false;
				Toast toast = Toast.makeText(this, getString(R.string.gestureLoadFailed), Toast.LENGTH_LONG);
				toast.show();
			} else {
				addGestureListener();
			}
		}
	}
	
	/**
	 * Both containers are emptied and rebuilt on each call, so toggling an option on resume never
	 * leaves duplicate title images or control blocks.
	 */
	private void applyOptions() {
		
		// add or remove title image
		if (mainTitleLayout == null) {
			mainTitleLayout = (LinearLayout)findViewById(R.id.mainTitleLayout);
		}
		
		mainTitleLayout.removeAllViews();
		
		if (showTitle) {
				ImageView iv = new ImageView(this);
			// The smaller title image is used in any orientation other than portrait, including
			// square.
			if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				iv.setImageResource(R.drawable.mahjong_small);
			} else {
				iv.setImageResource(R.drawable.mahjong_smaller);
			}
			mainTitleLayout.addView(iv);
		}
		
		// add or remove additional controls
		if (additionalControlsLayout == null) {
			additionalControlsLayout = (LinearLayout)findViewById(R.id.additionalControlsLayout);
		}
		
		additionalControlsLayout.removeAllViews();
		
		if (showAdditionalControls) {				
			View additionalControls = inflater.inflate(R.layout.additionalcontrols,  (ViewGroup)findViewById(R.id.additionalControlRoot));
			additionalControlsLayout.addView(additionalControls);
		}
	}
	
	/**
	 * Falls back to comparing display width and height when the configuration reports no
	 * orientation, for example 480x800 gives portrait and 800x800 gives square.
	 */
	public int getScreenOrientation() {
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int orientation = getResources().getConfiguration().orientation;
	    // Sometimes you may get undefined orientation, Don't worry; 
	    // simply add a default orientation to your choice;
	    if (orientation == Configuration.ORIENTATION_UNDEFINED){
	                //if height and width of screen are equal then
	                // it is square orientation 
	                if (display.getWidth() == display.getHeight()){
	                    orientation = Configuration.ORIENTATION_SQUARE; 
	                     } else{ //if widht is less than height than it is portrait 
	                      if (display.getWidth() < display.getHeight()){
	                           orientation = Configuration.ORIENTATION_PORTRAIT;
	                          }else{ // if it is not any of the above it will defineitly be landscape 
	                           orientation = Configuration.ORIENTATION_LANDSCAPE;
	                          }
	                    }
	          }
	    return orientation; // return value 1 is portrait and 2 is Landscape Mode
	 }
	
	protected void saveState() {
		
		// clear() removes every key in the default preferences before rewriting them, so anything
		// not put back below is lost, including keys written by the preferences screen that this
		// method does not write.
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.clear();
		
		// options
		editor.putString("whoPaysPreference", whoPaysOption + "");
		editor.putString("eastPaysPreference", eastPaysOption + "");
		editor.putBoolean("enableGesturesPreference", gesturesEnabled);
		editor.putBoolean("enableTitlePreference", showTitle);
		
		// values
		editor.putBoolean("p1IsEast", eastButtons[0].isChecked());
		editor.putBoolean("p2IsEast", eastButtons[1].isChecked());
		editor.putBoolean("p3IsEast", eastButtons[2].isChecked());
		editor.putBoolean("p4IsEast", eastButtons[3].isChecked());
		
		editor.putString("p1Name", playerNames[0].getText().toString());
		editor.putString("p2Name", playerNames[1].getText().toString());
		editor.putString("p3Name", playerNames[2].getText().toString());
		editor.putString("p4Name", playerNames[3].getText().toString());
		
		editor.putString("p1RoundScore", roundScores[0].getText().toString());
		editor.putString("p2RoundScore", roundScores[1].getText().toString());
		editor.putString("p3RoundScore", roundScores[2].getText().toString());
		editor.putString("p4RoundScore", roundScores[3].getText().toString());
		
		editor.putString("p1TotalScore", totalScores[0].getText().toString());
		editor.putString("p2TotalScore", totalScores[1].getText().toString());
		editor.putString("p3TotalScore", totalScores[2].getText().toString());
		editor.putString("p4TotalScore", totalScores[3].getText().toString());

		// GameStats writes its own keys into the same editor, so they land in the same commit as
		// the view values.
		stats.putToPrefs(editor);
		
		// commit writes synchronously, so the data is on disk before onPause returns.
		editor.commit();
	}
	
	protected void restoreState() {
		
		// A new GameStats is needed when onResume runs first in a fresh instance whose onCreate
		// took the saved-instance branch, which calls this before stats exists.
		if (stats == null) {
			stats = new GameStats();
		}
		
		// options
		whoPaysOption = Integer.parseInt(mPrefs.getString("whoPaysPreference", "0"));
		
		// Option value 2 is the only one that shows the extra controls block.
		if (whoPaysOption == 2) {
			showAdditionalControls = true;
		} else {
			showAdditionalControls = false;
		}
		
		eastPaysOption = Integer.parseInt(mPrefs.getString("eastPaysPreference", "1"));
		gesturesEnabled = mPrefs.getBoolean("enableGesturesPreference", true);
		showTitle = mPrefs.getBoolean("enableTitlePreference", true);

		// values
		eastButtons[0].setChecked(mPrefs.getBoolean("p1IsEast", true));
		eastButtons[1].setChecked(mPrefs.getBoolean("p2IsEast", false));
		eastButtons[2].setChecked(mPrefs.getBoolean("p3IsEast", false));
		eastButtons[3].setChecked(mPrefs.getBoolean("p4IsEast", false));
		
		playerNames[0].setText(mPrefs.getString("p1Name", getString(R.string.p1DefaultName)));
		playerNames[1].setText(mPrefs.getString("p2Name", getString(R.string.p2DefaultName)));
		playerNames[2].setText(mPrefs.getString("p3Name", getString(R.string.p3DefaultName)));
		playerNames[3].setText(mPrefs.getString("p4Name", getString(R.string.p4DefaultName)));
		
		roundScores[0].setText(mPrefs.getString("p1RoundScore", "0"));
		roundScores[1].setText(mPrefs.getString("p2RoundScore", "0"));
		roundScores[2].setText(mPrefs.getString("p3RoundScore", "0"));
		roundScores[3].setText(mPrefs.getString("p4RoundScore", "0"));
		
		totalScores[0].setText(mPrefs.getString("p1TotalScore", "0"));
		totalScores[1].setText(mPrefs.getString("p2TotalScore", "0"));
		totalScores[2].setText(mPrefs.getString("p3TotalScore", "0"));
		totalScores[3].setText(mPrefs.getString("p4TotalScore", "0"));
		
		// A GameStats returned by the overview screen wins over the copy in preferences. It is
		// cleared here so a later resume reloads from preferences.
		if (pendingStats != null) {		
			stats = pendingStats;
			pendingStats = null;
		} else {	
			stats.getFromPrefs(mPrefs);
		}
		
		// Options must be read first, because applyOptions and loadGestures act on showTitle,
		// showAdditionalControls and gesturesEnabled.
		applyOptions();
		loadGestures();
		
	}
	
	private void findViews() {
		playerNames[0] = (TextView)findViewById(R.id.p1NameTextView);
		playerNames[1] = (TextView)findViewById(R.id.p2NameTextView);
		playerNames[2] = (TextView)findViewById(R.id.p3NameTextView);
		playerNames[3] = (TextView)findViewById(R.id.p4NameTextView);
		
		roundScores[0] = (TextView)findViewById(R.id.p1RoundScoreTextView);
		roundScores[1] = (TextView)findViewById(R.id.p2RoundScoreTextView);
		roundScores[2] = (TextView)findViewById(R.id.p3RoundScoreTextView);
		roundScores[3] = (TextView)findViewById(R.id.p4RoundScoreTextView);
		
		totalScores[0] = (TextView)findViewById(R.id.p1TotalScoreTextView);
		totalScores[1] = (TextView)findViewById(R.id.p2TotalScoreTextView);
		totalScores[2] = (TextView)findViewById(R.id.p3TotalScoreTextView);
		totalScores[3] = (TextView)findViewById(R.id.p4TotalScoreTextView);
		
		eastButtons[0] = (RadioButton)findViewById(R.id.p1EastRadioButton);
		eastButtons[1] = (RadioButton)findViewById(R.id.p2EastRadioButton);
		eastButtons[2] = (RadioButton)findViewById(R.id.p3EastRadioButton);
		eastButtons[3] = (RadioButton)findViewById(R.id.p4EastRadioButton);
		
		viewOverviewButton = (Button)findViewById(R.id.viewOverviewButton);
		viewPaymentsButton = (Button)findViewById(R.id.viewPaymentsButton);
		transferToStatsButton = (Button)findViewById(R.id.transferToOverviewButton);
		gestureOverlay = (GestureOverlayView)findViewById(R.id.gestureOverlayMain);
	}
	
	private void addListeners() {	
		
		viewOverviewButton.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				startOverviewActivity();	
			}
		});
		
		viewPaymentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPaymentActivity();
			}
		});
		
		transferToStatsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Validating first means an unparsable score shows one error toast and adds
				// nothing to the history.
				if (getPlayerRoundScores() == null) {
					// invalid score, the error toast has already been shown
					return;
				}
				// save round info to gamestats
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.added),
						Toast.LENGTH_SHORT);
				toast.show();
				
				// The order matters: saveToGameStats reads the total views, which calculateTotals
				// fills, and it records whoIsEast, which calculateTotals sets.
				calculateTotals();
				saveToGameStats();
				
				startOverviewActivity();
			}
		});
		
		// The loop variable is final so each anonymous listener captures its own view for the
		// dialog to write into.
		for (final TextView view : playerNames) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					AlertDialog editDialog = createEditDialog(view, false);
					editDialog.show();
					
				}
			});
		}
		
		for(final TextView view : roundScores) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog editDialog = createEditDialog(view, true);
					editDialog.show();
				}
			});
		}
		
		for (final RadioButton button : eastButtons) {
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Keeps the buttons mutually exclusive by hand: the checked one clears all
					// four and re-checks itself. Unchecks reach the else branch and stop there.
					if (isChecked) {
						for (RadioButton tmp : eastButtons) {
							tmp.setChecked(false);
						}
						button.setChecked(true);
					} else {
						return;
					}
					
				}
			});
		}
	}
	
	private void addGestureListener() {
		gestureOverlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {		
			public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
				ArrayList<Prediction> predictions = library.recognize(gesture);
				// only the best match is considered
				if (predictions.size() > 0) {
				    Prediction prediction = predictions.get(0);
				    // For a match, swipe right opens the overview and swipe left opens payments.
				    // Other names or low scores are ignored.
				    if (prediction.score > PREDICTION_SCORE_LIMIT) {
						if (prediction.name.equals("swipe_right")) {
							startOverviewActivity();
						} else if (prediction.name.equals("swipe_left")) {
							startPaymentActivity();
						}
				    }
				}
			}
		});
	}
	
	private void removeGestureListener() {
		gestureOverlay.removeAllOnGesturePerformedListeners();
	}
	
	/**
	 * Appends this round's totals as parsed from the total views to the per-seat score lists and
	 * records East. It then replaces the four names and appends a RoundStats built from the round
	 * scores.
	 */
	private void saveToGameStats() {

		int[] totals = getPlayerTotalScores();
		
		stats.p1Scores.add(totals[0]);
		stats.p2Scores.add(totals[1]);
		stats.p3Scores.add(totals[2]);
		stats.p4Scores.add(totals[3]);
		
		stats.roundEasts.add(whoIsEast);
		
		// update names
		stats.playerNames.clear();
		stats.playerNames.add(playerNames[0].getText().toString());
		stats.playerNames.add(playerNames[1].getText().toString());
		stats.playerNames.add(playerNames[2].getText().toString());
		stats.playerNames.add(playerNames[3].getText().toString());
		
		// save round values
		RoundStats round = new RoundStats();

		
		// Parsed again here. The transfer button has already checked that these scores parse.
		int[] roundScores = getPlayerRoundScores();
		round.p1Name = playerNames[0].getText().toString();
		round.p2Name = playerNames[1].getText().toString();
		round.p3Name = playerNames[2].getText().toString();
		round.p4Name = playerNames[3].getText().toString();
		round.p1Score = roundScores[0];
		round.p2Score = roundScores[1];
		round.p3Score = roundScores[2];
		round.p4Score = roundScores[3];
		round.roundEast = whoIsEast;

		// add round
		stats.roundStats.add(round);
	}
	
	/**
	 * Names are refreshed from the views first, so edits made since the last round reach the
	 * overview screen.
	 */
	private void startOverviewActivity() {
		// save+update names
 		stats.playerNames.clear();
 		stats.playerNames.add(playerNames[0].getText().toString());
 		stats.playerNames.add(playerNames[1].getText().toString());
 		stats.playerNames.add(playerNames[2].getText().toString());
 		stats.playerNames.add(playerNames[3].getText().toString());
 		
 		Intent i = new Intent(getApplicationContext(), GameOverviewActivity.class);
		i.putExtra("gameStats",stats);
		// Request code 0 is shared with the preferences screen. onActivityResult does not check it
		// and relies on the OK result and the data being present.
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void startPaymentActivity() {
		// Runs first so that whoIsEast, and the totals, reflect the current East button before the
		// round is packed.
		calculateTotals();
		
		RoundStats round = new RoundStats();
		
		int[] roundScores = getPlayerRoundScores();
		// Stops without opening the screen when any round score fails to parse.
		if (roundScores == null) {
			// invalid score, the error toast has already been shown
			return;
		}
		round.p1Name = playerNames[0].getText().toString();
		round.p2Name = playerNames[1].getText().toString();
		round.p3Name = playerNames[2].getText().toString();
		round.p4Name = playerNames[3].getText().toString();
		round.p1Score = roundScores[0];
		round.p2Score = roundScores[1];
		round.p3Score = roundScores[2];
		round.p4Score = roundScores[3];
		round.roundEast = whoIsEast;

		
		Intent i = new Intent(getApplicationContext(), PaymentActivity.class);
		// Only the current round is sent. This screen does not wait for a result.
		i.putExtra("roundStats", round);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void startScoreSelectActivity() {
		Intent i = new Intent(getApplicationContext(), ScoreSelectActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.grow_fade_in_center, 0);
	}
	
	/**
	 * Wipes all preferences, options included, then reloads. Every view falls back to its default,
	 * and stats reloads from the now-empty preferences.
	 */
	private void clearFields() {
		SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.commit();

        restoreState();
	}
	
	/**
	 * Returns four parsed scores, or null after an error toast if any view text is empty or not an
	 * integer. A single bad seat discards all four values.
	 */
	private int[] getPlayerRoundScores() {
		int[] res = new int[4];
		
		try {
			for(int i = 0; i < res.length; i++) {
				res[i] = Integer.parseInt(roundScores[i].getText().toString());
			}
		} catch (NumberFormatException e) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.calculateTotalsErrorText,
					Toast.LENGTH_LONG);
			toast.show();
			res = null;
		}
		
		return res;
	}
	
	private int[] getPlayerTotalScores() {
		int[] res = new int[4];
		
		try {
			for(int i = 0; i < res.length; i++) {
				res[i] = Integer.parseInt(totalScores[i].getText().toString());
			}
		} catch (NumberFormatException e) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.calculateTotalsErrorText,
					Toast.LENGTH_LONG);
			toast.show();
			res = null;
		}
		
		return res;
	}
	
	/**
	 * Each total is the sum over all four seats of (own score minus other score), doubled when
	 * either seat is East, so the four totals always add up to zero.
	 */
	private void calculateTotals() {
		
		int scores[] = getPlayerRoundScores();
		if (scores != null) {		
			// if one of the scores is such that a number format exception occurs,
			// forget about it, let the TextView keep its old value
			int totals[] = new int[4];
			boolean isEast[] = new boolean[4];
			int current;
			
			// find the east player
			for(int i = 0; i < isEast.length; i++) {
				// Only the first checked button counts. With none checked, no seat doubles and
				// whoIsEast keeps its old value.
				if(eastButtons[i].isChecked()) {
					isEast[i] = true;
					whoIsEast = i;
					break;
				}
			}
			
			// set points
			// logic is as follows:
			// for each player p1
			// 	for each player p2
			//	  add p1 score - p2 score to total
			for(int i = 0; i <  totals.length; i++) {
				// Example with round scores 10, 0, 0, 0 and seat 0 as East: seat 0 gets 0 + 20 +
				// 20 + 20 = 60, and each other seat gets -20 from seat 0 and 0 from the rest, so
				// -20.
				for (int j = 0; j < 4; j++) {
					// difference between the two players' scores
					current = scores[i] - scores[j];
					// east pays double
					if (isEast[i] || isEast[j]) {
						current *= 2;
					}
					totals[i] += current;
				}
			}
			
			// set points
			for (int i = 0; i < totals.length; i++) {
				// On a parse failure nothing below runs, so the total views keep their previous
				// values.
				totalScores[i].setText("" + totals[i]);
			}
		} else {
			Log.e("Mahjong Counter", "Error occured in Main.calculateTotals()");
		}
	}
	
	/**
	 * Edits the given view in place. numbersOnly only switches the keyboard to the phone layout
	 * and does not stop non-digit text, which later makes score parsing fail.
	 */
	private AlertDialog createEditDialog(TextView resultView, boolean numbersOnly) {
		
		final TextView fResultView = resultView;
		final EditText editView = new EditText(this);
		
		String current = resultView.getText().toString();
		editView.setText(current);
		
		if (numbersOnly) {
			editView.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		// Places the cursor after the existing text so typing appends to it.
		editView.setSelection(current.length());
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(editView);

		builder.setMessage(getString(R.string.editDialogTitle))
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				// save value
				String newName = editView.getText().toString().trim();
				// Text is trimmed, then cut to 8 characters. For example, "  Alexandria " becomes
				// "Alexandr".
				if (newName.length() > MAX_NAME_LENGTH) {
					newName = newName.substring(0, MAX_NAME_LENGTH);
				}
				
				fResultView.setText(newName);
				dialog.dismiss();
				// Totals are recomputed after every confirmed edit, name edits included. A bad
				// score only logs an error here, since its toast already showed.
				calculateTotals();
			}
		})
			
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog alert = builder.create();
		
		return alert;
	}
	
	private AlertDialog createConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.areYouSure));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// clearFields resets the preferences and the views, so the confirmation guards an
				// action that cannot be undone.
				clearFields();
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog alert = builder.create();
		
		return alert;
	}

	private AlertDialog createHelpDialog() {
		
		// This local inflater shadows the field of the same name. Both are layout inflaters for
		// this activity.
		LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.mainhelp, (ViewGroup)findViewById(R.id.mainHelpRoot));
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setView(layout);
	    builder.setCancelable(true);
	    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

	    final AlertDialog alert = builder.create();
		
		return alert;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
	    switch (item.getItemId()) {
	    case R.id.menu_scoring:
	    	startScoreSelectActivity();
	        break;
	    case R.id.menu_clear_fields:
	    	AlertDialog confirm = createConfirmDialog();
	    	confirm.show();
	        break;
	    case R.id.menu_help:
	    	AlertDialog helpDialog = createHelpDialog();
	    	helpDialog.show();
	    	break;
	    case R.id.menu_options:
	    	Intent i = new Intent(getApplicationContext(), PreferencesFromXML.class);
	    	// Started for a result with request code 0. On return, onResume's restoreState picks
	    	// up the changed option values.
	    	startActivityForResult(i, 0);
	    	break;
	    default:
	        // Any unhandled item goes to the superclass. All handled cases fall through to return
	        // true.
	        return super.onOptionsItemSelected(item);
	    }
	    return true;
	}
}
