/*
 * Holds one round's four player names, four scores and the east seat index. It travels between
 * activities as a Parcelable and is stored per round in SharedPreferences. Parcel reads mirror the
 * writes field for field. Preferences hold only scores and east, not names.
 */
package com.melvetro.mahjongbookkeeper;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

//Parcelable-klass för att skicka en rundas statistik till PaymentActivity
public class RoundStats implements Parcelable {
	public String p1Name="", p2Name="", p3Name="", p4Name="";
	public int p1Score, p2Score, p3Score, p4Score;
	/**
	 * Seat index 0 to 3, matching p1 to p4; PaymentActivity compares it with its player indices.
	 */
	public int roundEast;
	
	/**
	 * Android rebuilds instances from a parcel through this creator.
	 */
	public static final Parcelable.Creator CREATOR=new Parcelable.Creator() {
		public RoundStats createFromParcel(Parcel in) {
			return new RoundStats(in);
		}
		public RoundStats[] newArray(int size) {
			return new RoundStats[size];
		}
	};
	
	public RoundStats() {
		super();
	}
	
	public RoundStats(Parcel in) {
		readFromParcel(in);
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * The order (names, scores, east) must match writeToParcel exactly, or fields shift.
	 */
	public void readFromParcel(Parcel in) {
		p1Name=in.readString();
		p2Name=in.readString();
		p3Name=in.readString();
		p4Name=in.readString();
		p1Score=in.readInt();
		p2Score=in.readInt();
		p3Score=in.readInt();
		p4Score=in.readInt();
		roundEast=in.readInt();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(p1Name);
		dest.writeString(p2Name);
		dest.writeString(p3Name);
		dest.writeString(p4Name);
		dest.writeInt(p1Score);
		dest.writeInt(p2Score);
		dest.writeInt(p3Score);
		dest.writeInt(p4Score);
		dest.writeInt(roundEast);
	}
	
	/**
	 * Keys take the form "round<n>_…": round 3 gives "round3_p1Score". Nothing is committed here;
	 * the caller's editor does that.
	 */
	public void putToPrefs(SharedPreferences.Editor prefs, int roundNo) {
		prefs.putInt("round"+roundNo+"_p1Score", p1Score);
		prefs.putInt("round"+roundNo+"_p2Score", p2Score);
		prefs.putInt("round"+roundNo+"_p3Score", p3Score);
		prefs.putInt("round"+roundNo+"_p4Score", p4Score);
		prefs.putInt("round"+roundNo+"_east", roundEast);
	}
	
	/**
	 * Missing keys read as 0, so an unsaved round gives zero scores and east 0; names keep their
	 * current values.
	 */
	public void getFromPrefs(SharedPreferences prefs, int roundNo) {
		p1Score=prefs.getInt("round"+roundNo+"_p1Score", 0);
		p2Score=prefs.getInt("round"+roundNo+"_p2Score", 0);
		p3Score=prefs.getInt("round"+roundNo+"_p3Score", 0);
		p4Score=prefs.getInt("round"+roundNo+"_p4Score", 0);
		roundEast=prefs.getInt("round"+roundNo+"_east", 0);
	}
}
