/*
 * Walks through the data layer as a calling app would: it opens two databases through the shared
 * helper, backs up and restores one, restores another from its packed archive, then turns
 * hand-built rows into ResultRow objects.
 */
package cn.talrator.db;

import SQLite3.Database;
import SQLite3.TableResult;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: what a calling app does with the data layer. Run it with
 * mvn test -Dtest=Example; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // Each database is closed before the backup and restores below rewrite the same files.
        for (int i : new int[] {0, 5}) {
            Database database = helper.getWritableDatabase(i);
            System.out.println(DbPaths.dbFileName(i) + " user_version " + database.getVersion());
            database.close();
        }
        helper.backupDatabase(0);
        System.out.println("backed up to " + DbPaths.backupDir + DbPaths.zipFileName(0));
        helper.restoreFromBackup(0);
        System.out.println("restored " + DbPaths.dbFileName(0) + " from its backup");
        helper.restoreFromAssets(5, true);
        System.out.println("restored " + DbPaths.dbFileName(5) + " from " + DbPaths.zipFileName(5));

        // Cells follow the 21 positions parseRows reads: position 7 is the score and position 13
        // the file name that fileUrl is built from.
        TableResult rs = new TableResult();
        rs.rows.add(new String[] {"1", "Unit one", "1", "1", "1", "20", "4", "90.5", "45", "60", "Title", "Sub",
                "one.png", "one.html", "Text", "Author", "Source", "", "0", "1", "3"});
        rs.rows.add(new String[] {"2", "Unit two", "1", "1", "2", "25", "4", "88", "50", "60", "Title", "Sub",
                "two.png", "two.html", "Text", "Author", "Source", "", "0", "0", "1"});
        // parseRows returns a raw List, so each element needs a cast.
        for (Object row : ResultRow.parseRows(rs)) {
            System.out.println(((ResultRow) row).name + " -> " + ((ResultRow) row).fileUrl);
        }
    }
}
