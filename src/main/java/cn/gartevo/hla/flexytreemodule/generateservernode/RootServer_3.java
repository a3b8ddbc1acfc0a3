/*
 * Top of a three-level tree: the root optionally splits the query and hands the pieces to
 * intermediate servers through SendSQLGetResult_Tree. It passes along the intermediate and leaf
 * operators, the per-intermediate leaf address lists and interSplitSize. It then reduces the
 * collected rows with its root operators and writes them to the result file, all from the
 * constructor.
 */
package cn.gartevo.hla.flexytreemodule.generateservernode;

import cn.gartevo.hla.flexytreemodule.communication.SendSQLGetResult_Tree;
import cn.gartevo.hla.taskanalysismodule.sqlparse.SingleSqlParseUtil;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/*三层树状结构， rootServer_3为第一层根服务器*/

public class RootServer_3 extends BaseServerNode {
     
	static Logger logger = Logger.getLogger(RootServer_3.class.getName());
    public RootServer_3(String nodeIp, LinkedList childNode, LinkedList[] leafServer_ChildIps, String recSql, LinkedList rootOperators, 
   		LinkedList interOperators, LinkedList leafOperators,  int rootSplitSize, int interSplitSize){
    	super(nodeIp, childNode, leafServer_ChildIps, recSql, rootOperators, interOperators, leafOperators, rootSplitSize, interSplitSize);
    }
	
	@Override
	protected void  sqlProcess() {
		 logger.info("the inter received sql is : "+ recSql);	
		 // With -1 the query becomes the single piece recSql; any other value, such as 3, is
		 // passed to SingleSqlParseUtil as the piece size.
		 if(rootSplitSize != -1){      //拆分sql语句，生成存储子sql语句的list
         SingleSqlParseUtil sqlParse = new SingleSqlParseUtil(recSql, rootSplitSize);
         parsedSqlPieces = sqlParse.getSplitedPieces();
		 }
		 else{
			// Appends to the initially empty field list, so exactly one piece is sent.
			parsedSqlPieces.add(recSql);  
		 }
    	 sendToSearch();
    	 logger.info("searchedResult.size() : "+searchedResult.size());
    	try {                               			
			searchResultProcess(rootOperators, searchedResult);
		} catch(Exception e){                                       //根结点对应的处理动作
			e.printStackTrace();
		}
    	 // Runs even when processing failed, writing whatever processedResult holds then.
    	 writeIntoFile();
	     }
	
	@Override
	protected void sendToSearch(){	
    	 try {
    		 SendSQLGetResult_Tree send2Leaf = new SendSQLGetResult_Tree(childNode, parsedSqlPieces, interOperators, leafOperators, leafServer_ChildIps, interSplitSize);
    		 // Appends the collected rows; on interruption nothing is added and processing runs on
    		 // an empty list.
    		 searchedResult.addAll(send2Leaf.getSearchResult());  //收集从中间服务器返回的结果
 			} catch (InterruptedException e) {
 			e.printStackTrace();
 		}
	}

	
    public static void main(String[] args) {
    	
        String sql1 = "select SITE from GPSID where TIME(201103071218)";
        String sql2 = "select SITE from GPSID where TIME(201103071218) and RANGE(1,2,3,4)";
        String sql3 = "select SITE from GPSID where TIME(201103071218) and RANGE(1,2,3,4) and GPSID(10002)";
        String sql4 = "select GPSID from GPSID where TIME(201103071218) and RANGE(1,2,3,4)"; 
        
        LinkedList childNode = new LinkedList();
        childNode.add("10.5.0.175");
        childNode.add("10.5.0.176");
        childNode.add("10.5.0.177");
        LinkedList rootOperators = new LinkedList();
        LinkedList interOperators = new LinkedList();
        LinkedList leafOperators = new LinkedList();
        // main constructs no root; it only prints subList(1,3), the second and third children,
        // then the size of a copy of it, which is 2.
        System.out.println(childNode.subList(1,3));
        LinkedList subList = new LinkedList(childNode.subList(1,3));
        System.out.println(subList.size());
    }

}
