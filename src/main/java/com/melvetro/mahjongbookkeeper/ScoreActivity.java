/*
 * Shows a scoring system as stacked tables on one screen and lets the user view it or edit it,
 * then hands it back to the caller. onCreate reads the system and an edit flag from the intent
 * extras. fillView then builds one table per list: every type A list first, then type B, then type
 * C. Each table gets a title row, one row per item and, in edit mode only, a row of add and delete
 * buttons. Row, button and title listeners open dialogs that change the shared lists and then call
 * fillView again. onBackPressed returns the lists through the result intent.
 */
package com.melvetro.mahjongbookkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetro.mahjongbookkeeper.ScoringSystem.TypeAItem;
import com.melvetro.mahjongbookkeeper.ScoringSystem.TypeAList;
import com.melvetro.mahjongbookkeeper.ScoringSystem.TypeBItem;
import com.melvetro.mahjongbookkeeper.ScoringSystem.TypeBList;
import com.melvetro.mahjongbookkeeper.ScoringSystem.TypeCItem;
import com.melvetro.mahjongbookkeeper.ScoringSystem.TypeCList;

import java.util.ArrayList;

public class ScoreActivity extends Activity {

	/**
	 * Selects which of the three list collections a row, button or dialog works on.
	 */
	private static final int ITEM_TYPE_A = 0;
	private static final int ITEM_TYPE_B = 1;
	private static final int ITEM_TYPE_C = 2;
	
	/**
	 * Picks which text field of a list a title dialog edits: A1 arrayName, A2 pointsTitle1, A3
	 * pointsTitle2, B1 arrayName, B2 pointsTitle, C arrayName; each value is compared only against
	 * the constants of its own list type.
	 */
	private static final int TITLE_TYPE_A1 = 0;
	private static final int TITLE_TYPE_A2 = 1;
	private static final int TITLE_TYPE_A3 = 2;
	private static final int TITLE_TYPE_B1 = 3;
	private static final int TITLE_TYPE_B2 = 4;
	private static final int TITLE_TYPE_C = 5;
	
	/**
	 * Container that holds every table in display order; fillView empties it before adding the
	 * tables again.
	 */
	private LinearLayout tableRoot;
	/**
	 * Stays null when the activity was started without a "scoringSystem" extra; onBackPressed then
	 * builds one from the three lists.
	 */
	private ScoringSystem scoringSystem = null;
	/**
	 * When a system was passed in, these fields point at that system's own lists, so every add,
	 * edit or delete made here changes the system object itself.
	 */
	private ArrayList<TypeAList> aLists;
	private ArrayList<TypeBList> bLists;
	private ArrayList<TypeCList> cLists;
	/**
	 * fillView empties each table held in these three lists before rebuilding the screen.
	 */
	private ArrayList<TableLayout> aTables;
	private ArrayList<TableLayout> bTables;
	private ArrayList<TableLayout> cTables;
	private LayoutInflater inflater;
	private TextView scoringName;
	private TextView editModeTextView;
	
	/**
	 * Set once in onCreate; it decides the listeners each row gets, whether the button row is
	 * shown and which options menu is inflated.
	 */
	private boolean editMode;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
		
    	// The view lookups and the inflater must be set before fillView runs, because the row
    	// builders use tableRoot and inflater.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.scoreactivity);
    	aTables = new ArrayList<TableLayout>();
    	bTables = new ArrayList<TableLayout>();
    	cTables = new ArrayList<TableLayout>();
    	this.scoringName = (TextView) findViewById(R.id.scoringName);
    	this.editModeTextView = (TextView) findViewById(R.id.editMode);
    	this.tableRoot = (LinearLayout) findViewById(R.id.tableRoot);
    	
    	Bundle extras = getIntent().getExtras();
    	// Bundle.getBoolean gives false when the key is absent, so a missing flag opens the screen
    	// in view mode.
    	editMode = extras.getBoolean("editMode");
    	
    	if(extras.containsKey("scoringSystem")){
    		scoringSystem = (ScoringSystem) extras.getParcelable("scoringSystem");
    		
        	// The lists are taken by reference, not copied, so onBackPressed can send
        	// scoringSystem back unchanged and it still carries every edit.
        	this.aLists = scoringSystem.typeALists;
        	this.bLists = scoringSystem.typeBLists;
        	this.cLists = scoringSystem.typeCLists;
        	
        	scoringName.setText(scoringSystem.name);
    	} else {
    		// Without a passed-in system the screen starts with no tables; the user adds them
    		// through the options menu.
    		aLists = new ArrayList<TypeAList>();
    		bLists = new ArrayList<TypeBList>();
    		cLists = new ArrayList<TypeCList>();
    		scoringName.setText(getString(R.string.newscoringname));
    	}
    	
