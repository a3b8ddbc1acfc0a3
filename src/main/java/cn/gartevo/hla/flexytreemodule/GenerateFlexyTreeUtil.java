/*
 * Runs a query over a tree of server nodes. The constructor first builds a
 * GenerateTreeArchitecture to assign node addresses. For tree level 1, 2 or 3 it then passes the
 * query, operator lists and split sizes to the matching RootServer class and keeps that server's
 * getProcessResult list. Any other level leaves result as the empty list it starts with. Child
 * addresses come from the static GenerateTreeArchitecture.rootServer_ChildIps, which that
 * constructor resets, so the architecture must be built before the root server.
 */
package cn.gartevo.hla.flexytreemodule;

import cn.gartevo.hla.flexytreemodule.generateservernode.RootServer_1;
import cn.gartevo.hla.flexytreemodule.generateservernode.RootServer_2;
import cn.gartevo.hla.flexytreemodule.generateservernode.RootServer_3;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * 生成树架构工具
 * 依据查询语句和资源信息，可以生成对应的树架构，
 * 并且执行查询；
 * 
 * 
 *
 */
public class GenerateFlexyTreeUtil
{
	static org.apache.log4j.Logger logger = Logger.getLogger(GenerateFlexyTreeUtil.class.getName());
	// 返回的结果
	public LinkedList result = new LinkedList();
	
	/**
	 * 
	 * @param sql 查询语句
	 * @param rootOperators root节点的操作
	 * @param interOperators 中间节点的操作
	 * @param leafOperators 叶子节点的操作
	 * @param treeLevel 树的层次
	 * @param neededNodeNumber 需要的节点个数
	 * @param leafSize 叶子的大小
	 */
	public GenerateFlexyTreeUtil(String sql,LinkedList rootOperators,
			 LinkedList interOperators,LinkedList leafOperators ,
			 int treeLevel,int neededNodeNumber, int leafSize )
	{

		// Built first because its constructor fills rootServerIp, the static child list and the
		// split sizes that each branch below reads.
		GenerateTreeArchitecture generateArchitecture = new GenerateTreeArchitecture( treeLevel,  neededNodeNumber, leafSize);
	//new IRTI server to do the query operation
		if (treeLevel == 1)
		{
			logger.info("this is level one ");
			logger.info("rootOperators : " + rootOperators);
			// Level one uses only the root address; no child or leaf lists are passed.
			RootServer_1 rootServer_1 = new RootServer_1(generateArchitecture.rootServerIp,sql,rootOperators);
			result = rootServer_1.getProcessResult();
		}
		else if (treeLevel == 2)
		{
			logger.info("this is level two  ");
			logger.info("rootOperators : " + rootOperators);
			logger.info("leafOperators : " + leafOperators );
			logger.info("rootSplitSize : " + generateArchitecture.rootSplitSize);
			// The root address argument here is an empty string; children come from the static
			// list, and rootSplitSize equals leafSize.
			RootServer_2 rootServer_2 = new RootServer_2("",GenerateTreeArchitecture.rootServer_ChildIps,sql,rootOperators,
				leafOperators,generateArchitecture.rootSplitSize);
			result = rootServer_2.getProcessResult();
		}
		else if (treeLevel == 3)
		{
			logger.info("this is level three  ");
			logger.info("rootOperators : " + rootOperators);
			logger.info("interOperators : " + interOperators);
			logger.info("leafOperators  : " + leafOperators  );
			logger.info("rootSplitSize : "  + generateArchitecture.rootSplitSize);
			logger.info("interSplitSize : " + generateArchitecture.interSplitSize);
			System.out.println("generateArchitecture.leafServer_child"+generateArchitecture.leafServer_child);
			System.out.println("generateArchitecture.leafServer_child"+generateArchitecture.leafServer_child[0]);
			// Level three also passes one node list per group from leafServer_child, plus
			// interSplitSize, which equals leafSize, and rootSplitSize, which is leafSize times
			// the group count.
			RootServer_3 rootServer_3 = new RootServer_3("",GenerateTreeArchitecture.rootServer_ChildIps,generateArchitecture.leafServer_child,sql,rootOperators,interOperators,
				leafOperators,generateArchitecture.rootSplitSize,generateArchitecture.interSplitSize);
			result = rootServer_3.getProcessResult();
		}
	}

	public LinkedList getResult(){
		return result;
	}

	public static void main(String[] args)
	{
		String sql1 = "select GPSID,SITE from GPS where TIMESTAMP(20091209123224),RANGE(23 23 45 34)  ";
		String sql2 = "select count(SENSORID),SITE from GPS where TIME(20003021646) and GPSID(10000,10001-10100)";
		//level one
		LinkedList ops = new LinkedList();
		ops.add("count");
   }
}
