/*
 * Turns each track into one line giving its total path length. dealBySingle walks the tracks,
 * takes each track's leading id, and hands the remaining "x,y" points to calculate. It then
 * appends "id moves : length" to disProedResult, keeping track order.
 */
package cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess;

import java.util.LinkedList;

public class CalculateDistance {
	
	public LinkedList  disProedResult=new LinkedList ();
	public CalculateDistance(LinkedList<LinkedList> searchResult){
		dealBySingle(searchResult);	
	}
	
	public void dealBySingle(LinkedList<LinkedList> searchResult){
		LinkedList single=null;
		for(int i=0;i<searchResult.size();i++){
			// A copy, so the caller's track keeps its id and can be processed a second time.
			single=new LinkedList(searchResult.get(i));
			String singleResult=(String) single.get(0);
			single.remove(0);
			// Example: "11,12" then "18,24" differ by 7 and 12, giving sqrt(193) = 13.892444. A
			// track with fewer than two points gives 0.
			float distance=calculate(single);
			disProedResult.add(singleResult+" moves : "+distance);
		}
	
	}
	
	/**
	 * Sums the straight-line distances between consecutive points. Each point needs a comma with a
	 * number on both sides, or parsing throws.
	 */
	public float calculate(LinkedList searchResult){
		float singleResult=0;
		for(int i=0;i<searchResult.size()-1;i++){
			String location1=searchResult.get(i).toString();
			String location2=searchResult.get(i+1).toString();
			float x1=Float.parseFloat(location1.split(",")[0]);
			float y1=Float.parseFloat(location1.split(",")[1]);
			float x2=Float.parseFloat(location2.split(",")[0]);
			float y2=Float.parseFloat(location2.split(",")[1]);
			singleResult=(float) (singleResult+Math.sqrt(((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1))));
		}
		return singleResult;
	}
 
	public static void main (String arg[]){
		LinkedList  searchResult=new LinkedList ();
		LinkedList  t=new LinkedList ();
		t.add("gps1");
		t.add("11,12");
		t.add("18,24");
		LinkedList  t1=new LinkedList ();
		t1.add("gps2");
		t1.add("22,22");
		t1.add("28,24");
		LinkedList  t2=new LinkedList ();
		t2.add("gps3");
		t2.add("33,33");
		t2.add("38,34");
		searchResult.add(t);
		searchResult.add(t1);
		searchResult.add(t2);
		CalculateDistance distance=new CalculateDistance(searchResult);
		for(int j=0;j<distance.disProedResult.size();j++){
			System.out.println(distance.disProedResult.get(j));
		}
	}
}
