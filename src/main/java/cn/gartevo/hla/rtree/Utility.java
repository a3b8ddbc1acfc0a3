/*
 * Supports an R*-style tree of minimum bounding rectangles, whose data is indexed 0,1 for the
 * lower x,y and 2,3 for the upper x,y. It provides geometry helpers (relation, area, overlap,
 * perimeter, squared distance), little-endian byte conversion, centre comparators, and the
 * child-choice, reinsert and split policies. overFlowHandle handles a full node: the first
 * overflow at a level reinserts part of its entries through doPickUp, and later ones split it
 * through doBuildNode and doRstarSplit. The split code shares static state: AXIS drives the
 * comparators, and bufUpper and bufLower hold the sorted entries that doBuildNode reads after
 * doRstarSplit returns, so these calls must not interleave.
 */
package cn.gartevo.hla.rtree;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Utility函数
 * @ClassName: Utility 
 */
public class Utility {
	/**
	 * relation returns only DEPART_E, INSIDE_E, CONTAINED_E or OVERLAP_E; TOUCH_E and
	 * NONE_RELATION_E are not produced by the code shown here.
	 */
	public static enum ObjRelationEnum {
		OVERLAP_E, DEPART_E, INSIDE_E, TOUCH_E, CONTAINED_E, NONE_RELATION_E
	} // Relationship between MBRObjects

	
  /**
	 * 重新插入策略
	 * @ClassName: ReInsertPolicy 
	 */
	public static class ReInsertPolicy {

		/**
		 * Reads center_ and writes the two static scratch points, so center_ must be set before
		 * sorting and the comparator cannot serve two sorts at once.
		 */
		public static class doCenterPred implements Comparator<Detail.Objext> {
			@Override
			public int compare(Detail.Objext o1, Detail.Objext o2) {
				o1.mbr.center(__sil_o1_point);
				o2.mbr.center(__sil_o2_point);
				// The key is the squared distance from an entry's MBR centre to center_, the
				// centre of the combined MBR computed in doPickUp; the farthest come first.
				return Float.compare(distance2(__sil_o2_point, center_), distance2(__sil_o1_point, center_));
			}
		}

		/**
		 * Scratch state shared by every doPickUp call: two comparison points, center_ as the sort
		 * reference, mbr_ as the combined box and bufUpper as the merged entry list.
		 */
		public static Rtree.SILPoint __sil_o1_point = new Rtree.SILPoint(0, 0);
		public static Rtree.SILPoint __sil_o2_point = new Rtree.SILPoint(0, 0);
		public static Rtree.SILPoint center_ = new Rtree.SILPoint(0, 0);
		public static Rtree.SILMBR mbr_ = new Rtree.SILMBR();
		public static ArrayList bufUpper = new ArrayList();

