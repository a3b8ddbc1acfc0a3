/*
 * Middle tier of a three-level tree. The node splits its received query, has its child servers run
 * the pieces with the leaf operators through SendSQLGetResult_Hbase, and reduces the gathered rows
 * with its intermediate operators. It writes no file; the reduced list stays in processedResult
 * for the code that built the node.
 */
package cn.gartevo.hla.flexytreemodule.generateservernode;

import cn.gartevo.hla.flexytreemodule.communication.SendSQLGetResult_Hbase;
import cn.gartevo.hla.taskanalysismodule.sqlparse.SingleSqlParseUtil;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class IntermediateServer extends BaseServerNode {
       
	 static Logger logger = Logger.getLogger(IntermediateServer.class.getName());
     
    public IntermediateServer(String nodeIp, LinkedList childNode, String recSql, LinkedList interOperators, 
    		LinkedList leafOperators, int interSplitSize){
    	// The "kk" string only selects the intermediate overload of the base constructor.
    	super(nodeIp, childNode, recSql, interOperators, leafOperators, interSplitSize, "kk");
    }

	
	@Override
	protected void  sqlProcess() {
		 logger.info("the inter received sql is : "+ recSql);
         // Pieces are cut by interSplitSize and must exist before sendToSearch reads them.
         SingleSqlParseUtil sqlParse = new SingleSqlParseUtil(recSql, interSplitSize);
         parsedSqlPieces = sqlParse.getSplitedPieces();       //拆分后的sql语句pieces
         
    	 sendToSearch();                      //向HBase 发送查询请求，获取返回结果
         
         logger.info("searchedResult.size() : "+searchedResult.size());
         // A processing failure is only printed, leaving processedResult as the empty list it
         // started with.
         try {
			searchResultProcess( interOperators, searchedResult);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	 
	
	@Override
	protected void sendToSearch(){	
		try {  
		    System.out.println("------inter server begin to search -------------");
		    System.out.println(this.leafOperators+"555555  inter  leafOperators ");
 			SendSQLGetResult_Hbase send2Hbase = new SendSQLGetResult_Hbase(this.childNode, parsedSqlPieces, this.leafOperators);
 			// Appends rather than replaces; if the search is interrupted nothing is added, so
 			// processing then sees an empty list.
 			searchedResult.addAll(send2Hbase.getSearchResult());
 			for(int i = 0; i <searchedResult.size(); i++)
 				System.out.println(searchedResult.get(i)+"---------inter server search result");
 			} catch (InterruptedException e) {
 			e.printStackTrace();
 		}
	}

	
    public static void main(String[] args) {
    }

}
