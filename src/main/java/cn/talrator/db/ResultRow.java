/*
 * Maps rows of an SQLite TableResult into objects with one public field per column. parseRows
 * walks the result's row vector in order and builds one ResultRow from each string array. The
 * constructor reads each column by its fixed position.
 */
package cn.talrator.db;

import SQLite3.TableResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ResultRow {

    public int rowId;
    public String name;
    public int categoryId;
    public int groupId;
    public int sectionId;
    public int questionNum;
    public int answerNum;
    public double score;
    public int timeLimit;
    public int passScore;
    public String title;
    public String subtitle;
    public String imageName;
    public String fileName;
    public String description;
    public String author;
    public String source;
    public String remark;
    public int flagA;
    public int flagB;
    public int revision;
    public String fileUrl;
    
    /**
     * Expects at least 21 columns in exactly this order. A null or non-numeric value in a numeric
     * column throws NumberFormatException, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public ResultRow(String[] row) {
        rowId = Integer.parseInt(row[0]);
        name = row[1];
        categoryId = Integer.parseInt(row[2]);
        groupId = Integer.parseInt(row[3]);
        sectionId = Integer.parseInt(row[4]);
        questionNum = Integer.parseInt(row[5]);
        answerNum = Integer.parseInt(row[6]);
        score = Double.parseDouble(row[7]);
        timeLimit = Integer.parseInt(row[8]);
        passScore = Integer.parseInt(row[9]);
        title = row[10];
        subtitle = row[11];
        imageName = row[12];
        fileName = row[13];
        description = row[14];
        author = row[15];
        source = row[16];
        remark = row[17];
        flagA = Integer.parseInt(row[18]);
        flagB = Integer.parseInt(row[19]);
        revision = Integer.parseInt(row[20]);
        // Computed once here, so assigning fileName later does not change this URL.
        fileUrl = "file:///" + DbPaths.appDocsDir + fileName;
    }
    
    /**
     * Returns a raw List of ResultRow in the same order as rs.rows, and an empty result gives an
     * empty list. A malformed row stops parsing with the constructor's exception, and no partial
     * list is returned.
     */
    public static List parseRows(TableResult rs) {
        List resultRows = new ArrayList();
        @SuppressWarnings("unchecked")
        Vector<String[]> vector = rs.rows;
        Iterator<String[]> itor = vector.iterator();
        while (itor.hasNext()) {
            String[] row = itor.next();
            resultRows.add(new ResultRow(row));
        }
        return resultRows;
    }
}
