/*
 * Runs the listFolder call on the background thread and keeps any DbxException in mException.
 * onPostExecute, which AsyncTask always runs after doInBackground, then calls exactly one of the
 * two callback methods.
 */
package ir.rallatec.app.orashchequeassistant.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

/**
 * Lists one remote folder in the background; the outcome reaches Callback on the UI thread
 * through onPostExecute.
 */
public class ListFolderTask extends AsyncTask<String, Void, ListFolderResult> {

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onDataLoaded(ListFolderResult result);
        void onError(Exception e);
    }

    public ListFolderTask(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected ListFolderResult doInBackground(String... params) {
        // params[0] must be given. Only DbxException is turned into onError; any other exception
        // is not caught here.
        try {
            // "" is the root folder of the app's Dropbox space.
            return mDbxClient.files().listFolder(params[0]);
        } catch (DbxException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ListFolderResult result) {
        super.onPostExecute(result);
        // The stored exception decides the branch, not the result, so a failed call never reaches
        // onDataLoaded with its null result.
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDataLoaded(result);
        }
    }
}
