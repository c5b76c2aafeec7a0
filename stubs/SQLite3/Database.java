// Stand-in for the outside SQLite3 wrapper, which no registry serves: only the members this project
// calls, handing the work on to Android's own SQLiteDatabase.
package SQLite3;

import android.database.sqlite.SQLiteDatabase;

public class Database {
    private SQLiteDatabase db;

    /** mode holds SQLite's open flags: 2 read-write, 4 create a missing file. */
    public void open(String file, int mode) throws Exception {
        int flags = SQLiteDatabase.OPEN_READWRITE | ((mode & 4) != 0 ? SQLiteDatabase.CREATE_IF_NECESSARY : 0);
        try {
            db = SQLiteDatabase.openDatabase(file, null, flags);
        } catch (RuntimeException e) {
            throw new Exception(e);
        }
    }

    public int getVersion() throws Exception {
        try {
            return db.getVersion();
        } catch (RuntimeException e) {
            throw new Exception(e);
        }
    }

    public void setVersion(int version) throws Exception {
        try {
            db.setVersion(version);
        } catch (RuntimeException e) {
            throw new Exception(e);
        }
    }

    /** Runs the statement as given; like SQLite given no statement, null does nothing. */
    public void execDML(String sql) throws Exception {
        if (sql == null) return;
        try {
            db.execSQL(sql);
        } catch (RuntimeException e) {
            throw new Exception(e);
        }
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public void close() throws Exception {
        try {
            if (db != null) db.close();
        } catch (RuntimeException e) {
            throw new Exception(e);
        }
    }
}
