package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis;

import cn.gartevo.hla.rtree.IdxConf;

import org.apache.log4j.Logger;

/**
 * decide the leaf size and the number of needed nodes from the message scale
 * and the number of existing nodes
 */
public class SplitSizeEstimate {
	/**
	 * Loaded from IdxConf before each estimate.
	 */
	public static int minimunGPSIDSplitSize = 10;
	public int leafSize;
	public int neededNodeNumber;
	public int existNode;
	static Logger logger = Logger.getLogger(SplitSizeEstimate.class.getName());
	
	public SplitSizeEstimate(String sql, int messageScale, int existNode) throws Exception	{
		this.existNode = existNode;
		minimunGPSIDSplitSize = IdxConf.getConf().minimunGPSIDSplitSize;
		splitSizeAnalysis(sql, messageScale);
	}
	
	/**
	 * decide how many messages would be put into one node
	 * @param sql
	 * @param messageScale
	 */
	public void splitSizeAnalysis(String sql, int messageScale) throws Exception	{
		logger.info("the minimum number of GPSID that need to split : " + minimunGPSIDSplitSize);
		// At or below the minimum a single node is enough, and leafSize -1 marks no split.
		if (messageScale <= minimunGPSIDSplitSize)	{
			leafSize = -1;
			neededNodeNumber = 1;
		}
		else {
			int maxSplitedNumber;
			// Ceiling division: 100 messages with a split size of 10 need 10 parts, and 101 need
			// 11.
			if (messageScale % minimunGPSIDSplitSize == 0)
				maxSplitedNumber = messageScale / minimunGPSIDSplitSize;
			else
				maxSplitedNumber = messageScale / minimunGPSIDSplitSize + 1;
			decideSplitSize(messageScale, maxSplitedNumber, existNode);
		}
	}
	
	/**
	 * if the maxSplitedNumber is not more than the node number, each node
	 * gets the minimunGPSIDSplitSize, otherwise the messages are spread over
	 * all the existing nodes
	 * @param totalMessage
	 * @param maxSplitedNumber
	 * @param existNode
	 */
	public void decideSplitSize(int totalMessage, int maxSplitedNumber, int existNode)	{
		// When the parts fit the nodes each gets the minimum; otherwise all nodes share the load,
		// so 100 over 3 nodes gives 34 each.
		if (maxSplitedNumber <= existNode) 	{
			leafSize = minimunGPSIDSplitSize;
			neededNodeNumber = maxSplitedNumber;
		}
		else {
			// existNode of zero throws ArithmeticException here.
			if (totalMessage % existNode == 0)
				leafSize = totalMessage / existNode;
			else 
				leafSize = totalMessage / existNode + 1;
			neededNodeNumber = existNode;
		}
	}

	
	public int getleafSize()	{
		return leafSize;
	}
	
	public static void main(String[] args) throws Exception	{
		String sqlSentence1 = "select count(SENSORID),SITE from GPS where TIME(20003021646) ";
		String sqlSentence2 = "select count(SENSORID),SITE from GPS where TIME(20003021646) and GPSID(10000,10001-10100)";
		SplitSizeEstimate splitSize = new SplitSizeEstimate(sqlSentence2, 100, 3);
		System.out.println(splitSize.leafSize);
		System.out.println(splitSize.neededNodeNumber);
	}
}
