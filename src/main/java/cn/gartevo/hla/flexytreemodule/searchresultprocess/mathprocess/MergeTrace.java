/*
 * Its constructor, merge and main all have empty bodies, so the list passed in is neither read nor
 * changed.
 */
package cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess;

import java.util.LinkedList;

public class MergeTrace {
	public MergeTrace(LinkedList  searchResult){
	}
	
	public void merge(){
		
	}
	
	
	public static void main(String[] args){
	}
}
