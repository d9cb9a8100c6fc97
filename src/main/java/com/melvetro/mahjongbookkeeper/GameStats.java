/*
 * Holds a four-player game as parallel lists, in which index i of p1Scores to p4Scores, roundEasts
 * and roundStats together describe one round, plus the separate playerNames. remove and clear
 * change every round list together so the indices stay aligned, and they leave playerNames as it
 * is. The object travels between activities as a Parcelable: each list is written as a count
 * followed by its elements, in a fixed order that readFromParcel reads back in the same order.
 * putToPrefs and getFromPrefs save and restore the same data in SharedPreferences, using a size
 * key and one indexed key per element.
 */
package com.melvetro.mahjongbookkeeper;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GameStats implements Parcelable {
	/**
	 * Expected to hold four names; putToPrefs and the name copies in getFromPrefs read indices 0
	 * to 3.
	 */
	public ArrayList<String> playerNames = new ArrayList<String>();
	public ArrayList<Integer> p1Scores = new ArrayList<Integer>();
	public ArrayList<Integer> p2Scores = new ArrayList<Integer>();
	public ArrayList<Integer> p3Scores = new ArrayList<Integer>();
	public ArrayList<Integer> p4Scores = new ArrayList<Integer>();
	/**
	 * For each round, the index (0 to 3) of the player who was East.
	 */
	public ArrayList<Integer> roundEasts = new ArrayList<Integer>();
	public ArrayList<RoundStats> roundStats = new ArrayList<RoundStats>();

	public GameStats() { }
	public GameStats(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    /**
     * Android rebuilds a GameStats from a Parcel through this static CREATOR field, using the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GameStats createFromParcel(Parcel in) {
            return new GameStats(in); 
        }

        public GameStats[] newArray(int size) {
            return new GameStats[size];
        }
    };
    
	/**
	 * atIndex must be valid in every round list. Because the argument is a primitive int,
	 * ArrayList.remove removes by position rather than by value, and later rounds shift down by
	 * one.
	 */
	public void remove(int atIndex) {
		p1Scores.remove(atIndex);
		p2Scores.remove(atIndex);
		p3Scores.remove(atIndex);
		p4Scores.remove(atIndex);
		roundEasts.remove(atIndex);
		roundStats.remove(atIndex);
	}
	
	public void clear() {
		p1Scores.clear();
		p2Scores.clear();
		p3Scores.clear();
		p4Scores.clear();
		roundEasts.clear();
		roundStats.clear();
	}
	
	/**
	 * Must read in exactly the order writeToParcel writes; each list is replaced by a freshly
	 * built one.
	 */
	public void readFromParcel(Parcel in) {
		playerNames = readStringArrayList(in);
		p1Scores = readIntegerArrayList(in);
		p2Scores = readIntegerArrayList(in);
		p3Scores = readIntegerArrayList(in);
		p4Scores = readIntegerArrayList(in);
		roundEasts = readIntegerArrayList(in);
		roundStats = readRoundStatsArrayList(in);
	}

	/**
	 * Reads the count written by the matching write method, then that many elements.
	 */
	private ArrayList<String> readStringArrayList(Parcel in) {
		final ArrayList<String> result = new ArrayList<String>();
		final int numberOfElements = in.readInt();
		for (int i = 0; i < numberOfElements; ++i) {
			result.add(in.readString());
		}
		return result;
	}

	private ArrayList<Integer> readIntegerArrayList(Parcel in) {
		final ArrayList<Integer> result = new ArrayList<Integer>();
		final int numberOfElements = in.readInt();
		for (int i = 0; i < numberOfElements; ++i) {
			result.add(in.readInt());
		}
		return result;
	}

	private ArrayList<RoundStats> readRoundStatsArrayList(Parcel in) {
		final ArrayList<RoundStats> result = new ArrayList<RoundStats>();
		final int numberOfElements = in.readInt();
		for (int i = 0; i < numberOfElements; ++i) {
			RoundStats round = new RoundStats();
			round.readFromParcel(in);
			result.add(round);
		}
		return result;
	}

	private void writeStringArrayList(Parcel dest, ArrayList<String> arrayList) {
		final int numberOfElements = arrayList.size();
		dest.writeInt(numberOfElements);
		for (int i = 0; i < numberOfElements; ++i) {
			dest.writeString(arrayList.get(i));
		}
	}

	private void writeIntegerArrayList(Parcel dest, ArrayList<Integer> arrayList) {
		final int numberOfElements = arrayList.size();
		dest.writeInt(numberOfElements);
		for (int i = 0; i < numberOfElements; ++i) {
			dest.writeInt(arrayList.get(i));
		}
	}

	private void writeRoundStatsArrayList(Parcel dest, ArrayList<RoundStats> arrayList) {
		final int numberOfElements = arrayList.size();
		dest.writeInt(numberOfElements);
		for (int i = 0; i < numberOfElements; ++i) {
			// Each RoundStats writes its own fields inline, so readRoundStatsArrayList must read
			// them back in the same order.
			arrayList.get(i).writeToParcel(dest, 0);
		}
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeStringArrayList(dest, playerNames);
		writeIntegerArrayList(dest, p1Scores);
		writeIntegerArrayList(dest, p2Scores);
		writeIntegerArrayList(dest, p3Scores);
		writeIntegerArrayList(dest, p4Scores);
		writeIntegerArrayList(dest, roundEasts);
		writeRoundStatsArrayList(dest, roundStats);
	}
	
	/**
	 * Names use the keys "p0name" to "p3name", while scores use "p1Score_0" and onward. For
	 * example, two rounds give "p1ScoresSize" = 2, "p1Score_0" and "p1Score_1"; keys left over
	 * from a larger earlier save are never read, because the size key limits the loop.
	 */
	public void putToPrefs(SharedPreferences.Editor prefsEditor) {
		for (int i = 0; i < 4; ++i) {
			prefsEditor.putString("p"+i+"name", playerNames.get(i));
		}
		prefsEditor.putInt("p1ScoresSize", p1Scores.size());
		for (int i = 0; i < p1Scores.size(); ++i) {
			prefsEditor.putInt("p1Score_"+i, p1Scores.get(i));
		}
		prefsEditor.putInt("p2ScoresSize", p2Scores.size());
		for (int i = 0; i < p2Scores.size(); ++i) {
			prefsEditor.putInt("p2Score_"+i, p2Scores.get(i));
		}
		prefsEditor.putInt("p3ScoresSize", p3Scores.size());
		for (int i = 0; i < p3Scores.size(); ++i) {
			prefsEditor.putInt("p3Score_"+i, p3Scores.get(i));
		}
		prefsEditor.putInt("p4ScoresSize", p4Scores.size());
		for (int i = 0; i < p4Scores.size(); ++i) {
			prefsEditor.putInt("p4Score_"+i, p4Scores.get(i));
		}
		prefsEditor.putInt("roundEastsSize", roundEasts.size());
		for (int i = 0; i < roundEasts.size(); ++i) {
			prefsEditor.putInt("roundEasts_"+i, roundEasts.get(i));
		}
		prefsEditor.putInt("roundStatsSize", roundStats.size());
		for (int i = 0; i < roundStats.size(); ++i) {
			roundStats.get(i).putToPrefs(prefsEditor, i);
		}
	}
	
	/**
	 * Missing keys fall back to "name" for names and 0 for sizes and scores, so an empty store
	 * gives four "name" players and no rounds. Names are loaded first because each restored round
	 * copies them.
	 */
	public void getFromPrefs(SharedPreferences prefs) {
		playerNames.clear();
		for (int i = 0; i < 4; ++i) {
			playerNames.add(prefs.getString("p"+i+"name", "name"));
		}
		p1Scores.clear();
		final int p1ScoresSize = prefs.getInt("p1ScoresSize", 0);
		for (int i = 0; i < p1ScoresSize; ++i) {
			p1Scores.add(prefs.getInt("p1Score_"+i, 0));
		}
		p2Scores.clear();
		final int p2ScoresSize = prefs.getInt("p2ScoresSize", 0);
		for (int i = 0; i < p2ScoresSize; ++i) {
			p2Scores.add(prefs.getInt("p2Score_"+i, 0));
		}
		p3Scores.clear();
		final int p3ScoresSize = prefs.getInt("p3ScoresSize", 0);
		for (int i = 0; i < p3ScoresSize; ++i) {
			p3Scores.add(prefs.getInt("p3Score_"+i, 0));
		}
		p4Scores.clear();
		final int p4ScoresSize = prefs.getInt("p4ScoresSize", 0);
		for (int i = 0; i < p4ScoresSize; ++i) {
			p4Scores.add(prefs.getInt("p4Score_"+i, 0));
		}
		roundEasts.clear();
		final int roundEastsSize = prefs.getInt("roundEastsSize", 0);
		for (int i = 0; i < roundEastsSize; ++i) {
			roundEasts.add(prefs.getInt("roundEasts_"+i, 0));
		}
		roundStats.clear();
		final int roundStatsSize = prefs.getInt("roundStatsSize", 0);
		for (int i = 0; i < roundStatsSize; ++i) {
			RoundStats round = new RoundStats();
			round.getFromPrefs(prefs, i);
			// Each restored round is given the current player names.
			round.p1Name = playerNames.get(0);
			round.p2Name = playerNames.get(1);
			round.p3Name = playerNames.get(2);
			round.p4Name = playerNames.get(3);
			roundStats.add(round);
		}
	}
}
