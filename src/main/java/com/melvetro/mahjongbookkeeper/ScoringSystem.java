/*
 * Holds one named scoring system as three groups of tables: type A tables whose items carry two
 * point values, type B tables with one point value per item, and type C tables with only names and
 * descriptions. Every class here implements both Serializable, so whole systems can be written to
 * and read from Java object streams, and Parcelable, so they can travel as Intent extras. Each
 * Parcelable class writes its fields in a fixed order and reads them back in that same order. Each
 * list goes into the parcel as an int count followed by that many nested parcelables, and reading
 * appends to lists that the constructors or field initializers must already have created.
 */
package com.melvetro.mahjongbookkeeper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes these public fields through default serialization, separately from the
 * Parcel methods, so a field added here must also be added to writeToParcel and readFromParcel to
 * survive being passed in an Intent.
 */
public class ScoringSystem implements Serializable, Parcelable {

    public String name;                             // Name of the system
    /**
     * Type A tables; not null after either constructor, but may be empty.
     */
    public ArrayList<TypeAList> typeALists;
    public ArrayList<TypeBList> typeBLists;
    public ArrayList<TypeCList> typeCLists;


    /**
     * A new system starts with three empty lists, so writeToParcel can call size() on each without
     * a null check.
     */
    public ScoringSystem(String name) {

        this.name = name;

        typeALists = new ArrayList<>();
        typeBLists = new ArrayList<>();
        typeCLists = new ArrayList<>();
    }

