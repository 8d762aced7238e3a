/*
 * Opens the call database file at schema version 2 and builds its four tables through the info
 * classes' own creation methods.
 */
package app.calldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.info.EventInfo;
import com.garsarix.android.info.RateInfo;

public class DatabaseHelper extends SQLiteOpenHelper 
{
	public DatabaseHelper(Context context) 
	{
		super(context, "app_database_call.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		ContactInfo.createTableCotactInfo(db);
		CallLogInfo.createTableCallLogInfo(db);
		RateInfo.createTableCallLogInfo(db);
		EventInfo.createTableEventInfo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Upgrading from any older version runs the same four creation calls again; nothing is
		// dropped first.
		onCreate(db);
	}	
}
