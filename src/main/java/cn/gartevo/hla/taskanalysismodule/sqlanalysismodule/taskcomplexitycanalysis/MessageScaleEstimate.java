/*
 * Counts how many GPSIDs a query selects from its GPSID(...) condition, where ids are separated by
 * commas and a hyphen gives an inclusive range. The constructor runs getGPSID and then
 * calculateScale. calculateScale fills the static GPSIDs array before it separates single ids from
 * ranges, so that order must hold. numberOfGPSID stays -1 until calculateScale sets it.
 */
package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis;

import java.util.LinkedList;

public class MessageScaleEstimate {
	public int numberOfGPSID = -1;
	public String GPSIDLimitation;
	public static String[] GPSIDs = null;
	public LinkedList rangeGPSIDs = new LinkedList();
	public LinkedList singleGPSIDs = new LinkedList();
	
	public MessageScaleEstimate(String sql) {
		getGPSID(sql);
		calculateScale();
	}
	
	public void getGPSID(String sql) {
		String whereSeg = sql.split("where")[1].trim();
		// Conditions are split on " and " with its spaces; a clause with no and is taken as the
		// GPSID condition itself.
		if (whereSeg.contains(" and ")) {
			String[] limitations = whereSeg.split(" and ");
			for (int i = 0; i < limitations.length; i++) {
				// substring(6, length - 1) drops the six characters GPSID( and the closing ), so
				// GPSID(10000,10001-10100) gives 10000,10001-10100; if several parts mention
				// GPSID, the last one wins.
				if (limitations[i].contains("GPSID")) 
					GPSIDLimitation = limitations[i].substring(6, limitations[i].length() - 1);
			}
		}
		else 
			GPSIDLimitation = whereSeg.substring(6, whereSeg.length() - 1);
	}
	
	public void calculateScale() {
		splitDifferentGPSID(GPSIDLimitation);
		// Without a hyphen, each comma-separated entry is one id, so GPSID(5,6,7) counts 3.
		if (GPSIDLimitation.contains("-")) {
			separate_GPSID_GPSIDRange();	//divide the original GPSIDs to a single node and an range
			calculateRange();
		}
		else 
			numberOfGPSID =GPSIDs.length;
	}
	
	/**
	 * Stores the pieces in the static GPSIDs array, which the later steps read.
	 */
	public static void splitDifferentGPSID(String GPSIDLimitation) {
		if (GPSIDLimitation.contains(","))
			GPSIDs = GPSIDLimitation.split(",");
		else {
			GPSIDs = new String[1];
			GPSIDs[0] = GPSIDLimitation;
		}
	}
	
	public void separate_GPSID_GPSIDRange() {
		for (int i =0; i < GPSIDs.length; i++) {
			if (GPSIDs[i].contains("-"))
				rangeGPSIDs.add(GPSIDs[i]);
			else 
				singleGPSIDs.add(GPSIDs[i]);
		}
	}
	
	public void calculateRange() {
		numberOfGPSID = singleGPSIDs.size();
		String[] range;
		for (int i =0; i < rangeGPSIDs.size(); i++) {
			System.out.println(rangeGPSIDs.get(i));
			// Math.abs makes a reversed range count the same, and the compound assignment narrows
			// the long sum to int.
			range =rangeGPSIDs.get(i).toString().split("-");
			// Both ends count, so "10001-10100" adds 100; "10000,10001-10100" totals 101.
			numberOfGPSID += (Math.abs(Long.parseLong(range[1].trim())-Long.parseLong(range[0].trim())) + 1);
		}
	}
	
	public int getGPSIDNumber() {
		return numberOfGPSID;
	}
	
	public static void main(String[] args) {
		String sqlSentence1 = "select count(GPSID),SITE from GPS where TIME(20003021646) ";
		String sqlSentence2 = "select count(GPSID),SITE from GPS where TIME(20003021646) and GPSID(10000,10001-10100)";
		MessageScaleEstimate messageScale = new MessageScaleEstimate(sqlSentence2);
		System.out.println(messageScale.numberOfGPSID);
		System.out.println(messageScale.getGPSIDNumber());
	}
}