    /**
     * The lists are created before readFromParcel because it only appends to them; without this
     * the first add would throw a NullPointerException.
     */
    public ScoringSystem(Parcel parcel) {

        typeALists = new ArrayList<>();
        typeBLists = new ArrayList<>();
        typeCLists = new ArrayList<>();

        readFromParcel(parcel);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor, only strings, ints and the
     * nested parcelables.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout is the name, then for A, B and C in turn an int count followed by that many tables.
     * writeParcelable also records each table's class, so readParcelable can find its CREATOR. For
     * example, a system with one A table and no others is written as name, 1, the table, 0, 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {


        dest.writeString(name);

        int size = typeALists.size();
        dest.writeInt(size);
        for (int i = 0; i < size; ++i)
            dest.writeParcelable(typeALists.get(i), 0);

        size = typeBLists.size();
        dest.writeInt(size);
        for (int i = 0; i < size; ++i)
            dest.writeParcelable(typeBLists.get(i), 0);

        size = typeCLists.size();
        dest.writeInt(size);
        for (int i = 0; i < size; ++i)
            dest.writeParcelable(typeCLists.get(i), 0);

    }

    /**
     * Must read in exactly the order writeToParcel wrote. It appends rather than replaces, so
     * calling it on an object that already holds tables leaves the old tables in front of the new
     * ones, while the name is overwritten.
     */
    public void readFromParcel(Parcel source) {

        name = source.readString();

        // The count read here bounds the loop, and a count that does not match what was written
        // would shift every later read.
        int size = source.readInt();
        for (int i = 0; i < size; ++i)
            typeALists.add((TypeAList) source.readParcelable(TypeAList.class.getClassLoader()));

        size = source.readInt();
        for (int i = 0; i < size; ++i)
            typeBLists.add((TypeBList) source.readParcelable(TypeBList.class.getClassLoader()));

        size = source.readInt();
        for (int i = 0; i < size; ++i)
            typeCLists.add((TypeCList) source.readParcelable(TypeCList.class.getClassLoader()));
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, as with the
     * getParcelable call on Intent extras; newArray serves typed array reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ScoringSystem createFromParcel(Parcel in) {
            return new ScoringSystem(in);
        }

        public ScoringSystem[] newArray(int size) {
            return new ScoringSystem[size];
        }
    };

    // Structures for storing different kinds of scoring data

    // Simple score table

    // Item with a name, a description and two point values
    public static class TypeAItem implements Serializable, Parcelable {

        /**
         * The fields stay null and 0 until set, and Parcel writeString and readString carry null
         * through, so an unset item round-trips unchanged.
         */
        public String name;
        public String description;
        public int points1;
        public int points2;

        public TypeAItem() {
        }

        public TypeAItem(Parcel parcel) {

            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the two strings and then both ints, and readFromParcel below mirrors this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(name);
            dest.writeString(description);

            dest.writeInt(points1);
            dest.writeInt(points2);
        }

        public void readFromParcel(Parcel parcel) {

            name = parcel.readString();
            description = parcel.readString();

            points1 = parcel.readInt();
            points2 = parcel.readInt();
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public TypeAItem createFromParcel(Parcel in) {
                return new TypeAItem(in);
            }

            public TypeAItem[] newArray(int size) {
                return new TypeAItem[size];
            }
        };
    }

    // Collection of TypeAItems with a title
    public static class TypeAList implements Parcelable, Serializable {

        /**
         * Field initializers run before the constructor body, so items exists before
         * readFromParcel appends to it. These placeholder titles remain only for tables built with
         * the no-argument constructor, because the Parcel constructor overwrites them.
         */
        public String arrayName = "Table Name";
        public String pointsTitle1 = "Title", pointsTitle2 = "Title";
        public ArrayList<TypeAItem> items = new ArrayList<>();

        public TypeAList() {
        }

        public TypeAList(Parcel parcel) {

            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the name and both titles before the item count, matching writeToParcel, and
         * resolves each item through TypeAItem's class loader.
         */
        public void readFromParcel(Parcel source) {

            arrayName = source.readString();

            pointsTitle1 = source.readString();
            pointsTitle2 = source.readString();

            int size = source.readInt();
            for (int i = 0; i < size; ++i)
                items.add((TypeAItem)source.readParcelable(TypeAItem.class.getClassLoader()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(arrayName);
            dest.writeString(pointsTitle1);
            dest.writeString(pointsTitle2);

            int size = items.size();
            dest.writeInt(size);
            for (int i = 0; i < size; ++i)
                dest.writeParcelable(items.get(i), 0);
        }

        /**
         * Used by readParcelable in ScoringSystem.readFromParcel to rebuild each type A table.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public TypeAList createFromParcel(Parcel in) {
                return new TypeAList(in);
            }

            public TypeAList[] newArray(int size) {
                return new TypeAList[size];
            }
        };
    }

    // Type B Lists have a single point value per item

    // Single point value with label
    public static class TypeBItem implements Serializable, Parcelable {

        public String name;
        public String description;
        /**
         * A single point value instead of TypeAItem's two, so this item's parcel is two strings
         * and one int.
         */
        public int points;

        public TypeBItem() {
        }

        public TypeBItem(Parcel parcel) {

            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(name);
            dest.writeString(description);

            dest.writeInt(points);
        }

        public void readFromParcel(Parcel parcel) {

            name = parcel.readString();
            description = parcel.readString();

            points = parcel.readInt();
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public TypeBItem createFromParcel(Parcel in) {
                return new TypeBItem(in);
            }

            public TypeBItem[] newArray(int size) {
                return new TypeBItem[size];
            }
        };
    }

    // Collection of TypeBItems with a title and a points title
    public static class TypeBList implements Parcelable, Serializable {

        /**
         * As in TypeAList, the initializers give a new table placeholder titles and an empty item
         * list for readFromParcel to fill.
         */
        public String arrayName = "Table Name";
        public String pointsTitle = "Title";
        public ArrayList<TypeBItem> items = new ArrayList<>();

        public TypeBList() {
        }

        public TypeBList(Parcel parcel) {

            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order is arrayName, pointsTitle, count and then items, the same as writeToParcel.
         */
        public void readFromParcel(Parcel source) {

            arrayName = source.readString();

            pointsTitle = source.readString();

            int size = source.readInt();
            for (int i = 0; i < size; ++i)
                items.add((TypeBItem)source.readParcelable(TypeBItem.class.getClassLoader()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(arrayName);
            dest.writeString(pointsTitle);

            int size = items.size();
            dest.writeInt(size);
            for (int i = 0; i < size; ++i)
                dest.writeParcelable(items.get(i), 0);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public TypeBList createFromParcel(Parcel in) {
                return new TypeBList(in);
            }

            public TypeBList[] newArray(int size) {
                return new TypeBList[size];
            }
        };
    }

    // Type C Lists have no points

    // Item only consists of label and description
    public static class TypeCItem implements Serializable, Parcelable {

        /**
         * Type C items carry text only, so their parcel is just two strings.
         */
        public String name;
        public String description;

        public TypeCItem() {
        }

        public TypeCItem(Parcel parcel) {

            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(name);
            dest.writeString(description);
        }

        public void readFromParcel(Parcel parcel) {

            name = parcel.readString();
            description = parcel.readString();
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public TypeCItem createFromParcel(Parcel in) {
                return new TypeCItem(in);
            }

            public TypeCItem[] newArray(int size) {
                return new TypeCItem[size];
            }
        };
    }

    // Collection of TypeCItems with a title
    public static class TypeCList implements Parcelable, Serializable {

        /**
         * Only a title and items, with no points title, since these items hold no points.
         */
        public String arrayName = "Table Name";
        public ArrayList<TypeCItem> items = new ArrayList<>();

        public TypeCList() {
        }

        public TypeCList(Parcel parcel) {

            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * An empty table is read as its name followed by a count of 0 and no items.
         */
        public void readFromParcel(Parcel source) {

            arrayName = source.readString();

            int size = source.readInt();
            for (int i = 0; i < size; ++i)
                items.add((TypeCItem)source.readParcelable(TypeCItem.class.getClassLoader()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(arrayName);

            int size = items.size();
            dest.writeInt(size);
            for (int i = 0; i < size; ++i)
                dest.writeParcelable(items.get(i), 0);
        }

        /**
         * Lets ScoringSystem.readFromParcel rebuild each type C table.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public TypeCList createFromParcel(Parcel in) {
                return new TypeCList(in);
            }

            public TypeCList[] newArray(int size) {
                return new TypeCList[size];
            }
        };
    }


}
