/*
 * Shows who pays whom, and how much, after one mahjong round whose scores arrive in the launching
 * intent. onCreate reads a RoundStats from the "roundStats" extra, optionally wires swipe
 * recognition, then fillView rebuilds the table: a title row, then for each player who owes
 * anything a grey separator, the payer's name and one row per receiver. Amounts come from
 * getOwedForPlayer, which pays the score difference to every higher-scoring player and doubles it
 * whenever the east player is on either side. Leaving by back key, swipe or menu runs
 * onBackPressed with the same slide animation.
 */
package com.melvetro.mahjongbookkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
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
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

public class PaymentActivity extends Activity {
	/**
	 * Round data from the caller; read once in onCreate and used by every row builder.
	 */
	private RoundStats stats;
	
	private TableLayout table;
	
	/**
	 * Loaded only when gestures are enabled, so it stays null otherwise.
	 */
	private GestureLibrary library;
	private GestureOverlayView gestureOverlay; 
	
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.paymentactivity);
		table=(TableLayout)findViewById(R.id.paymentTable); 
		gestureOverlay=(GestureOverlayView)findViewById(R.id.gestureOverlayPayment);
		
		// Precondition: the intent extras must carry a "roundStats" parcel; otherwise the activity
		// reports Main.RESULT_ERROR to its caller and finishes.
		if(this.getIntent()==null || this.getIntent().getExtras()==null || !this.getIntent().getExtras().containsKey("roundStats")) {
			fatalError();
		}
		
		stats = this.getIntent().getExtras().getParcelable("roundStats");
		
		// Without the global flag the overlay gets no listener and gestures do nothing.
		if(Main.gesturesEnabled) {
			loadGestures();
		}
		
		fillView();
	}
	
	private void loadGestures() {
		library=GestureLibraries.fromRawResource(this, R.raw.gestures);
		// The listener is attached only if the raw gesture file loads; on failure swipes are
		// ignored.
		if(library.load()) {
			gestureOverlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
				public void onGesturePerformed(GestureOverlayView overlay,
						Gesture gesture) {
					ArrayList<Prediction> gesturePredictions=library.recognize(gesture);
					
					// Only the best prediction counts, and only above Main.PREDICTION_SCORE_LIMIT;
					// a "swipe_right" then behaves like the back key.
					if(gesturePredictions.size()>0) {
						Prediction gesturePrediction=gesturePredictions.get(0);
						
						if(gesturePrediction.score>Main.PREDICTION_SCORE_LIMIT) {
							if(gesturePrediction.name.equals("swipe_right")) {
								onBackPressed();
							}
						} 
					}
				}
			});
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void fatalError() {
		setResult(Main.RESULT_ERROR);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * Example: scores 10, 30, 20, 40 with east = 1. For pNo 0 the result is {0, 40, 10, 30}, since
	 * the debt of 20 to the east player is doubled. For pNo 1 (east) it is {0, 0, 0, 20}. The
	 * entry for pNo itself, and for any player with an equal or lower score, stays 0.
	 */
	private int[] getOwedForPlayer(int pNo) {
		int pScores[]={stats.p1Score, stats.p2Score, stats.p3Score, stats.p4Score};
		int owed[]=new int[4]; //hur mycket pNo maste betala till varje spelare (n є {0,1,2,3})
		for(int i=0;i<4;++i) {
			if(pScores[i]>pScores[pNo])
				owed[i]=pScores[i]-pScores[pNo];
			// Doubling covers both directions: east paying and east being paid.
			if(stats.roundEast==pNo || stats.roundEast==i)
				owed[i]*=2;
		}
		return owed;
	}
	
	private void fillView() {
		// Clearing first lets the table be rebuilt without duplicating rows.
		table.removeAllViews();
		addTitleRow();
		for(int i=0;i<4;++i)
			addRowForPlayer(i);
	}
	
	private void addTitleRow() {
		TableRow tr=new TableRow(this);
		TextView tv1=new TextView(this);
		tv1.setText(R.string.payerTitle);
		tv1.setTextColor(Color.WHITE);
		tv1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tv1.setPadding(5, 5, 5, 5);
		tv1.setGravity(Gravity.CENTER);
		
		TextView tv2=new TextView(this);
		tv2.setText(R.string.paypointsTitle);
		tv2.setTextColor(Color.WHITE);
		tv2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tv2.setPadding(5, 5, 5, 5);
		tv2.setGravity(Gravity.CENTER);
		
		TextView tv3=new TextView(this);
		tv3.setText(R.string.payRecieverTitle);
		tv3.setTextColor(Color.WHITE);
		tv3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tv3.setPadding(5, 5, 5, 5);
		tv3.setGravity(Gravity.CENTER);
		
		tr.addView(tv1);
		tr.addView(tv2);
		// The blank cell sits over the arrow column, so the receiver title lines up with the
		// receiver names in the fourth column.
		tr.addView(new TextView(this)); //filler
		tr.addView(tv3);
		
		tr.setPadding(0, 0, 0, 10);
		
		table.addView(tr);
	}
	
	private void addRowForPlayer(int pNo) {
		String[] pNames={stats.p1Name, stats.p2Name, stats.p3Name, stats.p4Name};
		int[] owed=getOwedForPlayer(pNo);
		
		if(!(owed[0]==0 && owed[1]==0 && owed[2]==0 && owed[3]==0)) { //om spelaren maste betala nagonting
			TableRow tr=new TableRow(this);
			TextView payer=new TextView(this);
			payer.setText(pNames[pNo]);
			// East is shown in yellow here and in the receiver rows.
			if(stats.roundEast==pNo)
				payer.setTextColor(Color.YELLOW);
			payer.setPadding(5, 5, 5, 5);
			payer.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			tr.addView(payer);
			
			// A one-pixel row spanning all four columns comes before each payer's name to separate
			// payer blocks.
			TableRow srow=new TableRow(this);
			View sepa=new View(this);
			sepa.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
			sepa.setBackgroundColor(Color.GRAY);
			TableRow.LayoutParams params=new TableRow.LayoutParams();
			params.width=LayoutParams.FILL_PARENT;
			params.height=1;
			params.span=4;
			srow.addView(sepa, params);
			table.addView(srow);
			
			table.addView(tr);
			
			for(int i=0;i<4;++i) {
				// Zero entries, including the payer's own, produce no row.
				if(owed[i]>0) {
					TableRow row=new TableRow(this);
					
					TextView owedSum=new TextView(this);
					owedSum.setText(""+owed[i]);
					owedSum.setPadding(5, 5, 5, 5);
					owedSum.setGravity(Gravity.CENTER);
					
					TextView arrow=new TextView(this);
					arrow.setText("->");
					arrow.setGravity(Gravity.CENTER);
					
					TextView reciever=new TextView(this);
					reciever.setText(pNames[i]);
					if(stats.roundEast==i)
						reciever.setTextColor(Color.YELLOW);
					reciever.setPadding(5, 5, 5, 5);
					reciever.setGravity(Gravity.CENTER);
					
					// The empty first cell moves the amount under the pay-points title.
					row.addView(new TextView(this));
					row.addView(owedSum);
					row.addView(arrow);
					row.addView(reciever);
					
					table.addView(row);
				}
			}
		}
	}
	
	private AlertDialog createHelpDialog() {
		LayoutInflater inflater=getLayoutInflater();
		// Reuses the main help layout, inflated against the main help root view.
		View dialogLayout=inflater.inflate(R.layout.mainhelp, (ViewGroup)findViewById(R.id.mainHelpRoot));
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(dialogLayout);
		// Not cancelable, so only the OK button dismisses it.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog helpDialog=builder.create();
		return helpDialog;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.payment_menu, menu);
	    return true;
	}
	/**
	 * Help and back are handled here and report true; any other item goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue=true;
		switch (item.getItemId()) {
	        case R.id.menu_payment_help:
	        	AlertDialog helpDialog=createHelpDialog();	
	        	helpDialog.show();
	        	break;
	    	case R.id.menu_payment_back:
	    		onBackPressed();
	    		break;
	        default:
	        	returnValue=super.onOptionsItemSelected(item);
	    }
		return returnValue;
	}
}
