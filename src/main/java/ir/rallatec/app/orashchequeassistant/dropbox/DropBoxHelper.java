/*
 * Keeps the Dropbox access token and a list of remote file names in the private "AppSettings"
 * SharedPreferences, reached through G.context. The list is one comma-joined string under
 * "dropbox-list-files": saveOffline_ListFiles replaces it from a listing, addOffline_ListFiles
 * appends a name, deleteOffline_ListFiles rewrites it without one, and loadListFiles splits it
 * back into a list. A name that contains a comma comes back as two entries.
 */
package ir.rallatec.app.orashchequeassistant.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.v2.files.Metadata;

import ir.rallatec.app.orashchequeassistant.G;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropBoxHelper {

    public static void addOffline_ListFiles(String file) {
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        // A name is appended without a duplicate check: adding "a.db" and then "b.db" to an empty
        // list stores "a.db,b.db".
        String oldSettings = appSettings.getString("dropbox-list-files", "");
        String dbFiles = "";
        if (oldSettings.isEmpty())
            dbFiles = dbFiles + file;
        else
            dbFiles = oldSettings + "," + file;

        Log.d(G.TAG, "saveListFiles : " + dbFiles);
        appSettings.edit().putString("dropbox-list-files", dbFiles).apply();
    }

    public static void deleteOffline_ListFiles(String file) {
    // Load ArrayList and delete Item
        ArrayList<String> temp= loadListFiles();
        // remove(Object) drops only the first equal entry, and a name not in the list leaves it
        // unchanged.
        temp.remove(file);

    //Save ArrayList to SharedPreferences
        String dbFiles = "";
        // Rejoins the remaining names with commas, so removing "a.db" from "a.db,b.db" stores
        // "b.db".
        for (String str: temp) {
            if (dbFiles.isEmpty())
                dbFiles = dbFiles + str;
            else
                dbFiles = dbFiles + "," + str;
        }

        Log.d(G.TAG, "saveListFiles : " + dbFiles);
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        appSettings.edit().putString("dropbox-list-files", dbFiles).apply();
    }

    public static String getToken() {
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return appSettings.getString("dropbox-access-token", "");
    }

    public static boolean isDropBoxConnected(){
        // The connection is treated as present only when a token key is stored and its value is
        // non-empty.
        return isTokenExists() && !getToken().isEmpty();
    }

    public static boolean isTokenExists() {
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // The null default tells a missing key apart from a stored empty string, which getToken
        // cannot do.
        return appSettings.getString("dropbox-access-token", null) != null;
    }

    public static ArrayList<String> loadListFiles() {
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        ArrayList<String> dList = new ArrayList<String>();
        String offline = appSettings.getString("dropbox-list-files", "");
        Log.d(G.TAG, "loadListFiles : " + offline);
        try{
            // split on an empty stored string gives a one-element list holding "", not an empty
            // list, and trailing empty pieces such as in "a,," are dropped.
            dList  = new ArrayList<String>(Arrays.asList(offline.split(",")));
        }catch (Exception e){
            e.printStackTrace();
            // Callers receive null instead of a list when building the list throws.
            return null;
        }
        return dList;
    }

    public static void saveOffline_ListFiles(List<Metadata> mListFiles) {
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);

        String dbFiles = "";
        // Only each entry's name is stored, not its path.
        for (Metadata md: mListFiles) {
            if (dbFiles.isEmpty())
                dbFiles = dbFiles + md.getName();
            else
                dbFiles = dbFiles + "," + md.getName();
        }
        Log.d(G.TAG, "saveListFiles : " + dbFiles);
        appSettings.edit().putString("dropbox-list-files", dbFiles).apply();
    }

    public static void saveToken(String accessToken) {
        SharedPreferences appSettings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        appSettings.edit().putString("dropbox-access-token", accessToken).apply();
    }


}