		/**
		 * Runs at most once per level per insert list: a level already marked in bIns_ returns
		 * NONE_OP_E unchanged. The node's entries plus the first inNum of pd are sorted by centre
		 * distance, the first getNRinsertNum stay in the node and the rest become data_e cells in
		 * ilt.ins_; e.g. 50 existing plus 1 new with a keep count of 35 leaves 35 and queues 16.
		 */
		public static Node.SubNodeStatusEnum doPickUp(Rtree.InsertList ilt, Node pnode,
				ArrayList<Detail.Objext> pd, int inNum, int nlevel) throws IOException {
			if (ilt.bIns_[nlevel]) {
				return Node.SubNodeStatusEnum.NONE_OP_E;
			}
			int num = pnode.subEntry();
			int sumlen = num + inNum;
			// The merged count must not exceed 500; this is checked only when assertions are
			// enabled.
			assert sumlen <= 500;
			// mbr_ starts as the node's MBR and is widened by each incoming entry, giving the box
			// around all sumlen entries.
			mbr_ = pnode.getmbr();
			for (int i = 0; i < inNum; i++) {
				mbr_.add(pd.get(i).mbr);
			}
			// bufUpper is a static list shared by every call, so each call starts it anew.
			bufUpper.clear();
			bufUpper.addAll(pnode.getInternalHandle());
			for (int i = 0; i < inNum; i++) {
				bufUpper.add(pd.get(i));
			}
			// The centre is written into center_ before sorting because the comparator reads it on
			// every comparison.
			mbr_.center(center_);
			doCenterPred doc = new doCenterPred();
			Collections.sort(bufUpper, doc);
			// The node is emptied and refilled from the sorted buffer, then its count and MBR are
			// recomputed and it is marked dirty.
			pnode.clear();
			for (int i = 0; i < pnode.getNRinsertNum(); i++) {
				pnode.attach((Detail.Objext)bufUpper.get(i));
			}
			pnode.subEntry(pnode.getNRinsertNum());
			pnode.calculateMBR();
			pnode.setDirtyFg(true);
			for (int i = pnode.getNRinsertNum(); i < sumlen; i++) {
				ilt.ins_.add(new Rtree.InsertCell((Detail.Objext)bufUpper.get(i), Rtree.IdxDataType.data_e));
			}
			// The level is marked only after the work, so the next overflow at this level takes
			// the split path in overFlowHandle.
			ilt.bIns_[nlevel] = true;
			return Node.SubNodeStatusEnum.REINSERT_E;
		}
	}

	/**
	 * X排序
	 * @ClassName: XCenterSort 
	 */
	public static class XCenterSort implements Comparator<Detail.data> {
		@Override
		public int compare(Detail.data o1, Detail.data o2) {
			// Compares centre x, (data_[0] + data_[2]) / 2; e.g. an MBR spanning x 2 to 6 has
			// centre 4.
			return Float.compare((o1.mbr.data_[0] + o1.mbr.data_[2]) / 2.0f, (o2.mbr.data_[0] + o2.mbr.data_[2]) / 2.0f);
		}
	}

	/**
	 * Y排序
	 * @ClassName: YCenterSort 
	 */
	public static class YCenterSort implements Comparator<Detail.data> {
		@Override
		public int compare(Detail.data o1, Detail.data o2) {
			// Same as XCenterSort on y, from data_[1] and data_[3].
			return Float.compare((o1.mbr.data_[1] + o1.mbr.data_[3]) / 2.0f, (o2.mbr.data_[1] + o2.mbr.data_[3]) / 2.0f);
		}
	}

	/**
	 * 分裂策略
	 * @ClassName: rstarSplit 
	 */
	public static class rstarSplit {
		/**
		 * Sorts by the lower bound on axis AXIS, while UpperSort uses the upper bound at AXIS + 2;
		 * both read the static AXIS, which doRstarSplit sets before each sort.
		 */
		private static class LowerSort implements Comparator<Detail.Objext> {
			@Override
			public int compare(Detail.Objext o1, Detail.Objext o2) {
				return Float.compare(o1.mbr.getData(AXIS), o2.mbr.getData(AXIS));
			}
		}

		private static class UpperSort implements Comparator<Detail.Objext> {
			@Override
			public int compare(Detail.Objext o1, Detail.Objext o2) {
				return Float.compare(o1.mbr.getData(AXIS + 2), o2.mbr.getData(AXIS + 2));
			}
		}

		/**
		 * 0 selects x and 1 selects y; after doRstarSplit it is left at the chosen axis.
		 */
		private static int AXIS = 0;

