package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.HBaseAdmin;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.log4j.Logger;

public class TestException {

	static float YMAX = 41.062786f;
	static float YMIN = 39.43619f;

	static float XMIN = 115.408630f;
	static float XMAX = 117.526245f;

	Logger logger=Logger.getLogger(TestException.class.getName()); 

	/*
	 * Selects the preferred columns for every GPS id given as a range
	 * ("a-b"), a comma separated list or a single id.
	 */

	public LinkedList<LinkedList> timeStampRange(HTable table, String GPSids,
			String timeStampRange, String preferdColumns) throws IOException {
		LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();// the final select result
		logger.info("start to select  :");
		long startToSelectTime = System.currentTimeMillis();

		/* begin to select the gpsID in initial step and select the historical datetime */
		if (GPSids.indexOf("-") != -1) {
			String[] _GPSid = GPSids.split("-");
			for (int i = Integer.valueOf(_GPSid[0]); i <= Integer
					.valueOf(_GPSid[1]); i++) {
				LinkedList<String> singleGPSidResult = selectPreferenceColumns(
					table, String.valueOf(i), timeStampRange,
					preferdColumns);
				selectResult.add(singleGPSidResult);
			}
		} else if (GPSids.indexOf(",") != -1) {
			String[] _GPSid = GPSids.split(",");
			for (int i = 0; i < _GPSid.length; i++) {
				LinkedList<String> singleGPSidResult = selectPreferenceColumns(
					table, _GPSid[i], timeStampRange,
					preferdColumns);
				selectResult.add(singleGPSidResult);
			
			}
		} else {
			LinkedList<String> singleGPSidResult = selectPreferenceColumns(table,
					GPSids, timeStampRange, preferdColumns);
			selectResult.add(singleGPSidResult);
		}
		long endOfSelectTime = System.currentTimeMillis();
		long totalSelectTime = endOfSelectTime - startToSelectTime;
		String theTotalSelectTime="the totalSelectTime is : "+totalSelectTime;
		System.out.println(theTotalSelectTime);

		return selectResult;
	}

	/*
	 * Returns the GPS id followed by every record whose position moves more
	 * than 0.2 away from the record read before it.
	 */
	public LinkedList<String> selectPreferenceColumns(HTable table,
			String GPSid, String timeStampRange, String preferdColumns)
			throws IOException {
		String[] preferColumn = preferdColumns.split(" ");

		LinkedList<String> tempList = new LinkedList<String>();// to store the initial select result

		Get g = new Get(Bytes.toBytes(GPSid));// to get the GPSid
		// Asks for every stored version, so each timestamp of a row comes back as its own cell.
		g.setMaxVersions();// to set  to get all the versions of the GPSid and there are so much 
		// rows for the specific GPSid
		
		
		/* to select the historical records */
		if (timeStampRange.indexOf("-")==-1){
			logger.info("you should give the right timeStamp pattern");
			return null;
		}else if(timeStampRange.indexOf(" ")!=-1) {
			String[] timeRanges=timeStampRange.split(" ");
			// Each space-separated range is read on its own, in the order written, after the id.
			tempList.add(GPSid);
			for(int i=0;i<timeRanges.length;i++){
				LinkedList<String> rangeResult = selectPreferenceColumns(table, GPSid, timeRanges[i], preferdColumns);
				rangeResult.remove(0);
				tempList.addAll(rangeResult);
			}
			return tempList;
		}else{
			String[] low_upper = timeStampRange.split("-");
			long low = Long.parseLong(low_upper[0]);
			long upper = Long.parseLong(low_upper[1]);
			g.setTimeRange(low, upper);
		}
		Result r = null;
		for (int j = 0; j < preferColumn.length; j++) {
			if (preferColumn[j].indexOf(":") != -1) {
				String[] familyColumn_label = preferColumn[j].split(":");
				g.addColumn(Bytes.toBytes(familyColumn_label[0]),
						Bytes.toBytes(familyColumn_label[1]));
			} else {
				// This compares the whole column string, not the single token. "GPSID" reads
				// family "l" only to check the row, and the method returns just the id below.
				if(preferdColumns.equals("GPSID")){
					g.addFamily(Bytes.toBytes("l"));
				}else
					g.addFamily(Bytes.toBytes(preferColumn[j]));
			}
		}

		try {
			// A failed read goes back to the caller.
			r = table.get(g);							// to get all kinds of the info of the givin
																// time stamps; one GPSID may have serveral versions,
																// elements may have several families and each family may
																// have several columns
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		tempList.add(GPSid);
		if(preferdColumns.equals("GPSID")){
			return tempList;
		}
		boolean flag = false;
		// Starting at 10.0 puts the reference point far from any coordinate inside the bounds used
		// for writing. So the first record always counts as a jump and is kept.
		Float last[]={10.0f,10.0f};
		
		String temp="";
		for (KeyValue kv : r.raw()) {
			temp = new String(kv.getValue());	// value is one of the every column of the givin family for
																// the every version of the GPSid
			flag = false;
			if (flag == true) {
				last[0] = Float.valueOf(temp.split(",")[0]);
				last[1] = Float.valueOf(temp.split(",")[1]);
				flag = true;
			} else if (Math.abs(last[0]
					- Float.valueOf(temp.split(",")[0])) > 0.2
					|| Math.abs(last[1]
							- Float.valueOf(temp.split(",")[1])) > 0.2) {
				/* more than threshod */
				tempList.add(String.valueOf(kv.getTimestamp())+","+temp);
			}
			last[0] = Float.valueOf(temp.split(",")[0]);
			last[1] = Float.valueOf(temp.split(",")[1]);
		}

		return tempList;
	}
	
	
	public static void main(String[] args) throws IOException {

		String tableName = "GPS";
		String wantedGPSids = "10000-10010";// need change
		String timeStampRange = "20091229000000-20091230000000";// need change
		String preferedColumns = "l";// need change
		LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();
		// preferencecolumns is the columns you want to select : family:qualifier
		// example: "e:day" ("e" is the familiy;"day" is the qualifier;);
		RowColumn test = new RowColumn();
		Configuration config = HBaseConfiguration.create();
		HBaseAdmin admin = new HBaseAdmin(config);
		if (!admin.tableExists(tableName)) {
			System.out.println("the table you want to select does not exist ");
		}
		HTable table = new HTable(tableName);
		long t_begin = System.currentTimeMillis();
		// Runs the same queries through RowColumn, not through this class.
		selectResult.add(test.timeStampRange(table, wantedGPSids,"20091229000000-20091229000000", preferedColumns));
		  System.out.println("The first query is "+(System.currentTimeMillis() - t_begin)); 

		        t_begin = System.currentTimeMillis();
		        RowColumn rowColumn = new RowColumn();
		        selectResult.addAll(rowColumn.timeStampRange(table, wantedGPSids,timeStampRange, preferedColumns));
		        System.out.println("The third query is "+(System.currentTimeMillis() - t_begin)); 
	}
}
