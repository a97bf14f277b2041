/*
 * Holds one static SQLite connection and wraps every read and write of the cheque payment, cheque
 * receipt, notification and version tables in static methods. Callers open the connection with
 * create_database before anything else, since every other method uses the shared database field.
 * The fill_* methods build a SELECT through the prepareQuery_* builders, then copy each row into
 * the lists G.chequeReciept, G.chequeReciept_Archive, G.chequePayment, G.chequePayment_Archive or
 * G.notification. When the matching list fragment has an adapter, they also refresh that screen's
 * totals. Most failures are caught and printed, and the method returns false, -1, 0 or an unfilled
 * object instead of throwing.
 */
package ir.rallatec.app.orashchequeassistant.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAlarm;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.struct.StructNotification;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentHome;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept_Archive;

import java.io.File;
import java.util.ArrayList;

public class DataBaseHelper {
	
	/**
	 * The one connection that every method here uses. It stays null until create_database
	 * succeeds, so no other method may run before that.
	 */
	public static SQLiteDatabase	database;
	/**
	 * The schema version handed to DataBaseUpdater.Update when the database is opened. It is
	 * compared as a float against the highest value stored in the version table.
	 */
	public static final float	DATABASE_VERSION=1.38f;
	/**
	 * Log tag written by the Log.i calls in the update methods.
	 */
	static final String	TAG = "DataBase Updater";

	/**
	 * Returns true only if the folder, the file and the version table are all in place and the
	 * updater returned without throwing. Any exception on the way is printed and gives false. The
	 * database field may then be left set or null, depending on which step failed.
	 */
	public static boolean create_database(String path) {
		try {
			final File folder = new File(path);
			folder.mkdirs();
			// The path is joined to the file name with no separator added, so it must already end
			// with one. For example "/data/app/" gives "/data/app/db.sqlite", while "/data/app"
			// would give "/data/appdb.sqlite". The mkdirs result is ignored, so a folder that
			// already exists is fine.
			database = SQLiteDatabase.openOrCreateDatabase(path + "db.sqlite", null);
			// The version table is created first, so getDataBaseVersion and Insert_Version, which
			// read and write it, find it in place. IF NOT EXISTS makes the statement harmless on
			// every later start.
			String version = "CREATE  TABLE IF NOT EXISTS version ("
					+ "  id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE ,"
					+ "  name FLOAT NOT NULL )";
			database.execSQL(version);
			
			// Runs after the connection and the version table exist, using this class's target
			// version.
			DataBaseUpdater.Update(DATABASE_VERSION);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reloads G.chequeReciept with the non-archived receipts that match the caller's filter, in
	 * the order set by G.appSettings.sortType. It returns the row count, which is 0 if the query
	 * fails.
	 */
	public static int fill_ChequeReciept(String filter){
		// The archive = 0 condition is passed to MyLib.addFilter together with the caller's
		// filter. The result is used both for the list query and for the sum shown in the footer,
		// so both cover the same rows.
		filter= MyLib.addFilter(filter, "(archive = 0)");
		String sql=prepareQuery_ChequeReciept(filter);
		int r=0;
		Cursor rs=null;
		try {
			rs=database.rawQuery(sql, null);
			// The count is taken from the cursor before iterating. It is the value returned and
			// the number shown in the footer.
			r = rs.getCount();
			StructChequeReciept temp;
			// The list is cleared only after the query has succeeded, so a query that throws
			// leaves the previous contents in place.
			G.chequeReciept.clear();
			while (rs.moveToNext()) {
				temp = new StructChequeReciept();
				temp.id = rs.getLong(rs.getColumnIndex("id"));
				temp.registerDate = rs.getString(rs.getColumnIndex("registerDate"));
				temp.date = rs.getString(rs.getColumnIndex("date"));
				temp.price = rs.getLong(rs.getColumnIndex("price"));
				temp.serial = rs.getString(rs.getColumnIndex("serial"));
				temp.bankName = rs.getString(rs.getColumnIndex("bank"));
				temp.bankBranch = rs.getString(rs.getColumnIndex("branch"));
				temp.bankAccount = rs.getString(rs.getColumnIndex("account"));
				temp.city = rs.getString(rs.getColumnIndex("city"));
				temp.toName = rs.getString(rs.getColumnIndex("name"));
				temp.tel = rs.getString(rs.getColumnIndex("tel"));
				temp.description = rs.getString(rs.getColumnIndex("description"));
				temp.status = rs.getInt(rs.getColumnIndex("status"));
				temp.type = rs.getInt(rs.getColumnIndex("type"));
				temp.archive = rs.getInt(rs.getColumnIndex("archive"));
				temp.activeAlarm = rs.getInt(rs.getColumnIndex("activeAlarm"));
				temp.operationDate = rs.getString(rs.getColumnIndex("operationDate"));
				temp.operationDescription = rs.getString(rs.getColumnIndex("operationDescription"));
				
				G.chequeReciept.add(temp);
			}
			
			// A non-null adapter is taken as the sign that the receipt list screen exists. Its ui
			// fields are used without their own check, so they must be set whenever the adapter
			// is.
			if (FragmentListChequeReciept.adapter!=null){
				FragmentListChequeReciept.adapter.notifyDataSetChanged();
				// This runs a second query, a SUM over the same filtered rows, and puts the
				// R.string.totalPrice text in front of the result.
				FragmentListChequeReciept.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice)+" "+DataBaseHelper.sumChequeReciept(filter));
				FragmentListChequeReciept.ui.txtFooter.setText(String.format(G.context.getResources().getString(R.string.totalCount),r));
				// Only the non-archive fills refresh FragmentHome. The archive variants leave it
				// alone.
				FragmentHome.refresh();
			}
			
			
		} catch (final Exception ex1) {
			ex1.printStackTrace();
		}finally{
			rs.close();
		}
		return r;
	}
	