		/**
		 * Sums both groups' perimeters over every candidate split of the first len entries in list
		 * order, the first group taking newThresh + i entries. Normally up = len - 2 * threshNum +
		 * 1, e.g. len 11 and threshNum 4 give up 4, first groups of 4 to 7 and second groups of 7
		 * to 4. When up + threshNum exceeds nFanout, up and the start size are recomputed from
		 * nFanout instead.
		 */
		private static float margin(ArrayList<Detail.Objext> ptnode, int len, int nFanout, int threshNum) {
			assert (ptnode != null && threshNum > 0);
			int up = len - 2 * threshNum + 1;
			int newThresh = threshNum;
 			if (up + threshNum > nFanout) {
				up = nFanout * 2 - len + 1;
				newThresh = (len - up + 1) / 2;
			}
			float minLength = 0;
			Rtree.SILMBR slm = new Rtree.SILMBR();
			for (int i = 0; i < up; i++) {
				slm.reset();
				int j;
				for (j = 0; j < newThresh + i; j++) {
					slm.add(ptnode.get(j).mbr);
				}
				minLength += marginal(slm);
				slm.reset();
				for (; j < len; j++) {
					slm.add(ptnode.get(j).mbr);
				}
				minLength += marginal(slm);
			}
			return minLength;
		}

		/**
		 * The split falls at thresh + i: entries from indice to that point form the first group
		 * and those up to uplevel the second; overlap[0] is the area the two group boxes share.
		 * Callers pass indice 0.
		 */
		private static void _DeadOverArea(int indice, int thresh, int uplevel, int i, float[] overlap, float[] dead,
				ArrayList<Detail.Objext> nodelist) {
			// Dead area is the area of each group's MBR minus the areas of the entries inside it.
			// Both come back in the first slot of overlap and dead.
			dead[0] = 0;
			overlap[0] = 0;
			Rtree.SILMBR m1 = new Rtree.SILMBR();
			Rtree.SILMBR m2 = new Rtree.SILMBR();
			for (; indice < thresh + i; indice++) {
				m1.add(nodelist.get(indice).mbr);
				dead[0] -= area(nodelist.get(indice).mbr);
			}
			dead[0] += area(m1);
			for (; indice < uplevel; indice++) {
				m2.add(nodelist.get(indice).mbr);
				dead[0] -= area(nodelist.get(indice).mbr);
			}
			dead[0] += area(m2);
			overlap[0] = areaOverlap(m2, m1);
		}

		/**
		 * Tries each split position on bufUpper and then bufLower, keeping the least overlap with
		 * dead area as tie-breaker; a candidate must be strictly better to win, so earlier
		 * positions and the upper order keep exact ties. Returns true when the winner came from
		 * bufUpper, writes the first group's size to num[0] and the winning areas to the result
		 * arrays.
		 */
		private static boolean doChooseNodeSet(int nFanout, int allNum, float[] deadResult, float[] overlapResult,
				int thresh, int[] num) {
			int up = allNum - 2 * thresh + 1;
			int newThresh = thresh;
			if (up + thresh > nFanout) {
				up = nFanout * 2 - allNum + 1;
				newThresh = (allNum - up + 1) / 2;
			}
			float minOver = Float.MAX_VALUE;
			float minDead = Float.MAX_VALUE;
			float[] deadArea = { 0 };
			float[] overlapArea = { 0 };
			int idx = 0;
			boolean bUpper = false;
			for (int i = 0; i < up; i++) {
				_DeadOverArea(0, newThresh, allNum, i, overlapArea, deadArea, bufUpper);
				if (overlapArea[0] < minOver || (overlapArea[0] <= minOver && deadArea[0] < minDead)) {
					idx = i + newThresh;
					minOver = overlapArea[0];
					minDead = deadArea[0];
					bUpper = true;
				}
				_DeadOverArea(0, newThresh, allNum, i, overlapArea, deadArea, bufLower);
				if (overlapArea[0] < minOver || (overlapArea[0] <= minOver && deadArea[0] < minDead)) {
					idx = i + newThresh;
					minOver = overlapArea[0];
					minDead = deadArea[0];
					bUpper = false;
				}
			}
			overlapResult[0] = minOver;
			deadResult[0] = minDead;
			num[0] = idx;
			return bUpper;
		}

		/**
		 * bufUpper is a separate list sorted by upper bound; bufLower is made the caller's own
		 * list in doRstarSplit. doBuildNode reads both after the split returns.
		 */
		static ArrayList bufUpper = new ArrayList();
		static ArrayList bufLower = new ArrayList();

