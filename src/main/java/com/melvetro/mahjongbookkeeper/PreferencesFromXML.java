package com.melvetro.mahjongbookkeeper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Options screen. It writes the default shared preferences, which Main reads back in
 * restoreState when it resumes.
 */
public class PreferencesFromXML extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
