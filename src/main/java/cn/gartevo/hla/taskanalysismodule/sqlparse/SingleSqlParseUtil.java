/*
 * Turns one query with a GPSID(...) condition into several queries, one per id group that
 * SplitGPSID makes with at most splitSize ids. Each new query keeps the other "and" conditions.
 * All state is static and shared. The constructor resets the lists and sets prefix and splitSize
 * before splitWhereCondition reads them, so a new instance replaces the results of earlier ones.
 * Any failure while splitting is rethrown as IllegalArgumentException.
 */
package cn.gartevo.hla.taskanalysismodule.sqlparse;

import java.util.LinkedList;

public class SingleSqlParseUtil {

    public static LinkedList splitedGPSID = new LinkedList();
    public static LinkedList splitedGPSIDCondition = new LinkedList();
    public static String prefix;
    public static int splitSize;
    public static String sql;


    public SingleSqlParseUtil(String sql, int splitSize) {
        this.sql = sql;
        this.splitSize = splitSize;
        splitedGPSID = new LinkedList();
        splitedGPSIDCondition = new LinkedList();
        prefix = sql.split("where")[0];
        try {
            splitWhereCondition(sql.split("where")[1]);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("the GPSID condition can not be split: " + sql, e);
        }
    }

    public static void splitWhereCondition(String limitedCondition) throws Exception {
        String[] limitedConditions;
        String otherLimitation = "";
        limitedCondition = limitedCondition.trim();
        if (limitedCondition.contains(" and ")) {
            limitedConditions = limitedCondition.trim().split(" and ");
        } else {
            limitedConditions = new String[1];
            limitedConditions[0] = limitedCondition;
        }
        for (int i = 0; i < limitedConditions.length; i++) {

            if (limitedConditions[i].contains("GPSID")) {
                // Takes the text between the first "(" and the following ")", e.g.
                // "GPSID(10000,10008)" gives "10000,10008". If the query has more than one GPSID
                // clause, the last one wins.
                SplitGPSID splitGPSID = new SplitGPSID(limitedConditions[i].replace("(", "&").split("&")[1].replace(")", "&").split("&")[0], splitSize);
                splitedGPSID = splitGPSID.getParsedResult();
            } else {
                // Each kept condition ends in " and ", so the GPSID clause added below joins on
                // correctly.
                otherLimitation += limitedConditions[i] + " and ";
            }
        }
        // With no GPSID clause nothing is produced.
        for (int i = 0; i < splitedGPSID.size(); i++) {
            // For "select SITE from GPS where GPSID(10000,10008) and TIME(a-b)" with splitSize 1,
            // this yields "select SITE from GPS  where TIME(a-b) and  GPSID(10000)" and the same
            // query with GPSID(10008).
            splitedGPSIDCondition.add(prefix + " where " + otherLimitation + " GPSID(" + splitedGPSID.get(i) + ")");
        }
    }

    public LinkedList getSplitedPieces() {
        return splitedGPSIDCondition;

    }

    public static void main(String[] args) {
        // The sample has no GPSID clause, so the loop below prints nothing.
        String sql = "select SITE from GPS where SENSORID(10000-10100),TIME(20091221000000-20091224000000)";
        SingleSqlParseUtil ss = new SingleSqlParseUtil(sql, 2);
        LinkedList array1 = splitedGPSIDCondition;
        for (int i = 0; i < array1.size(); i++) {
            System.out.println(array1.get(i) + "   oh ye ");
        }

    }


}
