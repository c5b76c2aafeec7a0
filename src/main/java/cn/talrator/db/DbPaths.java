/*
 * Holds storage paths and per-index database metadata. buildName maps indexes 0 to 7 to base
 * names. A base name is used bare as the database file name and with a .zip suffix as the asset
 * and backup archive name. getDbVersion gives the version each index should carry. All paths are
 * fixed when the class loads, taken from the external storage and data directories.
 */
package cn.talrator.db;

import android.os.Environment;

import java.io.File;

public final class DbPaths {
    /**
     * Directory constants end in a separator so callers can append a file name directly, as
     * DatabaseHelper does with dataDir plus dbFileName.
     */
    private static final String baseDir = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/samplecn/zcacctest" + File.separator;
    public static final String rootDir = Environment.getExternalStorageDirectory()
                                       .getAbsolutePath() + "/samplecn/";
    public static final String dataDir = baseDir + "data/";
    public static final String backupDir = baseDir + "dbak/";
    public static final String docsDir = baseDir + "docs/";
    public static final String appDocsDir = Environment.getExternalStorageDirectory()
                                           .getAbsolutePath() + "/Android/data/cn.sample." + "cjacctest" + "/files/.docs/";
    public static final String skinDir = Environment.getDataDirectory().getAbsolutePath() + "/data/cn.sample." + "cjacctest" + "/skin/";
    /**
     * Unlike the constants above, this is a path to a single file, not a directory.
     */
    public static final String imageDir = rootDir + ".res/imgs/" + "cjacctest" + ".png";


    /**
     * Even indexes expect 130315 and odd ones expect 130301, and any index outside 0 to 7 returns
     * 0. Example: index 3 gives 130301, so a file there reporting 130315 is above target and takes
     * the in-place branch.
     */
    public static int getDbVersion(int dbIndex) {
        int version = 0;
        switch (dbIndex) {
            case 0:
                version = 130315;
                break;
            case 1:
                version = 130301;
                break;
            case 2:
                version = 130315;
                break;
            case 3:
                version = 130301;
                break;
            case 4:
                version = 130315;
                break;
            case 5:
                version = 130301;
                break;
            case 6:
                version = 130315;
                break;
            case 7:
                version = 130301;
                break;
            default:
                break;
        }
        return version;
    }
    
    /**
     * Returns the literal with its first three characters dropped.
     */
    public static String encodedValue() {
        return "ze3RrQrQinNejnFZOeAu2Zai95P33IgB+hHPxZ/5T7UuZU=".substring(3);
    }
    
    /**
     * Returns null for every index and version, and DatabaseHelper passes this result to execDML
     * as the upgrade script.
     */
    public static String getReserved(int dbIndex, int version) {
        return null;
    }
    
    /**
     * An index outside 0 to 7 keeps the fallback base "error". For example, dbFileName(8) gives
     * "error" and zipFileName(8) gives "error.zip".
     */
    private static String buildName(int dbIndex, String postfix) {
        String base = "error";
        switch (dbIndex) {
            case 0:
                base = "base";
                break;
            case 1:
                base = "basestat";
                break;
            case 2:
                base = "exam";
                break;
            case 3:
                base = "examstat";
                break;
            case 4:
                base = "real";
                break;
            case 5:
                base = "realStat";
                break;
            case 6:
                base = "city";
                break;
            case 7:
                base = "citystat";
                break;
            default:
                break;
        }
        return (base + postfix);
    }
    
    public static String dbFileName(int dbIndex) {
        return buildName(dbIndex, "");
    }
    
    public static String zipFileName(int dbIndex) {
        return buildName(dbIndex, ".zip");
    }
}
