/*
 * Plain holder for one backup entry: its numeric id, file name and backup kind.
 */
package ir.rallatec.app.orashchequeassistant.struct;

import ir.rallatec.app.orashchequeassistant.enums.BackupTypes;

public class StructBackupFile {
    public int id;
    public String fileName;
    public BackupTypes backupType;
}
