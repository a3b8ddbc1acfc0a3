/*
 * Two-level root: splits the query into rootSplitSize pieces, sends them with the leaf operators
 * to the child servers through SendSQLGetResult_Hbase, reduces the returned rows with the root
 * operators and writes the outcome to the result file. The steps run from the constructor in that
 * order, since sendToSearch reads parsedSqlPieces and processing reads searchedResult.
 */
package cn.gartevo.hla.flexytreemodule.generateservernode;

import cn.gartevo.hla.flexytreemodule.communication.SendSQLGetResult_Hbase;
import cn.gartevo.hla.taskanalysismodule.sqlparse.SingleSqlParseUtil;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class RootServer_2 extends BaseServerNode {
     
	static Logger logger = Logger.getLogger(RootServer_2.class.getName());
    public RootServer_2(String nodeIp, LinkedList childNode, String recSql, LinkedList rootOperators, LinkedList leafOperators, int rootSplitSize){
    	super(nodeIp, childNode, recSql, rootOperators, leafOperators, rootSplitSize);
    }

	
	@Override
	protected void  sqlProcess() {
		 // The piece size is the constructor argument; main passes 3.
		 SingleSqlParseUtil sqlParse = new SingleSqlParseUtil(recSql, rootSplitSize);//将查询语句进行拆分，供输入到分布式搜索系统中
         parsedSqlPieces =  sqlParse.getSplitedPieces();                               //将处理后的sql语句存储，以便于专递给Leaf Server
         logger.info("the parsed sql pieces is : ");
		 
    	 sendToSearch();
    	// If processing throws, the error is printed and writeIntoFile still runs, writing the
    	// empty processedResult.
    	try {                               			
			searchResultProcess(rootOperators, searchedResult);
		} catch(Exception e){ 
			e.printStackTrace();
		}
    	 writeIntoFile();
	}
	
	
	@Override
	protected void sendToSearch(){	
		try {
 			SendSQLGetResult_Hbase send2Hbase = new SendSQLGetResult_Hbase(childNode, parsedSqlPieces, leafOperators);
 			// Replaces searchedResult with the returned list; on interruption the original empty
 			// list stays.
 			searchedResult = send2Hbase.getSearchResult();
 			} catch (InterruptedException e) {
 			e.printStackTrace();
 		}
	}
	
	
    public static void main(String[] args) {
    	
        String sql1 = "select SITE from GPSID where TIME(201103071218)";
        String sql2 = "select SITE from GPSID where TIME(201103071218) and RANGE(1,2,3,4)";
        String sql3 = "select SITE from GPSID where TIME(201103071218) and RANGE(1,2,3,4) and GPSID(10002)";
        String sql4 = "select GPSID from GPSID where TIME(201103071218) and RANGE(1,2,3,4)"; 
        
        // Three children and split size 3; count(GPSID) runs at the leaves while the root operator
        // list stays empty.
        LinkedList childNode = new LinkedList();
        childNode.add("10.5.0.175");
        childNode.add("10.5.0.176");
        childNode.add("10.5.0.177");
        
        LinkedList rootOperators = new LinkedList();
        LinkedList leafOperators = new LinkedList();
        leafOperators.add("count(GPSID)");
    	RootServer_2 rootServer_2 = new RootServer_2("10.5.0.174", childNode, sql1, rootOperators, leafOperators, 3);
    	rootServer_2.getProcessResult();
    }

}
