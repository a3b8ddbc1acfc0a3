/*
 * Single-node root: queries HBase directly with the whole SQL string, reduces the rows with the
 * root operators and writes them to the configured result file, all during construction.
 */
package cn.gartevo.hla.flexytreemodule.generateservernode;

import cn.gartevo.hla.hbaseaccess.sqlquery.SqlQuery;

import java.io.IOException;
import java.util.LinkedList;

public class RootServer_1 extends BaseServerNode {
      	
    public RootServer_1(String nodeIp, String recSql, LinkedList operators){
    	super(nodeIp, recSql, operators);
    }
	
	
	@Override
	protected void  sqlProcess() {
    	sendToSearch();
    	try {                               			
			searchResultProcess( rootOperators, searchedResult);
		} catch(Exception e){
			e.printStackTrace(); 
		}

	    // Runs after a successful query, even if processing failed. It then writes whatever
	    // processedResult holds at that point.
	    writeIntoFile();              
	}
	
	
	@Override
	protected void sendToSearch(){	    
		SqlQuery sq = new SqlQuery();
 			try {
				// Replaces the list. An IOException stops the query before anything is written.
				searchedResult = sq.transQuery(this.recSql);
			} catch (IOException e) {
 				throw new RuntimeException(e);
 			}
	}
	
	
    public static void main(String[] args) {    	
        String sql1 = "select SITE from GPSID where TIME(201103071218)";
        String sql2 = "select SITE from GPSID where TIME(201103071218) and RANGE(1,2,3,4)";
        String sql3 = "select SITE from GPSID where TIME(201103071218) and RANGE(1,2,3,4) and GPSID(10002)";
        String sql4 = "select GPSID from GPSID where TIME(201103071218) and RANGE(1,2,3,4)"; 
        
        LinkedList ope = new LinkedList();
        ope.add("count(GPSID)");
    	// The query and the file write both happen inside this constructor, with count(GPSID) as
    	// the single root operator.
    	RootServer_1 rootServer_1 = new RootServer_1("10.5.0.174", sql1, ope);
    	// The returned list is not used; it is the same list writeIntoFile already wrote.
    	rootServer_1.getProcessResult();
    }

}
