/*
 * Builds a new Dropbox v2 client on each call for the given access token, using a fixed client
 * identifier and locale.
 */
package ir.rallatec.app.orashchequeassistant.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClient {
    public static DbxClientV2 getClient(String ACCESS_TOKEN) {

        // Create Dropbox client
        DbxRequestConfig config = new DbxRequestConfig("dropbox/chequeassistant", "en_US");
        return new DbxClientV2(config, ACCESS_TOKEN);
    }
}
