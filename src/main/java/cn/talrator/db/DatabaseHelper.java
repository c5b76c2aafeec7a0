/*
 * Keeps a fixed set of SQLite database files under the data directory in step with the versions
 * DbPaths expects, and hands out open handles to them. The first getInstance call builds the one
 * instance, and construction runs initDatabases. That method creates the directory, restores
 * missing files from zip assets, and either re-extracts or runs in-place SQL on files whose stored
 * version differs. getWritableDatabase repeats a version check for one index on every call. The
 * restore and backup methods move a database file between the data directory and zip archives held
 * in the assets or the backup directory.
 */
package cn.talrator.db;

import SQLite3.Database;

import android.content.Context;

import cn.talrator.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper {
	/**
	 * Used only to reach the app's assets in restoreFromAssets; the Context from the first
	 * getInstance call is kept for the life of the instance.
	 */
	private Context context = null;
    /**
     * Stays set while getWritableDatabase opens and upgrades a handle; the finally block clears
     * it, so a thrown error cannot leave it stuck at true.
     */
    private boolean opening = false;
	
	private DatabaseHelper(Context ctx) {
		context = ctx;
		initDatabases();
	}
	
	private static DatabaseHelper instance = null;
	/**
	 * Later calls ignore their ctx and return the instance built by the first call.
	 */
	public static DatabaseHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseHelper(ctx);
		}
		return instance;
	}

	/**
	 * Covers indexes 0 through 3 only. A missing file is extracted without overwrite. A stored
	 * version below the target is re-extracted with overwrite. A higher stored version runs the
	 * SQL from DbPaths.getReserved and then stamps the target version. An SQLite error on one
	 * index is printed, its handle is closed, and the loop moves on to the next index.
	 */
	private void initDatabases() {
		File dbf = new File(DbPaths.dataDir);
		if (!dbf.exists()) dbf.mkdirs();
        for (int i = 0; i < 4; i++) {
            String dbPath = DbPaths.dataDir + DbPaths.dbFileName(i);
            dbf = new File(dbPath);
            if (!dbf.exists()) {
                restoreFromAssets(i, false);
            } else {
                // check database file availability
                Database database = null;
                try {
                    database = new Database();
                    database.open(dbPath, 2);
                    int liveVersion = database.getVersion();
                    int targetVersion = DbPaths.getDbVersion(i);
                    // if database version is less than target, restore it from assets
                    if (liveVersion != targetVersion) {
                        if (liveVersion < targetVersion) {
                            // The handle is closed before extraction so no open connection is left
                            // on the file being replaced.
                            if (database!=null && database.isOpen()) database.close();
                            restoreFromAssets(i, true);
                        } else {
                            // The reserved script runs inside one transaction so its statements
                            // commit together, and the version is stamped only after the commit.
                            database.execDML("begin transaction;");
                            database.execDML(DbPaths.getReserved(i, liveVersion));
                            database.execDML("commit transaction;");
                            database.setVersion(targetVersion);
                            database.close();
                        }
                    } else {
                        database.close();
                    }
                } catch (SQLite3.Exception e) {
                    e.printStackTrace();
                    try {
                        if (database!=null && database.isOpen()) database.close();
                    } catch (SQLite3.Exception exception) {}
                }
            }
        }
	}
	
	/**
	 * synchronized does not stop the same thread from re-entering, so the opening flag makes a
	 * nested call throw instead of opening a second handle mid-upgrade. A database error is printed
	 * and gives null.
	 */
	public synchronized Database getWritableDatabase(int dbIndex) {
	    Database database = null;
		String location = DbPaths.dataDir + DbPaths.dbFileName(dbIndex);
    	if (opening) {
    	    throw new IllegalStateException("getWritableDatabase called recursively");
    	}
    	
    	// Creates the parent directory first so open is not pointed at a directory that does not
    	// exist.
    	File dbf = new File(location);
    	if (!dbf.getParentFile().exists()) {
    	    dbf.getParentFile().mkdirs();
    	}
		try {
            opening = true;
			database = new Database();
			database.open(location, 6);
            int liveVersion = database.getVersion();
            int targetVersion = DbPaths.getDbVersion(dbIndex);
            // if database version is older than 130220, restore it from assets; otherwise upgrade in place
            if (liveVersion != targetVersion) {
                // Example: index 0 targets 130315. A stored 130301 passes this check and is
                // upgraded in place, while a stored 100000 is restored from assets and reopened.
                if (liveVersion < 130220) {
                    if (database!=null && database.isOpen()) database.close();
                    restoreFromAssets(dbIndex, true);
                    // The same Database object is reopened on the freshly extracted file, so the
                    // caller gets the restored copy. No version is written on this path.
                    database.open(location, 2);
                } else {
                    database.execDML("begin transaction;");
                    database.execDML(DbPaths.getReserved(dbIndex, liveVersion));
                    database.execDML("commit transaction;");
                    database.setVersion(targetVersion);
                }
            }
		} catch (SQLite3.Exception e) {
		    e.printStackTrace();
			try {
				if (database != null) {
				    database.close();
				}
			} catch (SQLite3.Exception exception) {}
			database = null;
		} catch (Throwable t) {
			// close the handle before passing unexpected errors on
			try {
				if (database != null) {
				    database.close();
				}
			} catch (SQLite3.Exception exception) {}
			throw t;
		} finally {
            opening = false;
        }
		// On success the caller owns the open handle and must close it.
		return database;
	}
	
	/**
	 * Extracts the asset zip named by zipFileName into the data directory and passes the overwrite
	 * flag on to ZipUtils.unzip. Any I/O error, including a missing asset, is printed, and the
	 * caller gets no signal.
	 */
	public void restoreFromAssets(int dbIndex, Boolean overwrite) {
	    String target = DbPaths.dataDir + DbPaths.dbFileName(dbIndex);
	    String assets = DbPaths.zipFileName(dbIndex);
	    InputStream is;
        try {
            is = context.getAssets().open(assets);
            ZipUtils.unzip(is, target, DbPaths.dataDir, overwrite);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Works like restoreFromAssets but reads the zip from backupDir and always overwrites. A
	 * missing backup only prints a stack trace.
	 */
	public void restoreFromBackup(int dbIndex) {
	    String target = DbPaths.dataDir + DbPaths.dbFileName(dbIndex);
        String backup = DbPaths.backupDir + DbPaths.zipFileName(dbIndex);
        InputStream is;
        try {
            is = new FileInputStream(backup);
            ZipUtils.unzip(is, target, DbPaths.dataDir, true);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Zips the live file into backupDir under its plain file name, producing the archive that
	 * restoreFromBackup reads back.
	 */
	public void backupDatabase(int dbIndex) {
	    String backup = DbPaths.backupDir + DbPaths.zipFileName(dbIndex);
        String target = DbPaths.dataDir + DbPaths.dbFileName(dbIndex);
        try {
            ZipUtils.zip(target, backup, DbPaths.dbFileName(dbIndex));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
