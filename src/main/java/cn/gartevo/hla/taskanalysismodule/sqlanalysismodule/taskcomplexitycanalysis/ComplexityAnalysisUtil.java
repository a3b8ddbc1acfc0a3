/*
 * Estimates how a GPS query task is spread over cluster nodes. MessageScaleEstimate counts the
 * GPSIDs named in the where clause, and the size of GetExistNode's existNode collection gives the
 * cluster size. SplitSizeEstimate turns both into leafSize and neededNodeNumber, and
 * TreeLevelAnalysis maps neededNodeNumber to a tree depth. All of this runs once, in the
 * constructor, and the results are left in the public fields.
 */
package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis;

import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.AnalysisUtil;
import cn.gartevo.hla.userinterfacemodule.xml.GetExistNode;

import org.apache.log4j.Logger;

/**
 * class to calculate the leaf size and the level of the node tree
 */
public class ComplexityAnalysisUtil {
	public int leafSize;
	public int treeLevel;
	public int neededNodeNumber;

	static Logger logger = Logger.getLogger(AnalysisUtil.class.getName());

	public ComplexityAnalysisUtil(String sql) throws Exception {
		complexityAnalysis(sql);
	}


	/**
	 * estimate the number of nodes that the task would be split to and then decide the depth 
	 * of the node tree
	 * @param sql
	 */
	public void complexityAnalysis(String sql) throws Exception {
		MessageScaleEstimate messageScale = new MessageScaleEstimate(sql);
		logger.info("the number of GPSID that wanted to select : " + messageScale.numberOfGPSID);
		new ConductComplexityEstimate();
		GetExistNode existNode = new GetExistNode();
		int totalnodeNumber = existNode.existNode.size();
		logger.info("the number of node in the cluster : " + totalnodeNumber);
		// For sqlSentence2 the count is 101: the single id 10000 plus the inclusive range
		// 10001-10100.
		SplitSizeEstimate splitSize = new SplitSizeEstimate(sql, messageScale.numberOfGPSID,totalnodeNumber);
		leafSize = splitSize.leafSize;
		neededNodeNumber = splitSize.neededNodeNumber;
		TreeLevelAnalysis treeLevelAnalysis = new TreeLevelAnalysis(totalnodeNumber, neededNodeNumber);
		// The level is 1 when one node suffices; otherwise it is 2 or 3, depending on IdxConf's
		// maxControledNodeNumber.
		treeLevel = treeLevelAnalysis.getTreeLevel();
	}

	public static void main(String[] args) throws Exception {
		String sqlSentence1 = "select count(GPSID),SITE from GPS where TIME(20003021646) ";
		String sqlSentence2 = "select count(GPSID),SITE from GPS where TIME(20003021646) and GPSID(10000,10001-10100)";
		String sqlSentence3 = "select Topk(DISTANCE % 2)(GPSID),SITE from GPS where TIME(20003021646) and GPSID(10000,10001-10100)";
		ComplexityAnalysisUtil analysis = new ComplexityAnalysisUtil(sqlSentence2);
		System.out.println(analysis.leafSize);
		System.out.println(analysis.treeLevel);
	}

}
