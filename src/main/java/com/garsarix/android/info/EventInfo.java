/*
 * Stores one event record both as a row of the event_info table and as a Parcelable, so it can be
 * passed between Android components in an Intent or Bundle. The Parcel constructor and
 * writeToParcel must handle the same four fields in the same order.
 */
package com.garsarix.android.info;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

public class EventInfo implements Parcelable {
    public static final String TABLE_NAME = "event_info";

    public static final String COLUMN_SEQ = "seq";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_IS_DELETE = "is_delete";

    public int seq = 0;
    public String url = "";
    public long endDate = 0;
    /**
     * A new object is marked "N", and the three-argument constructor keeps that default.
     */
    public String isDelete = "N";


    //테이블 생성
    public final static void createTableEventInfo(SQLiteDatabase db) {
        // seq is INTEGER PRIMARY KEY without AUTOINCREMENT, so the caller's seq becomes the rowid.
        // Inserting a second row with the same seq fails unless a conflict rule replaces the
        // existing row.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer
                .append("CREATE TABLE IF NOT EXISTS ")
                .append(EventInfo.TABLE_NAME)
                .append("( ")
                .append(String.format("%s INTEGER PRIMARY KEY , ", EventInfo.COLUMN_SEQ))
                .append(String.format("%s TEXT, ", EventInfo.COLUMN_URL))
                .append(String.format("%s LONG, ", EventInfo.COLUMN_END_DATE))
                .append(String.format("%s TEXT ", EventInfo.COLUMN_IS_DELETE)).append(" );");

        db.execSQL(stringBuffer.toString());
    }

    public EventInfo(int seq, String url, long endDate) {
        this.seq = seq;
        this.url = url;
        this.endDate = endDate;
    }

    public EventInfo(Parcel src) {
        // Fields are read in the order they were written: int, String, long, String. Reordering
        // either side shifts every value that comes after the change.
        this.seq = src.readInt();
        this.url = src.readString();
        this.endDate = src.readLong();
        this.isDelete = src.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seq);
        dest.writeString(url);
        dest.writeLong(endDate);
        dest.writeString(isDelete);
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }

        @Override
        public EventInfo createFromParcel(Parcel source) {
            return new EventInfo(source);
        }
    };
}
