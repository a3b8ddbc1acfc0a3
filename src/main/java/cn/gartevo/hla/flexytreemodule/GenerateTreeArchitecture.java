/*
 * Lays out server addresses for a query tree of one to three levels. The constructor stores
 * leafSize, replaces the static rootServer_ChildIps, loads the existing node list from
 * GetExistNode and calls assignServerIp. That call fills the root address, the root's child list,
 * the per-group leaf lists and the split sizes. leafSize, numberOfLeaf and rootServer_ChildIps are
 * static, so each new instance overwrites what earlier ones set.
 */
package cn.gartevo.hla.flexytreemodule;

import cn.gartevo.hla.userinterfacemodule.xml.GetExistNode;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * 生成树架构，应用循环来生成上一层与下一层的对应关系
 * 
 *
 */
public class GenerateTreeArchitecture
{
	public LinkedList existNode = new LinkedList();  //已有的IRTI节点
	/**
	 * Count of existing nodes; decides how level three groups them.
	 */
	public int numberOfSlot;
	public static int numberOfLeaf;
	public int rootSplitSize;
	public int interSplitSize;
	public  static int leafSize;

	public String rootServerIp ;
	//root server的孩子节点们
	public static LinkedList rootServer_ChildIps = new LinkedList();
	//root server每个孩子所对应的leaf节点的数组
	public LinkedList[] leafServer_child;
	static Logger logger = Logger.getLogger(GenerateTreeArchitecture.class.getName());


	public GenerateTreeArchitecture(int treeLevel ,int neededNodeNumber, int leafSize_)
	{
		leafSize = leafSize_;
		rootServer_ChildIps = new LinkedList();

		GetExistNode exist = new GetExistNode();
		existNode = exist.getnode();
		numberOfSlot = existNode.size();
		assignServerIp(treeLevel,neededNodeNumber);
	}

	/**
	 * 分配 要给树节点分配irti
	 * @param treeLevel 树的层次
	 * @param neededNodeNumber 需要的节点个数
	 */
	public void assignServerIp(int treeLevel,int neededNodeNumber)
	{
		// Level one sets only the root, taken from the first existing node; split sizes stay 0.
		if (treeLevel == 1)
		{
			rootServerIp = (String)existNode.get(0);
		}

		if (treeLevel == 2)
		{
			rootServerIp = (String)existNode.get(0);
			// The root's children are the first neededNodeNumber nodes, node 0 included; a count
			// above the list size makes get throw.
			for( int i =0;i<neededNodeNumber;i++)
			{
				rootServer_ChildIps.add(existNode.get(i));
			}
			logger.info(" the rootServer_ChildIps ------ " + rootServer_ChildIps);
			rootSplitSize = leafSize;
		}
		if ( treeLevel == 3)
		{
			// Three nodes form two groups, {0,1} and {2}; the root's children are the first node
			// of each group, 0 and 2.
			if( numberOfSlot == 3)
			{
				numberOfLeaf = 2;
				rootServerIp = (String)existNode.get(0);
				rootServer_ChildIps.add(existNode.get(0));
				rootServer_ChildIps.add(existNode.get(2));

			leafServer_child = new LinkedList[numberOfLeaf];
			leafServer_child[0] = new LinkedList();
			leafServer_child[0].add(existNode.get(0));
			leafServer_child[0].add(existNode.get(1));
			leafServer_child[1] = new LinkedList();
			leafServer_child[1].add(existNode.get(2));

			logger.info("numberOfSlot ------" + numberOfSlot);
			logger.info("numberOfLeaf ------" + numberOfLeaf);
			logger.info("rootServer_ChildIps ------" + rootServer_ChildIps);
			for ( int i =0;i<leafServer_child.length;i++)
				logger.info("leafServer_child ------" + leafServer_child[i]);
			}
			else
			{
				// for example  25  is the case ,than one of the  leaf link  5 irti serverip
				numberOfLeaf = (int)Math.sqrt(numberOfSlot);

				leafServer_child = new LinkedList[numberOfLeaf];
				rootServerIp = (String)existNode.get(0);

				for( int i=0;i<numberOfLeaf;i++)
				{
					leafServer_child[i]= new LinkedList();
					// Each group takes numberOfLeaf nodes; numberOfLeaf * numberOfLeaf never exceeds
					// numberOfSlot.
					for(int j =0 ;j <numberOfLeaf;j++)
					{
							leafServer_child[i].add(existNode.get(i*numberOfLeaf + j));
							System.out.println(existNode.get(i*numberOfLeaf + j));
					}
					System.out.println("--------------------");
				}
				// Nodes past the square join the last group: with 10 nodes, leftover is 1 and
				// index 9 joins the third group.
				int leftover = numberOfSlot - numberOfLeaf * numberOfLeaf;
				for( int i=numberOfSlot -leftover ; i<numberOfSlot; i++)
				{
					leafServer_child[numberOfLeaf-1].add(existNode.get(i));
					System.out.println(existNode.get(i));
				}
				System.out.println("--------------------");
				// The first node of each group becomes a root child, so 10 nodes give children 0,
				// 3 and 6.
				for(int i =0;i<numberOfLeaf;i++)
				{
					rootServer_ChildIps.add(leafServer_child[i].get(0));
					System.out.println(rootServer_ChildIps.get(i));
				}
				logger.info("numberOfSlot ------" + numberOfSlot);
				logger.info("numberOfLeaf ------" + numberOfLeaf);
				logger.info("rootServer_ChildIps ------" + rootServer_ChildIps);
				for ( int i =0;i<leafServer_child.length;i++)
					logger.info("leafServer_child ------" + leafServer_child[i]);

			}
			interSplitSize  = leafSize;
			// The root split covers all groups: leafSize 2 with three groups gives 6.
			rootSplitSize   = interSplitSize * numberOfLeaf;

		}
	}
	public static void main(String[] args)
	{
		// Level three ignores neededNodeNumber; leafSize 2 sets interSplitSize to 2.
		GenerateTreeArchitecture architecture = new GenerateTreeArchitecture(3,4,2);
		System.out.println(architecture.rootServerIp+"rrrrrrrrrr");
		LinkedList [] leafChildIps = architecture.leafServer_child;
		for ( int i=0;i<leafChildIps.length;i++)
			System.out.println(leafChildIps[i]+"        222");
	}

}
