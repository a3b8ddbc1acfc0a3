package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.semanticanalysis;

import cn.gartevo.hla.taskanalysismodule.resourcemanagemodule.LegitimateOperate;
import cn.gartevo.hla.taskanalysismodule.resourcemanagemodule.LegitimateTableName;
import cn.gartevo.hla.taskanalysismodule.resourcemanagemodule.LegitimateWord;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * the class is used to judge whether the wanted table's name, attribute and operation is 
 * legitimate 
 */
public class JudgeLegitimate {
	public String tableName = new String();
	protected ArrayList<String> attributeTags = new ArrayList();
	protected ArrayList<String> operateTags = new ArrayList();
	
	/**
	 * All three checks run in the constructor, and any failure ends the process through
	 * System.exit(1).
	 */
	public JudgeLegitimate (String tableName,ArrayList<String> attributeTags,ArrayList<String> operateTags)	{
		this.tableName = tableName;
		this.attributeTags = attributeTags;
		this.operateTags = operateTags;
		testTableNameLegitimate();
		testWordLegitimate();
		testOperateLegitimate();
	}
	
	/**
	 * use LegitimateTableName to judge whether the table exists
	 */
	public void testTableNameLegitimate()	{
		if (Arrays.stream(LegitimateTableName.values()).map(Enum::name).noneMatch(tableName::equals))	{
			System.out.println("the table  that you give" + tableName + " does not exist,please check it");
			System.exit(1);
		}
	}
	
	/**
	 * check every attribute tag against LegitimateWord, list the legitimate words and exit otherwise
	 */
	public void testWordLegitimate()	{
		for (int i = 0; i < attributeTags.size(); i++)	{
			if (Arrays.stream(LegitimateWord.values()).map(Enum::name).noneMatch(attributeTags.get(i)::equals))	{
				System.out.println("the legitimate word is : ");
				for (LegitimateWord word : LegitimateWord.values())	{
					System.out.println(word);
				}
				System.out.println("please try to give the correct key word infomation");
				System.exit(1);
			}
		}
	}
	
	/**
	 * check every operate tag against LegitimateOperate, list the legitimate operations and exit otherwise
	 */
	public void testOperateLegitimate()	{
		for (int i = 0; i < operateTags.size(); i++)	{
			if (Arrays.stream(LegitimateOperate.values()).map(Enum::name).noneMatch(operateTags.get(i)::equals))	{
				System.out.println("the legitimate operation is : ");
				for (LegitimateOperate operate : LegitimateOperate.values())	{
					System.out.println(operate);
				}
				System.out.println("please try to give the correct operate infomation");
				System.exit(1);
			}
		}
	}
	
	public static void main(String[] args)	{
		String tableName = "GPS";
		ArrayList<String> attributeTags = new ArrayList();
		ArrayList<String> operateTags = new ArrayList();
		
		attributeTags.add("SITE");
		operateTags.add("MERGE");
		new JudgeLegitimate(tableName,attributeTags,operateTags);
	}
}