	/**
	 * Same as fill_ChequeReciept, but keeps only rows with archive = 1 and fills
	 * G.chequeReciept_Archive. It updates only the archive fragment's adapter and footer, and it
	 * does not refresh FragmentHome.
	 */
	public static int fill_ChequeReciept_Archive(String filter){
		filter=MyLib.addFilter(filter, "(archive = 1)");
		String sql=prepareQuery_ChequeReciept(filter);
		int r=0;
		Cursor rs=null;
		try {
			rs=database.rawQuery(sql, null);
			r = rs.getCount();
			StructChequeReciept temp;

			// The archive list is cleared only once the query has returned a cursor, so a failed
			// query keeps the old rows.
			G.chequeReciept_Archive.clear();
			while (rs.moveToNext()) {
				temp = new StructChequeReciept();
				temp.id = rs.getLong(rs.getColumnIndex("id"));
				temp.registerDate = rs.getString(rs.getColumnIndex("registerDate"));
				temp.date = rs.getString(rs.getColumnIndex("date"));
				temp.price = rs.getLong(rs.getColumnIndex("price"));
				temp.serial = rs.getString(rs.getColumnIndex("serial"));
				temp.bankName = rs.getString(rs.getColumnIndex("bank"));
				temp.bankBranch = rs.getString(rs.getColumnIndex("branch"));
				temp.bankAccount = rs.getString(rs.getColumnIndex("account"));
				temp.city = rs.getString(rs.getColumnIndex("city"));
				temp.toName = rs.getString(rs.getColumnIndex("name"));
				temp.tel = rs.getString(rs.getColumnIndex("tel"));
				temp.description = rs.getString(rs.getColumnIndex("description"));
				temp.status = rs.getInt(rs.getColumnIndex("status"));
				temp.type = rs.getInt(rs.getColumnIndex("type"));
				temp.archive = rs.getInt(rs.getColumnIndex("archive"));
				temp.activeAlarm = rs.getInt(rs.getColumnIndex("activeAlarm"));
				temp.operationDate = rs.getString(rs.getColumnIndex("operationDate"));
				temp.operationDescription = rs.getString(rs.getColumnIndex("operationDescription"));


				G.chequeReciept_Archive.add(temp);
			}
			
			// A non-null adapter is the cue that the receipt archive screen exists, and its ui
			// fields are then used without a separate check.
			if (FragmentListChequeReciept_Archive.adapter!=null){
					FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();
					FragmentListChequeReciept_Archive.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice)+" "+DataBaseHelper.sumChequeReciept(filter));
					FragmentListChequeReciept_Archive.ui.txtFooter.setText(String.format(G.context.getResources().getString(R.string.totalCount),r));
				}
			
		} catch (final Exception ex1) {
			ex1.printStackTrace();
		}finally{
			rs.close();
		}
		return r;
	}
	/**
	 * Sets archive on every chequePayment row matched by the raw SQL condition in filter. It
	 * returns how many rows matched before the update. For example, a filter matching 3 rows
	 * returns 3 and changes those 3 rows. The filter is placed after WHERE as is, so it must be a
	 * non-empty, complete condition.
	 */
	public static int Update_CheuqePayment_Archive(String filter,int archive){
		Log.i(TAG, "Update_CheuqePayment_Archive" );
		String sql = "Select * from chequePayment "+" "
				+ (" WHERE ") +  (" "+filter+" ");
		int r=0;
		Cursor rs = null;
		try {
			rs = database.rawQuery(sql, null);
			r=rs.getCount();
			// The UPDATE runs only when the SELECT found at least one row, so a filter that
			// matches nothing returns 0 and writes nothing.
			if (r > 0){
				sql="UPDATE chequePayment "+" "
						+ (" SET ")+"archive = "+archive+" "
						+ (" WHERE ") +  (" "+filter+" ");
				database.execSQL(sql);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}finally{
			rs.close();
		}
		// r holds the count seen before the update. If the SELECT throws it stays 0, and if only
		// the UPDATE throws it still holds the matched count.
		return r;
	}
	/**
	 * Sets the archive flag of the single payment row with this id. It returns true whenever
	 * execSQL does not throw, even if no row has that id.
	 */
	public static boolean Update_CheuqePayment_Archive(long id,int archive){
		Log.i(TAG, "Update_CheuqePayment_Archive" );
		String sql = "UPDATE chequePayment "+" "
				+ (" SET ")+"archive = "+archive+" "
				+ (" WHERE ") +  (" id = "+id+" ");
		try {
			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * The receipt-table twin of the filtered payment archive update. It counts the rows matched by
	 * filter, updates them only when there is at least one, and returns the count from before the
	 * update.
	 */
	public static int Update_CheuqeReciept_Archive(String filter, int archive) {
		Log.i(TAG, "Update_CheuqeReciept_Archive");
		String sql = "Select * from chequeReciept " + " "
				+ (" WHERE ") + (" " + filter + " ");
		int r=0;
		Cursor rs = null;
		try {
			rs = database.rawQuery(sql, null);
			r=rs.getCount();
			if (r > 0) {
				sql = "UPDATE chequeReciept " + " " + (" SET ") + "archive = " + archive + " "
						+ (" WHERE ") + (" " + filter + " ");
				database.execSQL(sql);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			rs.close();
		}
		return r;
	}
	/**
	 * Sets archive for one receipt row by id. It returns true whenever execSQL does not throw,
	 * whether or not a row was changed.
	 */
	public static boolean Update_CheuqeReciept_Archive(long id,int archive){
		Log.i(TAG, "Update_CheuqeReciept_Archive" );
		String sql = "UPDATE chequeReciept "+" "
				+ (" SET ")+"archive = "+archive+" "
				+ (" WHERE ") +  (" id = "+id+" ");
		try {
			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Reloads G.chequePayment with non-archived payment rows, sorted by the
	 * prepareQuery_ChequePayment rules. It returns the row count, and refreshes the payment list
	 * footer and FragmentHome when the list adapter exists.
	 */
	public static int fill_CheuqePayment(String filter){
		filter= MyLib.addFilter(filter, "(archive = 0)");
		String sql=prepareQuery_ChequePayment(filter);
		int r=0;
		Cursor rs=null;
		try {
			rs=database.rawQuery(sql, null);
			r = rs.getCount();
			StructChequePayment temp;

			G.chequePayment.clear();
			while (rs.moveToNext()) {
				temp = new StructChequePayment();
				temp.id = rs.getLong(rs.getColumnIndex("id"));
				temp.registerDate = rs.getString(rs.getColumnIndex("registerDate"));
				temp.date = rs.getString(rs.getColumnIndex("date"));
				temp.price = rs.getLong(rs.getColumnIndex("price"));
				temp.serial = rs.getString(rs.getColumnIndex("serial"));
				temp.bankName = rs.getString(rs.getColumnIndex("bank"));
				temp.bankBranch = rs.getString(rs.getColumnIndex("branch"));
				temp.bankAccount = rs.getString(rs.getColumnIndex("account"));
				temp.city = rs.getString(rs.getColumnIndex("city"));
				temp.toName = rs.getString(rs.getColumnIndex("name"));
				temp.tel = rs.getString(rs.getColumnIndex("tel"));
				temp.description = rs.getString(rs.getColumnIndex("description"));
				temp.status = rs.getInt(rs.getColumnIndex("status"));
				temp.type = rs.getInt(rs.getColumnIndex("type"));
				temp.archive = rs.getInt(rs.getColumnIndex("archive"));
				temp.activeAlarm = rs.getInt(rs.getColumnIndex("activeAlarm"));
				temp.operationDate = rs.getString(rs.getColumnIndex("operationDate"));
				temp.operationDescription = rs.getString(rs.getColumnIndex("operationDescription"));

				G.chequePayment.add(temp);
			}

			// The sum is computed with the same filter, archive condition included, so the footer
			// total and the count cover the same rows.
			if (FragmentListChequePayment.adapter!=null){
				FragmentListChequePayment.adapter.notifyDataSetChanged();
				FragmentListChequePayment.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice)+" "+DataBaseHelper.sumChequePayment(filter));
				FragmentListChequePayment.ui.txtFooter.setText(String.format(G.context.getResources().getString(R.string.totalCount),r));
				FragmentHome.refresh();
			}
		} catch (final Exception ex1) {
			ex1.printStackTrace();
		}finally{
			rs.close();
		}
		return r;
	}
	/**
	 * Archive counterpart of fill_CheuqePayment. It keeps archive = 1 rows, fills
	 * G.chequePayment_Archive, and does not refresh FragmentHome.
	 */
	public static int fill_CheuqePayment_Archive(String filter){
		filter=MyLib.addFilter(filter, "(archive = 1)");
		String sql=prepareQuery_ChequePayment(filter);
		int r=0;
		Cursor rs=null;
		try {
			rs=database.rawQuery(sql, null);
			r = rs.getCount();
			StructChequePayment temp;

			G.chequePayment_Archive.clear();
			while (rs.moveToNext()) {
				temp = new StructChequePayment();
				temp.id = rs.getLong(rs.getColumnIndex("id"));
				temp.registerDate = rs.getString(rs.getColumnIndex("registerDate"));
				temp.date = rs.getString(rs.getColumnIndex("date"));
				temp.price = rs.getLong(rs.getColumnIndex("price"));
				temp.serial = rs.getString(rs.getColumnIndex("serial"));
				temp.bankName = rs.getString(rs.getColumnIndex("bank"));
				temp.bankBranch = rs.getString(rs.getColumnIndex("branch"));
				temp.bankAccount = rs.getString(rs.getColumnIndex("account"));
				temp.city = rs.getString(rs.getColumnIndex("city"));
				temp.toName = rs.getString(rs.getColumnIndex("name"));
				temp.tel = rs.getString(rs.getColumnIndex("tel"));
				temp.description = rs.getString(rs.getColumnIndex("description"));
				temp.status = rs.getInt(rs.getColumnIndex("status"));
				temp.type = rs.getInt(rs.getColumnIndex("type"));
				temp.archive = rs.getInt(rs.getColumnIndex("archive"));
				temp.activeAlarm = rs.getInt(rs.getColumnIndex("activeAlarm"));
				temp.operationDate = rs.getString(rs.getColumnIndex("operationDate"));
				temp.operationDescription = rs.getString(rs.getColumnIndex("operationDescription"));


				G.chequePayment_Archive.add(temp);
			}
			// A non-null adapter is taken to mean the payment archive screen exists, and its ui
			// fields are then used directly.
			if (FragmentListChequePayment_Archive.adapter!=null){
				FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();
				FragmentListChequePayment_Archive.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice)+" "+DataBaseHelper.sumChequePayment(filter));
				FragmentListChequePayment_Archive.ui.txtFooter.setText(String.format(G.context.getResources().getString(R.string.totalCount),r));
			}

		} catch (final Exception ex1) {
			ex1.printStackTrace();
		}finally{
			rs.close();
		}
		return r;
	}
	/**
	 * Writes one new payment row and returns the new row id. It returns -1 both when insert
	 * reports a failure and when an exception is caught. The id column is not written, so the
	 * table assigns it.
	 */
	public static long Insert_CheuqePayment(StructChequePayment temp){
		try {
			ContentValues values = new ContentValues();
			// Inserting Row
			values.put("registerDate", MyLib.toStandardNumber(temp.registerDate));
			values.put("serial", MyLib.toStandardNumber(temp.serial));
			values.put("date", MyLib.toStandardNumber(temp.date));
			values.put("name", MyLib.toStandardNumber(temp.toName));
			values.put("price", temp.price);
			values.put("description", MyLib.toStandardNumber(temp.description));
			values.put("bank", MyLib.toStandardNumber(temp.bankName));
			values.put("branch", MyLib.toStandardNumber(temp.bankBranch));
			values.put("account", MyLib.toStandardNumber(temp.bankAccount));
			values.put("city", MyLib.toStandardNumber(temp.city));
			values.put("status", temp.status);
			values.put("type", temp.type);
			values.put("tel", temp.tel);
			values.put("archive", temp.archive);
			values.put("activeAlarm", temp.activeAlarm);
			values.put("operationDate", temp.operationDate);
			values.put("operationDescription", temp.operationDescription);

			// Text fields go through MyLib.toStandardNumber before storage, except tel,
			// operationDate and operationDescription, which are stored as given. Numeric fields go
			// in unchanged.
			return database.insert("chequePayment", null, values);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	/**
	 * Unlike the cheque inserts, the id is taken from the struct, so a duplicate id makes insert
	 * return -1. status is not written, so the row gets whatever the table supplies for it.
	 */
	public static long Insert_Notification(StructNotification temp){
		try {
			ContentValues values = new ContentValues();
			// Inserting Row
			values.put("id", temp.id);
			values.put("subject", temp.subject);
			values.put("message", temp.message);
			values.put("regdate", temp.regdate);
			values.put("url", temp.url);
			return database.insert("notifications", null, values);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	/**
	 * The receipt counterpart of Insert_CheuqePayment, with the same column mapping and the same
	 * -1 result on failure. id is left for the table to assign.
	 */
	public static long Insert_CheuqeReciept(StructChequeReciept temp){
		try {
			ContentValues values = new ContentValues();
			// Inserting Row
			values.put("serial", MyLib.toStandardNumber(temp.serial));
			values.put("registerDate", MyLib.toStandardNumber(temp.registerDate));
			values.put("date", MyLib.toStandardNumber(temp.date));
			values.put("name", MyLib.toStandardNumber(temp.toName));
			values.put("price", temp.price);
			values.put("description", MyLib.toStandardNumber(temp.description));
			values.put("bank", MyLib.toStandardNumber(temp.bankName));
			values.put("branch", MyLib.toStandardNumber(temp.bankBranch));
			values.put("account", MyLib.toStandardNumber(temp.bankAccount));
			values.put("city", MyLib.toStandardNumber(temp.city));
			values.put("status", temp.status);
			values.put("type", temp.type);
			values.put("tel", temp.tel);
			values.put("archive", temp.archive);
			values.put("activeAlarm", temp.activeAlarm);
			values.put("operationDate", temp.operationDate);
			values.put("operationDescription", temp.operationDescription);
			
			return database.insert("chequeReciept", null, values);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}
	/**
	 * Appends version to the version table only if it is greater than the current maximum. It
	 * returns true whenever nothing throws, including when nothing was inserted.
	 */
	public static boolean Insert_Version(float version){
		try {
			// With a stored maximum of 1.37, a call with 1.38 inserts a row, and a second call
			// with 1.38 inserts nothing but still returns true. The float is written into the SQL
			// through Java's default float-to-string conversion.
			if (getDataBaseVersion()<version)
				database.execSQL("INSERT INTO version (name) VALUES ( "+version+")");
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Rewrites the editable columns of the payment row whose id matches temp.id. status, type and
	 * archive are not touched, so the dedicated methods remain the only way to change them. It
	 * returns true when execSQL does not throw, even if no row matched.
	 */
	public static boolean Update_CheuqePayment(StructChequePayment temp){
		boolean b=false;
		try {
			// text fields are bound as arguments so quotes in user input stay literal
			String sql = "UPDATE chequePayment "
						+ (" SET ")
						+ " serial = ?, "
						+ " registerDate = ?, "
						+ " date = ?, "
						+ " name = ?, "
						+ " price = "+temp.price+", "
						+ " tel = ?, "
						+ " description = ?, "
						+ " bank = ?, "
						+ " branch = ?, "
						+ " account = ?, "
						+ " city = ?, "
						+ " operationDate = ?, "
						+ " operationDescription = ?, "
						+ " activeAlarm = "+temp.activeAlarm+" "
						+ (" WHERE ")
						+ ( " id = "+temp.id );
			// The array must list its 12 values in the same order as the 12 placeholders above.
			// tel is the only bound text value that skips MyLib.toStandardNumber.
			database.execSQL(sql, new Object[] {
					MyLib.toStandardNumber(temp.serial),
					MyLib.toStandardNumber(temp.registerDate),
					MyLib.toStandardNumber(temp.date),
					MyLib.toStandardNumber(temp.toName),
					temp.tel,
					MyLib.toStandardNumber(temp.description),
					MyLib.toStandardNumber(temp.bankName),
					MyLib.toStandardNumber(temp.bankBranch),
					MyLib.toStandardNumber(temp.bankAccount),
					MyLib.toStandardNumber(temp.city),
					MyLib.toStandardNumber(temp.operationDate),
					MyLib.toStandardNumber(temp.operationDescription) });
			b=true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}
	/**
	 * The receipt twin of Update_CheuqePayment. It leaves status, type and archive as they are and
	 * returns true unless execSQL throws.
	 */
	public static boolean Update_CheuqeReciept(StructChequeReciept temp){
		boolean b=false;
		try {
			// text fields are bound as arguments so quotes in user input stay literal
			String sql = "UPDATE chequeReciept "
					+ (" SET ")
					+ " serial = ?, "
					+ " registerDate = ?, "
					+ " date = ?, "
					+ " name = ?, "
					+ " price = "+temp.price+", "
					+ " tel = ?, "
					+ " description = ?, "
					+ " bank = ?, "
					+ " branch = ?, "
					+ " account = ?, "
					+ " city = ?, "
					+ " operationDate = ?, "
					+ " operationDescription = ?, "
					+ " activeAlarm = "+temp.activeAlarm+" "
					+ (" WHERE ")
					+ ( " id = "+temp.id );
			database.execSQL(sql, new Object[] {
					MyLib.toStandardNumber(temp.serial),
					MyLib.toStandardNumber(temp.registerDate),
					MyLib.toStandardNumber(temp.date),
					MyLib.toStandardNumber(temp.toName),
					temp.tel,
					MyLib.toStandardNumber(temp.description),
					MyLib.toStandardNumber(temp.bankName),
					MyLib.toStandardNumber(temp.bankBranch),
					MyLib.toStandardNumber(temp.bankAccount),
					MyLib.toStandardNumber(temp.city),
					MyLib.toStandardNumber(temp.operationDate),
					MyLib.toStandardNumber(temp.operationDescription) });
			b=true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}
	/**
	 * Changes only the status column of one receipt. It returns true when the statement ran,
	 * whether or not the id existed.
	 */
	public static boolean Update_CheuqeReciept_Status(long id,int status){
		try {
			Log.i(TAG, "Update_CheuqeReciept_Status" );
			String sql = "UPDATE chequeReciept "
					+ (" SET ")
					+ " status = "+status+" "
					+ (" WHERE ")
					+  (" id = "+id+" ");
			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Sets only operationDate and operationDescription of one receipt. Unlike
	 * Update_CheuqeReciept, the values are bound exactly as given, without MyLib.toStandardNumber.
	 */
	public static boolean Update_CheuqeReciept_Status(long id,String date,String description){
		try {
			Log.i(TAG, "Update_CheuqeReciept_Status" );
			String sql = "UPDATE chequeReciept "
					+ (" SET ")
					+ " operationDate = ?, "
					+ " operationDescription = ? "
					+ (" WHERE ")
					+  (" id = "+id+" ");
			database.execSQL(sql, new Object[] { date, description });
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Payment version of the status-only update. It returns true if execSQL did not throw.
	 */
	public static boolean Update_CheuqePayment_Status(long id,int status){
		try {
			Log.i(TAG, "Update_CheuqePayment_Status" );
			String sql = "UPDATE chequePayment "
					+ (" SET ")
					+ " status = "+status+" "
					+ (" WHERE ")
					+  (" id = "+id+" ");
			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Writes only the operation date and description of one payment row. The two values are bound
	 * unchanged, in placeholder order.
	 */
	public static boolean Update_CheuqePayment_Status(long id,String date,String description){
		try {
			Log.i(TAG, "Update_CheuqePayment_Status" );
			String sql = "UPDATE chequePayment "
					+ (" SET ")
					+ " operationDate = ?, "
					+ " operationDescription = ? "
					+ (" WHERE ")
					+  (" id = "+id+" ");
			database.execSQL(sql, new Object[] { date, description });
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Sets status on one notifications row by id. This is the column Insert_Notification leaves
	 * out.
	 */
	public static boolean Update_Notification_Status(long id,int status){
		try {
			Log.i(TAG, "Update_Notification_Status" );
			String sql = "UPDATE notifications "
					+ (" SET ")
					+ " status = "+status+" "
					+ (" WHERE ")
					+  (" id = "+id+" ");
			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the payment row with id i. It returns true even when no row had that id.
	 */
	public static boolean Delete_CheuqePayment(long i){
		try {
			
			// Deleting a Row
			database.execSQL("Delete from chequePayment WHERE  id = " + i);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Deletes the payment rows matched by filter after MyLib.toStandardNumber. An empty filter
	 * adds no where clause and deletes every row in chequePayment.
	 */
	public static boolean DeleteAll_CheuqePayment(String filter){
		try {
			filter= MyLib.toStandardNumber(filter);
			String sql=filter;
			// The length check decides whether a where clause is added at all. For example,
			// "(archive = 1)" becomes "Delete from chequePayment  where (archive = 1)  ", while ""
			// becomes "Delete from chequePayment  ".
			if (sql.length() > 0)
				sql = String.format(" where %s ", filter);
			
			sql=String.format("Delete from chequePayment %s ", sql);
			
			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Removes one receipt row by id. It returns true as long as the statement ran.
	 */
	public static boolean Delete_CheuqeReciept(long i){
		try {
			// Deleting a Row
			database.execSQL("Delete from chequeReciept WHERE  id = " + i);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Receipt version of DeleteAll_CheuqePayment. An empty filter after MyLib.toStandardNumber
	 * deletes the whole chequeReciept table.
	 */
	public static boolean DeleteAll_CheuqeReciept(String filter){
		try {
			filter= MyLib.toStandardNumber(filter);
			String sql=filter;
			if (sql.length() > 0)
				sql = String.format(" where %s ", filter);

			sql=String.format("Delete from chequeReciept %s ", sql);

			database.execSQL(sql);
			return true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads the payment row with this id. If no row matches, or the query throws, it returns the
	 * newly built StructChequePayment with none of its fields set from the table.
	 */
	public static StructChequePayment get_CheuqePayment(int id) {
		StructChequePayment result=new StructChequePayment();
		String sql = String.format("SELECT * FROM chequePayment where (id = %d)", id);
		Cursor rs=null;
		try {
			rs = database.rawQuery(sql, null);
			// With id as the primary key there is at most one row, so only the first is read.
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				result.id = rs.getLong(rs.getColumnIndex("id"));
				result.registerDate = rs.getString(rs.getColumnIndex("registerDate"));
				result.date = rs.getString(rs.getColumnIndex("date"));
				result.price = rs.getLong(rs.getColumnIndex("price"));
				result.serial = rs.getString(rs.getColumnIndex("serial"));
				result.bankName = rs.getString(rs.getColumnIndex("bank"));
				result.bankBranch = rs.getString(rs.getColumnIndex("branch"));
				result.bankAccount = rs.getString(rs.getColumnIndex("account"));
				result.city = rs.getString(rs.getColumnIndex("city"));
				result.toName = rs.getString(rs.getColumnIndex("name"));
				result.tel = rs.getString(rs.getColumnIndex("tel"));
				result.description = rs.getString(rs.getColumnIndex("description"));
				result.status = rs.getInt(rs.getColumnIndex("status"));
				result.type = rs.getInt(rs.getColumnIndex("type"));
				result.archive = rs.getInt(rs.getColumnIndex("archive"));
				result.activeAlarm = rs.getInt(rs.getColumnIndex("activeAlarm"));
				result.operationDate = rs.getString(rs.getColumnIndex("operationDate"));
				result.operationDescription = rs.getString(rs.getColumnIndex("operationDescription"));
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			rs.close();
		}
		return result;
	}
	
	/**
	 * Loads one receipt by id. When nothing matches it returns the newly built StructChequeReciept
	 * unfilled, so callers must check its fields to tell a miss from a hit.
	 */
	public static StructChequeReciept get_ChequeReciept(int id) {
		StructChequeReciept result=new StructChequeReciept();
		String sql = String.format("SELECT * FROM chequeReciept where (id = %d) ", id);
		Cursor rs=null;
		try {
			rs = database.rawQuery(sql, null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				result.id = rs.getLong(rs.getColumnIndex("id"));
				result.registerDate = rs.getString(rs.getColumnIndex("registerDate"));
				result.date = rs.getString(rs.getColumnIndex("date"));
				result.price = rs.getLong(rs.getColumnIndex("price"));
				result.serial = rs.getString(rs.getColumnIndex("serial"));
				result.bankName = rs.getString(rs.getColumnIndex("bank"));
				result.bankBranch = rs.getString(rs.getColumnIndex("branch"));
				result.bankAccount = rs.getString(rs.getColumnIndex("account"));
				result.city = rs.getString(rs.getColumnIndex("city"));
				result.toName = rs.getString(rs.getColumnIndex("name"));
				result.tel = rs.getString(rs.getColumnIndex("tel"));
				result.description = rs.getString(rs.getColumnIndex("description"));
				result.status = rs.getInt(rs.getColumnIndex("status"));
				result.type = rs.getInt(rs.getColumnIndex("type"));
				result.archive = rs.getInt(rs.getColumnIndex("archive"));
				result.activeAlarm = rs.getInt(rs.getColumnIndex("activeAlarm"));
				result.operationDate = rs.getString(rs.getColumnIndex("operationDate"));
				result.operationDescription = rs.getString(rs.getColumnIndex("operationDescription"));
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			rs.close();
		}
		return result;
	}
	
	/**
	 * Returns the notification with this id. An id of 0 in the result means no row was found or
	 * the query failed.
	 */
	public static StructNotification getNotification_ById(int id){
		StructNotification result=new StructNotification();
		// Setting id to 0 first is what lets callers spot a miss, because it stays 0 unless a row
		// is read.
		result.id=0;
		String sql = String.format("SELECT * FROM notifications where id = %d", id);
		Cursor rs=null;
		try {
			rs = database.rawQuery(sql, null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				result.id=rs.getInt(rs.getColumnIndex("id"));
				result.subject=rs.getString(rs.getColumnIndex("subject"));
				result.message=rs.getString(rs.getColumnIndex("message"));
				result.regdate=rs.getLong(rs.getColumnIndex("regdate"));
				result.url=rs.getString(rs.getColumnIndex("url"));
				result.status=rs.getInt(rs.getColumnIndex("status"));
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			rs.close();
		}
		return result;
	}
	/**
	 * Returns the highest notification id, or 0 if the query throws. An aggregate query always
	 * yields one row, so the getCount check passes even on an empty table.
	 */
	public static int getMax_Notification(){
		int result=0;
		String sql = "SELECT max(id) as maxId FROM notifications";
		Cursor rs=null;
		try {
			rs = database.rawQuery(sql, null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				result=rs.getInt(rs.getColumnIndex("maxId"));
				
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			rs.close();
		}
		return result;
	}

	/**
	 * Counts payment rows matching the optional filter. An empty filter counts the whole table,
	 * and Count(*) always gives one row, so a missing row never leaves r at 0.
	 */
	public static int getCount_CheuqePayment(String filter) {
		int r=0;
		filter=MyLib.toStandardNumber(filter);
		String sql=filter;
		if (sql.length() > 0)
			sql = String.format(" where %s ", filter);
		
		sql=String.format("SELECT Count(*) as recCount FROM chequePayment %s ", sql);
		Cursor rs=null;
		try {
			rs = database.rawQuery(sql, null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				r=rs.getInt(rs.getColumnIndex("recCount"));
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			rs.close();
		}
		return r;
	}
	
	/**
	 * Receipt version of the count. It uses the same empty-filter rule and returns 0 only if the
	 * query throws or nothing matches.
	 */
	public static int getCount_CheuqeReciept(String filter) {
		int r=0;
			filter= MyLib.toStandardNumber(filter);
			String sql=filter;
			if (sql.length() > 0)
				sql = String.format(" where %s ", filter);
			
			sql=String.format("SELECT Count(*) as recCount FROM chequeReciept %s ", sql);
			Cursor rs=null;
			try {
				rs = database.rawQuery(sql, null);
				if (rs.getCount() > 0) {
					rs.moveToFirst();
					r=rs.getInt(rs.getColumnIndex("recCount"));
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			} finally {
				rs.close();
			}
			return r;
	}
	
	/**
	 * True when at least one payment row matches filter, and false on no match or on an exception.
	 * It loads full rows only to count them.
	 */
	public static boolean isExistsChequePayment(String filter){
		boolean b=false;
		filter= MyLib.toStandardNumber(filter);
		String sql=filter;
		if (sql.length() > 0)
			sql = String.format(" where %s ", filter);
		
		sql=String.format("SELECT * FROM chequePayment %s", sql);
		Cursor rs=null;
			try {
				rs=database.rawQuery(sql, null);
				b = rs.getCount() > 0;
			} catch (final Exception ex1) {
				ex1.printStackTrace();
			}finally{
				rs.close();
			}
		return b;
	}
	/**
	 * Receipt version of isExistsChequePayment. An empty filter tests whether the table has any
	 * row at all.
	 */
	public static boolean isExistsChequeReciept(String filter){
		boolean b=false;
			filter= MyLib.toStandardNumber(filter);
			String sql=filter;
			if (sql.length() > 0)
				sql = String.format(" where %s ", filter);
			
			sql=String.format("SELECT * FROM chequeReciept %s", sql);
			Cursor rs=null;
			try {
				rs=database.rawQuery(sql, null);
				b = rs.getCount() > 0;
			} catch (final Exception ex1) {
				ex1.printStackTrace();
			}finally{
				rs.close();
			}
		return b;
	}

	/**
	 * Returns the summed price of matching payment rows as display text. It uses MyLib.AddComma on
	 * the total, then a space and ApplicationSetting.getCurrencyUnit(). The text built from
	 * resources is returned only if the cursor has no first row.
	 */
	public static String sumChequePayment(String filter){
		String r=G.context.getResources().getString(R.string.totalPrice)+" 0 "+G.context.getResources().getString(R.string.rls);
		filter= MyLib.toStandardNumber(filter);
		String sql=filter;
		if (sql.length() > 0)
			sql = String.format(" where %s ", filter);
		sql=String.format("SELECT SUM(price) FROM chequePayment %s", sql);

		// This query has no try block, so any database error here reaches the caller, unlike most
		// methods in this class.
		Cursor c = database.rawQuery(sql, null);
		if (c.moveToFirst())
			r = MyLib.AddComma(c.getLong(0)) + " " + ApplicationSetting.getCurrencyUnit();
		c.close();
		return r;
	}
	/**
	 * The receipt twin of sumChequePayment, with the same formatting and the same uncaught query.
	 */
	public static String sumChequeReciept(String filter){
		String r=G.context.getResources().getString(R.string.totalPrice)+" 0 "+G.context.getResources().getString(R.string.rls);
		filter= MyLib.toStandardNumber(filter);
		String sql=filter;
		if (sql.length() > 0)
			sql = String.format(" where %s ", filter);
		sql=String.format("SELECT SUM(price) FROM chequeReciept %s", sql);

		Cursor c = database.rawQuery(sql, null);
		if (c.moveToFirst())
			r = MyLib.AddComma(c.getLong(0)) + " " + ApplicationSetting.getCurrencyUnit();
		c.close();
		return r;
	}
	
	/**
	 * Builds the SELECT for payment lists from an optional condition and the sort choice in
	 * G.appSettings.sortType. It only returns the SQL and does not run it.
	 */
	public static String prepareQuery_ChequePayment(String filter){
		String result = "";
		String order = "";
		filter= MyLib.toStandardNumber(filter);
		result=filter;
		if (result.length() > 0)
			result = String.format(" where %s ", filter);
		
		// Even codes sort a column ascending and the next odd code sorts it descending: 0 and 1
		// are date, 2 and 3 price, 4 and 5 serial, 6 and 7 bank. Any other value leaves order
		// empty.
		switch (G.appSettings.sortType) {
		case 0:
			order = "date";
			break;
		case 1:
			order = "date DESC";
			break;
		case 2:
			order = "price";
			break;
		case 3:
			order = "price DESC";
			break;
		case 4:
			order = "serial";
			break;
		case 5:
			order = "serial DESC";
			break;
		case 6:
			order = "bank";
			break;
		case 7:
			order = "bank DESC";
			break;
		default:
			break;
		}
		// With filter "(archive = 0)" and sortType 3, the result is "SELECT * FROM chequePayment
		// where (archive = 0)    ORDER BY price DESC  ". With an empty filter and sortType 9, it
		// is just "SELECT * FROM chequePayment   ".
		if (order.length() > 0)
			order = String.format(" ORDER BY %s ", order);
		
		result=String.format("SELECT * FROM chequePayment %s %s ",result, order);
		
		return result;
	}
	
	/**
	 * Same builder for the chequeReciept table, with the same sortType mapping from 0 to 7 and the
	 * same empty-filter and no-order cases.
	 */
	public static String prepareQuery_ChequeReciept(String filter){
		String result = "";
		String order = "";
		filter=MyLib.toStandardNumber(filter);
		result=filter;
		if (result.length() > 0)
			result = String.format(" where %s ", filter);
		
		switch (G.appSettings.sortType) {
		case 0:
			order = "date";
			break;
		case 1:
			order = "date DESC";
			break;
		case 2:
			order = "price";
			break;
		case 3:
			order = "price DESC";
			break;
		case 4:
			order = "serial";
			break;
		case 5:
			order = "serial DESC";
			break;
		case 6:
			order = "bank";
			break;
		case 7:
			order = "bank DESC";
			break;
		default:
			break;
		}
		if (order.length() > 0)
			order = String.format(" ORDER BY %s ", order);
		
		result = String.format("SELECT * FROM chequeReciept %s %s ", result, order);
		return result;
	}
	
	/**
	 * Returns matching cheques from both tables as StructChequeAlarm items, oldest date first.
	 * condition may contain ? placeholders, which are filled from args in order.
	 */
	public static ArrayList<StructChequeAlarm> getReminderCheque(String condition, String[] args){
		ArrayList<StructChequeAlarm> l=new ArrayList<StructChequeAlarm>();
		String filter=String.format(" where %s ", MyLib.toStandardNumber(condition));
		// UNION ALL needs the same number of columns on both sides, so this works only while
		// chequePayment and chequeReciept keep matching column counts. The added chequeType column
		// records which table each row came from. The where keyword is always added, so condition
		// must not be empty.
		String sql="Select * From "+" "
				+ (" (SELECT * , 0 As chequeType ") + (" FROM chequePayment ")
				+ (" union all ") + (" SELECT * , 1 As chequeType") + (" FROM chequeReciept)")
				+ (" As R ") + (" " + filter + " ")
				+ (" Order By date ");
		Cursor rs=null;
		try {
			// args goes straight to rawQuery, so its length must equal the number of ? marks in
			// condition.
			rs=database.rawQuery(sql, args);
			while(rs.moveToNext()){
				StructChequeAlarm st=new StructChequeAlarm();
				st.serial=rs.getString(rs.getColumnIndex("serial"));
				st.price=rs.getLong(rs.getColumnIndex("price"));
				st.date=rs.getString(rs.getColumnIndex("date"));
				st.bankName=rs.getString(rs.getColumnIndex("bank"));
				st.toName=rs.getString(rs.getColumnIndex("name"));
				// 0 was given to the payment half of the union and 1 to the receipt half, so every
				// other value also maps to ctChequeReciept.
				int type=rs.getInt(rs.getColumnIndex("chequeType"));
				if (type == 0)
					st.type = ChequeTypes.ctChequePayment;
				else
					st.type = ChequeTypes.ctChequeReciept;

				l.add(st);
			}
		} catch (final Exception ex1) {
			ex1.printStackTrace();
		}finally{
			rs.close();
		}
		return l;
	}
	
	/**
	 * Returns the highest value stored in the version table. Max over an empty table still returns
	 * one row, holding NULL, so the else branch is reached only if no row comes back at all.
	 */
	public static float getDataBaseVersion(){
		float version = 0;

		// No try block here, so a missing version table makes this throw to the caller, including
		// through Insert_Version, which then catches it and returns false.
		Cursor rs = database.rawQuery("SELECT Max(name) FROM version", null);
		if (rs.moveToFirst()) {
			version = rs.getFloat(0);
		} else {
			version = 0;
		}
		rs.close();
		return version;
	}

	/**
	 * Reloads G.notification with every notification, newest regdate first, and returns the count.
	 * It touches no UI, so any screen showing the list has to refresh itself.
	 */
	public static int fill_Notification(){
		String sql = "SELECT * FROM notifications ORDER BY regdate DESC";
		int r=0;
		Cursor rs=null;
		try {
			rs=database.rawQuery(sql, null);
			r = rs.getCount();
			StructNotification temp;
			G.notification.clear();
			while (rs.moveToNext()) {
				temp = new StructNotification();
				temp.id=rs.getInt(rs.getColumnIndex("id"));
				temp.subject=rs.getString(rs.getColumnIndex("subject"));
				temp.message=rs.getString(rs.getColumnIndex("message"));
				temp.regdate=rs.getLong(rs.getColumnIndex("regdate"));
				temp.url=rs.getString(rs.getColumnIndex("url"));
				temp.status=rs.getInt(rs.getColumnIndex("status"));
				G.notification.add(temp);
			}

		} catch (final Exception ex1) {
			ex1.printStackTrace();
		}finally{
			rs.close();
		}
		return r;
	}
}
