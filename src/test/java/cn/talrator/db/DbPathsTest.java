/*
 * Checks DbPaths's index table: file names in the order below, each zip name the file name plus
 * .zip, and versions of 130315 at even indexes and 130301 at odd ones.
 */
package cn.talrator.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbPathsTest {

    @Test
    public void namesAndVersionsPairByIndexAndFallBackOutOfRange() {
        String[] names = {"base", "basestat", "exam", "examstat", "real", "realStat", "city", "citystat"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], DbPaths.dbFileName(i));
            assertEquals(names[i] + ".zip", DbPaths.zipFileName(i));
            assertEquals(i % 2 == 0 ? 130315 : 130301, DbPaths.getDbVersion(i));
        }
        // Index 8 is past the table and gets the fallback name and version 0.
        assertEquals("error", DbPaths.dbFileName(8));
        assertEquals("error.zip", DbPaths.zipFileName(8));
        assertEquals(0, DbPaths.getDbVersion(8));
    }
}
