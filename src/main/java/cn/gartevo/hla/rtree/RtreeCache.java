/*
 * Caches tree nodes by id, both in a hash map and in a circular doubly linked list of NodeWrappers
 * with the newest at m_pBegin. setData inserts at the head and first evicts one node when a
 * limited cache is full. Eviction walks back from m_pEnd to the first unlocked wrapper, removes it
 * from the map and the ring, and writes its node to the stream given by setFileStream, so that
 * stream must be set before any eviction. setLock pins and unpins cached nodes, and store writes
 * every cached node out.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;
import java.rmi.NoSuchObjectException;
import java.util.HashMap;

/**
 * RtreeCache 负责node的缓冲管理，在内存中维护一个节点的东西
 *
 */
public class RtreeCache extends MemCache {
	public enum cachestrategy_enum{
		whole_tree_e,
		percentage_tree_e,
		level_tree_e,
		other_tree_e,
	}
	
	private cachestrategy_enum m_e;
	private HashMap m_hNodeMap = new HashMap();
	private int m_iBufcnt;
	private int m_iBufused;
	private NodeWrapper m_pBegin;
	private NodeWrapper m_pEnd;
	private boolean m_bLimited;
	private IdxBlkStream m_pFileStream;
	
	/**
	 * Only whole_tree_e is unlimited; its capacity is hashmaplen raised to at least 100, while
	 * every other strategy takes bufsize as given.
	 */
	public RtreeCache(cachestrategy_enum ce,
					  int hashmaplen,
					  int bufsize){
		m_e = ce;
		
		m_bLimited = true;
		hashmaplen = Math.max(100, hashmaplen);
		if(m_e == cachestrategy_enum.whole_tree_e)		m_bLimited=false;
		if(m_e == cachestrategy_enum.whole_tree_e)			m_iBufcnt = hashmaplen;
		else																	m_iBufcnt = bufsize;
		
		m_iBufused = 0;
		m_pEnd = m_pBegin = null;
	}
	
	public void removenode(Node ptr){
		replacementStrategy(ptr);
	}
	
	public void xDestroy(Node ptr){
		replacementStrategy(ptr);
	}
	
	public void xDestroy(Node.nodeCell nc){
		Node ptr = getData(nc.nID);
		if(ptr == null)
			return;
		xDestroy(ptr);
	}
	
	/**
	 * Evicts down to m_iBufcnt - i used slots without changing m_iBufcnt: with 10 slots, 9 used
	 * and i = 3, two nodes are evicted. Nothing happens if i is 0 or the target would not be
	 * positive.
	 */
	public void decBuffer(int i){
		if( i == 0)
			return ;
		if(m_iBufcnt - i <=0 || m_iBufcnt <0)
			return ;
		if(m_iBufcnt - i < m_iBufused){
			int cutdowncount = m_iBufused - (m_iBufcnt-i);
			while(cutdowncount--!=0){
				replacementStrategy(null);
			}
			return ;
		}
		else{
			return ;
		}
	}
	
	/**
	 * Only other_tree_e can grow its capacity.
	 */
	public void incBuffer(int i){
		if (i==0)
			return;

		if(m_e == cachestrategy_enum.whole_tree_e||
				m_e == cachestrategy_enum.percentage_tree_e ||
				m_e == cachestrategy_enum.level_tree_e)
			return ;
		m_iBufcnt += i;
	}
	
	public int bufferLen(){	return m_iBufcnt;	}
	
	public void setData(Node nodePtr){
		if(nodePtr == null)
			return;
		
		NodeWrapper nw = new NodeWrapper(nodePtr);
		//evict one node when the buffer is full
		if((m_bLimited==true)&&(m_iBufcnt>0)&&(m_iBufused>=m_iBufcnt))
		{
			replacementStrategy(null);
			Silstatistics.getInstance().incReplacement();
		}
		
		switchNodeWrapper(nw);
		attachNodeWrapper(nw);
	}
	
	/**
	 * Every lookup, hit or miss, clears the statistics flag m_isDiskRead.
	 */
	public Node getData(int id){
		NodeWrapper nw = (NodeWrapper) m_hNodeMap.get(id);
		Silstatistics.getInstance().m_isDiskRead = false;
		if(nw!=null)
			return nw.getdata();
		return null;
	}
	
	
	public boolean isLoad(int id){
		if(m_hNodeMap.get(id)!=null)
			return true;
		else 
			return false;
	}
	
