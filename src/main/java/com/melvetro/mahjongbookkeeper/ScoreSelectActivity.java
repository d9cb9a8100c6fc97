package com.melvetro.mahjongbookkeeper;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ScoreSelectActivity extends ListActivity {

    private static final String FILENAME = "scoringSystems";

    public static final int VIEW_MODE = 0;
    public static final int EDIT_MODE = 1;

    // Lists containing the scoring systems. Default systems are preloaded
    // and can only be viewed. Custom systems can be viewed, edited, renamed
    // and deleted. Adding and editing are done in the same Activity, the
    // mode is the only difference.

    private ArrayList<ScoringSystem> defaultScoringSystems;
    private ArrayList<ScoringSystem> customScoringSystems;

    private int editingIndex = -1;

    // Set when the custom systems file exists but could not be read; it is then never written
    // over with what was read of it.
    private boolean customFileUnreadable = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadScoringSystems();

        fillListView();
    }

    @Override
    public void onPause() {
        super.onPause();

        saveScoringSystems();
    }


    @Override
    public void onResume() {
        super.onResume();

        loadScoringSystems();
    }


    @Override
    public void onBackPressed() {

        finish();

        // A zero enter animation means the screen shown next has no animation; only this screen
        // shrinks and fades.
        overridePendingTransition(0, R.anim.shrink_fade_out_center);

        super.onBackPressed();
    }

    /**
     * A result is stored only if its code equals EDIT_MODE and it carries a scoringSystem extra.
     * Any other result, a cancelled one included, leaves the lists unchanged. editingIndex is
     * reset either way, so a later result cannot land on a stale position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check if the result has a ScoringSystem entry
        if (resultCode == ScoreSelectActivity.EDIT_MODE &&
                data.getExtras().containsKey("scoringSystem")) {

            // List positions put the default systems first, so position minus numDefaults gives
            // the custom index. With 3 defaults, position 5 maps to customScoringSystems index 2.
            final int numDefaults = defaultScoringSystems.size();
            ScoringSystem newSystem = data.getExtras().getParcelable("scoringSystem");

            // check if it is a new one or an existing
            if (editingIndex < 0)
                customScoringSystems.add(newSystem);
            else
                // editingIndex is -1 for a new system, otherwise the list position
                customScoringSystems.set(editingIndex - numDefaults, newSystem);

            fillListView();
        }

        // Signify no system is currently being edited
        editingIndex = -1;
    }

    /**
     * Defaults come first, then custom systems. Every position-to-index calculation subtracts
     * defaultScoringSystems.size() and relies on this order.
     */
    private ArrayList<String> getSystemNames() {

        ArrayList<String> systemNames = new ArrayList<String>();
        int size = defaultScoringSystems.size();
        for (int i = 0; i < size; ++i) systemNames.add(defaultScoringSystems.get(i).name);
        size = customScoringSystems.size();
        for (int i = 0; i < size; ++i) systemNames.add(customScoringSystems.get(i).name);

        return systemNames;
    }


    /**
     * Each list is created and filled only while it is still null. The onResume that follows
     * onCreate, and every later resume, therefore keeps the in-memory lists and does not append
     * the file's contents a second time.
     */
    private void loadScoringSystems() {

        if (defaultScoringSystems == null) {
            defaultScoringSystems = new ArrayList<ScoringSystem>();
            loadDefaultScoringSystems();
        }

        if (customScoringSystems == null) {
            customScoringSystems = new ArrayList<ScoringSystem>();
            loadCustomScoringSystems();
        }
    }

    private void loadDefaultScoringSystems() {

        InputStream is = null;
        try {

            is = getResources().openRawResource(R.raw.scoringsystems);
            ObjectInputStream ois = new ObjectInputStream(is);
            Object obj;

            // Reading stops at a null object or at the EOFException thrown at the end of the
            // resource. Objects of any other class are skipped.
            while ((obj = ois.readObject()) != null) {
                if (obj instanceof ScoringSystem) {
                    ScoringSystem sys = (ScoringSystem) obj;
                    defaultScoringSystems.add(sys);
                }
            }
            try {
                // Not neccessary, catch them just for sure
                ois.close();
                is.close();
            } catch (IOException ex) {
            }

        } catch (EOFException ex) {
            // This exception is only thrown when all of the objects have been read
        } catch (FileNotFoundException ex) {
            Log.e(getString(R.string.app_name),
                    "FileNotFoundException while " +
                    "deserializing default scoring systems.");
        } catch (IOException ex) {
            Log.e(getString(R.string.app_name),
                    "IOException while " +
                    "deserializing default scoring systems.");
        } catch (ClassNotFoundException ex) {
            Log.e(getString(R.string.app_name),
                    "ClassNotFoundException while " +
                    "deserializing default scoring systems.");
        } finally {
            // Reading normally ends at the EOFException, which skips the close above.
            try {
                if (is != null) is.close();
            } catch (IOException ex) {
            }
        }
    }

    private void loadCustomScoringSystems() {

        FileInputStream fis = null;
        try {

            fis = openFileInput(FILENAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object obj;

            // Saving never writes a null, so this loop really ends when readObject runs past the
            // last object and throws EOFException, which is caught below as normal completion. A
            // file saved from an empty list holds only the stream header and loads as no systems.
            while ((obj = ois.readObject()) != null) {
                if (obj instanceof ScoringSystem) {
                    ScoringSystem sys = (ScoringSystem) obj;
                    customScoringSystems.add(sys);
                }
            }
            try {
                // Not neccessary, catch them just for sure
                ois.close();
                fis.close();
            } catch (IOException ex) {
            }

        } catch (EOFException ex) {
            // This exception is only thrown when all of the objects have been read
        } catch (FileNotFoundException ex) {
            Log.e(getString(R.string.app_name),
                    "FileNotFoundException while " +
                    "deserializing \"scoringSystems\"");
        } catch (IOException ex) {
            Log.e(getString(R.string.app_name),
                    "IOException while " +
                    "deserializing \"scoringSystems\"");
            customFileUnreadable = true;
        } catch (ClassNotFoundException ex) {
            Log.e(getString(R.string.app_name),
                    "ClassNotFoundException while " +
                    "deserializing \"scoringSystems\"");
            customFileUnreadable = true;
        } finally {
            // Reading normally ends at the EOFException, which skips the close above.
            try {
                if (fis != null) fis.close();
            } catch (IOException ex) {
            }
        }
    }


    private void saveScoringSystems() {

        saveCustomScoringSystems();
    }

    /**
     * Only custom systems are written; defaults always come from the raw resource. Each save
     * replaces the private file completely with one object per custom system, in list order,
     * unless the file could not be read, in which case it is left as it is.
     */
    private void saveCustomScoringSystems() {

        if (customFileUnreadable) return;
        try {

            FileOutputStream fos = openFileOutput(FILENAME, ScoreSelectActivity.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            int size = customScoringSystems.size();

            for (int i = 0; i < size; ++i) {
                oos.writeObject(customScoringSystems.get(i));
            }
            try {
                // Not neccessary, catch them just for sure
                oos.close();
                fos.close();
            } catch (IOException ex) {

            }

        } catch (EOFException ex) {
        } catch (FileNotFoundException ex) {
            Log.e(getString(R.string.app_name),
                    "FileNotFoundException while " +
                    "serializing \"scoringSystems\"");
        } catch (IOException ex) {
            Log.e(getString(R.string.app_name),
                    "IOException while " +
                    "serializing \"scoringSystems\"");
        }
    }

    /**
     * The adapter gets its own array of names, so every change to either list must call this again
     * before the screen shows it.
     */
    private void fillListView() {

        ArrayList<String> systemNames = getSystemNames();

        String[] sysNameArray = systemNames.toArray(new String[systemNames.size()]);
        setListAdapter(new ArrayAdapter<String>(this, R.layout.listitem, sysNameArray));

        ListView lv = getListView();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                startScoreActivity(position, false);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // You can't currently use long press to modify defaults
                if (position >= defaultScoringSystems.size()) {
                    AlertDialog dialog = createRenameEditDeleteDialog(position);
                    dialog.show();
                }

                // Returning true consumes the long press, so the item click listener does not also
                // open the system.
                return true;
            }
        });

        if (systemNames.size() == 0) {
            Toast.makeText(this,
                    getString(R.string.noscoringsystems),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the ScoreActivity for the given list position and mode
     * @param position of the clicked item in the list, or a negative value for a new system.
     * @param addOrEdit whether a custom system is opened for editing; default systems are always viewed.
     */
    private void startScoreActivity(int position, boolean addOrEdit) {

        Intent i = new Intent(getApplicationContext(), ScoreActivity.class);

        boolean editMode = false;

        // A negative position sends no scoringSystem extra and always opens in edit mode.
        if (position >= 0) {
            int numDefaults = defaultScoringSystems.size();
            if (position < numDefaults) {
                // ScoringSystem is both Serializable and Parcelable, so putExtra would be
                // ambiguous without a cast. The cast picks the Parcelable overload, and the
                // receiver reads it back with getParcelable.
                i.putExtra("scoringSystem", (Parcelable) defaultScoringSystems.get(position));
                editMode = false;
            } else {
                i.putExtra("scoringSystem", (Parcelable) customScoringSystems.get(position - numDefaults));
                editMode = addOrEdit;
            }
        } else if (position < 0) {
            editMode = true;
        }

        i.putExtra("editMode", editMode);
        startActivityForResult(i, 0);
        overridePendingTransition(R.anim.slide_in_up, 0);

        // Set after launching so onActivityResult can tell whether to append (negative) or replace
        // the entry at this position.
        editingIndex = position;
    }

    private AlertDialog createRenameEditDeleteDialog(int index) {

        // Index within the list of custom scoring systems
        final int customIndex = index - defaultScoringSystems.size();

        // customIndex is fixed when the dialog is built. With 3 defaults, a long press at position
        // 4 gives 1. Any button other than Rename or Edit falls through to delete.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AlertDialog renameDialog = createRenameDialog(customIndex);
                    renameDialog.show();
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    startScoreActivity(index, true);
                } else {
                    // Removing shifts the later custom systems down by one. The list view is
                    // rebuilt right away so positions match the lists again.
                    customScoringSystems.remove(customIndex);
                    fillListView();
                }

                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(customScoringSystems.get(customIndex).name);
        builder.setPositiveButton(R.string.rename, dialogClickListener);
        builder.setNeutralButton(R.string.edit, dialogClickListener);
        builder.setNegativeButton(R.string.delete, dialogClickListener);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    private AlertDialog createRenameDialog(int index) {

        final EditText editView = new EditText(this);
        String name = customScoringSystems.get(index).name;
        editView.setText(name);
        // Places the cursor after the current name.
        editView.setSelection(name.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editView);
        builder.setMessage(getString(R.string.rename))
               .setCancelable(true)
               .setPositiveButton(R.string.ok,
                       new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {

                       String name = editView.getText().toString().trim();

                       // A name that is blank after trimming is refused with a toast, and the old
                       // name is kept.
                       if (name.length() == 0) {

                           Toast.makeText(getApplicationContext(),
                                   getString(R.string.namemissing),
                                   Toast.LENGTH_SHORT).show();
                       } else {

                           // The name is changed in memory only and is written to the file by the
                           // next onPause.
                           customScoringSystems.get(index).name = name;
                           dialog.dismiss();
                           fillListView();
                       }
                   }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();

        return dialog;
    }


    // Options menustuff here

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.score_select_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ss_back:
                onBackPressed();
                break;
            case R.id.ss_add_new:
                startScoreActivity(-1, true);
                break;
            case R.id.ss_help:
                Toast.makeText(this, "Help dialog.", Toast.LENGTH_SHORT).show();
                break;
        }

        // Every item, including an unknown id, is reported as handled.
        return true;
    }
}
