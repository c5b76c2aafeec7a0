/*
 * Exercises DatabaseHelper against real SQLite files under DbPaths.dataDir, run through
 * Robolectric. make writes a file holding a marker table at a chosen user_version, and state reads
 * back the version and whether the marker survived. Each test compares those before and after a
 * helper call. A state without " marker" means the helper replaced the file; with the marker, it
 * kept the file and at most changed its version.
 */
package cn.talrator.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import SQLite3.Database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DatabaseHelper keeps its first instance and DbPaths its first folders for the whole run, so the
 * start-up state of indexes 0 to 4 is laid once before the one start-up check; the other tests use
 * indexes 5 to 7 only.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * Static because JUnit builds a new test object for each test; it also serves as the flag that
     * start-up has already run.
     */
    private static DatabaseHelper helper;

    static String path(int i) {
        return DbPaths.dataDir + DbPaths.dbFileName(i);
    }

    /** A database at index i with one table, marker, stamped with version. */
    static void make(int i, int version) {
        new File(DbPaths.dataDir).mkdirs();
        // Deleting first makes create table start on an empty file instead of failing on an
        // existing marker table.
        new File(path(i)).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path(i), null);
        db.execSQL("create table marker (x)");
        db.setVersion(version);
        db.close();
    }

    /** The file's user_version, followed by " marker" while it holds that table. */
    static String state(int i) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path(i), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // sqlite_master lists the schema, so counting its rows named marker tells whether the
            // table is still there.
            long markers = DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] {"marker"});
            return db.getVersion() + (markers > 0 ? " marker" : "");
        } finally {
            db.close();
        }
    }

    @Before
    public void startUp() {
        if (helper != null) return;
        make(1, 130300);
        make(2, 130400);
        make(3, 130301);
        make(4, 130000);
        helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startUpCheckUnpacksRestoresAndStampsIndexes0To3Only() {
        // Expected: index 0, absent before, comes from its archive; 1 at 130300 is replaced; 2 at
        // 130400 keeps its file with the version set to 130315; 3, already at 130301, is
        // untouched; 4 is outside the check.
        assertEquals("130315", state(0));
        assertEquals("130301", state(1));
        assertEquals("130315 marker", state(2));
        assertEquals("130301 marker", state(3));
        assertEquals("130000 marker", state(4));
    }

    @Test
    public void getWritableDatabaseUnpacksRestoresOrStampsInPlace() throws Exception {
        new File(path(5)).delete();
        Database database = helper.getWritableDatabase(5);
        assertTrue(database.isOpen());
        assertEquals(130301, database.getVersion());
        database.close();
        // 130220 here and 130219 below: the test expects the first to be stamped in place and the
        // second to be replaced from the archive.
        make(6, 130220);
        helper.getWritableDatabase(6).close();
        assertEquals("130315 marker", state(6));
        make(7, 130219);
        helper.getWritableDatabase(7).close();
        assertEquals("130301", state(7));
        new File(path(7)).delete();
        // A folder at the database path makes opening fail, which the helper is expected to report
        // as null rather than throw.
        new File(path(7)).mkdir();
        assertNull(helper.getWritableDatabase(7));
        new File(path(7)).delete();
    }

    @Test
    public void restoreFromAssetsOverwritesOnlyWhenAskedAndSkipsAMissingArchive() {
        make(7, 130000);
        helper.restoreFromAssets(7, false);
        assertEquals("130000 marker", state(7));
        helper.restoreFromAssets(7, true);
        assertEquals("130301", state(7));
        // Index 9 has no archive: the call must return without throwing and create no file.
        helper.restoreFromAssets(9, true);
        assertFalse(new File(path(9)).exists());
    }

    @Test
    public void backupDatabaseArchivesTheLiveFileUnderItsName() throws Exception {
        make(6, 130300);
        helper.backupDatabase(6);
        try (ZipFile zip = new ZipFile(DbPaths.backupDir + DbPaths.zipFileName(6))) {
            assertEquals(1, zip.size());
            assertArrayEquals(Files.readAllBytes(Paths.get(path(6))),
                    zip.getInputStream(zip.getEntry(DbPaths.dbFileName(6))).readAllBytes());
        }
    }

    @Test
    public void restoreFromBackupPutsTheBackupBackAndKeepsTheFileWithoutOne() {
        make(5, 130300);
        helper.backupDatabase(5);
        // Dropping the table after the backup means only a restore can bring the marker back.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path(5), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("drop table marker");
        db.close();
        helper.restoreFromBackup(5);
        assertEquals("130300 marker", state(5));
        make(7, 130000);
        new File(DbPaths.backupDir + DbPaths.zipFileName(7)).delete();
        helper.restoreFromBackup(7);
        assertEquals("130000 marker", state(7));
    }
}
