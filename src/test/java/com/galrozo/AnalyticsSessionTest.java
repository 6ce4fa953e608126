/*
 * Reads back what the analytics SDK wrote to its SQLite database, for this and the other test
 * classes. recorded retries a query until a row comes back, and the single test checks that
 * launching MainActivity alone leaves a session row.
 */
package com.galrozo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the analytics SDK records in its database ua.db: sessions in __sd, events in __et. The SDK
 * keeps the first Context it sees, so each test class reads the database in one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSessionTest
{
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/** Waits for the SDK's asynchronous write and gives the first column of the first row, or null. */
	static String recorded(Context context, String sql, String... args) throws InterruptedException
	{
		// There are at most 100 tries, each followed by a 100 ms sleep, so a row that never
		// appears costs about ten seconds before null is returned.
		for (int i = 0; i < 100; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// An SQLiteException, as when the file or table does not exist yet, counts as a failed
			// try rather than an error.
			try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("ua.db").getPath(), null, 0);
					Cursor cursor = db.rawQuery(sql, args))
			{
				if (cursor.moveToFirst())
					return cursor.getString(0);
			}
			catch (SQLiteException notYetWritten)
			{
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void resumedGameRecordsSession() throws Exception
	{
		assertNotNull(recorded(activity, "select __e from __sd"));
	}
}
