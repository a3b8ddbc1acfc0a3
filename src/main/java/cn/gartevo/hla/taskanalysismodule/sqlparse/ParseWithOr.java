/*
 * Cuts a query at its first "where", splits the condition text on "or", and rebuilds one query per
 * piece by putting the select part back in front. The rebuilt queries are kept in reconstructedSql
 * and printed as they are made.
 */
package cn.gartevo.hla.taskanalysismodule.sqlparse;

public class ParseWithOr {
    public String sqlWithOr;
    public String[] reconstructedSql;

    public ParseWithOr(String sqlWithOr) {
        String seg1 = sqlWithOr.split("where")[0];     //"select SENSORID,SITE from GPS ";
        // Index 1 is the text between the first and second "where", so a query without "where"
        // throws ArrayIndexOutOfBoundsException here.
        String[] whereSegs = sqlWithOr.split("where")[1].split("or");
        reconstructedSql = new String[whereSegs.length];
        for (int i = 0; i < whereSegs.length; i++) {
            reconstructedSql[i] = seg1 + " where " + whereSegs[i];
            System.out.println(reconstructedSql[i] + "ssssssssssss");
        }
    }

    public String[] getParsedByOrResult() {
        return reconstructedSql;
    }

    public static void main(String[] args) {
        // This sample gives three queries; the last keeps " SPEED(2-3) and DIR(2)" whole because
        // only "or" is split.
        String sqlWithOr = "select SENSORID,SITE from GPS where TIME(20003021646) or RANGE(23,24,43,44) or SPEED(2-3) and DIR(2)";

        new ParseWithOr(sqlWithOr);

    }


}
