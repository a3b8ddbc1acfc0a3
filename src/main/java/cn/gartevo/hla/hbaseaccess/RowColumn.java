/*
 * Reads GPS rows for an id spec and collects, per id, a list that begins with the id.
 * timeStampRange splits the spec into single ids and calls selectPreferenceColumns for each.
 * selectPreferenceColumns builds a Get for all versions within a time range and the chosen
 * columns. It returns the id followed by the cell values. The outer list keeps the order in which
 * the ids were read.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.log4j.Logger;

/**
 * Reads selected columns for one id, an inclusive id range "a-b", an id list "a,b,c", or a mix "a,b-c".
 */
public class RowColumn {

  static float YMAX = 41.062786F;
  static float YMIN = 39.43619F;
  static float XMIN = 115.40863F;
  static float XMAX = 117.526245F;
  Logger logger = Logger.getLogger(RowColumn.class.getName());

  public LinkedList<LinkedList> timeStampRange(HTable table, String GPSids,
      String timeStampRange, String preferdColumns) throws IOException {
    LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();
    logger.info("start to select  :");
    long startToSelectTime = System.currentTimeMillis();

    // A mix "a,b-c" reads each piece in the order written.
    if (GPSids.indexOf(",") != -1 && GPSids.indexOf("-") != -1) {
      // Each piece is parsed again on its own: "3,5-7" gives the rows for 3, then 5, 6 and 7.
      for (String piece : GPSids.split(","))
        selectResult.addAll(timeStampRange(table, piece, timeStampRange, preferdColumns));
    } else if (GPSids.indexOf("-") != -1) {
      String[] _GPSid = GPSids.split("-");
      // Both ends are included, so "5-7" reads 5, 6 and 7; a first id above the second reads
      // nothing.
      for (int i = Integer.valueOf(_GPSid[0]); i <= Integer.valueOf(_GPSid[1]); i++) {
        LinkedList<String> singleGPSidResult = selectPreferenceColumns(table,
            String.valueOf(i), timeStampRange, preferdColumns);
        selectResult.add(singleGPSidResult);
      }
    } else if (GPSids.indexOf(",") != -1) {
      String[] _GPSid = GPSids.split(",");
      for (int i = 0; i < _GPSid.length; i++) {
        LinkedList<String> singleGPSidResult = selectPreferenceColumns(table,
            _GPSid[i], timeStampRange, preferdColumns);
        selectResult.add(singleGPSidResult);
      }
    } else {
      // If the time range has no hyphen, the null returned for the id is added as a null entry.
      LinkedList<String> singleGPSidResult = selectPreferenceColumns(table,
          GPSids, timeStampRange, preferdColumns);
      selectResult.add(singleGPSidResult);
    }

    long endOfSelectTime = System.currentTimeMillis();
    long totalSelectTime = endOfSelectTime - startToSelectTime;
    String theTotalSelectTime = "the totalSelectTime is : " + totalSelectTime;
    System.out.println(theTotalSelectTime);
    return selectResult;

  }

  public LinkedList<String> selectPreferenceColumns(HTable table, String GPSid,
      String timeStampRange, String preferdColumns) throws IOException {
    String[] preferColumn = preferdColumns.split(" ");
    LinkedList<String> tempList = new LinkedList<String>();
    Get g = new Get(Bytes.toBytes(GPSid));
    g.setMaxVersions();

    // Without a hyphen, the method logs and returns null, and no read is made.
    if (timeStampRange.indexOf("-") != -1) {
      // Several space-separated ranges are read one by one, in the order written, after the id.
      if (timeStampRange.indexOf(" ") != -1) {
        String[] timeRanges = timeStampRange.split(" ");
        tempList.add(GPSid);
        for (int i = 0; i < timeRanges.length; i++) {
          LinkedList<String> rangeResult = selectPreferenceColumns(table, GPSid, timeRanges[i], preferdColumns);
          rangeResult.remove(0);
          tempList.addAll(rangeResult);
        }
        return tempList;
      } else {
        String[] low_upper = timeStampRange.split("-");
        long low = Long.parseLong(low_upper[0]);
        long upper = Long.parseLong(low_upper[1]);
        // The lower bound is included and the upper bound excluded.
        g.setTimeRange(low, upper);
      }
    } else {
      logger.info("you should give the right timeStamp pattern");
      return null;
    }

    Result r = null;
    for (int j = 0; j < preferColumn.length; j++) {
      if (preferColumn[j].indexOf(":") != -1) {
        String[] familyColumn_label = preferColumn[j].split(":");
        g.addColumn(Bytes.toBytes(familyColumn_label[0]),
            Bytes.toBytes(familyColumn_label[1]));
      } else {
        // When the whole column string is exactly GPSID, family l is fetched, but only the id is
        // returned, whatever the row holds.
        if (preferdColumns.equals("GPSID"))
          g.addFamily(Bytes.toBytes("l"));
        else
          g.addFamily(Bytes.toBytes(preferColumn[j]));
      }
    }

    try {
      r = table.get(g);
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }

    tempList.add(GPSid);

    if (preferdColumns.equals("GPSID")) {
      return tempList;
    } else if (preferdColumns.equals("e")) {
      for (KeyValue kv : r.raw())
        tempList.add(kv.getTimestamp() + "," + new String(kv.getValue()));
      return tempList;
    } else {
      for (KeyValue kv : r.raw())
        tempList.add(new String(kv.getValue()));
      return tempList;
    }

  }
}
