/*
 * Counts the distinct values in a list. count keeps the first occurrence of each element in
 * differentTarget, comparing with equals, and getResult returns how many were kept; for 1,2,3,1,2
 * that is 3.
 */
package cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess;

import java.util.ArrayList;
import java.util.LinkedList;

public class Count {

	public ArrayList differentTarget=new ArrayList<String>();
	public Count(LinkedList targetList){
		count(targetList);
	}
	
	/**
	 * Calling this again adds to the same list, so counts accumulate across calls.
	 */
	public void count(LinkedList targetList){
		
		for(int i=0;i<targetList.size();i++){
			if(!differentTarget.contains(targetList.get(i))){
				differentTarget.add(targetList.get(i));
			}
		}
		
	}
	
	public int getResult(){
		return differentTarget.size();
	}
	
	public static void main(String[] args){
		LinkedList  targetList=new LinkedList ();
		targetList.add("1");
		targetList.add("2");
		targetList.add("3");
		targetList.add("1");
		targetList.add("2");
		Count count=new Count(targetList);
		System.out.println(count.getResult());
	}
	

}
