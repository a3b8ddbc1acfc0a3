/*
 * Takes one query, logs it, and has AnalysisUtil analyse it. The analysis fields are then passed
 * to GenerateFlexyTreeUtil, which builds the serving tree in its constructor. getResult reads the
 * result from that tree. An instance is only usable once the constructor has finished. A failure
 * in the analysis or the tree build reaches the caller as an exception.
 */
package cn.gartevo.hla.userinterfacemodule;

import cn.gartevo.hla.flexytreemodule.GenerateFlexyTreeUtil;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.AnalysisUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class UserInterfaceUtil {
	public static LinkedList searchedResult;
	public static LinkedList processedResult;
	public ArrayList originalSqlSentence;
	/**
	 * Set only by the constructor; getResult depends on it.
	 */
	public GenerateFlexyTreeUtil generateFlexyTree;
	static Logger logger = Logger.getLogger(UserInterfaceUtil.class.getName());


	public UserInterfaceUtil(String sqlSentence) throws Exception {
		logger.info(" the received sql : " + sqlSentence);
		// The analysis has to run first because the tree constructor needs its fields: the
		// reconstructed SQL, the root, inter and leaf operators, tree level, needed node number
		// and leaf size.
		AnalysisUtil analysis = new AnalysisUtil(sqlSentence);
		
		logger.info("statrt to generate serving tree ");
		// The tree is built in the constructor; its output stays with this object's tree.
		generateFlexyTree = 
			new GenerateFlexyTreeUtil(analysis.reconstructedSql , analysis.rootOperators, analysis.interOperators,
				analysis.leafOperators, analysis.treeLevel, analysis.neededNodeNumber, analysis.leafSize);
	}
	


	/**
	 * Returns what the tree built. No search is run here.
	 */
	public LinkedList getResult() {
		return generateFlexyTree.getResult();

	}

	public static void main(String[] args) throws Exception {

		String sql1 = "select SITE from GPS where GPSID(10000,10008) and TIME(20091221000000-20091221000000)";
		String sql2 = "select TRACE from GPS where RANGE(115.5,39.5,117.8,41.5) and TIME(20091221000000-20091224000000)";
		String sql3 = "select TRACE from GPS where GPSID(10000,10008) and TIME(20091221000000-20091224000000)";
		String sql4 = "select count(GPSID) from GPS where TIME(20091221000000-20091224000000)";
		String sql5 = "select Topk(DISTANCE % 10) from GPS where TIME(20091221000000-20091224000000) ";
		String sql6 = "select UNUSUAL(GPSID) from GPS where TIME(20091221000000-20091224000000)";
		String sql7 = "select GPSID from GPS where TIME(20091221000000-20091224000000)";
		String sql8 = "select DISTANCE from GPS where TIME(20091221000000-20091224000000) and GPSID(10003)";
		String sql9 = "select Topk(DISTANCE % 10) from GPS where TIME(20091221000000-20091224000000) and GPSID(10003-10100)";
		String sql10 = "select Topk(DISTANCE % 10) from GPS where TIME(20091221000000-20091224000000)";
		// Uses the first command-line argument, or the sql10 sample when there is none. The built
		// object is not used afterwards.
		new UserInterfaceUtil(args.length > 0 ? args[0] : sql10);
	}

}
