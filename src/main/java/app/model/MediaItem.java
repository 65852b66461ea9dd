/*
 * Data object holding a name, a message, a number and an integer sequence, which Android can pass
 * between components as a Parcelable. CREATOR rebuilds instances through the protected parcel
 * constructor. The no-argument constructor leaves the strings null and the sequence at 0, for the
 * setters to fill in.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable quick reply. The parcel constructor must read fields in the same order writeToParcel
 * writes them: sequence, message, number, name.
 */
public class MediaItem implements Parcelable {
    /**
     * Android finds this static field by name when it unmarshals; newArray only allocates an array
     * whose elements are null.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {


        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    private String name;
    private String message;
    private int sequence;
    private String number;

    public MediaItem() {
    }

    protected MediaItem(Parcel source) {

        this.sequence = source.readInt();
        this.message = source.readString();
        this.number = source.readString();
        this.name = source.readString();
    }

    public String getName() {
        return this.name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setName(String str) {
        this.name = str;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public String getMessage() {
        return this.message;
    }

    public void setNumber(String str) {
        this.number = str;
    }

    public String getNumber() {
        return this.number;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; a null string is written as null and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.sequence);
        dest.writeString(this.message);
        dest.writeString(this.number);
        dest.writeString(this.name);
    }


}
