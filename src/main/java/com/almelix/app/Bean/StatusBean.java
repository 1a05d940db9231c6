/*
 * Carries one status item's category, text, image, flag and link fields between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must walk the fields in exactly the
 * same order, because a Parcel is read back by position with no field names. A new field has to be
 * added at the same spot in both methods. CREATOR is the hook Android calls to rebuild an instance
 * or an array from a Parcel.
 */
package com.almelix.app.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.helper.AppUtils;
import app.helper.StatusColors;

public class StatusBean implements Parcelable {
	
	public String id = "";
	public String cat_id = "";
	public String cat_name = "";
	public String subCatId = "";
	public String slogan = "";
	public String message = "";
	public String image = "";
	public String prev_image = "";
	public String post_title = "";
	public String tag = "";
	public String isWaterMarked =  "";
	public String isFavourite =  "";
	public String created_date =  "";
	public String is_viewed =  "";
	/**
	 * Picked once per construction; the Parcel constructor still runs this initializer, but the
	 * parcel's stored value then replaces it, so the color survives a round trip.
	 */
	public int mBGColor = AppUtils.pickRandom(StatusColors.colorStatusIds());
	
		
	/**
	 * Unlike the other string fields, this one starts as "0" rather than empty.
	 */
	public String isPostType = "0";
	public String MediaUrl = "";
	public String Title = "";
	public String ShortDesc = "";
	public String LinkUrl = "";
	


	public StatusBean() {
	
	}

	/**
	 * Reads values in the order writeToParcel wrote them; one swapped or missing read shifts every
	 * later value into the wrong field.
	 */
	public StatusBean(Parcel in) {

		this.id = in.readString();
		this.cat_id = in.readString();
		this.cat_name = in.readString();
		this.subCatId = in.readString();
		this.slogan = in.readString();
		this.message = in.readString();
		this.image = in.readString();
		this.prev_image = in.readString();
		this.post_title = in.readString();
		this.tag = in.readString();
		this.isWaterMarked = in.readString();
		this.isFavourite = in.readString();
		this.created_date = in.readString();
		this.is_viewed = in.readString();
		// The only int in the sequence; it sits between is_viewed and isPostType in both this
		// constructor and writeToParcel.
		this.mBGColor = in.readInt();
		this.isPostType = in.readString();
		this.MediaUrl = in.readString();
		this.Title = in.readString();
		this.ShortDesc = in.readString();
		this.LinkUrl = in.readString();

	}

	public static final Parcelable.Creator<StatusBean> CREATOR = new Parcelable.Creator<StatusBean>() {
		@Override
		public StatusBean createFromParcel(Parcel in) {
			return new StatusBean(in);
		}

		@Override
		public StatusBean[] newArray(int size) {
			return new StatusBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 declares that the flattened content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(cat_id);
		out.writeString(cat_name);
		out.writeString(subCatId);
		out.writeString(slogan);
		out.writeString(message);
		out.writeString(image);
		out.writeString(prev_image);
		out.writeString(post_title);
		out.writeString(tag);
		out.writeString(isWaterMarked);
		out.writeString(isFavourite);
		out.writeString(created_date);
		out.writeString(is_viewed);
		out.writeInt(mBGColor);
		out.writeString(isPostType);
		out.writeString(MediaUrl);
		out.writeString(Title);
		out.writeString(ShortDesc);
		out.writeString(LinkUrl);
	}
	
		


}
