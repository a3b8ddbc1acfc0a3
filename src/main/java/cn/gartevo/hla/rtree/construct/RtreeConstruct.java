/*
 * Builds a disk-based R-tree bottom-up from a list of objects in one pass. STRbulkLoad cuts the
 * input into consecutive slices, sorts each slice with the YCenterSort comparator and hands it to
 * packNode. packNode writes full leaf nodes, and mergeLeafnode groups every fanout leaves into a
 * level-1 internal node. A Stack shared by these methods holds the pending entries: leaf heads
 * until they are grouped, then InternalNode objects, which transferToNodeHead turns into heads.
 * buildUpperLevelIdx then adds internal levels above them until one node remains, and sets that
 * node as the root.
 */
package cn.gartevo.hla.rtree.construct;

import cn.gartevo.hla.rtree.DataNode;
import cn.gartevo.hla.rtree.Detail;
import cn.gartevo.hla.rtree.InternalNode;
import cn.gartevo.hla.rtree.Node;
import cn.gartevo.hla.rtree.Rtree;
import cn.gartevo.hla.rtree.RtreeCache;
import cn.gartevo.hla.rtree.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

import org.apache.log4j.Logger;

public class RtreeConstruct {
   
	static Logger logger = Logger.getLogger(RtreeConstruct.class.getName());
	/**
	 * Each node is stored to the tree's file as soon as it is filled. A CloneNotSupportedException
	 * from a helper is printed and the build continues.
	 */
	public static Rtree STRbulkLoad(ArrayList ar, String szPath, int m_iBlockSize, int m_iBufferSize) throws IOException
	{
		
		   Rtree pTree = new Rtree(szPath, m_iBlockSize, RtreeCache.cachestrategy_enum.other_tree_e, m_iBufferSize, 2);
		   // The leaf fanout is also used as the internal-node fanout in every step below.
		   int m_iFanout =pTree.getmetainfo().nLeafFanout;
		   int numObj = ar.size();
		   pTree.getmetainfo().nObject = numObj;
	       // These are ceiling divisions: 1000 objects with fanout 10 give 100 leaves and 10
	       // level-1 nodes. nInternal records only that first internal level.
	       int numLeaf =(numObj + m_iFanout - 1)/ m_iFanout;
	       pTree.getmetainfo().nLeaf = numLeaf;
	       int numInternal = (numLeaf + m_iFanout - 1) / m_iFanout;
	       pTree.getmetainfo().nInternal = numInternal;
		   
		   // The slice count is ceil(sqrt(numLeaf)) and the slice size is
		   // ceil(sqrt(numObj*fanout)). For 1000 objects and fanout 10 that gives 10 slices of 100
		   // objects, so 10 leaves per slice.
		   int numChunk = (int)Math.ceil(Math.sqrt(numLeaf));
		   // Widened to long so that numObj * fanout is computed without int overflow before the
		   // square root.
		   long numx = numObj;
		   // the number of Object within a chunk, rounded up so the slices hold every object
		   int numCard = (int) Math.ceil(Math.sqrt(numx * m_iFanout));		   
		   
		   int restObj = numObj;
		   int startOffset = 0;
		   
	       int obj;
	           
	       ArrayList ax = new ArrayList();
	       
	       Comparator c = new Utility.YCenterSort();
	       //store the information of leaf node, i.e., dataNode
	       Stack nodeStack = new Stack();
	       // Counts leaves pushed but not yet grouped. It carries over between slices, so one
	       // level-1 node can take leaves from two neighbouring slices.
	       int currentLeafNode = 0;
	    
	       for(int i = 0; i < numChunk; ++i)
	       {	           
	           // Once the slices pass the end of the input, restObj is zero or negative and obj
	           // adds nothing. packNode then returns at once on the empty list.
	           restObj = numObj - i * numCard;
	           obj = Math.min(restObj, numCard);
	           for(int j= 0; j < obj ; ++ j)
	           {
	        	   ax.add(ar.get(startOffset+j));	       
	           }         
	           startOffset += obj;
	           Collections.sort(ax, c);
	           try {
				currentLeafNode = packNode(pTree,ax, nodeStack,  currentLeafNode,m_iFanout);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	           // clear current ax
	           ax.clear();
	       }
	       
	       
	       // Fewer than fanout leaves may be left after the last slice. Passing bFlag true groups
	       // them into one final, partly filled level-1 node.
	       if(currentLeafNode != 0)
	       {
	    	   
	       assert(currentLeafNode < m_iFanout);
         
	      // no sibling nodes
		   int x = 0;
try {
	x = mergeLeafnode(pTree,nodeStack,  m_iFanout,  currentLeafNode,  true);
} catch (CloneNotSupportedException e) {
	e.printStackTrace();
}
         assert(x== 0);
	       }
	       
	       try {
			// At this point every stack element is an InternalNode pushed by mergeLeafnode, since
			// all leaf heads have been grouped. The cast in transferToNodeHead depends on this.
			transferToNodeHead(nodeStack);
		
         buildUpperLevelIdx(pTree,nodeStack,m_iFanout);
	       } catch (CloneNotSupportedException e) {
		e.printStackTrace();
	}
       
	       return pTree;
	}
	  
	/**
	 * Replaces each stack entry in place with its node head, keeping the stack order.
	 */
	private static void transferToNodeHead(Stack nodeStack) throws CloneNotSupportedException
	{
		
        if (nodeStack.size() == 0)
            return;
		
		for (int i = 0; i <nodeStack.size(); ++ i )
		{
			
			nodeStack.set(i, ((Node)nodeStack.get(i)).toNodeHead());
			
		}
	}
	/*
	 * pack the sorted objects in a into leaf nodes
	 */
	private static int packNode(Rtree pTree, ArrayList<Detail.nodeHead> a, Stack nodeStack, int leafnodenum, int fanout) throws IOException, CloneNotSupportedException
	{
		
		// make a quick test to avoid creating a node.
		if (a.size()==0)
		{
		    return leafnodenum;
		}

        // development with a new leaf node
		
		 int numLeafNode =(a.size() + fanout - 1)/ fanout;
		 // Fills leaves in order with up to fanout objects each, so only the last leaf of a slice
		 // can be partial: 250 objects with fanout 100 give leaves of 100, 100 and 50. Each leaf
		 // is stored and its head pushed. The returned count is the number of leaves still
		 // ungrouped after any merge.
		 int position = 0;
        int oldLeafNode = leafnodenum;
        for(int i = 0; i < numLeafNode; ++i )
        {       
        	DataNode d = (DataNode)pTree.getnode(Node.NEWPG, Node.DATANODELEVEL, Node.NOPARENT);
        	
            int remain = Math.min(a.size() - position, fanout);
            for(int j = 0; j < remain ; ++j )
            {
                 d.attach(a.get(position + j));                 
            }
           position += remain;
           d.store(pTree.getmetainfo().file_); 
            // a new leaf node
        oldLeafNode	+= 1;

        nodeStack.push(d.toNodeHead());
          
        // merge nodes
        oldLeafNode = mergeLeafnode(pTree,nodeStack, fanout, oldLeafNode, false);
        }
       
        return oldLeafNode;
	} 
	
	/**
	 * Creates a level-1 InternalNode only when the count equals fanout, or when bFlag is set and
	 * the count is below fanout. Otherwise it returns the count unchanged. Entries are popped from
	 * the top, so children are attached in reverse push order. The method returns 0 after a merge.
	 */
	private static int mergeLeafnode(Rtree pTree, Stack nodeStack, 
			int fanout, int oldLeafNode, boolean bFlag) throws IOException, CloneNotSupportedException
	{
		//load and assemble and flush to disk
		if(oldLeafNode == fanout || (bFlag && oldLeafNode < fanout))
		{
			 InternalNode inode = (InternalNode)pTree.getnode(Node.NEWPG, 1, Node.NOPARENT);
			  // the stack is not empty
		        for(int x = 0; x <oldLeafNode ; ++x)
		        {
		        	Detail.nodeHead tpnode = (Detail.nodeHead)nodeStack.peek();		        	
		        	inode.attach(tpnode);
		            nodeStack.pop();     
		        }
		        // The node object itself is pushed, not its head; transferToNodeHead converts
		        // these later.
		        nodeStack.push(inode);
		        inode.store(pTree.getmetainfo().file_); 
		        logger.info("curpos is " + pTree.getmetainfo().file_.curpos);
		        logger.info("fileEndPos is "+ pTree.getmetainfo().file_.fileEndPos );
		        oldLeafNode = 0;	
		        return oldLeafNode;
		}
		else
		return oldLeafNode;
	}
	
	/**
	 * Expects a stack of level-1 heads in build order. A single entry becomes the root directly,
	 * and fewer than fanout entries get one parent that becomes the root. Otherwise each pass
	 * packs the current level left to right into groups of fanout and replaces the stack with the
	 * new heads, until a pass yields a single node. For example, 250 heads with fanout 100 give 3
	 * level-2 nodes and then one level-3 root.
	 */
	private static void buildUpperLevelIdx(Rtree pTree,Stack nodeStack, int fanout) throws IOException, CloneNotSupportedException
	{
		
		
		 if( nodeStack.size()==1 )        //tree has only 1 node
		    {
		        //Set the root
		        // Grap the single node , and the type
		      	Node nodePtr = pTree.getnode(((Detail.nodeHead)nodeStack.firstElement()).nID, 1, Node.NOPARENT);
		    	pTree.setroot(nodePtr);
		        return;
		    }

		    if( nodeStack.size() < fanout )
		    {
		        //Setup an upper non-leaf node
		    	int parentLevel = (  ((Detail.nodeHead)nodeStack.firstElement() ).nLevel )+1;
		    	InternalNode nodePtr = (InternalNode)pTree.getnode
		    			(Node.NEWPG, parentLevel , Node.NOPARENT);
		        //Save its children
		    	int numnode = nodeStack.size();
		        for(int index=0; index <  numnode; ++index)
		        {
    
		            nodePtr.attach( (Detail.Objext)nodeStack.peek());
		            nodeStack.pop();     
		        }
		        nodePtr.store(pTree.getmetainfo().file_);      
		        logger.info("curpos is " + pTree.getmetainfo().file_.curpos);
		        logger.info("fileEndPos is "+ pTree.getmetainfo().file_.fileEndPos );
		        pTree.setroot(nodePtr);
		        
		        return;
		    }
            //the internal node level from the bottom-up
		    int parentLevel = ( (  (Detail.nodeHead)nodeStack.firstElement() ).nLevel )+1;	    
		    
		    while(true)
		    {

		    	
		    	int len = nodeStack.size();
		    	
		    		    	
		    	// the number of internal nodes
		    	int upperNum = (len + fanout - 1)/fanout;
		    	
		    	
		    	//creating the upper level nodes
		   
		    	int position = 0;
		    	
		    	ArrayList ax = new ArrayList();
		    	
		    	for(int i = 0; i < upperNum ; ++i)
		    	{
		    		InternalNode inode = (InternalNode)pTree.getnode(Node.NEWPG, parentLevel, Node.NOPARENT);
		    		int entrynum = Math.min(len - position, fanout);
		    		for(int j = 0; j < entrynum ;  ++ j)
		    		{
		    			
		    			// Unlike the earlier branches, entries here are read by index rather than
		    			// popped, so children keep the stack order.
		    			inode.attach((Detail.Objext)nodeStack.get(position+j));
		    			
		    		}
		    		position += entrynum;
		    		ax.add(inode.toNodeHead());
		    		
		    		 inode.store(pTree.getmetainfo().file_);  
		             logger.info("curpos is " + pTree.getmetainfo().file_.curpos);
		             logger.info("fileEndPos is "+ pTree.getmetainfo().file_.fileEndPos );
		  
		    	}
		    	
		    	if( ax.size() == 1)        //There is only one node at this level, i.e., it is the root
		        {
		            //Set the root
		    		Detail.nodeHead nh =(Detail.nodeHead)ax.get(0);
		    		Node nodePtr = pTree.getnode(nh.nID, nh.nLevel, Node.NOPARENT);
		            pTree.setroot(nodePtr);
		            return;
		        }
		    	
		    	
		    	// The new level's heads replace the stack before the next pass.
		    	nodeStack.clear();
		    	
		    	nodeStack.addAll(ax);
		    	
		    	// prepare for the next level
		    	ax.clear();
		    	++parentLevel;
		    	
		    
		    }
	}


}
