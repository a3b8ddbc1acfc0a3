/*
 * Maps the number of nodes a task needs to a tree depth: 1 for a single node, 2 when the count is
 * at most IdxConf's maxControledNodeNumber, and 3 otherwise. If reading the configuration throws,
 * the stack trace is printed and treeLevel keeps its default of 0.
 */
package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis;

import cn.gartevo.hla.rtree.IdxConf;

import org.apache.log4j.Logger;

public class TreeLevelAnalysis {
	public int treeLevel;
	static Logger logger = Logger.getLogger(TreeLevelAnalysis.class.getName());
	
	public TreeLevelAnalysis(int totalnodeNumber, int neededNodeNumber) {
		treelevel(totalnodeNumber,neededNodeNumber);
	}
		
	
	public void treelevel(int totalnodeNumber, int neededNodeNumber) {
		if (neededNodeNumber == 1)
			treeLevel = 1;
		else {
			try {
				logger.info("the maxControledNodeNumber is : " + IdxConf.getConf().maxControledNodeNumber);
				if (neededNodeNumber <= IdxConf.getConf().maxControledNodeNumber) 
					treeLevel = 2;
				else 
					treeLevel = 3;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getTreeLevel()	{
		return treeLevel;
	}

	public static void main(String[] args) {

	}
}
