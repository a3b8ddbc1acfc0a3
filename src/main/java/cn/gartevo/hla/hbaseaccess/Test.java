package cn.gartevo.hla.hbaseaccess;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.HBaseAdmin;
import org.apache.hadoop.hbase.client.HTable;

class Test {

	public static void main(String[] args) throws Exception {

		String tableName = "GPS";
		String wantedGPSids = "10000-10010";// need change
		String timeStampRange = "20091229000000-20091230000000";// need change
		String preferedColumns = "e";// need change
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
		// The time range here has equal bounds, so it asks for a range that starts and ends at the
		// same point.
		selectResult.add(test.timeStampRange(table, wantedGPSids,"20091229000000-20091229000000", preferedColumns));
		  System.out.println("The first query is "+(System.currentTimeMillis() - t_begin)); 

		        t_begin = System.currentTimeMillis();
		        RowColumn rowColumn = new RowColumn();
		        // addAll adds each per-id list as its own element, while the first query was added
		        // above as one nested list.
		        selectResult.addAll(rowColumn.timeStampRange(table, wantedGPSids,timeStampRange, preferedColumns));
		        System.out.println("The third query is "+(System.currentTimeMillis() - t_begin)); 
		        		String file = System.getProperty("user.home")+"/Hadaway/writerResult1.txt";
		        		BufferedWriter writerResult = new BufferedWriter(new FileWriter(file));
		        		String temp = "";
		        		// Each element is written using its toString form, one per line.
		        		for(int i=0;i<selectResult.size();i++){
		        			temp = selectResult.get(i)+"\n";
		        			writerResult.write(temp);
		        		}
		        		writerResult.close();

	}

	public static LinkedList<LinkedList> gpsIDThread(int threadNum, HTable table, String wantedGPSids, String timeStampRange, String preferedColumns) {
		LinkedList<LinkedList> selectResult = new LinkedList<LinkedList>();
		long startToSelectTime = System.currentTimeMillis();
		System.out.println("Start now!");
		// One slot a thread, at least one for a single id.
		GpsIdThread[] threads = new GpsIdThread[Math.max(threadNum, 1)];
		ArrayList<String> gps = new ArrayList<String>();
		int minThread = 0;

		// A dash marks an inclusive numeric range "low-high"; both ends must parse as int.
		if (wantedGPSids.indexOf("-") != -1) {
			String[] _GPSid = wantedGPSids.split("-");
			// Inclusive count: "10000-10010" gives 11 ids.
			int gpsNum = Integer.valueOf(_GPSid[1]) - Integer.valueOf(_GPSid[0]) + 1;// the num of the gps will be
																						// selected
			minThread = Math.min(gpsNum, threadNum); // it should start minthread number of threads
			// The last thread also takes the remainder: for 11 ids and 4 threads, 2, 2, 2 and 5.
			// If threadNum is 0, minThread is 0 and this throws ArithmeticException.
			int section = gpsNum / minThread;
			for (int i = 0; i < minThread; i++) {
				int end = (i == minThread - 1) ? gpsNum : (i + 1) * section;
				for (int j = i * section; j < end; j++) {
					// ids of a range are consecutive numbers starting at the lower bound
					gps.add(String.valueOf(Integer.valueOf(_GPSid[0]) + j));
				}
				// All threads get the same growing gps list. Each one reads only its slice
				// [i*section, end), which was filled before start, so later appends add
				// past that slice.
				threads[i] = new GpsIdThread(table, gps, i * section, end, timeStampRange, preferedColumns,
								startToSelectTime);
				threads[i].start();
			}
		} else if (wantedGPSids.indexOf(" ") != -1) {
			String[] _GPSid = wantedGPSids.split(" ");
			int gpsNum = _GPSid.length;// the num of the gps will be selected
			System.out.println(gpsNum);
			minThread = Math.min(gpsNum, threadNum);
			int section = gpsNum / minThread;
			for (int i = 0; i < minThread; i++) {
				int end = (i == minThread - 1) ? gpsNum : (i + 1) * section;
				for (int j = i * section; j < end; j++) {
					gps.add(_GPSid[j]);
				}
				threads[i] = new GpsIdThread(table, gps, i * section, end, timeStampRange, preferedColumns,
								startToSelectTime);
				threads[i].start();
			}
		} else {
			minThread = 1;
			gps.add(wantedGPSids);
			threads[0] = new GpsIdThread(table, gps, 0, 1, timeStampRange, preferedColumns, startToSelectTime);
			threads[0].start();
		}

		// Results are collected in thread order, one list per thread. An interrupted join skips
		// that thread's result.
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
		System.out.println("YYYYY " + selectResult.size());
		long totalSelectTime1 = System.currentTimeMillis() - startToSelectTime;
		System.out.println("the gps total select time :" + totalSelectTime1);

		return selectResult;
	}
}