    	// Has to be assigned before fillView on the next line, which inflates every title and item
    	// row with it.
    	inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	fillView();
    	
    	// In edit mode the label keeps its layout text and is coloured yellow; in view mode it is
    	// blanked so nothing shows.
    	if(this.editMode){
    		editModeTextView.setTextColor(Color.YELLOW);
    	} else {
    		editModeTextView.setText("");
    	}
    }
	
	/**
	 * Hands the result back to the caller: result code ScoreSelectActivity.EDIT_MODE with the
	 * system in edit mode, ScoreSelectActivity.VIEW_MODE in view mode.
	 */
	@Override
	public void onBackPressed() {
		
		//create a new scoring system if the scoring system used to initialize this activity is null (activity was called for creating a new scoring system)
		if(scoringSystem == null){
			// The new system is named with the default string resource and takes the same list
			// objects the screen has been editing.
			scoringSystem = new ScoringSystem(getString(R.string.newscoringname));
			scoringSystem.typeALists = this.aLists;
			scoringSystem.typeBLists = this.bLists;
			scoringSystem.typeCLists = this.cLists;
		}
		
		//if editmode's activity, then return the edited scoring system. In viewmode's activity just set the resultcode zero to indicate no changes
		if(editMode){
			Intent returnScoringSystem = new Intent();
			returnScoringSystem.putExtra("scoringSystem", (Parcelable) scoringSystem);
			// Callers tell saved from unchanged by this code. EDIT_MODE carries the
			// "scoringSystem" extra and VIEW_MODE carries nothing.
			setResult(ScoreSelectActivity.EDIT_MODE, returnScoringSystem);
			Toast.makeText(getApplicationContext(), getText(R.string.saved), Toast.LENGTH_SHORT).show();
		} else {
			setResult(ScoreSelectActivity.VIEW_MODE);
		}
		// The exit animation only slides this screen down and gives the incoming screen no
		// animation.
		finish();
		overridePendingTransition(0, R.anim.slide_out_down);
	    super.onBackPressed();
	}
    
    /**
     * Rebuilds the whole screen from the lists and is called after every change to list or item
     * count. Because every row is made again, the indices that listeners capture always match the
     * current lists. For example, after item 0 of three is deleted, the two items left are rebuilt
     * with indices 0 and 1.
     */
    private void fillView(){
    	
    	for(TableLayout tl : aTables){
    		tl.removeAllViews();
    	}
    	
    	for(TableLayout tl : bTables){
    		tl.removeAllViews();
    	}
    	
    	for(TableLayout tl : cTables){
    		tl.removeAllViews();
    	}
    	
    	tableRoot.removeAllViews();
    	int size = aLists.size();
    	// Tables are added in list order, so the table for aLists index 2 appears third among the
    	// type A tables.
    	for(int i = 0; i < size; i++){
    		addAListTable(i);
    	}
    	
    	size = bLists.size();
    	for(int i = 0; i < size; i++){
    		addBListTable(i);
    	}
    	
    	size = cLists.size();
    	for(int i = 0; i < size; i++){
    		addCListTable(i);
    	}
    	
    	
    }
    
    /**
     * Builds one type A table: a title row and separator, then each item row with its separator,
     * then the button row when in edit mode. Column 0 is shrinkable so a long name can wrap rather
     * than push the points columns off screen.
     */
    private void addAListTable(int listIndex){
    	    	
    	TableLayout tl = new TableLayout(this);
		tl.setColumnShrinkable(0, true);
		tl.setPadding(5, 25, 5, 5);
		TypeAList list = aLists.get(listIndex);
		
		// The title row must be added first so it sits above the items in the table.
		addTypeATitleRow(tl, listIndex);
		
		int size = list.items.size();
		for(int i = 0; i < size; i++){
			addAItemRow(tl, listIndex, i);
		}
		
    	// The button row's listeners use the item type to choose the list kind.
    	if(editMode){addNewItemRow(tl, listIndex, ITEM_TYPE_A);}

    	tableRoot.addView(tl);
    }
    
    /**
     * Same layout as the type A table, with a single points column in its rows.
     */
    private void addBListTable(int listIndex){
    	
    	TableLayout tl = new TableLayout(this);
		tl.setColumnShrinkable(0, true);
		tl.setPadding(5, 25, 5, 5);
		TypeBList list = bLists.get(listIndex);
		
		addTypeBTitleRow(tl, listIndex);
		
		int size = list.items.size();
		for(int i = 0; i < size; i++){
			addBItemRow(tl, listIndex, i);
		}
		
    	if(editMode){addNewItemRow(tl, listIndex, ITEM_TYPE_B);}

    	tableRoot.addView(tl);
    }
    
    /**
     * Same layout as the other tables, but type C rows carry only a name.
     */
    private void addCListTable(int listIndex){
    	
    	TableLayout tl = new TableLayout(this);
		tl.setColumnShrinkable(0, true);
		tl.setPadding(5, 25, 5, 5);
		TypeCList list = cLists.get(listIndex);
		
		addTypeCTitleRow(tl, listIndex);
		
		int size = list.items.size();
		for(int i = 0; i < size; i++){
			addCItemRow(tl, listIndex, i);
		}
		
    	if(editMode){addNewItemRow(tl, listIndex, ITEM_TYPE_C);}

    	tableRoot.addView(tl);
    }
    
    /**
     * Fills the title row from the list's name and two points headings. In edit mode, tapping any
     * of the three opens a dialog for that one field.
     */
    private void addTypeATitleRow(TableLayout tl, int listIndex){
    	
    	TypeAList list = aLists.get(listIndex);
		TableRow tr = (TableRow) inflater.inflate(R.layout.atablerowtitle, tl, false);
		
		TextView name = (TextView)tr.findViewById(R.id.atablerowtitlename);
		name.setText(list.arrayName);
		TextView p1Title = (TextView)tr.findViewById(R.id.atablerowtitlepoints1);
		p1Title.setText(list.pointsTitle1);
		TextView p2Title = (TextView)tr.findViewById(R.id.atablerowtitlepoints2);
		p2Title.setText(list.pointsTitle2);
		
		// A one-pixel gray line is added under the title row to split it from the items.
		View separator = new View(this);
		separator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(Color.GRAY);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = 1;
		params.span = 4;
	
		if(editMode){
			// Each heading gets its own title constant, so the dialog knows which list field to
			// read and write.
			this.addEditTextListener(name, listIndex, ITEM_TYPE_A, TITLE_TYPE_A1);
			this.addEditTextListener(p1Title, listIndex, ITEM_TYPE_A, TITLE_TYPE_A2);
			this.addEditTextListener(p2Title, listIndex, ITEM_TYPE_A, TITLE_TYPE_A3);
		}
		
		tl.addView(tr);
		tl.addView(separator);
    }
    
    /**
     * Same as the type A title row, with two editable fields: name and points heading.
     */
    private void addTypeBTitleRow(TableLayout tl, int listIndex){
    	
    	TypeBList list = bLists.get(listIndex);
		TableRow tr = (TableRow) inflater.inflate(R.layout.btabletitlerow, tl, false);
		TextView name = (TextView)tr.findViewById(R.id.btablerowtitlename);
		name.setText(list.arrayName);
		TextView pointsTitle = (TextView)tr.findViewById(R.id.btablerowtitlepoints);
		pointsTitle.setText(list.pointsTitle);
	
		View separator = new View(this);
		separator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(Color.GRAY);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = 1;
		params.span = 3;
	
		if(editMode){
			this.addEditTextListener(name, listIndex, ITEM_TYPE_B, TITLE_TYPE_B1);
			this.addEditTextListener(pointsTitle, listIndex, ITEM_TYPE_B, TITLE_TYPE_B2);
		}

		tl.addView(tr);
		tl.addView(separator);
    }
    
    /**
     * Only the list name is shown and editable here.
     */
    private void addTypeCTitleRow(TableLayout tl, int listIndex){
    	
    	TypeCList list = cLists.get(listIndex);
		TableRow tr = (TableRow) inflater.inflate(R.layout.ctabletitlerow, tl, false);
		
		TextView name = (TextView)tr.findViewById(R.id.ctablerowtitlename);
		name.setText(list.arrayName);
	
		View separator = new View(this);
		separator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(Color.GRAY);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = 1;
		params.span = 1;
	
		if(editMode){
			this.addEditTextListener(name, listIndex, ITEM_TYPE_C, TITLE_TYPE_C);
		}

		tl.addView(tr);
		tl.addView(separator);
    }
    
    /**
     * Shows one type A item: its name and both point values, turned to text by string
     * concatenation (for example 8 becomes "8").
     */
    private void addAItemRow(TableLayout tl, int listIndex, int itemIndex){
    
    	TypeAItem item = aLists.get(listIndex).items.get(itemIndex);
		TableRow tr = (TableRow) inflater.inflate(R.layout.atablerow, tl, false);
		TextView name = (TextView)tr.findViewById(R.id.atablerowname);
		name.setText(item.name);
		TextView points1 = (TextView)tr.findViewById(R.id.atablerowpoints1);
		points1.setText(""+item.points1);
		TextView points2 = (TextView)tr.findViewById(R.id.atablerowpoints2);
		points2.setText(""+item.points2);
	
		View separator = new View(this);
		separator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(Color.GRAY);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = 1;
		params.span = 4;
	
		// In edit mode a tap edits the item and a long press offers to delete it; in view mode a
		// tap shows only the item's description.
		if(editMode){
			this.addTypeAEditListener(listIndex, tr, itemIndex);
			this.addDeleteListener(listIndex, tr, itemIndex, ITEM_TYPE_A);
		} else {
			addDetailsListener(listIndex, tr, itemIndex, ITEM_TYPE_A);
		}
		
		tl.addView(tr);
		tl.addView(separator);
    }
    
    /**
     * Same as the type A item row with one point value.
     */
    private void addBItemRow(TableLayout tl, int listIndex, int itemIndex){
    	
    	TypeBItem item = bLists.get(listIndex).items.get(itemIndex);
		TableRow tr = (TableRow) inflater.inflate(R.layout.btablerow, tl, false);
		TextView name = (TextView)tr.findViewById(R.id.btablerowname);
		name.setText(item.name);
		TextView points = (TextView)tr.findViewById(R.id.btablerowpoints);
		points.setText(""+item.points);
	
		View separator = new View(this);
		separator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(Color.GRAY);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = 1;
		params.span = 3;
	
		if(editMode){
			this.addTypeBEditListener(listIndex, tr, itemIndex);
			this.addDeleteListener(listIndex, tr, itemIndex, ITEM_TYPE_B);
		} else {
			addDetailsListener(listIndex, tr, itemIndex, ITEM_TYPE_B);
		}
		
		tl.addView(tr);
		tl.addView(separator);
    }
    
    /**
     * Type C rows show only the name; the description is reached by tapping.
     */
    private void addCItemRow(TableLayout tl, int listIndex, int itemIndex){
    	
    	TypeCItem item = cLists.get(listIndex).items.get(itemIndex);
		TableRow tr = (TableRow) inflater.inflate(R.layout.ctablerow, tl, false);
		TextView name = (TextView)tr.findViewById(R.id.ctablerowname);
		name.setText(item.name);
	
		View separator = new View(this);
		separator.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(Color.GRAY);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = 1;
		params.span = 1;
	
		if(editMode){
			this.addTypeCEditListener(listIndex, tr, itemIndex);
			this.addDeleteListener(listIndex, tr, itemIndex, ITEM_TYPE_C);
		} else {
			addDetailsListener(listIndex, tr, itemIndex, ITEM_TYPE_C);
		}
		
		tl.addView(tr);
		tl.addView(separator);
    }
    
    /**
     * Adds a horizontal pair of buttons at the foot of a table. Equal weight 1 on each splits the
     * width evenly between them. The add button is wired by list type, and the delete button
     * removes the whole table.
     */
    private void addNewItemRow(TableLayout tl, int listIndex, int itemType){
    	
    	LinearLayout lin = new LinearLayout(this);
    	
    	Button addNew = new Button(this);
    	addNew.setText(R.string.addnewrow);
    	Button delete = new Button(this);
    	delete.setText(R.string.deletetable);
    	
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params.weight = 1;
    	params.gravity = Gravity.CENTER;
    	
    	lin.addView(addNew, params);
    	lin.addView(delete, params);
    	tl.addView(lin);
    	
    	// Any item type other than A or B falls through to type C.
    	if(itemType == ITEM_TYPE_A){
    		addTypeAAddNewListener(listIndex, addNew);
    	} else if(itemType == ITEM_TYPE_B){
    		addTypeBAddNewListener(listIndex, addNew);
    	} else {
    		addTypeCAddNewListener(listIndex, addNew);
    	}
    	addDeleteTableListener(listIndex, delete, itemType);
    }
    
    /**
     * The indices are captured when the row is built; this is safe because fillView rebuilds all
     * rows after any change that shifts positions.
     */
    private void addTypeAEditListener(final int listIndex, TableRow tr, final int itemIndex){
    	
    	tr.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog dialog = createTypeAItemEditDialog(listIndex, itemIndex);
    			dialog.show();
    		}
    	});
    }
    
    /**
     * Index -1 tells the edit dialog to start empty and append a new item on OK, not change an
     * existing one.
     */
    private void addTypeAAddNewListener(final int listIndex, TextView tv){
    	
    	tv.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog dialog = createTypeAItemEditDialog(listIndex, -1);
    			dialog.show();
    		}
    	});
    }
    
    private void addTypeBAddNewListener(final int listIndex, TextView tv){
    	
    	tv.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog dialog = createTypeBItemEditDialog(listIndex, -1);
    			dialog.show();
    		}
    	});
    }
    
    private void addTypeBEditListener(final int listIndex, TableRow tr, final int itemIndex){
    	
    	tr.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog dialog = createTypeBItemEditDialog(listIndex, itemIndex);
    			dialog.show();
    		}
    	});
    }
    
    private void addTypeCAddNewListener(final int listIndex, TextView tv){
    	
    	tv.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog dialog = createTypeCItemEditDialog(listIndex, -1);
    			dialog.show();
    		}
    	});
    }
    
    private void addTypeCEditListener(final int listIndex, TableRow tr, final int itemIndex){
    	
    	tr.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog dialog = createTypeCItemEditDialog(listIndex, itemIndex);
    			dialog.show();
    		}
    	});
    }
    
    /**
     * Used only in view mode; the dialog reads the item at tap time using the captured indices.
     */
    private void addDetailsListener(final int listIndex, TableRow tr, final int itemIndex, final int itemType){
    	
    	tr.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			AlertDialog detailsDialog = createDetailsDialog(listIndex, itemIndex, itemType);
    			detailsDialog.show();
    		}
    	});
    }
    
    /**
     * Sends a title tap to the dialog builder for its list type; the tapped TextView is passed
     * along so the dialog can update it in place.
     */
    private void addEditTextListener(final TextView tv, final int listIndex, final int listType, final int titleType){
    	
    	tv.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View view) {
    			
    			AlertDialog dialog;
    			if(listType == ITEM_TYPE_A){
    				dialog = createTitleAEditDialog(listIndex, titleType, tv);
    			} else if (listType == ITEM_TYPE_B){
    				dialog = createTitleBEditDialog(listIndex, titleType, tv);
    			} else {
    				dialog = createTitleCEditDialog(listIndex, titleType, tv);
    			}
    			
    			dialog.show();
    		}
    	});
    }
    
    /**
     * Returning true consumes the long press, so the row's ordinary click listener does not also
     * fire.
     */
    private void addDeleteListener(final int listIndex, TableRow tr, final int itemIndex, final int itemType){
    	
    	tr.setOnLongClickListener(new View.OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View view) {
				AlertDialog dialog = createDeleteDialog(listIndex, itemIndex, itemType);
				dialog.show();	
				return true;
			}
		});
    }
    /**
     * Opens a confirmation before the whole list at listIndex is removed.
     */
    private void addDeleteTableListener(final int listIndex, TextView tv, final int itemtype){

    	tv.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				AlertDialog dialog = createDeleteTableDialog(listIndex, itemtype);
				dialog.show();
			}
		});
    }
    
    /**
     * Looks up the item's description by type. A null or empty description shows the "no
     * description" string, so the dialog is never blank.
     */
    private AlertDialog createDetailsDialog(int listIndex, int itemIndex, int itemType){
    	
    	String desc = null;
    	
    	if(itemType == ITEM_TYPE_A){
    		desc = aLists.get(listIndex).items.get(itemIndex).description;
    	} else if (itemType == ITEM_TYPE_B){
    		desc = bLists.get(listIndex).items.get(itemIndex).description;
    	} else if (itemType == ITEM_TYPE_C){
    		desc = cLists.get(listIndex).items.get(itemIndex).description;
    	}
    	
    	if(desc == null || desc.length() == 0){desc = getString(R.string.nodescription);}
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.description));
    	builder.setMessage(desc);
    	builder.setCancelable(true);
    	return builder.create();
    }
    
    /**
     * Builds the add/edit dialog for a type A item. With itemIndex of 0 or more the fields are
     * prefilled from that item and the cursor is put at the end of each; with -1 they start empty.
     * The two points labels take the list's headings plus a colon, so a heading of "Points" shows
     * as "Points:".
     */
    private AlertDialog createTypeAItemEditDialog(final int listIndex, final int itemIndex){
    	
    	View layout = inflater.inflate(R.layout.basicitemdialog, (ViewGroup)findViewById(R.id.basicItemDialogRoot));
    	final EditText name = (EditText) layout.findViewById(R.id.basicItemName);
    	final EditText points1 = (EditText) layout.findViewById(R.id.basicItemMeldedPoints);
    	final EditText points2 = (EditText) layout.findViewById(R.id.basicItemConcealedPoints);
    	final EditText description = (EditText) layout.findViewById(R.id.basicItemDescription);
    	TextView points1Title = (TextView) layout.findViewById(R.id.basicitemmeldedtitle);
    	TextView points2Title = (TextView) layout.findViewById(R.id.basicitemconcealedtitle);
    	
    	if(itemIndex >= 0){
    		TypeAItem item = aLists.get(listIndex).items.get(itemIndex);
    		name.setText(item.name);
    		name.setSelection(item.name.length());
    		String sPoints1 = ""+item.points1;
    		points1.setText(sPoints1);
    		points1.setSelection(sPoints1.length());
    		String sPoints2 = ""+item.points2;
    		points2.setText(sPoints2);
    		points2.setSelection(sPoints2.length());
    		description.setText(item.description);
    		description.setSelection(item.description.length());
    	}
    	points1Title.setText(aLists.get(listIndex).pointsTitle1 + ":");
    	points2Title.setText(aLists.get(listIndex).pointsTitle2 + ":");
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setView(layout);
    	builder.setCancelable(true);
    	
    	// Validates and saves on OK. Nothing is written unless the name is non-empty and both
    	// points fields parse as ints.
    	builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A new item is only a local object until it is appended below, so a failed check
				// drops it.
				TypeAItem item;
				if(itemIndex < 0){
					item = new TypeAItem();
				} else {
					item = aLists.get(listIndex).items.get(itemIndex);
				}
				
				
		    	String itemName = name.getText().toString();
		    	// The check is on the untrimmed text, so a name of only spaces passes; an empty
		    	// name only shows a toast and leaves the item unchanged.
		    	if(itemName.length() == 0){
		    		Toast.makeText(getApplicationContext(), getString(R.string.namemissing), Toast.LENGTH_SHORT).show();
		    	} else {
			    	try{
			    		// Any non-integer, including an empty field or a value outside int range,
			    		// throws here. The handler then returns before the item is changed or added
			    		// or the screen rebuilt.
			    		int newPoints1 = Integer.parseInt(points1.getText().toString());
			    		int newPoints2 = Integer.parseInt(points2.getText().toString());
			    		// Both values are parsed before either is stored, so a bad second field
			    		// leaves points1 unchanged too.
			    		item.points1 = newPoints1;
			    		item.points2 = newPoints2;
			    	} catch (NumberFormatException e){
			    		Toast.makeText(getApplicationContext(), getString(R.string.pointsarenumbers), Toast.LENGTH_SHORT).show();
			    		return;
			    	}
		    		item.name = name.getText().toString();
			    	item.description = description.getText().toString();
			    	
			    	// Only new items are appended; an existing item was changed in place through
			    	// its list reference.
			    	if(itemIndex < 0){aLists.get(listIndex).items.add(item);}
			    	// Rebuilds the screen so the new or changed row shows with current indices.
			    	fillView();
			    	dialog.dismiss();
		    	}
			}
		});
    	
    	//Cancel handled by setOnCancelListener, because it also covers the on back button pressed event
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
    	
    	AlertDialog alert = builder.create();
    	
    	return alert;
    }
    
    /**
     * Same flow as the type A dialog with one points field. The item keeps its old points when
     * parsing fails, because the return comes before any field is written.
     */
    private AlertDialog createTypeBItemEditDialog(final int listIndex, final int itemIndex){
    	
    	View layout = inflater.inflate(R.layout.bonusitemdialog, (ViewGroup)findViewById(R.id.bonusItemDialogRoot));
    	final EditText name = (EditText) layout.findViewById(R.id.bonusItemName);
    	final EditText points = (EditText) layout.findViewById(R.id.bonusItemPoints);
    	final EditText description = (EditText) layout.findViewById(R.id.bonusItemDescription);
    	TextView pointsTitle = (TextView) layout.findViewById(R.id.bonusitempointstitle);
    	
    	if(itemIndex >= 0){
    		TypeBItem item = bLists.get(listIndex).items.get(itemIndex);
    		name.setText(item.name);
    		name.setSelection(item.name.length());
    		String sPoints = ""+item.points;
    		points.setText(sPoints);
    		points.setSelection(sPoints.length());
    		description.setText(item.description);
    		description.setSelection(item.description.length());
    	}
    	
    	pointsTitle.setText(bLists.get(listIndex).pointsTitle + ":");
    		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setView(layout);
    	builder.setCancelable(true);

    	builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TypeBItem item;
				if(itemIndex < 0){
					item = new TypeBItem();
				} else {
					item = bLists.get(listIndex).items.get(itemIndex);
				}
				
		    	String itemName = name.getText().toString();
		    	if(itemName.length() == 0){
		    		Toast.makeText(getApplicationContext(), getString(R.string.namemissing), Toast.LENGTH_SHORT).show();
		    	} else {
			    	try{
			    		// Points are stored before the name and description, but a parse failure
			    		// returns first, so an existing item keeps its old name too.
			    		item.points = Integer.parseInt(points.getText().toString());
			    	} catch (NumberFormatException e){
			    		Toast.makeText(getApplicationContext(), getString(R.string.pointsarenumbers), Toast.LENGTH_SHORT).show();
			    		return;
			    	}
		    		item.name = name.getText().toString();
			    	item.description = description.getText().toString();
			    	
			    	// Appends only when adding; editing changed the item in place.
			    	if(itemIndex < 0){bLists.get(listIndex).items.add(item);}
			    	fillView();
		    	}
			}
		});
    	
    	AlertDialog alert = builder.create();
    	
    	return alert;
    }
    
    /**
     * Type C items have no points, so only the non-empty name check applies before saving.
     */
    private AlertDialog createTypeCItemEditDialog(final int listIndex, final int itemIndex){
    	
    	View layout = inflater.inflate(R.layout.limititemdialog, (ViewGroup)findViewById(R.id.limitItemDialogRoot));
    	final EditText name = (EditText) layout.findViewById(R.id.limitItemName);
    	final EditText description = (EditText) layout.findViewById(R.id.limitItemDescription);
    	
    	if(itemIndex >= 0){
    		TypeCItem item = cLists.get(listIndex).items.get(itemIndex);
    		name.setText(item.name);
    		name.setSelection(item.name.length());
    		description.setText(item.description);
    		description.setSelection(item.description.length());
    	}
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setView(layout);
    	builder.setCancelable(true);

    	builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TypeCItem item;
				if(itemIndex < 0){
					item = new TypeCItem();
				} else {
					item = cLists.get(listIndex).items.get(itemIndex);
				}
				
		    	String itemName = name.getText().toString();
		    	if(itemName.length() == 0){
		    		Toast.makeText(getApplicationContext(), getString(R.string.namemissing), Toast.LENGTH_SHORT).show();
		    	} else {
		    		// The stored name is read again from the field; it is the same text that
		    		// passed the check above.
		    		item.name = name.getText().toString();
			    	item.description = description.getText().toString();
			    	
			    	if(itemIndex < 0){cLists.get(listIndex).items.add(item);}
			    	fillView();
		    	}
			}
		});
    	
    	AlertDialog alert = builder.create();
    	
    	return alert;
    }
    
    /**
     * Edits one text field of a type A list, chosen by titleType, starting from its current value.
     * On OK the text is trimmed and written to both the list and the tapped TextView. fillView is
     * not needed because no row count or index changes. An all-space entry is saved as an empty
     * string.
     */
    private AlertDialog createTitleAEditDialog(final int listIndex, final int titleType, final TextView tv){
    	
    	final TypeAList list = aLists.get(listIndex);
    	String defText;
    	// Any titleType other than A1 or A2 is treated as A3, the second points heading.
    	if(titleType == TITLE_TYPE_A1){
    		defText = list.arrayName;
    	} else if (titleType == TITLE_TYPE_A2){
    		defText = list.pointsTitle1;
    	} else{
    		defText = list.pointsTitle2;
    	}
    	
    	final EditText editView = new EditText(this);
    	editView.setText(defText);
    	editView.setSelection(defText.length());
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editView);
        builder.setMessage(R.string.editDialogTitle)
               .setCancelable(true)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Trimming means " Pung " is saved as "Pung".
                       String edited = editView.getText().toString().trim();
               			if(titleType == TITLE_TYPE_A1){
	        	    		list.arrayName = edited;
	        	    		tv.setText(edited);
	        	    	} else if (titleType == TITLE_TYPE_A2){
	        	    		list.pointsTitle1 = edited;
	        	    		tv.setText(edited);
	        	    	} else{
	        	    		list.pointsTitle2 = edited;
	        	    		tv.setText(edited);
	        	    	}
               			dialog.dismiss();
                   }
               }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
        AlertDialog alert = builder.create();
        return alert;
    }
    
    /**
     * Same as the type A title dialog; any titleType other than B1 edits the points heading.
     */
    private AlertDialog createTitleBEditDialog(final int listIndex, final int titleType, final TextView tv){
    	
    	final TypeBList list = bLists.get(listIndex);
    	String defText;
    	if(titleType == TITLE_TYPE_B1){
    		defText = list.arrayName;
    	} else{
    		defText = list.pointsTitle;
    	}
    	
    	final EditText editView = new EditText(this);
    	editView.setText(defText);
    	editView.setSelection(defText.length());
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editView);
        builder.setMessage(R.string.editDialogTitle)
               .setCancelable(true)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       String edited = editView.getText().toString().trim();
               			if(titleType == TITLE_TYPE_B1){
	        	    		list.arrayName = edited;
	        	    		tv.setText(edited);
	        	    	} else{
	        	    		list.pointsTitle = edited;
	        	    		tv.setText(edited);
	        	    	}
               			dialog.dismiss();
                   }
               }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
        AlertDialog alert = builder.create();
        return alert;
    }
    
    /**
     * Type C lists have only a name, so titleType is not checked here.
     */
    private AlertDialog createTitleCEditDialog(final int listIndex, final int titleType, final TextView tv){
    	
    	final TypeCList list = cLists.get(listIndex);
    	String defText = list.arrayName;
    	
    	final EditText editView = new EditText(this);
    	editView.setText(defText);
    	editView.setSelection(defText.length());
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editView);
        builder.setMessage(R.string.editDialogTitle)
               .setCancelable(true)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       String edited = editView.getText().toString().trim();
	        	    	list.arrayName = edited;
	        	    	tv.setText(edited);
               			dialog.dismiss();
                   }
               }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
        AlertDialog alert = builder.create();
        return alert;
    }
    
    /**
     * Confirms removal of one item by its index. After removal the later items shift down by one,
     * and fillView rebuilds the rows so their listeners get the new positions. Removing index 1
     * from [x, y, z] leaves [x, z], with z now at index 1.
     */
    private AlertDialog createDeleteDialog(final int listIndex, final int itemIndex, final int itemType){
    
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.rowselected);
    	builder.setPositiveButton(R.string.delete, new OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(itemType == ITEM_TYPE_A){
					aLists.get(listIndex).items.remove(itemIndex);
				} else if (itemType == ITEM_TYPE_B){
					bLists.get(listIndex).items.remove(itemIndex);
				} else {
					cLists.get(listIndex).items.remove(itemIndex);
				}
				dialog.dismiss();
				fillView();
			}
		});
    	builder.setNegativeButton(R.string.cancel, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	
    	return builder.create();
    }
    
    /**
     * Confirms and removes a whole list of the given type. The title names the list, for example
     * "Delete table 'Bonus'?" when the delete string reads "Delete". Lists after it shift down one
     * index, so fillView must rebuild every table of that type.
     */
    private AlertDialog createDeleteTableDialog(final int listIndex, final int tableType){
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	String tableName;
    	
    	if(tableType == ITEM_TYPE_A){
    		tableName = aLists.get(listIndex).arrayName;
    	} else if(tableType == ITEM_TYPE_B){
    		tableName = bLists.get(listIndex).arrayName;
    	} else {
    		tableName = cLists.get(listIndex).arrayName;
    	}
    	    	
    	builder.setTitle(getString(R.string.delete) + " table \'" + tableName + "\'?");
    	builder.setCancelable(true);
    	builder.setPositiveButton(R.string.delete, new OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removing by int index calls ArrayList.remove(int), which drops the list at that
				// position, not a matching object.
				if(tableType == ITEM_TYPE_A){
					aLists.remove(listIndex);
				} else if (tableType == ITEM_TYPE_B){
					bLists.remove(listIndex);
				} else {
					cLists.remove(listIndex);
				}
				dialog.dismiss();
				fillView();
			}
		});
    	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    }		
                });
    	return builder.create();
    }
    
    /**
     * Offers the three list kinds from a string array. Choice 0 appends a type A list, 1 a type B
     * list, and any other choice a type C list. Because fillView lays out all A tables before all
     * B and C tables, a new list shows at the end of its own kind's group, not at the bottom of
     * the screen.
     */
    private AlertDialog createAddNewTableDialog(){
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.addnewtabledialogtitle);
    	builder.setItems(R.array.tabledialogitems, new OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					aLists.add(new TypeAList());
				} else if (which == 1){
					bLists.add(new TypeBList());
				} else {
					cLists.add(new TypeCList());
				}
				// The new list is empty, so its table shows only the title row and, in edit mode,
				// the button row.
				fillView();
				dialog.dismiss();		
			}
		});
    	
    	return builder.create();
    }
    
    /**
     * Edit mode gets a separate menu resource, which is how the add-table entry can be offered
     * only while editing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        
        if(this.editMode){
        	inflater.inflate(R.menu.score_edit_menu, menu);
        } else {
        	inflater.inflate(R.menu.score_menu, menu);
        }
        
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    // Handle item selection
	    switch (item.getItemId()) {
	    // Goes through onBackPressed so the menu's back item sets the result the same way the
	    // hardware back key does.
	    case R.id.score_back:
	        this.onBackPressed();
	        return true;
	    case R.id.score_help:
	    	Toast.makeText(this, "Help dialog.", Toast.LENGTH_SHORT).show();
	        return true;
		// Adding a table changes the list counts, so the dialog's handler calls fillView itself.
		case R.id.score_add_new_table:
			AlertDialog dialog = createAddNewTableDialog();
			dialog.show();
			return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
}
