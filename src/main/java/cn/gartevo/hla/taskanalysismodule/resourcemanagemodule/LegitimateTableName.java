package cn.gartevo.hla.taskanalysismodule.resourcemanagemodule;

/**
 * the tables that can be queried: the ones TableCreation and SmallTable create
 */
public enum LegitimateTableName {
	/**
	 * The GPS table has the five families d, e, l, s and t.
	 */
	GPS, SMALL
}
