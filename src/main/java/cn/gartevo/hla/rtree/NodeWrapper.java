/*
 * Holds one cached node together with the next/prev links RtreeCache uses for its ring and a
 * reference count. lock and release add and subtract one, and isLock stays true while the count is
 * above zero, which makes the cache's eviction scan pass the wrapper over.
 */
package cn.gartevo.hla.rtree;

/**
 * node warpper 封装了node结构，在Cache中作为维护节点
 *
 */
public class NodeWrapper {

	// dymical ref-cnt strategy
	public static final int NO_REF_NODE = 0;

	public  NodeWrapper m_pNext, m_pPrev;
	private  Node m_pElem;
	private int m_iRefcnt;

	public void lock(){  m_iRefcnt++;   }
	public void release(){  m_iRefcnt--; }
	
	public boolean isLock(){
		if(m_iRefcnt > NO_REF_NODE)
			return true;
		else
			return false;
	}
	
	public Node getdata(){	return m_pElem;  
	}
	
	public NodeWrapper(Node nodePtr){
		m_pNext = m_pPrev = null;;
		m_pElem = null;
		m_iRefcnt = NO_REF_NODE;
		init(nodePtr);
	}
	
	public void clear(){
		m_pElem = null;
	}
	
	private void init(Node nodePtr){
		m_pNext = m_pPrev = null;;
		m_pElem = nodePtr;
		m_iRefcnt = NO_REF_NODE;
	}
	
	
	
}
