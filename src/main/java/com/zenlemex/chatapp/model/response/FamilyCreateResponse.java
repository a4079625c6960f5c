/*
 * Holds the family fields that Gson reads from a response, and carries them between Android
 * components as a Parcelable. Value equality and hashing cover all thirteen fields, and the string
 * fields are compared in a way that tolerates null. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order, because a Parcel stores no field names. The
 * platform uses CREATOR to call that constructor and rebuild an instance.
 */
package com.zenlemex.chatapp.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FamilyCreateResponse implements Parcelable {
    @SerializedName("fid")
    public String fid;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("pNum")
    public int pNum;
    @SerializedName("ownerId")
    public String ownerId;
    @SerializedName("ownerNick")
    public String ownerNick;
    @SerializedName("isFull")
    public boolean isFull;
    @SerializedName("inFamily")
    public boolean inFamily;
    @SerializedName("identity")
    public int identity;
    @SerializedName("hasFamily")
    public boolean hasFamily;
    @SerializedName("isSign")
    public boolean isSign;
    @SerializedName("contribute")
    public String contribute;
    
    @Override
    public String toString() {
        return "FamilyCreateResponse{" +
                "fid='" + fid + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", announcement='" + announcement + '\'' +
                ", pNum=" + pNum +
                ", ownerId='" + ownerId + '\'' +
                ", ownerNick='" + ownerNick + '\'' +
                ", isFull=" + isFull +
                ", inFamily=" + inFamily +
                ", identity=" + identity +
                ", hasFamily=" + hasFamily +
                ", isSign=" + isSign +
                ", contribute=" + contribute +
                '}';
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses a getClass comparison instead of instanceof, so a subclass instance never
        // equals a plain FamilyCreateResponse and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        FamilyCreateResponse that = (FamilyCreateResponse) o;
        // The primitive fields are compared first with ==. The seven string fields then go through
        // equalsCompat, so two null fields count as equal.
        return pNum == that.pNum &&
                isFull == that.isFull &&
                inFamily == that.inFamily &&
                identity == that.identity &&
                hasFamily == that.hasFamily &&
                isSign == that.isSign &&
                equalsCompat(contribute, that.contribute) &&
                equalsCompat(fid, that.fid) &&
                equalsCompat(name, that.name) &&
                equalsCompat(logo, that.logo) &&
                equalsCompat(announcement, that.announcement) &&
                equalsCompat(ownerId, that.ownerId) &&
                equalsCompat(ownerNick, that.ownerNick);
    }
    
    /**
     * Null-safe equality that returns true for the same reference or for two nulls. For example,
     * (null, null) gives true, (null, "a") gives false, and ("a", "a") falls through to
     * String.equals.
     */
    public boolean equalsCompat(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
    
    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal objects get equal hashes.
        // The primitives are boxed into the varargs array.
        return hashCompat(fid, name, logo, announcement, pNum, ownerId, ownerNick, isFull, inFamily, identity, hasFamily, isSign, contribute);
    }
    
    public int hashCompat(Object... objects) {
        // Arrays.hashCode starts at 1, folds in each element as 31 * result + element hash, and
        // uses 0 for a null element, so null strings hash without error.
        return Arrays.hashCode(objects);
    }
    
    /**
     * The no-argument constructor leaves every field at its default until it is assigned directly.
     */
    public FamilyCreateResponse() {
    }
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.announcement);
        dest.writeInt(this.pNum);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerNick);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reading side treats
        // any nonzero byte as true.
        dest.writeByte(this.isFull ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inFamily ? (byte) 1 : (byte) 0);
        dest.writeInt(this.identity);
        dest.writeByte(this.hasFamily ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSign ? (byte) 1 : (byte) 0);
        dest.writeString(this.contribute);
    }
    
    protected FamilyCreateResponse(Parcel in) {
        // Fields are read back in exactly the order writeToParcel wrote them: four strings, the
        // int pNum, two strings, two boolean bytes, the int identity, two boolean bytes, then
        // contribute. Reordering either side shifts every later field.
        this.fid = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.announcement = in.readString();
        this.pNum = in.readInt();
        this.ownerId = in.readString();
        this.ownerNick = in.readString();
        this.isFull = in.readByte() != 0;
        this.inFamily = in.readByte() != 0;
        this.identity = in.readInt();
        this.hasFamily = in.readByte() != 0;
        this.isSign = in.readByte() != 0;
        this.contribute = in.readString();
    }
    
    /**
     * The platform looks up this static CREATOR field when it unparcels an instance, and rebuilds
     * the instance through the protected Parcel constructor.
     */
    public static final Creator<FamilyCreateResponse> CREATOR = new Creator<FamilyCreateResponse>() {
        @Override
        public FamilyCreateResponse createFromParcel(Parcel source) {
            return new FamilyCreateResponse(source);
        }
        
        @Override
        public FamilyCreateResponse[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the platform to fill.
            return new FamilyCreateResponse[size];
        }
    };
}
