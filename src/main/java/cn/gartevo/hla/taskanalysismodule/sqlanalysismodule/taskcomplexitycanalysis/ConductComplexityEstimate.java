/*
 * Constructing this class or running its main does no work, because both bodies are empty.
 */
package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis;

public class ConductComplexityEstimate {
	
	public ConductComplexityEstimate()	{
		
	}
	
	public static void main(String[] args)	{
		
	}
}
