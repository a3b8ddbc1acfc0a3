/*
 * Turns a small select statement into an HBase lookup. transQuery pulls out the table name, the
 * selected column, the TIME range and the GPSID list, and maps the column onto a one-letter family
 * code. It then hands these to Query, which opens the table, lets RowColumn.timeStampRange fetch
 * the rows and writes every returned value to writerResult.txt in the Hadaway folder under the
 * home directory. gpsIDThread is a separate path: it splits an id list over GpsIdThread workers,
 * runs them in parallel and gathers their results in thread order.
 */
package cn.gartevo.hla.hbaseaccess.sqlquery;

import cn.gartevo.hla.hbaseaccess.GpsIdThread;
import cn.gartevo.hla.hbaseaccess.RowColumn;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.HBaseAdmin;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.log4j.Logger;

public class SqlQuery {

    static final String TIME = "TIME";
    static final String DISTANCE = "DISTANCE";
    static final String GPSID = "GPSID";
    static final String TRACE = "TRACE";
    static final String SITE = "SITE";
    /**
     * Compared as a whole against the select column, so the parentheses are part of the match.
     */
    static final String UNUSUAL = "UNUSUAL(GPSID)";

    static Logger logger = Logger.getLogger(SqlQuery.class.getName());

    public static void main(String[] args) throws IOException {

        String query1 = "select SITE from GPS where GPSID(10000-10100),TIME(20091221000000-20091224000000)";

        String query2 = "select TRACE from GPS where GPSID(10000-10003) and TIME(20091221000000-20091224000000)";

        String sql1 = "select SITE from GPS where GPSID(10000,10008) and TIME(20091221000000-20091221000000)";

        String sql5 = "select UNUSUAL(GPSID) from GPS where TIME(20091221000000-20091224000000)";
        String sql6 = "select DISTANCE from GPS  where TIME(20091221000000-20091224000000)";

        // Only sql6 runs; it has no GPSID clause, so its ids come from fileGps.txt.
        transQuery(sql6);
    }

    public static LinkedList<LinkedList> transQuery(String query) throws IOException {

        LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();

        query = query.trim();
        logger.info("The sqlQuery is " + query);
        // The text is split on the literal "where"; without it, querySections[1] is out of bounds.
        String[] querySections = query.split("where");
        // Splitting on single spaces gives select, column, from, table: "select SITE from GPS "
        // yields SITE at index 1 and GPS at index 3, because split drops the trailing empty
        // strings.
        String[] subSection = querySections[0].split(" ");
        // Asserts only run when enabled.
        assert (subSection[0].toLowerCase().equals("select") && subSection[2].toLowerCase().equals("from"));

        String tableName = subSection[3];

        String timeStampRange = null;
        String wantedGPSids = null;
        // Conditions are separated by the literal "and". Each piece keeps the text between its
        // first "(" and first ")", and TIME is tested before GPSID.
        String[] limitSection = querySections[1].split("and");
        String preferedColumns = subSection[1].trim();
        // SITE, TRACE and DISTANCE all read family "l", and UNUSUAL(GPSID) reads "e"; any other
        // column name passes through unchanged.
        if ((preferedColumns.equals(SITE) || preferedColumns.equals(TRACE))
                || preferedColumns.equals(DISTANCE))
            preferedColumns = "l";
        else if (preferedColumns.equals(UNUSUAL)) {
            preferedColumns = "e";
        }

        for (int i = 0; i < limitSection.length; i++) {
            String tempString = limitSection[i];
            if (tempString.contains(TIME)) {
                int startPos = tempString.indexOf("(");
                int endPos = tempString.indexOf(")");
                timeStampRange = tempString.substring(startPos + 1, endPos);
            } else if (tempString.contains(GPSID)) {
                int startPos = tempString.indexOf("(");
                int endPos = tempString.indexOf(")");
                wantedGPSids = tempString.substring(startPos + 1, endPos);
            }
        }
        // Without a GPSID condition the id list is the first line of fileGps.txt; a missing file
        // throws FileNotFoundException out of this method.
        if (wantedGPSids == null) {
            String fileGps = System.getProperty("user.home") + "/Hadaway/fileGps.txt";

            BufferedReader readerGps = new BufferedReader(new FileReader(fileGps));
            wantedGPSids = readerGps.readLine();
            readerGps.close();
        }

        selectResult.addAll(Query(tableName, timeStampRange, wantedGPSids, preferedColumns));
        return selectResult;
    }

