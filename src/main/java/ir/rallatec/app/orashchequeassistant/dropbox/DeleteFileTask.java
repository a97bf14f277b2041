/*
 * Deletes one remote Dropbox entry on a background thread and reports the outcome on the UI thread
 * through Callback. doInBackground takes the file name, then the folder path. Any DbxException is
 * kept in mException, and onPostExecute checks that field before the result, so a failure goes to
 * onError and a success passes the returned Metadata to onDataLoaded.
 */
package ir.rallatec.app.orashchequeassistant.dropbox;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;

import ir.rallatec.app.orashchequeassistant.G;

public class DeleteFileTask extends AsyncTask<String, Void, Metadata> {

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback{
        void onDataLoaded(Metadata data);
        void onError(Exception e);
    }

    public DeleteFileTask(DbxClientV2 dbxClient, Callback callback){
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected Metadata doInBackground(String... strings) {
        try {
            String fileName = strings[0];
            String path = strings[1];
            Log.d(G.TAG, "Delete File Path : " + path + fileName);
            // The folder and name are joined with no separator, so the path must end with "/":
            // "/backups/" and "a.db" give "/backups/a.db".
            return mDbxClient.files().delete(path+fileName);
        } catch (DbxException e) {
            mException= e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Metadata result) {
        super.onPostExecute(result);
        if(mException != null) {
            mCallback.onError(mException);
        }else{
            mCallback.onDataLoaded(result);
        }
    }
}
