package cn.gartevo.hla.taskanalysismodule.resourcemanagemodule;

/**
 * the words of the select and where segments that SqlQuery and the analysis handle
 */
public enum LegitimateWord {
	/**
	 * RANGE is replaced by a GPSID clause before the complexity analysis runs.
	 */
	SITE, TRACE, DISTANCE, GPSID, TIME, RANGE
}
