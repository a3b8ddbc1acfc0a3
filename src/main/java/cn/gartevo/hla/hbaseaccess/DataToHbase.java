/*
 * Loads GPS text records into an HBase table and records a bounding box for each id. readFile
 * reads every file in a directory; each line must hold seven comma-separated fields: x in 1, y in
 * 2, a date-time in 3, the id in 4, speed in 5 and direction in 6. Lines whose point lies outside
 * the fixed box, or repeats the id's last stored point, are skipped. The rest become one put per
 * line. lastRecord holds each id's previous point for the repeat and jump checks, and the static
 * gpsRange collects each id's extent. main loads the GPS table with buffered writes, then writes
 * gpsRange out to two text files.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.log4j.Logger;

public class DataToHbase{
	File file = null;
	static BufferedReader reader = null;
	static HTable table = null;

	/**
	 * Bounds of an accepted point: x must lie in XMIN..XMAX and y in YMIN..YMAX, ends included, or
	 * the line is skipped.
	 */
	static float YMAX = 41.062786f;
	static float YMIN = 39.43619f;
	static float XMIN = 115.40863f;
	static float XMAX = 117.526245f;

	Logger logger = Logger.getLogger(DataToHbase.class.getName());
	/**
	 * For each id: the last stored point as the text "x,y", its speed and its direction; only
	 * index 0 is read back.
	 */
	Map<Integer, String[]> lastRecord = new HashMap<Integer, String[]>();
	/**
	 * For each id: {minX, maxX, minY, maxY} over its stored points; static so main can read it
	 * after readFile returns.
	 */
	public static Map<Integer, float[]> gpsRange = new HashMap<Integer, float[]>();

	DataToHbase(File file){
		this.file = file;
	}

	public HTable readFile(HTable table){
		long tBegin = System.currentTimeMillis();
		try{
			String tempString = null;
			System.out.println("jdoejdoe");
			// file must name a directory; every entry in it is read as a text file, in the order
			// listFiles gives.
			File[] flist = file.listFiles();
			int size = flist.length;
			int rowNumber = 0;
			float floatX ;
			float floatY ;

			for (int i = 0; i < size; i++) {
				reader = new BufferedReader(new FileReader(flist[i]));
				logger.info("The file " + flist[i].getName());
				while ((tempString = reader.readLine()) != null){
					String[] dataArr = tempString.split(",");
					// Only lines with exactly seven fields are used. A non-numeric id, x or y
					// throws NumberFormatException, which is not caught here and ends the load.
					if (dataArr.length != 7) {
						continue;
					}
					rowNumber = Integer.valueOf(dataArr[4]);
					Put p = new Put(Bytes.toBytes(dataArr[4]));

					//if the GPS data is abnormal it'll be discarded
					floatX = Float.parseFloat(dataArr[1]);
					floatY = Float.parseFloat(dataArr[2]);
					if(floatX>XMAX||floatX<XMIN||floatY>YMAX||floatY<YMIN){
						continue;
					}
					if(lastRecord.containsKey(Integer.valueOf(dataArr[4]))){
						//if the GPS data is repeated,it'll be discarded
						String[] data = lastRecord.get(Integer.valueOf(dataArr[4]));
						// The repeat test compares text, not numbers: a last point of 116.3,39.9
						// and a new one of 116.30,39.9 count as different.
						if(data[0].equals(dataArr[1]+","+dataArr[2]))
							continue;
					}

					// The box is widened before the cells are added, so every point that reaches
					// the table is inside its id's range.
					findRange(DataToHbase.gpsRange, floatX, floatY, rowNumber);
					//l stands for GPS location info
					p.add(Bytes.toBytes("l"), Bytes.toBytes("null"), transDate(dataArr[3]), Bytes.toBytes(dataArr[1]+","+dataArr[2]));
					//s stands for GPS speed info
					p.add(Bytes.toBytes("s"), Bytes.toBytes("null"), transDate(dataArr[3]), Bytes.toBytes(dataArr[5]));
					//d stands for GPS direction info
					p.add(Bytes.toBytes("d"), Bytes.toBytes("null"), transDate(dataArr[3]), Bytes.toBytes(dataArr[6]));
					//t stands for GPS trace info, stored when the direction is not 0
					if(!dataArr[6].equals("0"))
						p.add(Bytes.toBytes("t"), Bytes.toBytes("null"), transDate(dataArr[3]), Bytes.toBytes(dataArr[1]+","+dataArr[2]));

					//e stands for GPS exception info : a jump of 0.2 or more
					if(lastRecord.containsKey(Integer.valueOf(dataArr[4]))){
						String xy = lastRecord.get(Integer.valueOf(dataArr[4]))[0];
						String xAxis = xy.split(",")[0];
						String yAxis = xy.split(",")[1];
						// Example: previous point 116.30,39.90 and new point 116.55,39.91 give dx
						// 0.25, which is at least 0.2, so family e gets "yes" for this time.
						if(Math.abs(Float.valueOf(xAxis)-Float.valueOf(dataArr[1]))>=0.2||Math.abs(Float.valueOf(yAxis)-Float.valueOf(dataArr[2]))>=0.2)
							p.add(Bytes.toBytes("e"), Bytes.toBytes("null"), transDate(dataArr[3]), Bytes.toBytes("yes"));
						else
						{
							findRange(DataToHbase.gpsRange, floatX, floatY, rowNumber);
						}
					}
					
					// This overwrite must come after both checks above, which read the id's
					// previous point.
					String[] store = {dataArr[1]+","+dataArr[2],dataArr[5],dataArr[6]};
					lastRecord.put(Integer.valueOf(dataArr[4]), store);

					// The put skips the write-ahead log, so edits a region server has not yet
					// flushed are not recoverable if that server fails.
					p.setWriteToWAL(false);  
					table.put(p);
				}
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The ranges and ids are not written for a load that failed.
			throw new RuntimeException(e);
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

	/**
	 * Widens the stored box in place; the array already in the map is changed, and the put at the
	 * end stores that same array again. Example: {116.0, 116.5, 39.8, 40.0} with point (116.7,
	 * 39.7) becomes {116.0, 116.7, 39.7, 40.0}.
	 */
	public void findRange(Map<Integer, float[]> gpsRange,float floatX,float floatY,int rowNumber){
		float[] maxMin = {floatX, floatX, floatY, floatY};
		float[] maxMinTemp;
		if (!gpsRange.containsKey(rowNumber))
			gpsRange.put(rowNumber, maxMin);
		else {
			maxMinTemp = gpsRange.get(rowNumber);
			if (floatX > gpsRange.get(rowNumber)[1])
				maxMinTemp[1] = floatX;
			else if (floatX<gpsRange.get(rowNumber)[0])
				maxMinTemp[0] = floatX;
			if (floatY > gpsRange.get(rowNumber)[3])
				maxMinTemp[3] = floatY;
			else if (floatY<gpsRange.get(rowNumber)[2])
				maxMinTemp[2] = floatY;
			gpsRange.put(rowNumber, maxMinTemp);
		}		
	}
	
	/**
	 * Turns yyyy-MM-dd HH:mm:ss into the long with digits yyyyMMddHHmmss. The value sorts in time
	 * order but is not epoch milliseconds. Fewer than six pieces throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static long transDate(String date){
		String[] time = date.split(" |:|-");//create a string array use " " .. as separator
		String temp = "";
		for (int i=0;i<6;i++)
			temp += time[i];
		return Long.parseLong(temp);
	}

	public static void main(String[] args) throws IOException{

		String filePath = System.getProperty("user.home")+"/Hadaway/testForGps";
		File file = new File(filePath);
		DataToHbase dataHbase =new DataToHbase(file);
		HTable table = new HTable("GPS");
		// 64 MB client buffer with auto-flush off, so puts are sent in batches and flushed after
		// loading.
		table.setWriteBufferSize(67108864);
		table.setAutoFlush(false);
		dataHbase.readFile(table);
		table.flushCommits();
		table.close();
		String fileRtree = System.getProperty("user.home")+"/Hadaway/fileRtree.txt";
		String fileGps = System.getProperty("user.home")+"/Hadaway/fileGps.txt";
		BufferedWriter writerRtree = new BufferedWriter(new FileWriter(fileRtree));
		BufferedWriter writerGps = new BufferedWriter(new FileWriter(fileGps));
		// Ids come out in HashMap order, which is not sorted; both files follow the same order.
		Iterator<Integer> it = gpsRange.keySet().iterator();
		Integer key;
		String temp = "";
		float[] value ;
		int location = 0;
		while (it.hasNext()){
			key = it.next();
			value = gpsRange.get(key);
			// Each line reads id,minX,minY,maxX,maxY; the array indices are taken as 0, 2, 1, 3 to
			// get that order.
			temp = key+","+value[0]+","+value[2]+","+value[1]+","+value[3]+"\n";
			// location only marks the first id, so the ids file holds one line of ids separated by
			// commas, with no leading comma.
			if (location ==0){
				writerGps.write(key+"");
				location ++;
			}else
				writerGps.write(","+key);
			writerRtree.write(temp);
		}
		writerGps.write('\n');
		writerRtree.close();
		writerGps.close();
	}
}
