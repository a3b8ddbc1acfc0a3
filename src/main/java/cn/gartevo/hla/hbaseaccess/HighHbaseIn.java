/*
 * Loads GPS text files into HBase by starting one ThreadToHbase per line. Each file in the
 * directory contributes at most its first 2000 lines. Every line of that file is handed, with the
 * shared table, to its own thread. All of those threads are joined before the next file is opened.
 * main creates the table with a 64 MB buffer and auto-flush off, runs the load, then flushes the
 * buffered puts.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hbase.client.HTable;
import org.apache.log4j.Logger;

public class HighHbaseIn {
	File file = null;
	static BufferedReader reader = null;
	static HTable table = null;

	static float YMAX = 41.062786f;
	static float YMIN = 39.43619f;
	static float XMIN = 115.40863f;
	static float XMAX = 117.526245f;

	Logger logger = Logger.getLogger(HighHbaseIn.class.getName());
	Map<Integer, String[]> lastRecord = new HashMap<Integer, String[]>();
	public static Map<Integer, float[]> gpsRange = new HashMap<Integer, float[]>();

	HighHbaseIn(File file){
		this.file = file;
	}

	public HTable readFile(HTable table) throws InterruptedException{
		long tBegin = System.currentTimeMillis();
		try{
			String tempString = null;
			File[] flist = file.listFiles();
			int size = flist.length;
			int line = 0;
			// Up to 2000 lines are taken from each file.
			String[] lines = new String[2000];
			ThreadToHbase[] threadToHbase = new ThreadToHbase[2000];
			for (int i = 0; i < size; i++) {
				reader = new BufferedReader(new FileReader(flist[i]));
				logger.info("The file " + flist[i].getName());

				line = 0;
				// readLine runs before the count test, so once 2000 lines are held one more line
				// is read and dropped.
				while ((tempString = reader.readLine()) != null && line<2000)
					lines[line++] = tempString;
				reader.close();
				
				// The timer restarts for each file, so the total printed at the end covers only
				// the last file's threads.
				tBegin = System.currentTimeMillis();
				// One thread for each line of this file; all of them finish before the next file.
				for (int j = 0; j<line; j++){
					// Both arrays are reused for every file; only indices below line are started
					// and joined, so entries left from a longer earlier file are not touched.
					threadToHbase[j] = new ThreadToHbase(lines[j], table);
					threadToHbase[j].start();
				}
				for (int j = 0; j<line; j++)
					threadToHbase[j].join();
				System.out.println("jdoe is here "+(System.currentTimeMillis()-tBegin));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {

				}
			}
		}

		tBegin = System.currentTimeMillis() - tBegin;
		System.out.println("The time read file and store data in Hbase is " + tBegin);
		return table;
	}

	public static void main(String[] args) throws IOException, InterruptedException{

		File file = new File(System.getProperty("user.home")+"/Hadaway/testForGps");
		HighHbaseIn dataHbase =new HighHbaseIn(file);
		HTable table = new HTable("GPS");
		table.setWriteBufferSize(67108864);
		table.setAutoFlush(false);
		dataHbase.readFile(table);
		table.flushCommits();

	}
}
