package ir.rallatec.app.orashchequeassistant.database;

import android.os.Environment;
import android.util.Log;

import ir.rallatec.app.orashchequeassistant.G;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DataBaseManager {
	
	
 
    /**
     * Copies db.sqlite from G.DIR_DATABASE into G.DIR_BACKUP as targetFileName, making the folder
     * when missing. Returns false without copying when the folder can't be made or no database
     * file exists. I/O errors propagate to the caller.
     */
    public static boolean backup(String targetFileName) throws IOException 
    { 
 
        boolean success = false; 
 
        if (new File(G.DIR_BACKUP).isDirectory() || new File(G.DIR_BACKUP).mkdirs()) { 
 
        	File currentDB = new File(G.DIR_DATABASE,"db.sqlite");
        	File backupDB = new File(G.DIR_BACKUP,targetFileName);  
 
        	if (currentDB.exists()) { 

 
        		FileChannel src = new FileInputStream(currentDB).getChannel(); 
 
        		// Opening a FileOutputStream truncates an existing file of that name, so an older
        		// backup with the same name is replaced.
        		FileChannel dst = new FileOutputStream(backupDB).getChannel(); 
 
        		dst.transferFrom(src, 0, src.size()); 
 
        		src.close(); 
 
        		dst.close(); 
 
        		success = true; 
        	} 
        }

        return success; 
    } 
    
    /**
     * Overwrites db.sqlite with the named file from G.DIR_BACKUP. This happens only when storage
     * is MEDIA_MOUNTED (or G.DIR_BACKUP is in internal storage) and a current database file
     * already exists; otherwise it returns false.
     */
    public static boolean restore(String backupFile) throws IOException 
    { 
        boolean success = false; 

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || !G.DIR_BACKUP.startsWith(G.DIR_SDCARD)) {
            // We can read and write the media
        	Log.d(G.TAG,"sdcard mounted and writable");
        	
        	File currentDB = new File(G.DIR_DATABASE,"db.sqlite");
        	File backedupDB = new File(G.DIR_BACKUP,backupFile);
 
        	if (currentDB.exists()) { 
        		FileChannel src = new FileInputStream(backedupDB).getChannel(); 
        		FileChannel dst = new FileOutputStream(currentDB).getChannel(); 
        		dst.transferFrom(src, 0, src.size()); 
        		src.close(); 
 
        		dst.close(); 
 
        		success = true; 
        	} 
        } 
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        	Log.d(G.TAG,"sdcard mounted readonly");
        	success = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
        	Log.d(G.TAG,"sdcard state: "+state);
        	success = false;
        }

        return success; 
    } 

}