		/**
		 * Chooses the axis with the smallest margin sum over both sort orders, then the position
		 * through doChooseNodeSet. With num at or below nThreshNum it returns true and adds
		 * nothing to result. Otherwise result gets {start, count} ranges {0, k} and {k, num - k},
		 * and the return value says whether bufUpper or bufLower holds the order they index.
		 */
		public static boolean doRstarSplit(int nFanOut, ArrayList<Detail.Objext> ptnode, int num,
				int nThreshNum, Vector<int[]> result) {
			if (num <= nThreshNum) {
				return true;
			}
			float minLength = Float.MAX_VALUE;
			int idx = 0;
			UpperSort us = new UpperSort();
			LowerSort ls = new LowerSort();
			for (int i = 0; i < 2; i++) {// axis 0 = X, axis 1 = Y
				AXIS = i;
				Collections.sort(ptnode, us);
				bufUpper.clear();
				bufUpper.addAll(ptnode);
				Collections.sort(ptnode, ls);
				// bufLower refers to ptnode itself, so sorting it also reorders the caller's list.
				bufLower = ptnode;
				float len = margin(bufUpper, num, nFanOut, nThreshNum);
				len += margin(bufLower, num, nFanOut, nThreshNum);
				if (minLength > len) {
					minLength = len;
					idx = i;
				}
			}
			// After the loop both lists are sorted on the last axis tried, so they are re-sorted
			// on the chosen axis before positions are evaluated.
			AXIS = idx;
			Collections.sort(bufUpper, us);
			Collections.sort(bufLower, ls);
			float[] deadArea = { 0 };
			float[] overArea = { 0 };
			int[] firstnum = { 0 };
			boolean bupper = doChooseNodeSet(nFanOut, num, deadArea, overArea, nThreshNum, firstnum);

			int[] split = new int[2];
			split[1] = firstnum[0];
			result.add(split);
			result.add(new int[] { firstnum[0], num - firstnum[0] });
			return bupper;
		}

		/**
		 * Splits an overflowing node: its entries and all of ptdata are merged, the first range
		 * stays in ptnode and each later range fills a fresh node appended to ptnew, reading from
		 * bufUpper or bufLower as doRstarSplit reports. The renum argument is overwritten by the
		 * loop, so its passed value is not used.
		 */
		public static void doBuildNode(Node ptnode, ArrayList<Detail.Objext> ptdata, int inNum, ArrayList<Node> ptnew,
				int renum) throws IOException {
			int num = ptnode.subEntry();
			assert ((num <= ptnode.getFanout()));
			ArrayList pbuf = new ArrayList();
			pbuf.addAll(ptnode.getInternalHandle());
			pbuf.addAll(ptdata);
			Vector<int[]> result = new Vector<>();
			boolean bupper = doRstarSplit(ptnode.getFanout(), pbuf, num + inNum, ptnode.getThreshold(), result);
			int[] par = result.get(0);
			assert (par.length == 2);
			int pos = par[1];
			if (result.size() < 2) {
				throw new IOException("error in split node");
			}
			ptnode.clear();
			if (bupper) {
				for (int i = 0; i < pos; i++) {
					ptnode.attach((Detail.Objext)bufUpper.get(i));
				}
			} else {
				for (int i = 0; i < pos; i++) {
					ptnode.attach((Detail.Objext)bufLower.get(i));
				}
			}
			ptnode.subEntry(pos);
			ptnode.calculateMBR();
			ptnode.setDirtyFg(true);

			// renum is reset to result.size() - 1 on each check, so with the two ranges
			// doRstarSplit adds, one new node is built from the second range.
			for (int i = 0; i < (renum = result.size() - 1); i++) {
				// The new node is requested at ptnode's level with no parent set here.
				ptnew.add(ptnode.ptree_.getnode(Node.NEWPG, ptnode.nodeLevel(), Node.NOPARENT));
				int[] range = result.get(i + 1);
				int startpos = range[0];
				int leftNum = range[1];
				Node newNode = ptnew.get(i);
				newNode.clear();
				if (bupper) {
					for (int j = startpos; j < startpos + leftNum; j++) {
						newNode.attach((Detail.Objext)bufUpper.get(j));
					}
				} else {
					for (int j = startpos; j < startpos + leftNum; j++) {
						newNode.attach((Detail.Objext)bufLower.get(j));
					}
				}
				newNode.subEntry(leftNum);
				newNode.calculateMBR();
				newNode.setDirtyFg(true);
			}
			assert result.get(renum - 1)[0] + result.get(renum)[1] == num + inNum;
		}

