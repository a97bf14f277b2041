/*
 * Uploads a local file into a Dropbox folder on a background thread, replacing any remote file of
 * the same name, and reports the resulting FileMetadata on the UI thread through Callback. Errors
 * are stored in mException and checked in onPostExecute before the result.
 */
package ir.rallatec.app.orashchequeassistant.dropbox;

import android.net.Uri;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadFileTask extends AsyncTask<String, Void, FileMetadata> {
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onUploadComplete(FileMetadata result);
        void onError(Exception e);
    }

    public UploadFileTask(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected FileMetadata doInBackground(String... params) {
        String localUri = params[0];
        File localFile = new File(Uri.parse(localUri).getPath());
        String folderName = params[1];
        String fileName = localFile.getName();

        try (FileInputStream inputStream = new FileInputStream(localFile)) {
            // The folder and name are joined with "/", so folderName should not end with one:
            // "/backups" and "b.db" give "/backups/b.db".
            return mDbxClient.files().uploadBuilder(folderName+"/" + fileName)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream);
        } catch (DbxException | IOException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else if (result == null) {
            mCallback.onError(null);
        } else {
            mCallback.onUploadComplete(result);
        }
    }
}
