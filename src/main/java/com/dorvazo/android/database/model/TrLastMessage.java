/*
 * Holds a message id, its text, an integer type and a time. Gson fills it from the JSON names
 * shown on each field, and it travels between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel form a pair that must keep the same field order.
 */
package com.dorvazo.android.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TrLastMessage implements Parcelable {

    @Expose
    @SerializedName("messageId")
    private String messageId = "";
    @Expose
    @SerializedName("messageText")
    private String messageText = "";
    @Expose
    @SerializedName("type")
    private int type = 0;
    @Expose
    @SerializedName("time")
    private Date time;


    /**
     * Reads fields in the same order writeToParcel writes them: messageId, messageText, type, then
     * time in milliseconds. Changing the order on one side without the other corrupts the result.
     */
    public TrLastMessage(Parcel in) {
        this.messageId = in.readString();
        this.messageText = in.readString();
        this.type = in.readInt();
        // After unparcelling, time is never null. A stored 0 becomes the epoch instant.
        this.time = new Date(in.readLong());
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel;
     * newArray lets it fill typed arrays of them.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public TrLastMessage createFromParcel(Parcel p) {
            return new TrLastMessage(p);
        }

        @Override
        public TrLastMessage[] newArray(int size) {
            return new TrLastMessage[size];
        }
    };

    /**
     * This returns zero because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Requires time to be non-null. The Date is written as epoch milliseconds, for example 1500
     * for 1,500 ms after the epoch, and rebuilt from that by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.messageText);
        dest.writeInt(this.type);
        dest.writeLong(this.time.getTime());
    }
}
