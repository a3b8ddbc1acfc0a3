/*
 * Reads HBase rows for a slice of an id list on its own thread. run handles the ids from start up
 * to end in turn. For each id it fetches every version within a "low-upper" time range for the
 * chosen columns, and appends a list holding the id followed by each cell value. If a read fails,
 * the exception is kept in error and the thread stops early. The caller should join the thread,
 * then check error and call getResult.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;

public class GpsIdThread extends Thread {

  ArrayList<String> GPSid;
  private String timeStampRange;
  private String preferdColumns;
  HTable table = null;
  /**
   * This is the same list getResult returns, so read it only after the thread has finished.
   */
  LinkedList<LinkedList> returnList = new LinkedList<LinkedList>();
  /**
   * Set when a read fails; the thread then stops and the caller fails the query.
   */
  public IOException error;

  int start = 0, end = 0;

  static float YMAX = 41.062786F;
  static float YMIN = 39.43619F;
  static float XMIN = 115.40863F;
  static float XMAX = 117.526245F;

  public GpsIdThread(HTable table, ArrayList<String> GPSid, int start, int end,
      String timeStampRange, String preferdColumns, long startTime) {
    this.table = table;
    this.GPSid = GPSid;
    this.timeStampRange = timeStampRange;
    this.preferdColumns = preferdColumns;
    this.start = start;
    this.end = end;
  }

  @Override
  public void run() {
    // The slice is half-open: start 0 and end 3 read the ids at indices 0, 1 and 2.
    for (int i = start; i < end; i++) {
      String[] preferColumn = preferdColumns.split(" ");
      LinkedList<String> tempList = new LinkedList<String>();
      Get g = new Get(Bytes.toBytes(GPSid.get(i)));
      g.setMaxVersions();

      // In HBase the time range includes low and excludes upper. Without a hyphen, only a message
      // is printed, and the Get runs with no time limit.
      if (timeStampRange.indexOf("-") != -1) {
        String[] low_upper = timeStampRange.split("-");
        long low = Long.parseLong(low_upper[0]);
        long upper = Long.parseLong(low_upper[1]);
        try {
          g.setTimeRange(low, upper);
        } catch (IOException e) {
          e.printStackTrace();
          // Lists already built for earlier ids stay in returnList.
          error = e;
          return;
        }
      } else {
        System.out.println("you should give the right timeStamp pattern");
      }

      Result r = null;
      // Space-separated entries: "fam:qual" adds one column and a bare "fam" adds a whole family,
      // so "l s:null" reads all of l plus column s:null.
      for (int j = 0; j < preferColumn.length; j++) {
        if (preferColumn[j].indexOf(":") != -1) {
          String[] familyColumn_label = preferColumn[j].split(":");
          g.addColumn(Bytes.toBytes(familyColumn_label[0]),
              Bytes.toBytes(familyColumn_label[1]));
        } else {
          g.addFamily(Bytes.toBytes(preferColumn[j]));
        }
      }

      try {
        r = table.get(g);
      } catch (IOException e) {
        e.printStackTrace();
        error = e;
        return;
      }
      tempList.add(GPSid.get(i));

      // Values follow KeyValue order: by family, then qualifier, then newest version first. A
      // missing row leaves just the id.
      for (KeyValue kv : r.raw())
        tempList.add(new String(kv.getValue()));
      returnList.add(tempList);
    }
  }

  public LinkedList<LinkedList> getResult() {
    System.out.println("XXXXXX " + returnList.size());
    return returnList;
  }

}