		/**
		 * Redistributes two nodes' entries: ptnode2's entries are appended to ptnode1's internal
		 * list, the set is split with doRstarSplit, and the first range goes to ptnode1 and the
		 * second to ptnode2.
		 */
		public static void doBuildNode(int threshNum, Node ptnode1, Node ptnode2) throws IOException {
			int len1 = ptnode1.subEntry();
			int len2 = ptnode2.subEntry();
			int num = len1 + len2;
			assert (num > 0);
			ArrayList pbuf = new ArrayList();
			Vector<int[]> result = new Vector<>();
			pbuf = ptnode1.getInternalHandle();
			ArrayList otherHandle = ptnode2.getInternalHandle();
			for (int i = 0; i < otherHandle.size(); i++) {
				pbuf.add(otherHandle.get(i));
			}
			boolean bupper = doRstarSplit(ptnode1.getFanout(), pbuf, num, threshNum, result);
			// When the combined count is at or below threshNum, doRstarSplit adds no ranges and
			// this throws.
			if (result.size() == 0) {
				throw new IOException("error in split node");
			}
			int[] firstSplit = result.get(0);
			int[] secondSplit = result.get(1);
			int pos = firstSplit[1];
			int leftNum = secondSplit[1];
			ptnode1.clear();
			if (bupper) {
				for (int i = 0; i < pos; i++) {
					ptnode1.attach((Detail.Objext)bufUpper.get(i));
				}
			} else {
				for (int i = 0; i < pos; i++) {
					ptnode1.attach((Detail.Objext)bufLower.get(i));
				}
			}
			ptnode1.subEntry(pos);
			ptnode1.calculateMBR();
			ptnode1.setDirtyFg(true);
			ptnode2.clear();
			if (bupper) {
				for (int i = pos; i < pos + leftNum; i++) {
					ptnode2.attach((Detail.Objext)bufUpper.get(i));
				}
			} else {
				for (int i = pos; i < pos + leftNum; i++) {
					ptnode2.attach((Detail.Objext)bufLower.get(i));
				}
			}
			ptnode2.subEntry(leftNum);
			ptnode2.calculateMBR();
			ptnode2.setDirtyFg(true);
		}

		/**
		 * The status tells the caller which path ran; on SPLIT_E the new nodes are in ptnew.
		 * doPickUp's own status is not used, since the level was unmarked and it reinserts.
		 */
		public static Node.SubNodeStatusEnum overFlowHandle(Rtree.InsertList ilt, Node ptnode, ArrayList ptdata, int inNum,
				ArrayList ptnew) throws IOException {
			if (!ilt.bIns_[ptnode.nodeLevel()]) {
				ReInsertPolicy.doPickUp(ilt, ptnode, ptdata, inNum, ptnode.nodeLevel());
				return Node.SubNodeStatusEnum.REINSERT_E;
			}
			doBuildNode(ptnode, ptdata, inNum, ptnew, inNum);
			return Node.SubNodeStatusEnum.SPLIT_E;
		}
	};

