/*
 * Brings the cheque database's schema up to version 1.38 in ordered steps that run on the shared
 * DataBaseHelper.database. Update reads the stored version, runs each step whose threshold lies
 * above it, and each step records its own version through DataBaseHelper.Insert_Version. The steps
 * for 1.30, 1.36 and 1.38 first call autoBackup, which copies the database file through
 * DataBaseManager.backup under a date-based name. They then add and fill columns inside one
 * transaction. Version1_14 reads every row of both cheque tables and writes it back through
 * DataBaseHelper's update methods.
 */
package ir.rallatec.app.orashchequeassistant.database;

import android.database.Cursor;
import android.util.Log;

import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.calendar.AbstractDate;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;

import java.io.IOException;
import java.util.Calendar;

public class DataBaseUpdater {
	/**
	 * Log tag shared by every message in this class.
	 */
	final static String TAG = "DataBase Updater";

	
	
	/**
	 * Keep the checks in ascending order, because each step alters columns or tables created by
	 * the steps before it. The version is re-read after every step, so the next check sees what
	 * was actually stored. A step that fails ends the update, so the next start tries it again.
	 */
	public static void Update(float AppVersion){
		float DBVersion = 0.0f;

		DBVersion = DataBaseHelper.getDataBaseVersion();
        Log.i(TAG,""+DBVersion);
		// Only a stored version of exactly 0.0f runs the base step; a stored 0.5f would skip it
		// and go straight to the 1.13 check.
		if(DBVersion == 0.0f){
			if(!Version1_00())
				return;
			DBVersion = DataBaseHelper.getDataBaseVersion();
		}

		// A database at 1.00 runs this step; one already at 1.30 skips it and the two checks after
		// it.
		if(DBVersion < 1.13f){
			if(!Version1_13())
				return;
			DBVersion = DataBaseHelper.getDataBaseVersion();
		}	
		
		if(DBVersion < 1.30f){
			if(!Version1_30())
				return;
			DBVersion = DataBaseHelper.getDataBaseVersion();
		}
		
		if(DBVersion < 1.36f){
			if(!Version1_36())
				return;
			DBVersion = DataBaseHelper.getDataBaseVersion();
		}
		
		if(DBVersion < 1.38f){
			if(!Version1_38())
				return;
			DBVersion = DataBaseHelper.getDataBaseVersion();
		}
		// This records 1.38f last once every step has run, or when none had to. A new version needs
		// its own check above and a matching value here.
		DataBaseHelper.Insert_Version(1.38f);
	}

