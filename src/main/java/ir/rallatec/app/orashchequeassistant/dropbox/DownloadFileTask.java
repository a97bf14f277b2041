/*
 * Downloads one remote file, named by file name and folder path, into a "DropBox" folder built
 * from G.DIR_BACKUP, then hands the local File to Callback on the UI thread. Failures from
 * directory checks, the Dropbox call or file I/O are stored in mException instead of being thrown.
 * onPostExecute checks that field first, so any recorded error goes to onError even if a File was
 * also returned.
 */
package ir.rallatec.app.orashchequeassistant.dropbox;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;

import ir.rallatec.app.orashchequeassistant.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a remote file into the DropBox folder inside the backup directory, apart from the
 * local backups of the same name, and reports it on the UI thread.
 */
public class DownloadFileTask extends AsyncTask<String, Void, File> {
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;

    public interface Callback {
        void onDownloadComplete(File result);

        void onError(Exception e);
    }

    public DownloadFileTask(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected File doInBackground(String... params) {
        try {
            String fileName = params[0];
            String path = params[1];
            Log.d(G.TAG, "Download File Path : " + path + fileName);

            // The folder name is appended to G.DIR_BACKUP as plain text, so where the folder lands
            // depends on how G.DIR_BACKUP ends.
            File parentDir = new File(G.DIR_BACKUP + "DropBox");
            if (!parentDir.exists()){
                // A failed mkdirs records the error but does not return, so the download is still
                // attempted. The recorded error is reported unless a later IOException or
                // DbxException replaces it.
                if (!parentDir.mkdirs()) {
                    mException = new RuntimeException("Unable to create directory: " + parentDir);
                }
            } else if (!parentDir.isDirectory()) {
                mException = new IllegalStateException("Download path is not a directory: " + parentDir);
                return null;
            }

            // Downloading content to new file
            File file = new File(parentDir, fileName);
            // Try-with-resources closes the stream even when the download throws. FileOutputStream
            // truncates any local file of the same name in this folder.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // As with the folder, the remote path is a plain concatenation, so the path
                // argument must end with "/".
                mDbxClient.files().download(path+fileName).download(outputStream);
            }
            return file;

        } catch (DbxException | IOException e) {
            mException = e;
            return null;
        }
    }


    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(result);
        }
    }
}
