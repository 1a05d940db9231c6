/*
 * Holds one category with its sub-categories and lets both cross between screens as Parcelables.
 * The Parcel constructor reads back what writeToParcel wrote, field by field in the same order. A
 * field added to one method must go into the other at the same place, or every later field shifts.
 * SubCatIdBean keeps the same pairing for its id, name and color.
 */
package com.almelix.app.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One category as the backend sends it; Gson fills the fields by name. It travels to
 * CategoryWiseStatusActivity as a Parcelable, with its sub-categories.
 */
public class CategoryBean implements Parcelable {

    /**
     * Non-null defaults, so a bean made with the empty constructor has no null fields before
     * anything fills it.
     */
    public String id = "";
    public String name = "";
    public ArrayList<SubCatIdBean> subCatId = new ArrayList<>();

    public CategoryBean() {
    }

    public CategoryBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Reads the list that writeTypedList wrote, rebuilding each element with the sub-category
        // CREATOR.
        subCatId = in.createTypedArrayList(SubCatIdBean.CREATOR);
    }

    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Neither class writes file descriptors, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeTypedList(subCatId);
    }

    /**
     * A sub-category. color is a colour value (not a resource id), set by the screen that shows
     * the sub-category strip.
     */
    public static class SubCatIdBean implements Parcelable {

        public String id = "";
        public String name = "";
        /**
         * Zero until the screen sets it; it is parcelled too, so the colour survives the trip
         * between screens.
         */
        public int color;

        public SubCatIdBean() {
        }

        public SubCatIdBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            color = in.readInt();
        }

        public static final Parcelable.Creator<SubCatIdBean> CREATOR = new Parcelable.Creator<SubCatIdBean>() {
            @Override
            public SubCatIdBean createFromParcel(Parcel in) {
                return new SubCatIdBean(in);
            }

            @Override
            public SubCatIdBean[] newArray(int size) {
                return new SubCatIdBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(name);
            out.writeInt(color);
        }
    }
}