	public static Boolean Version1_00(){
		try{
			Log.i(TAG,"Version1_00");
			// Both cheque tables get identical columns, and IF NOT EXISTS lets this step run on a
			// database where they are already present.
			DataBaseHelper.database.execSQL("CREATE  TABLE  IF NOT EXISTS chequePayment (  id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE ,  serial TEXT NOT NULL , date TEXT,  name TEXT,  price NUMERIC,  description TEXT,  bank TEXT,  status INT,type INT)");
			DataBaseHelper.database.execSQL("CREATE  TABLE  IF NOT EXISTS chequeReciept (  id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE ,  serial TEXT NOT NULL , date TEXT,  name TEXT,  price NUMERIC,  description TEXT,  bank TEXT,  status INT,type INT)");
			DataBaseHelper.database.execSQL("CREATE  TABLE  IF NOT EXISTS notifications (  id INTEGER PRIMARY KEY NOT NULL  UNIQUE ,  subject TEXT NOT NULL , message TEXT,  url TEXT,  regdate NUMERIC,  status NUMERIC )");
			// The version is written inside the try, so a failure here also returns false and
			// makes Update stop.
			DataBaseHelper.Insert_Version(1.00f);
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
	}
	
	public static Boolean Version1_13(){
		try{
			Log.i(TAG,"Version1_13");
			// Empties the notifications table but leaves its structure and the cheque tables
			// untouched.
			DataBaseHelper.database.execSQL("delete from notifications");
			DataBaseHelper.Insert_Version(1.13f);
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
	}
	
	public static Boolean Version1_14(){
		try{
			Log.i(TAG,"Version1_14");
			Cursor curPayment = null;
			try {			
				// Reads columns by name, so this step relies on the column names created in
				// Version1_00.
				curPayment = DataBaseHelper.database.rawQuery("SELECT * FROM chequePayment",null);
				while (curPayment.moveToNext()) {
					StructChequePayment chequePayment = new StructChequePayment();
					chequePayment.id = curPayment.getLong(curPayment.getColumnIndex("id"));
					chequePayment.date = curPayment.getString(curPayment.getColumnIndex("date"));
					chequePayment.price = curPayment.getLong(curPayment.getColumnIndex("price"));
					chequePayment.serial = curPayment.getString(curPayment.getColumnIndex("serial"));
					chequePayment.bankName = curPayment.getString(curPayment.getColumnIndex("bank"));
					chequePayment.toName = curPayment.getString(curPayment.getColumnIndex("name"));
					chequePayment.description = curPayment.getString(curPayment.getColumnIndex("description"));
					chequePayment.status = curPayment.getInt(curPayment.getColumnIndex("status"));
					chequePayment.type = curPayment.getInt(curPayment.getColumnIndex("type"));
					
		    		// Writes each row back through DataBaseHelper while the cursor is still open
		    		// on the same table.
		    		DataBaseHelper.Update_CheuqePayment(chequePayment);
				}
			} catch (Exception e) {
				// An error while reading or writing a row ends the pass over this table only; the
				// receipt table is still processed.
				e.printStackTrace();
			}
			finally{
				curPayment.close();
			}
			
			Cursor curReciept = null;
			try {			
				curReciept = DataBaseHelper.database.rawQuery("SELECT * FROM chequeReciept",null);
				while (curReciept.moveToNext()) {
					StructChequeReciept chequeReciept = new StructChequeReciept();
					chequeReciept.id = curReciept.getLong(curReciept.getColumnIndex("id"));
					chequeReciept.date = curReciept.getString(curReciept.getColumnIndex("date"));
					chequeReciept.price = curReciept.getLong(curReciept.getColumnIndex("price"));
					chequeReciept.serial = curReciept.getString(curReciept.getColumnIndex("serial"));
					chequeReciept.bankName = curReciept.getString(curReciept.getColumnIndex("bank"));
					chequeReciept.toName = curReciept.getString(curReciept.getColumnIndex("name"));
					chequeReciept.description = curReciept.getString(curReciept.getColumnIndex("description"));
					chequeReciept.status = curReciept.getInt(curReciept.getColumnIndex("status"));
					chequeReciept.type = curReciept.getInt(curReciept.getColumnIndex("type"));
					
		    		// Same per-row rewrite as for payments, using the receipt update method.
		    		DataBaseHelper.Update_CheuqeReciept(chequeReciept);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				curReciept.close();
			}
			
			// Returns true without recording any version.
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
	}
	
	public static Boolean Version1_30(){
		try{
			// The backup runs before the transaction opens, and its failure is only logged, so the
			// step goes on without a copy.
			autoBackup();
			Log.i(TAG,"Version1_30");
			// One transaction, so a failure midway leaves none of the step's changes behind.
			DataBaseHelper.database.beginTransaction();
			// ADD COLUMN fails if the column already exists. Such a run ends in the catch below, and
			// 1.30 is not recorded.
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column archive INT");
			// Without this fill, existing rows would hold NULL in the new column; after it each
			// one holds 0.
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET archive = 0");
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column registerDate TEXT");
			// Existing rows take their registration date from their cheque date.
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET registerDate = date");
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column tel TEXT");
			// Existing rows get an empty string rather than NULL for tel.
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET tel = ''");
			
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column archive INT");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET archive = 0");
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column registerDate TEXT");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET registerDate = date");
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column tel TEXT");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET tel = ''");
			
			// Recorded before the transaction is marked successful, so if writing the version
			// throws, the column changes are rolled back with it.
			DataBaseHelper.Insert_Version(1.30f);
			// This only marks the transaction. endTransaction in the finally block commits it, and
			// without the mark that call rolls back every statement since beginTransaction.
			DataBaseHelper.database.setTransactionSuccessful();
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
		finally{if(DataBaseHelper.database.inTransaction()) DataBaseHelper.database.endTransaction();}
	}
	
	
	public static Boolean Version1_36(){
		try{
			autoBackup();
			Log.i(TAG,"Version1_36");
			// One transaction, so a failure midway leaves none of the step's changes behind.
			DataBaseHelper.database.beginTransaction();
			
			// As in 1.30, a column that already exists makes ADD COLUMN throw, so the step returns
			// false and 1.36 is not recorded.
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column operationDate TEXT");
			// Existing rows take their operation date from their cheque date.
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET operationDate = date");
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column operationDescription TEXT");
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET operationDescription = ''");
			
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column operationDate TEXT");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET operationDate = date");
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column operationDescription TEXT");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET operationDescription = ''");
			
			DataBaseHelper.Insert_Version(1.36f);
			DataBaseHelper.database.setTransactionSuccessful();
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
		finally{if(DataBaseHelper.database.inTransaction()) DataBaseHelper.database.endTransaction();}
	}
	
	public static Boolean Version1_38(){
		try{
			autoBackup();
			Log.i(TAG,"Version1_38");
			// One transaction, so a failure midway leaves none of the step's changes behind.
			DataBaseHelper.database.beginTransaction();
			
			// All four columns are added before any UPDATE fills them; a failure at any statement
			// rolls back the whole group.
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column branch TEXT");
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column account TEXT");
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column city TEXT");
			DataBaseHelper.database.execSQL("ALTER TABLE chequePayment ADD Column activeAlarm INT");
			
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET branch = ''");
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET account = ''");
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET city = ''");
			// Every existing payment row starts with activeAlarm set to 1.
			DataBaseHelper.database.execSQL("UPDATE chequePayment SET activeAlarm = 1");

			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column branch TEXT");
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column account TEXT");
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column city TEXT");
			DataBaseHelper.database.execSQL("ALTER TABLE chequeReciept ADD Column activeAlarm INT");
			
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET branch = ''");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET account = ''");
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET city = ''");
			// Receipt rows get the same defaults as payments, including activeAlarm set to 1.
			DataBaseHelper.database.execSQL("UPDATE chequeReciept SET activeAlarm = 1");
			
			DataBaseHelper.Insert_Version(1.38f);
			DataBaseHelper.database.setTransactionSuccessful();
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
		finally{if(DataBaseHelper.database.inTransaction()) DataBaseHelper.database.endTransaction();}
	}
	
	/**
	 * Catches every exception itself, so a failed backup never stops the update step that called
	 * it.
	 */
	public static void autoBackup(){
		try{
			Log.i(TAG,"Auto Backup Befor Update");
			// Supplies the hour and minute for the file name.
			Calendar cal = Calendar.getInstance();
			CivilDate civDate = new CivilDate();
			// Supplies the year, month and day for the file name.
			AbstractDate tehDate = DateConverter.civilToPersian(civDate);		
			// Uses the converted year, month and day plus the local hour and minute. For example,
			// year 1400, month 1, day 9 at 8:05 gives RallatecDB_1400_01_09-08_05_AutoBackup.sqlite.
			// Two backups in the same minute get the same name, and the later one overwrites the
			// earlier.
			if(DataBaseManager.backup(String.format("RallatecDB_%04d_%02d_%02d-%02d_%02d_AutoBackup.sqlite", tehDate.getYear(),tehDate.getMonth(),tehDate.getDayOfMonth(),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)))){
				Log.i(TAG,"auto backup succ");
			}else{
				// Reached when the backup folder can neither be found nor created, or when no
				// db.sqlite exists yet.
				Log.i(TAG,"auto backup fail");
			}
		}catch(IOException e){
			// An I/O error during the copy is printed only, and the caller carries on.
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