	// Read the data source file, one record per line
	public static ArrayList readSourceData() throws Exception {
		// Builds one Detail.data per line of a fixed file under the user's home directory, parsed
		// by fromString. A missing file prints a stack trace and yields an empty list; other read
		// or parse exceptions propagate.
		ArrayList dataList = new ArrayList<>();
		String s1 = "";
		String filePath = System.getProperty("user.home") + "/Hadaway/fileRtree.txt";
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			while ((s1 = br.readLine()) != null) {
				Detail.data dataPtr = new Detail.data(); 
				dataPtr.fromString(s1);
				dataList.add(dataPtr);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	
	
  //求两个SILMBR间的关系
	public static ObjRelationEnum relation(Rtree.SILMBR key, Rtree.SILMBR silmbr) {
		// Separation on either axis gives DEPART_E; e.g. x ranges [0,2] and [2,5] depart, while a
		// zero-width [2,2] against [2,5] does not. Containment is tested key-inside-silmbr first,
		// so equal boxes give INSIDE_E, then silmbr-inside-key gives CONTAINED_E.
		if (key.getData(2) < silmbr.getData(0) || key.getData(0) > silmbr.getData(2)
				|| ((key.getData(2) == silmbr.getData(0) || key.getData(0) == silmbr.getData(2))
						&& key.getData(2) - key.getData(0) != 0 && silmbr.getData(2) - silmbr.getData(0) != 0)//a shared boundary counts as overlap only if one side has zero extent
				|| key.getData(3) < silmbr.getData(1) || key.getData(1) > silmbr.getData(3)
				|| ((key.getData(3) == silmbr.getData(1) || key.getData(1) == silmbr.getData(3))
						&& key.getData(3) - key.getData(1) != 0 && silmbr.getData(3) - silmbr.getData(1) != 0)) {
			return ObjRelationEnum.DEPART_E;
		} else if (key.getData(0) >= silmbr.getData(0) && key.getData(1) >= silmbr.getData(1) && key.getData(2) <= silmbr.getData(2)
				&& key.getData(3) <= silmbr.getData(3)) {
			return ObjRelationEnum.INSIDE_E;
		} else if (key.getData(0) <= silmbr.getData(0) && key.getData(1) <= silmbr.getData(1) && key.getData(2) >= silmbr.getData(2)
				&& key.getData(3) >= silmbr.getData(3)) {
			return ObjRelationEnum.CONTAINED_E;
		} else
			return ObjRelationEnum.OVERLAP_E;
	}

	//求包含o1,o2两个SILMBR的最小SILMBR
	public static Rtree.SILMBR enlargeMBR(Rtree.SILMBR o1, Rtree.SILMBR o2) {
		return new Rtree.SILMBR(Math.min(o1.getData(0), o2.getData(0)), Math.min(o1.getData(1), o2.getData(1)),
				Math.max(o1.getData(2), o2.getData(2)), Math.max(o1.getData(3), o2.getData(3)));
	}
	//SILMBR面积
	public static float area(Rtree.SILMBR refm) {
		// An MBR failing isValid counts as area 0.
		if (!refm.isValid())
			return 0;
		return (refm.getData(2) - refm.getData(0)) * (refm.getData(3) - refm.getData(1));
	}

	//求两个SILMBR间的重叠面积
	public static float areaOverlap(Rtree.SILMBR o1, Rtree.SILMBR o2) {
		// Boxes that only touch count as zero overlap because the tests use >= and <=; e.g.
		// [0,2]x[0,2] and [1,3]x[1,3] overlap by 1 * 1 = 1.
		if (o1.getData(0) >= o2.getData(2) || o1.getData(2) <= o2.getData(0) || o1.getData(1) >= o2.getData(3)
				|| o1.getData(3) <= o2.getData(1)) {
			return 0;
		} else {
			float overlapX = Math.min(o1.getData(2), o2.getData(2)) - Math.max(o1.getData(0), o2.getData(0));
			float overlapY = Math.min(o1.getData(3), o2.getData(3)) - Math.max(o1.getData(1), o2.getData(1));
			return overlapX * overlapY;
		}
	}
  //byte数组转int，将byte[4]每位数据用位运算组成int
	public static int bytesToInt(byte[] bytes) {
		// Little-endian, bytes[0] lowest; each shifted byte is masked so its sign extension cannot
		// set higher bits, e.g. {1,0,0,0} gives 1.
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}
  //指定byte[]indx=offset开始数据转换为int
	public static int bytesToInt(byte[] bytes, int offset) {
		// Same layout read from bytes[offset] to bytes[offset + 3], which must all exist.
		int addr = bytes[0 + offset] & 0xFF;
		addr |= ((bytes[1 + offset] << 8) & 0xFF00);
		addr |= ((bytes[2 + offset] << 16) & 0xFF0000);
		addr |= ((bytes[3 + offset] << 24) & 0xFF000000);
		return addr;
	}
  //指定byte[]indx=offset开始数据转换为short
	public static short bytesToShort(byte[] bytes, int offset) {
		// The compound |= narrows back to 16 bits, so the byte at offset + 1 carries the sign of
		// the result.
		short value = (short) (bytes[0 + offset] & 0xFF);
		value |= ((bytes[1 + offset] << 8) & 0xFF00);
		return value;
	}
  //指定byte[]indx=offset开始数据转换为Float
	public static float bytesToFloat(byte[] bytes, int offset) {
		// Reinterprets the four little-endian bytes as float bits, the inverse of FloatTobytes.
		return Float.intBitsToFloat(bytesToInt(bytes, offset));
	}
  //Int类型数据转换为byte[4]
	public static byte[] IntTobytes(int it) {
		byte[] bytes = new byte[4];
		// Lowest byte first, matching bytesToInt; e.g. 258 gives {2,1,0,0}.
		bytes[0] = (byte) (0xFF & it);
		bytes[1] = (byte) ((0xFF00 & it) >> 8);
		bytes[2] = (byte) ((0xFF0000 & it) >> 16);
		bytes[3] = (byte) ((0xFF000000 & it) >> 24);
		return bytes;
	}
  //Short类型数据转换为byte[2]
	public static byte[] ShortTobytes(short st) {
		byte[] bytes = new byte[2];
		// Two bytes, lowest first, matching bytesToShort.
		bytes[0] = (byte) (0xFF & st);
		bytes[1] = (byte) ((0xFF00 & st) >> 8);
		return bytes;
	}
  //Float类型数据转换为byte[4]
	public static byte[] FloatTobytes(float fValue) {
		int intValue = Float.floatToIntBits(fValue);
		return IntTobytes(intValue);
	}
  //求两个点距离的平方
	public static float distance2(Rtree.SILPoint o1, Rtree.SILPoint o2) {
		// The square root is skipped because comparisons order the same either way; e.g. (0,0) and
		// (3,4) give 25.
		float r = 0;
		r += (o1.getData(0) - o2.getData(0)) * (o1.getData(0) - o2.getData(0));
		r += (o1.getData(1) - o2.getData(1)) * (o1.getData(1) - o2.getData(1));
		return r;
	}
  //SILMBR周长
	public static float marginal(Rtree.SILMBR m) {
		if (!m.isValid())
			return 0;
		// Full perimeter, 2 * (width + height); e.g. a 3 by 4 box gives 14.
		float f = (m.getData(2) - m.getData(0) + (m.getData(3) - m.getData(1)));
		return f * 2;
	}

	/**
	 * 子节点的选择策略
	 * ClassName: rstarChoosePolicy 
	 */
	public static class rstarChoosePolicy {
		/**
		 * Returns the ptnode position, not the idxPos index, of the candidate with the least MBR
		 * area; the first one wins ties.
		 */
		public static int _LeastArea(ArrayList ptnode, int[] idxPos, int num) {
			int nx = -1;
			float ls = Float.MAX_VALUE;
			for (int i = 0; i < num; i++) {
				Detail.nodeHead nh=(Detail.nodeHead) ptnode.get(idxPos[i]);
				float val = area(nh.mbr);
				if (val < ls) {
					nx = i;
					ls = val;
				}
			}
			return idxPos[nx];
		}

		/**
		 * Returns the index among the first num entries whose area grows least to take mbr,
		 * smaller current area breaking ties; returns -1 when num is 0.
		 */
		public static int _LeastAreaEnlarge(ArrayList<Detail.Objext> pn, int num, Rtree.SILMBR mbr) {
			int nx = -1;
			float mininc = Float.MAX_VALUE;
			float minsz = Float.MAX_VALUE;
			for (int idx = 0; idx < num; idx++) {
				float sz = area(pn.get(idx).mbr);
				float inc = areaEnlarge(mbr, pn.get(idx), sz);
				if (inc < mininc || (inc == mininc && sz < minsz)) {
					mininc = inc;
					minsz = sz;
					nx = idx;
				}
			}
			return nx;
		}

		public static float areaEnlarge(Rtree.SILMBR mbr, Detail.Objext pn, float sz) {
			return area(enlargeMBR(mbr, pn.mbr)) - sz;
		}

		/**
		 * For each candidate, over1 is its overlap with siblings now and over2 after enlarging it
		 * to cover mbr; the pick minimises over2 - over1, then area growth, then current area,
		 * using num squared overlap tests.
		 */
		public static int _LeastOverlapEnlarge(ArrayList<Detail.Objext> pn, int num, Rtree.SILMBR mbr) {
			int nx = -1;
			float minoverlap = Float.MAX_VALUE;
			float minEnc = Float.MAX_VALUE;
			float minarea = Float.MAX_VALUE;
			for (int i = 0; i < num; i++) {
				Rtree.SILMBR pmbr = enlargeMBR(mbr, pn.get(i).mbr);
				float sz = area(pn.get(i).mbr);
				float inc = area(pmbr) - sz;

				float over1 = 0, over2 = 0;
				for (int j = 0; j < num; j++) {
					if (j != i) {
						over2 += areaOverlap(pn.get(j).mbr, pmbr);
						over1 += areaOverlap(pn.get(j).mbr, pn.get(i).mbr);
					}
				}
				over2 -= over1;
				if ((over2 < minoverlap || (over2 == minoverlap && inc < minEnc))
						|| (over2 == minoverlap && inc == minEnc && sz < minarea)) {
					nx = i;
					minoverlap = over2;
					minEnc = inc;
					minarea = sz;
				}
			}
			return nx;
		}

		/**
		 * Children already containing mbr come first: one is taken directly and several go to
		 * _LeastArea. With none, an R* tree where nodeLevel() - 1 is 0 minimises overlap growth
		 * and other cases minimise area growth. tiedIdx has fixed room for 1000 indices.
		 */
		public static int chooseSubNode(InternalNode ptnode, Rtree.SILMBR mbr, boolean rstar) {
			assert (ptnode != null);
			int ties = 0;
			int nxnode = -1;
			int[] tiedIdx = new int[1000];
			int num = ptnode.subEntry();
			for (int idx = 0; idx < num; idx++) {
				Detail.nodeHead nh=(Detail.nodeHead) ptnode.getInternalHandle().get(idx);
				// INSIDE_E here means mbr lies within the child's box, edges included.
				if (relation(mbr, nh.mbr) == ObjRelationEnum.INSIDE_E) {
					tiedIdx[ties++] = idx;
				}
			}
			if (ties == 1) {
				nxnode = tiedIdx[0];
			} else if (ties > 1) {
				nxnode = _LeastArea(ptnode.getInternalHandle(),tiedIdx, ties);
			} else if (rstar && ((ptnode.nodeLevel() - 1) == 0)) {
				nxnode = _LeastOverlapEnlarge(ptnode.getInternalHandle(),num, mbr);
			} else {
				nxnode = _LeastAreaEnlarge(ptnode.getInternalHandle(),num, mbr);
			}
			return nxnode;
		}
	}
	};
