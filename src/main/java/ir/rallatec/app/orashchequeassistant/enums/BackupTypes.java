/*
 * A plain enum with two constants and no fields or behaviour.
 */
package ir.rallatec.app.orashchequeassistant.enums;

/**
 * Where a backup file lives: G.DIR_BACKUP on the device, or Dropbox.
 */
public enum BackupTypes {
    btStorage, btDropBox
}
