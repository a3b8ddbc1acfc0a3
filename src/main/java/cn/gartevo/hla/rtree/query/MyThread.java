/*
 * Runs one spatial range query over the R-tree in its own thread and keeps the matching data
 * entries. run reads block size, chunk size and index path from IdxConf, then rangeQuery walks the
 * tree breadth-first from the root. The walk skips children disjoint from the query box, copies
 * whole subtrees lying inside it through handleEnclosed, and tests the entries of the data nodes
 * it reaches. Meanwhile resetPreOffset tracks the file offset of each node read to tally seek
 * statistics. Results are read through returnResult after the thread ends, and a failure is left
 * in error.
 */
package cn.gartevo.hla.rtree.query;

import cn.gartevo.hla.rtree.Detail;
import cn.gartevo.hla.rtree.IdxConf;
import cn.gartevo.hla.rtree.IdxFile;
import cn.gartevo.hla.rtree.MetaInfo;
import cn.gartevo.hla.rtree.Node;
import cn.gartevo.hla.rtree.Rtree;
import cn.gartevo.hla.rtree.RtreeCache;
import cn.gartevo.hla.rtree.Silstatistics;
import cn.gartevo.hla.rtree.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

class MyThread extends Thread {
	public long preOffset = 0;
	public int blockSize = 20*1024;

	public int dataNodeSwitch = 0;
	public int handShake = 0;
	public int chunkSize = 16*1024*1024;
	public int withinBuf = 0;
	public Random randomNum = null;
	public String idxSource = "";
	public ArrayList<Detail.nodeHead> ald = new ArrayList<Detail.nodeHead>();
	public String range = null;
	public Utility.ObjRelationEnum positionType = null;
	ArrayList<String> resultQuery = new ArrayList<String>();
	/**
	 * Data entries matched by the last query; cleared at the start of each query.
	 */
	ArrayList<Detail.data> result = new ArrayList<Detail.data>();
	/**
	 * Set when the query fails; Query then throws it instead of returning a partial list.
	 */
	public Exception error;
	MyThread(String range, ArrayList ald) {

		this.range = range;
		this.ald = ald;
	}
	/**
	 * Appends the nID of each matched entry as a string. resultQuery is not cleared in this class,
	 * so each call adds to what earlier calls left.
	 */
	public ArrayList<String> returnResult(){
		
		for(int i=0;i<result.size();i++)
			resultQuery.add(String.valueOf(result.get(i).nID));
		return resultQuery;
	}

	/**
	 * Counts, for disk-read statistics only, seeks that go backward or jump more than 192 KiB
	 * (handShake), moves across the chunkSize boundary (dataNodeSwitch), and moves within 1 MiB
	 * (withinBuf).
	 */
	public void resetPreOffset(int blockid)
	{

		if (!Silstatistics.getInstance().m_isDiskRead)
			return;
		// Offsets assume blocks of blockSize bytes starting at byte 1024: block 10 with 20480-byte
		// blocks starts at 205824.
		long off = getNewOffset(blockid);
		if(off<preOffset || off-preOffset> 196608L){
			handShake++;
		}
		if((preOffset< chunkSize && off>=chunkSize)||(preOffset>= chunkSize && off< chunkSize)){
			dataNodeSwitch++;
		}
		if(Math.abs(preOffset-off)<1024*1024)
			withinBuf++;


		// preOffset now points to the end of this block, so the gap to the next read is measured
		// from there.
		preOffset = off+blockSize;
		// A negative product means this block starts below chunkSize and ends above it, which
		// counts as one more switch.
		if((off-chunkSize)*(preOffset-chunkSize)<0)
			dataNodeSwitch++;
	}
	/**
	 * -1 marks the position before any block (offset 1024); otherwise preOffset is set to the end
	 * of the given block.
	 */
	public void setCurrentOffset(int blockid){
		if(blockid==-1)
			this.preOffset=1024;
		else
			this.preOffset=1024+(long)blockid*blockSize+blockSize;
	}
	public long getNewOffset(int blockid){
		return 1024+(long)blockid*blockSize;
	}
	public void rangeQuery(String szName)
			throws Exception {
		boolean rangeFlag = true;
		rangePointQuery(szName, rangeFlag);
	}
	public void test(String idxName) throws IOException{
		// Opens the named index with whole-tree caching and loads its root node, passing nLevel -
		// 1 as the level.
		Rtree pTree = new Rtree(idxName ,4096 , RtreeCache.cachestrategy_enum.whole_tree_e, 4096,2);
		 MetaInfo info = pTree.getmetainfo();
		 IdxFile file = new IdxFile(idxName);
		  pTree.getnode(info.nRootID,info.nLevel-1,Node.NOPARENT);
	}

	 public void pointQuery(String szName) throws Exception
	    {
		 boolean rangeFlag = false;
		 rangePointQuery(szName, rangeFlag);
	    }

	public void rangePointQuery(String szName, boolean rangeFlag) throws Exception
	{
		// Opens the index at IdxConf's m_IdxSource with whole-tree caching. The offset is reset to
		// before the first block, then the root read is counted.
		Rtree pTree = new Rtree(IdxConf.getConf().m_IdxSource ,4096 , RtreeCache.cachestrategy_enum.whole_tree_e, 4096,2);
	    setCurrentOffset(-1);
	    Node ptroot = null;
	    try {
		 ptroot = pTree.getRoot();
		 resetPreOffset(pTree.getmetainfo().nRootID);
	    }
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    	throw e;
	    }
	    