    public static LinkedList<LinkedList> Query(String tableName, String timeStampRange,
            String wantedGPSids, String preferedColumns) throws IOException {


        LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();
        // A new configuration and admin connection are made on every call and closed before the
        // results are written.
        Configuration config = HBaseConfiguration.create();
        HBaseAdmin admin = new HBaseAdmin(config);
        // A missing table is only logged; the method still goes on to open and query it.
        if (!admin.tableExists(tableName)) {
            logger.error("the table you want to select does not exist ");
        }
        HTable table = new HTable(tableName);
        long tBegin = System.currentTimeMillis();

        RowColumn rowColumn = new RowColumn();
        // RowColumn does the scan; its outer list of inner lists is copied into selectResult.
        selectResult.addAll(rowColumn.timeStampRange(table, wantedGPSids, timeStampRange, preferedColumns));
        System.out
                .println("The third query is " + (System.currentTimeMillis() - tBegin));
        table.close();
        admin.close();
        // The writer does not append, so each call replaces the earlier results; every inner
        // element goes on its own line.
        String file = System.getProperty("user.home") + "/Hadaway/writerResult.txt";
        BufferedWriter writerResult = new BufferedWriter(new FileWriter(file));

        String temp = "";
        for (int i = 0; i < selectResult.size(); i++) {
            for (int j = 0; j < selectResult.get(i).size(); j++) {
                temp = selectResult.get(i).get(j) + "\n";
                writerResult.write(temp);
            }
        }
        writerResult.close();

        System.out.println("The size of selectResult " + selectResult.size());
        return selectResult;
    }

    /**
     * Returns one result entry per started thread, in thread order. wantedGPSids is an "a-b"
     * range, a list separated by single spaces, or a single id; a dash is checked first, so a
     * value holding both a dash and spaces takes the range path.
     */
    public static LinkedList<LinkedList> gpsIDThread(int threadNum, HTable table,
            String wantedGPSids, String timeStampRange, String preferedColumns) {
        LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();

        long startToSelectTime = System.currentTimeMillis();
        logger.info("Start now!");
        // One slot a thread, at least one for a single id.
        GpsIdThread threads[] = new GpsIdThread[Math.max(threadNum, 1)];
        // All threads share this one list. Ids are appended in order, so thread i's index range
        // [i*section, end) covers exactly the ids added in its pass.
        ArrayList<String> gps = new ArrayList<String>();
        int minThread = 0;
        int section;

        if (wantedGPSids.indexOf("-") != -1) {
            String[] _GPSid = wantedGPSids.split("-");
            // For "a-b" the count is b-a+1, e.g. "10000-10003" gives 4, the ids counting up from a.
            int gpsNum = Integer.valueOf(_GPSid[1]) - Integer.valueOf(_GPSid[0]) + 1;
            // A threadNum of 0 also makes minThread 0, and the division below throws
            // ArithmeticException.
            minThread = Math.min(gpsNum, threadNum);
            // The last thread also takes the remainder: 10 ids over 3 threads give 3, 3 and 4;
            // zero ids divide by zero.
            section = gpsNum / minThread;
            for (int i = 0; i < minThread; i++) {
                int end = (i == minThread - 1) ? gpsNum : (i + 1) * section;
                for (int j = i * section; j < end; j++) {
                    gps.add(String.valueOf(Integer.valueOf(_GPSid[0]) + j));
                }
                threads[i] = new GpsIdThread(table, gps, i * section, end,
                        timeStampRange, preferedColumns, startToSelectTime);
                threads[i].start();
            }
        }
        else if (wantedGPSids.indexOf(" ") != -1) {
            // Doubled spaces would produce empty-string ids.
            String[] _GPSid = wantedGPSids.split(" ");
            int gpsNum = _GPSid.length;
            minThread = Math.min(gpsNum, threadNum);
            section = gpsNum / minThread;
            for (int i = 0; i < minThread; i++) {
                int end = (i == minThread - 1) ? gpsNum : (i + 1) * section;
                for (int j = i * section; j < end; j++) {
                    gps.add(_GPSid[j]);
                }
                threads[i] = new GpsIdThread(table, gps, i * section, end,
                        timeStampRange, preferedColumns, startToSelectTime);
                threads[i].start();
            }
        } else {
            // For a single id, one thread covers index range 0 to 1 of the one-element list.
            minThread = 1;
            gps.add(wantedGPSids);

            threads[0] = new GpsIdThread(table, gps, 0, 1, timeStampRange, preferedColumns,
                    startToSelectTime);
            threads[0].start();
        }

        // Threads are joined in start order. A worker's error is rethrown at once, leaving later
        // threads unjoined; an interrupted join prints the trace and drops that thread's result.
        for (int i = 0; i < minThread; i++) {
            try {
                threads[i].join();
                if (threads[i].error != null)
                    throw new RuntimeException(threads[i].error);
                selectResult.add(threads[i].getResult());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long totalSelectTime1 = System.currentTimeMillis() - startToSelectTime;
        System.out.println("the gps total select time :" + totalSelectTime1);
        return selectResult;
    }
}
