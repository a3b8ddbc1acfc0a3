/*
 * Splits a GPSID list of comma-separated ids and "low-high" ranges into chunks of at most
 * splitSize ids. The constructor runs all the steps. It splits on commas into the static GPSIDs
 * array. If any range is present, it separates ranges from single ids, cuts the ranges, and then
 * groups the single ids. The grouping must come last because range cutting can add leftover ids to
 * singleGPSIDs. getParsedResult returns the groups followed by the ranges. It appends to the same
 * list on each call, so calling it twice repeats entries.
 */
package cn.gartevo.hla.taskanalysismodule.sqlparse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SplitGPSID {
	public LinkedList rangeGPSIDs = new LinkedList();
	public List<String> singleGPSIDs = new ArrayList<String>();
	public LinkedList allParsedGPSIDRange = new LinkedList();
	public LinkedList allParsedGPSIDGroup = new LinkedList();
	public LinkedList parsedGPSIDResult = new LinkedList();

	int numberOfSplitRange = 0;
	int numberOfGroupSingle = 0;
	public String GPSID;
	/**
	 * Static, so a new instance changes the value that every instance uses.
	 */
	public static int splitSize;
	public static LinkedList theParsedUnits;
	/**
	 * Static and overwritten by each splitDifferentGPSID call.
	 */
	static String[] GPSIDs = null;
	String[] parsedSingleGPSIDs;

	public SplitGPSID(String GPSID, int splitSize) {
		this.GPSID = GPSID;
		this.splitSize = splitSize;
		splitDifferentGPSID(GPSID);
		// Any "-" means at least one range. Otherwise only the count of single ids decides whether
		// to group.
		if (GPSID.contains("-")) {
			separate_GPSID_GPSIDRange();
			splitGPSIDRange();
			splitSingleGPSIDGroup();
		} else if (GPSIDs.length > splitSize) {
			System.out.println(GPSIDs.length>splitSize);
			// Grouping only reads this list, so the fixed-size list from Arrays.asList is enough.
			singleGPSIDs = Arrays.asList(GPSIDs);
			splitSingleGPSIDGroup();
		} else {
			// only single gpsids and no more than splitSize of them, so no need to split
			allParsedGPSIDGroup.add(GPSID);
		}
	}

	public static void splitDifferentGPSID(String GPSID) {
		if (GPSID.contains(",")) {
			GPSIDs = GPSID.split(",");
		} else {
			GPSIDs = new String[1];
			GPSIDs[0] = GPSID;
		}
	}

	/**
	 * separate GPSIDRange and single uses
	 */
	public void separate_GPSID_GPSIDRange() {
		for (int i = 0; i < GPSIDs.length; i++) {
			if (GPSIDs[i].contains("-")) {
				rangeGPSIDs.add(GPSIDs[i]);
			} else {
				singleGPSIDs.add(GPSIDs[i]);
			}
		}

	}

	/**
	 * split the single uses according to the splitSize
	 */
	public void splitSingleGPSIDGroup() {
		/**
		 * the number of groups by splitting the single GPSID
		 */
		int groupNumber = (singleGPSIDs.size() + splitSize - 1) / splitSize;
		// This is ceiling division: 5 ids with splitSize 2 give (5+1)/2 = 3 groups.
		this.numberOfGroupSingle = groupNumber;
		if (groupNumber >= 2) {
			int groupStart = 0;
			String groupString = "";
			// All groups but the last take exactly splitSize ids. The loop at 185 puts the rest
			// into the last group, so 5 ids become "a,b", "c,d" and "e".
			for (int i = 0; i < groupNumber - 1; i++) {
				for (int j = 0; j < splitSize; j++) {
					groupString += singleGPSIDs.get(groupStart + j) + ",";
				}
				// The substring drops the trailing comma.
				allParsedGPSIDGroup.add(groupString.substring(0, groupString.length() - 1));
				groupStart += splitSize;
				groupString = "";
			}
			for (int j = groupStart; j < singleGPSIDs.size(); j++) {
				groupString += singleGPSIDs.get(j) + ",";
			}
			allParsedGPSIDGroup.add(groupString.substring(0, groupString.length() - 1));

		} else if (!singleGPSIDs.isEmpty()) {
			// Up to splitSize ids form one group; an empty list adds nothing.
			allParsedGPSIDGroup.add(String.join(",", singleGPSIDs));
		}
	}

	/**
	 * split the rangeGPSIDs according to the splitSize
	 */
	public void splitGPSIDRange() {
		for (int r = 0; r < rangeGPSIDs.size(); r++) {
			String singleRangeGPSID = (String) rangeGPSIDs.get(r);
			// A non-numeric bound throws NumberFormatException, which SingleSqlParseUtil wraps.
			long lower = Long.parseLong(singleRangeGPSID.split("-")[0]);
			long upper = Long.parseLong(singleRangeGPSID.split("-")[1]);
			long singleGPSIDSpan = upper - lower + 1;
			// This is the number of chunks the range needs, rounded up.
			long judgeSplit = (singleGPSIDSpan + splitSize - 1) / splitSize;

			if (judgeSplit >= 2) {
				String[] singleParsedGPSIDRange = new String[(int) judgeSplit];
				long _low = lower;
				long _upper = lower;
				// Emits judgeSplit-1 full subranges of splitSize ids each. For 10030-10040 with
				// splitSize 2, that is 10030-10031 through 10038-10039, which leaves _upper at
				// 10040.
				for (int j = 0; j < judgeSplit - 1; j++) {
					_upper = _low + splitSize;
					allParsedGPSIDRange.add(Long.toString(_low) + "-" + Long.toString(_upper - 1));
					_low = _upper;
				}
				// A remainder of more than three ids stays a range. Otherwise each id is added to
				// singleGPSIDs, so 10040 becomes a single id that is grouped later.
				if (upper - _upper > 2) {
					allParsedGPSIDRange.add(Long.toString(_upper) + "-" + Long.toString(upper));
				} else { // only a few ids remain, so add each of them as a single id
					for (long i = _upper; i <= upper; i++) {
						singleGPSIDs.add(String.valueOf(i));
					}
				}

			} else {
				// A span no larger than splitSize is kept whole.
				allParsedGPSIDRange.add(singleRangeGPSID);
			}
		}
		numberOfSplitRange = allParsedGPSIDRange.size();
	}

	public LinkedList getParsedResult() {
		parsedGPSIDResult.addAll(allParsedGPSIDGroup);
		if (!allParsedGPSIDRange.isEmpty()) {
			for (int i = 0; i < allParsedGPSIDRange.size(); i++) {
				parsedGPSIDResult.add(allParsedGPSIDRange.get(i));
			}
		}
		return parsedGPSIDResult;
	}

	public static void main(String[] args) {
		String GPSID = "10010,10006,10008,10003,10004,10002,10021,10030-10040,10023-10026";
		String GPSID1 = "10010,10006,10008,10003,10004";
		String GPSID2 = "10002,10021,10030-10040,10023-10026";
		String GPSID3 = "10000,10008";
		// GPSID1 with splitSize 2 prints 3, then "10010,10006", "10008,10003" and "10004".
		SplitGPSID split = new SplitGPSID(GPSID1, 2);
		LinkedList parsedResult = split.getParsedResult();
		System.out.println(parsedResult.size());
		for (int i = 0; i < parsedResult.size(); i++) {
			System.out.println(parsedResult.get(i) + "   oh ye ");
		}
	}
}
