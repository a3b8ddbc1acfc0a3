/*
 * Bottom tier: runs the received query unchanged against HBase through SqlQuery, appends the rows,
 * and reduces them with the leaf operators, leaving the outcome in processedResult. No splitting
 * is done.
 */
package cn.gartevo.hla.flexytreemodule.generateservernode;

import cn.gartevo.hla.hbaseaccess.sqlquery.SqlQuery;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class LeafServer extends BaseServerNode {
       
	 static Logger logger = Logger.getLogger(LeafServer.class.getName());
     
    public LeafServer(String nodeIp, String recSql, LinkedList leafOperators){
    	// The empty string only selects the leaf overload of the base constructor.
    	super(nodeIp, recSql, leafOperators, "");
    }

	
	@Override
	protected void  sqlProcess() {
		 logger.info("the inter received sql is : "+ recSql);
  	     sendToSearch();                      //向HBase 发送查询请求，获取返回结果  
         logger.info("searchedResult.size() : "+searchedResult.size());
         // Processing errors are printed and swallowed, unlike search errors, which abort
         // construction.
         try {
			searchResultProcess( leafOperators, searchedResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
         
	}
	 
	
	@Override
	protected void sendToSearch(){	
 			try {
				SqlQuery sq = new SqlQuery();
				// An IOException goes back to the caller rather than an empty result.
				searchedResult.addAll(sq.transQuery(recSql));
			} catch (IOException e) {
			System.out.println("Hbase search exception: "+e);
			throw new RuntimeException("Hbase search exception: "+e, e);
 			}  		
 	}
	
   public static void main(String[] args) {
   }
}
