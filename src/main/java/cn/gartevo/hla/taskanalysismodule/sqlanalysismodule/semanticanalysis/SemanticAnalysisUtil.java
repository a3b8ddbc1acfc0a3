package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.semanticanalysis;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * extract the tableName, the wanted attributes and the operates of the query,
 * check whether they are legitimate and architect the simpled sql
 */
public class SemanticAnalysisUtil {
	public String sql;
	public String simpledSql = new String();
	public String tableName = new String();
	public static ArrayList<String> wantedAttributes = new ArrayList();
	public ArrayList<String> operateTags = new ArrayList(); 
	public LinkedList operators = new LinkedList();
	static Logger logger = Logger.getLogger(SemanticAnalysisUtil.class.getName());

	/**
	 * Parsing must come first because the legality check and the rewrite read the static lists it
	 * fills.
	 */
	public SemanticAnalysisUtil(String sqlSentence) {
		sql = sqlSentence;
		GetWantedTableInfomation getWanted = new GetWantedTableInfomation(sqlSentence);
		logger.info("the wanted tableName is : " + getWanted.tableName);
		logger.info("the wanted wantedAttributes is : " + GetWantedTableInfomation.wantedAttributes);
		logger.info("the wanted operate is : " + GetWantedTableInfomation.operateTags);
		// This points at the shared static lists, so later parses change what this object sees.
		wantedAttributes = GetWantedTableInfomation.wantedAttributes;
		operators = GetWantedTableInfomation.opTagAndTargets;
		tableName = getWanted.tableName;
		operateTags = GetWantedTableInfomation.operateTags;
		new JudgeLegitimate(tableName, GetWantedTableInfomation.attributeTags, GetWantedTableInfomation.operateTags);	//judge whether the query statement is legitimate
		logger.info(" **  the legitimate judge is ok ");
		simpleSqlTest();
	}

	/**
	 * test whether the sql is already simpled, 
	 * if it is then keep the sql as it is, 
	 * if not then transform the sql first
	*/
	private void simpleSqlTest() {
		// No operator recorded means the sql is used unchanged.
		if (operators.isEmpty()) {
			logger.info("the sql is already a simple sql ");
			simpledSql = sql;
		}
		else {
			transSql();
			logger.info("the simpled Sql is : " + simpledSql);
			operateTagOrderProcess();
			logger.info("the ordered operatorTag is : " + operateTags);
		}
	}

	/**
	 * transform the final sql to the simply sql statement,
	 * keeping only the wanted attributes in the select segment
	 * befor transformation the targetSql sentence looks like below:
	 * select count(GPSID),SITE from GPS where TIME(20003021646) and GPSID(900000,900001-900099) and UNUSUAL(touch) and UNUSUAL(temperature)
	 */
	public void transSql() {
		// With ["GPSID", "SITE"] the list becomes "GPSID , SITE" after the last separator is
		// trimmed.
		String attributes = "";
		for (int i = 0; i < wantedAttributes.size(); i++) 	{
			attributes = attributes + wantedAttributes.get(i).toString() + " , ";
		}
			if (attributes.endsWith(" , ")) 
				attributes = attributes.substring(0, attributes.length() - 3);
			// Only the text after the first "from" is kept, so table and where clause pass through
			// unchanged.
			simpledSql = "select " + attributes + " from" + sql.split("from")[1];
	}
	
	/**
	 * The body is empty, so the operate tags keep the order they were found in.
	 */
	public void operateTagOrderProcess() {
		
	}

	public String getSimpledSql() {
		return simpledSql;
	}
	
	public static void main (String[] args) {
		String sqlSentence = "select count(GPSID),SITE from GPS where TIME(2000302164633) and RANGE(23,24,43,44)";
		SemanticAnalysisUtil analysis = new SemanticAnalysisUtil(sqlSentence);
		System.out.println(analysis.operators);
		System.out.println(analysis.simpledSql);
	}
}
