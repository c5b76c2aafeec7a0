/*
 * Checks ResultRow.parseRows, which turns each String[] of a TableResult into a ResultRow by cell
 * position, and checks that bad rows make it throw rather than being skipped.
 */
package cn.talrator.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import SQLite3.TableResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultRowTest {

    /**
     * Cells are distinct so a misread position shows; position 13 carries fileName, the one cell
     * tests vary besides id.
     */
    static String[] row(String id, String fileName) {
        return new String[] {id, "name" + id, "2", "3", "4", "5", "6", "7.5", "8", "9", "title", "subtitle",
                "img.png", fileName, "description", "author", "source", "remark", "18", "19", "20"};
    }

    /**
     * Rows are added in argument order, which parseRows keeps.
     */
    static TableResult table(String[]... rows) {
        TableResult rs = new TableResult();
        rs.rows.addAll(Arrays.asList(rows));
        return rs;
    }

    @Test
    public void parseRowsMapsEachRowByPositionInOrder() {
        List rows = ResultRow.parseRows(table(row("1", "a.html"), row("2", "b.html")));
        assertEquals(2, rows.size());
        ResultRow first = (ResultRow) rows.get(0);
        assertEquals(1, first.rowId);
        assertEquals("name1", first.name);
        assertEquals(7.5, first.score, 0);
        assertEquals("a.html", first.fileName);
        assertEquals(20, first.revision);
        assertEquals("file:///" + DbPaths.appDocsDir + "a.html", first.fileUrl);
        assertEquals(2, ((ResultRow) rows.get(1)).rowId);
    }

    @Test
    public void parseRowsThrowsOnShortRowOrNonNumericCell() {
        // Cutting the row to 20 cells drops position 20, the revision, so reading it runs off the
        // array.
        String[] shortRow = Arrays.copyOf(row("1", "a.html"), 20);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ResultRow.parseRows(table(shortRow)));
        assertThrows(NumberFormatException.class, () -> ResultRow.parseRows(table(row("x", "a.html"))));
    }
}