	//set nodePtr's item locked or not based on "bFlag"
	@Override
	public void setLock(Node nodePtr, boolean bFlag) throws NoSuchObjectException{
		NodeWrapper nw = (NodeWrapper)m_hNodeMap.get(nodePtr.nodeID());
		if(nw==null)
			throw new NoSuchObjectException("Object "+nodePtr.nodeID()+" does not existed!");
		
		if(bFlag)	nw.lock();
		else 			nw.release();
		return ;
	}
	
	private void attachNodeWrapper(NodeWrapper nw){
		int nodeID = nw.getdata().nodeID();
		m_hNodeMap.put(nodeID, nw);
	}
	
	/**
	 * The first wrapper links to itself both ways. Later ones go in front of m_pBegin, taking its
	 * old prev (the tail) and becoming the tail's next, so the ring stays closed.
	 */
	private void switchNodeWrapper(NodeWrapper nw){
		if(m_iBufused == 0){
			m_pEnd = m_pBegin = nw;
			m_pBegin.m_pPrev = nw;
			m_pEnd.m_pNext = nw;
		}
		else{
			nw.m_pNext = m_pBegin;
			nw.m_pPrev = m_pBegin.m_pPrev;
			m_pBegin.m_pPrev = nw;
			m_pBegin = nw;
			m_pEnd.m_pNext = m_pBegin;
		}
		m_iBufused++;
	}
	
	//对LRU的简单实现，FIFO
	@Override
	public void replacementStrategy(Node nodePtr) {
		NodeWrapper nw = null;
		if (nodePtr != null)
			nw = (NodeWrapper) m_hNodeMap.get(nodePtr.nodeID());

		if (nw == null) {
			// check from end

			nw = m_pEnd;

			// remove the tail one; the list is circular, so the walk stops after one turn
			while (nw.m_pPrev != null) {
				if (nw.isLock() == false) {
					break;
				}
				nw = nw.m_pPrev;
				if (nw == m_pEnd)
					break;
			}
			if (nw.m_pPrev != null && nw.isLock()) {
				if (m_pEnd.isLock()) {
					System.out.println("WARNING: INSUFFICIENT MEMORY!");
				} else
					nw = m_pEnd;
			}
		}
		// un-index
		m_hNodeMap.remove(nw.getdata().nodeID());
		
		// remove from chain
		removeNodeWrapper(nw);
	}
	
	private void removeNodeWrapper(NodeWrapper nw){
		// The last node leaves an empty list; like any other it is written to the file and cleared.
		if (m_iBufused == 1) {
			m_pEnd = m_pBegin = null;
			nw.m_pNext = nw.m_pPrev = null;
		}
		// remove from chain
		if (m_pEnd == nw)
			m_pEnd = nw.m_pPrev;
		if (m_pBegin == nw)
			m_pBegin = nw.m_pNext;
		if (nw.m_pPrev != null)
			nw.m_pPrev.m_pNext = nw.m_pNext;
		if (nw.m_pNext != null)
			nw.m_pNext.m_pPrev = nw.m_pPrev;
		nw.m_pNext = null;
		nw.m_pPrev = null;

		// Every evicted node is written back whether or not it is dirty, and a failed write ends
		// the process.
		try{
			nw.getdata().store(getFileStream());
		}catch(IOException e){
			e.printStackTrace();
			System.exit(-1);
		}
		nw.clear();
		m_iBufused--;
	}
	
	/**
	 * Walks m_iBufused wrappers starting at the head; a failed write is printed and the walk goes
	 * on.
	 */
	public void store(IdxBlkStream file){
		NodeWrapper nh = m_pBegin;
		for (int i = 0; i < m_iBufused; i++) {
			try {
				nh.getdata().store(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			nh = nh.m_pNext;
		}
		m_pEnd = m_pBegin = null;
	}
	
	public void setFileStream(IdxBlkStream file){m_pFileStream = file;	}
	public IdxBlkStream getFileStream(){	return m_pFileStream;	}
}
