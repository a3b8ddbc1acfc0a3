/*
 * Reads source records with Utility.readSourceData, bulk-loads them into an R-tree at the
 * configured index path using STRbulkLoad, then persists the tree with store; any exception is
 * printed rather than rethrown.
 */
package cn.gartevo.hla.rtree.construct;

import cn.gartevo.hla.rtree.IdxConf;
import cn.gartevo.hla.rtree.Rtree;
import cn.gartevo.hla.rtree.Utility;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class BulkLoad {
	
	static Logger logger = Logger.getLogger(BulkLoad.class.getName());
	public static void main(String[] argv) 
	{
		
        try {
        	ArrayList data = Utility.readSourceData();
        	Rtree pTree = RtreeConstruct.STRbulkLoad(data, IdxConf.getConf().m_IdxSource, 4096, 100);        	
        	logger.info("OVER");             	
            pTree.store();                        
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }	
}
