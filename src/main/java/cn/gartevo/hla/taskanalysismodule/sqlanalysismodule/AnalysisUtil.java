package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule;

import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.Join;
import cn.gartevo.hla.rtree.query.Query;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.semanticanalysis.SemanticAnalysisUtil;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis.ComplexityAnalysisUtil;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * analyse the query: the simpled sql and its operators from the semantic analysis, the RANGE
 * answered by the R-tree, the depth, node number and leaf size from the complexity analysis, and
 * the operators of every level of the tree
 */
public class AnalysisUtil {
	/**
	 * The query with RANGE turned into GPSID(ids); its where part decides the depth.
	 */
	public String reconstructedSql;
	public LinkedList rootOperators = new LinkedList();
	public LinkedList interOperators = new LinkedList();
	public LinkedList leafOperators = new LinkedList();
	public int treeLevel = 1;
	public int neededNodeNumber = 1;
	/**
	 * Stays -1 unless a non-empty GPSID clause brings in the complexity analysis.
	 */
	public int leafSize = -1;
	static Logger logger = Logger.getLogger(AnalysisUtil.class.getName());

	/**
	 * Without a GPSID clause one node answers the query with the ids of fileGps.txt; a RANGE that
	 * holds no GPSID gives depth 0.
	 */
	public AnalysisUtil(String sql) throws Exception {
		SemanticAnalysisUtil semanticAnalysis = new SemanticAnalysisUtil(sql);
		// Done first, so the complexity analysis sees only ids.
		reconstructedSql = rangeToGPSID(semanticAnalysis.simpledSql);
		logger.info("the reconstructed sql is : " + reconstructedSql);
		// No GPSID in the range: no node is needed and nothing is queried.
		if (reconstructedSql.split("where")[1].contains("GPSID()"))
			treeLevel = 0;
		else if (reconstructedSql.split("where")[1].contains("GPSID")) {
			ComplexityAnalysisUtil complexityAnalysis = new ComplexityAnalysisUtil(reconstructedSql);
			treeLevel = complexityAnalysis.treeLevel;
			neededNodeNumber = complexityAnalysis.neededNodeNumber;
			leafSize = complexityAnalysis.leafSize;
		}
		// treeLevel must be set first: the split of operators depends on it.
		levelOperators(semanticAnalysis.operators);
	}

	/**
	 * RANGE(x1,y1,x2,y2) becomes GPSID(ids) with the GPSIDs the R-tree finds in the range,
	 * intersected with the given GPSID clause if there is one
	 */
	public String rangeToGPSID(String sql) throws Exception {
		// The sql must hold "where"; its clauses are joined by " and ".
		String[] limitations = sql.split("where")[1].trim().split(" and ");
		String range = null;
		String givenGPSID = null;
		for (int i = 0; i < limitations.length; i++) {
			// The text inside the outer parentheses: RANGE(116.35,39.98,116.45,40.05) gives
			// 116.35,39.98,116.45,40.05.
			String limitation = limitations[i].substring(limitations[i].indexOf("(") + 1, limitations[i].lastIndexOf(")"));
			// With several RANGE clauses the last one counts.
			if (limitations[i].contains("RANGE"))
				range = limitation;
			else if (limitations[i].contains("GPSID"))
				givenGPSID = limitation;
		}
		if (range == null)
			return sql;
		String GPSIDs = String.join(",", Query.querySelect(range));
		// An empty R-tree result skips the join; with no shared id Join gives "&&", removed here,
		// so both cases end as GPSID().
		if (givenGPSID != null && !GPSIDs.isEmpty())
			GPSIDs = new Join(givenGPSID, GPSIDs).getIntersectionResult().replace("&&", "");
		String whereSegment = "";
		for (int i = 0; i < limitations.length; i++) {
			if (limitations[i].contains("RANGE"))
				whereSegment += " and GPSID(" + GPSIDs + ")";
			else if (!limitations[i].contains("GPSID"))
				whereSegment += " and " + limitations[i].trim();
		}
		// substring(5) drops the leading " and ".
		return sql.split("where")[0] + "where " + whereSegment.substring(5);
	}

	/**
	 * One node applies every operator. In a deeper tree the leaves apply Topk(DISTANCE % k) and
	 * DISTANCE, each level above takes the k longest (Topk % k)), and count(GPSID) is taken once by
	 * the root.
	 */
	public void levelOperators(LinkedList operators) {
		if (treeLevel == 1) {
			rootOperators.addAll(operators);
			return;
		}
		for (int i = 0; i < operators.size(); i++) {
			String operator = operators.get(i).toString();
			if (operator.contains("Topk")) {
				leafOperators.add(operator);
				// Topk(DISTANCE % 2) leaves "2)" after the percent sign, so the upper levels get
				// "Topk % 2)".
				interOperators.add("Topk % " + operator.split("%")[1].trim());
				rootOperators.add("Topk % " + operator.split("%")[1].trim());
			}
			else if (operator.equals("DISTANCE"))
				leafOperators.add(operator);
			else
				rootOperators.add(operator);
		}
	}
}
