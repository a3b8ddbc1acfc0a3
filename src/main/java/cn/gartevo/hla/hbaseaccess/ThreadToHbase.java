/*
 * Turns one comma-separated record into an HBase Put keyed by the id in field 4, with location,
 * speed and direction cells each stamped with the record's date as a digits-only number. Records
 * without exactly seven fields, or lying outside the fixed X/Y box, are dropped without notice.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;

import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.util.Bytes;

public class ThreadToHbase extends Thread {
	String recordToHbase = "";
	HTable table = null;
	static float YMAX = 41.062786f;
	static float YMIN = 39.43619f;

	static float XMIN = 115.408630f;
	static float XMAX = 117.526245f;
	ThreadToHbase(String recordToHbase, HTable table) {
		this.recordToHbase = recordToHbase;
		this.table = table;
	}

	@Override
	public void run() {
		String dataArr[] = recordToHbase.split(",");
		if (dataArr.length != 7)
			return;
		int gpsid = Integer.valueOf(dataArr[4]);// fails on a non-numeric id
		Put p = new Put(Bytes.toBytes(dataArr[4]));
		float floatX = Float.parseFloat(dataArr[1]);
		float floatY = Float.parseFloat(dataArr[2]);
		if (floatX > XMAX || floatX < XMIN || floatY > YMAX || floatY < YMIN) {
			return;
		} else {
			p.add(Bytes.toBytes("l"), Bytes.toBytes("null"),
					transDate(dataArr[3]),// day
					Bytes.toBytes(dataArr[1] + "," + dataArr[2]));// location
			p.add(Bytes.toBytes("s"), Bytes.toBytes("null"),
					transDate(dataArr[3]),// day
					Bytes.toBytes(dataArr[5]));// speed
			p.add(Bytes.toBytes("d"), Bytes.toBytes("null"),
					transDate(dataArr[3]),// day
					Bytes.toBytes(dataArr[6]));// direction
			// Only the exact text "0" counts as no direction, so "0.0" still gets a t cell.
			if (!(dataArr[6].equals("0"))) {
				p.add(Bytes.toBytes("t"), Bytes.toBytes("null"),
						transDate(dataArr[3]),// day
						Bytes.toBytes(dataArr[1] + "," + dataArr[2]));// location
			}
			// Skipping the write-ahead log means puts not yet persisted can be lost if a region
			// server fails.
			p.setWriteToWAL(false);
			try {
				// The threads share one HTable, whose write buffer is not thread-safe.
				synchronized (table) {
					table.put(p);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Splits on space, colon or hyphen and joins the first six pieces, so "2009-12-29 08:30:15"
	 * gives 20091229083015; fewer than six pieces throws.
	 */
	public static long transDate(String date) {
		String time[] = date.split(" |:|-");
		String temp = "";
		for (int i = 0; i < 6; i++) {
			temp += time[i];
		}
		return Long.parseLong(temp);
	}
	public static void main(String[] args)  {

	}
}
