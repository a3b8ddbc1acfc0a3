package cn.gartevo.hla.taskanalysismodule.resourcemanagemodule;

/**
 * the operations that SearchResultProcessUtil applies to the results
 */
public enum LegitimateOperate {
	/**
	 * count is taken once at the root; Topk keeps the k longest moves.
	 */
	count, Topk
}