   	    ArrayList<Detail.nodeHead> al = new ArrayList<Detail.nodeHead>();
	    result.clear();
	    Rtree.SILMBR m;
	    if(rangeFlag) {
	    	// The range string must hold at least four comma-separated numbers, passed to SILMBR
	    	// in that order. A shorter string throws ArrayIndexOutOfBoundsException, and a
	    	// non-number throws NumberFormatException.
	    	String[] arr = range.split(",");
	    	m = new Rtree.SILMBR(Float.valueOf(arr[0]), Float.valueOf(arr[1]), Float.valueOf(arr[2]), Float.valueOf(arr[3]));
	    }
	    else {
			m = new Rtree.SILMBR(1,1,1,1);
	    }
  	  //Breadth first search.
	    try {
	    	// If the root head cannot be cloned, the queue stays empty and the query returns no
	    	// results.
	    	al.add(ptroot.toNodeHead());
	    } catch (CloneNotSupportedException e1) {
	    	e1.printStackTrace();
	    }

	    while(al.size()!=0)
	    {
	    	// Taking from the front makes al a FIFO queue, so nodes are visited level by level.
	    	Detail.nodeHead nh = al.get(0);
	    	al.remove(0);
	    	Utility.ObjRelationEnum oe = Utility.relation(nh.mbr, m);
	    	if(oe == Utility.ObjRelationEnum.DEPART_E)
	    		continue;
	    	Node nodePtr = null;

	    	try {
	    		// The read is counted for statistics only after the node loads. A node whose head
	    		// fails to clone is skipped.
	    		nodePtr = nh.getNode(pTree, Node.NOPARENT);
				resetPreOffset(nh.nID);
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		throw e;
	    	} catch (CloneNotSupportedException e) {
	    		e.printStackTrace();
				continue;
	    	}

	    	int subnum = nodePtr.subEntry();
	    	if(nodePtr.isDataNode())
	    	{
	    		ArrayList<Detail.data> ad = nodePtr.getInternalHandle();
	    		for(int i = 0 ; i< subnum ; i++)
	    		{
	    			Utility.ObjRelationEnum oe1 = Utility.relation(ad.get(i).mbr, m);
	    			// Entries whose relation is INSIDE_E or OVERLAP_E are kept; any other relation
	    			// drops them.
	    			if(oe1 == Utility.ObjRelationEnum.INSIDE_E || oe1 == Utility.ObjRelationEnum.OVERLAP_E) {

	    				result.add(ad.get(i));

	    			}
	    		}
	    		continue;
	    	}
	    	else
	    	{
    			pTree.setBusy(nodePtr, true);
	    		ArrayList<Detail.nodeHead> nharray= nodePtr.getInternalHandle();
	    		for(int i = 0; i< subnum; i++)
	    		{
		    		Utility.ObjRelationEnum oe1 = Utility.relation(nharray.get(i).mbr, m);
		    		if(oe1 == Utility.ObjRelationEnum.DEPART_E)
		    			continue;
	    			// A child fully inside the query gets all of its data added without further tests;
	    			// one that overlaps is searched like any other.
	    			if(oe1 == Utility.ObjRelationEnum.INSIDE_E) {
	    				//We don't need to go through the nodes below anymore.
	    				try {
	    					// handleEnclosed is static and does not call resetPreOffset, so reads
	    					// under an enclosed child are left out of the seek counts.
	    					handleEnclosed(pTree,nharray.get(i), result);
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    					throw e;
	    				} catch (CloneNotSupportedException e) {
	    					e.printStackTrace();
	    				}
    				    continue;
    			    }
	    			else al.add(nharray.get(i));
	    		}
	    	}

	    }

	}
	/**
	 * Collects every data entry under nh with a breadth-first walk and no box tests, adding whole
	 * data nodes to result.
	 */
	private static void handleEnclosed(Rtree pTree, Detail.nodeHead nh,ArrayList<Detail.data> result) throws IOException, CloneNotSupportedException{
		Detail.nodeHead ltpnh;
		ArrayList<Detail.nodeHead> al = new ArrayList();
		al.add(nh);
		while(al.size()!=0){
			Node ltp = al.get(0).getNode(pTree, Node.NOPARENT);
			al.remove(0);
			if(ltp.isDataNode())
			{
				result.addAll(ltp.getInternalHandle());
			}
			else {
				ArrayList<Detail.nodeHead> children = ltp.getInternalHandle();
				for(int i=0 ; i<ltp.subEntry(); i++){
					ltpnh = children.get(i);
					al.add(ltpnh);
				}
			}

		}

	}
	public void init() throws Exception {
		blockSize = IdxConf.getConf().m_idxBlockSize;
		chunkSize = IdxConf.getConf().m_iChunkSize;
		idxSource = IdxConf.getConf().m_IdxSource;
	}
	public void run() {
		try {
			this.init();
		} catch (Exception e) {
			e.printStackTrace();
			// A configuration failure ends the whole JVM with status -1.
			System.exit(-1);
		}
		try {
			rangeQuery(idxSource);
		} catch (Exception e) {
			e.printStackTrace();
			// A query failure is kept for Query, which rethrows it after join.
			error = e;
		}
	}
}
