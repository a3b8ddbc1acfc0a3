/*
 * Post-processes a query's result list according to its operator list. The constructor picks one
 * mode: an unchanged pass-through, a row count, per-track travel distances from CalculateDistance,
 * or a top-k cut sorted by the Topk comparator. The outcome is stored in result for getResult. The
 * mode checks use LinkedList.contains, so an operator element must equal "count(GPSID)" or
 * "DISTANCE" exactly; anything else falls to the top-k branch, where the regex-driven methods
 * parse k from the operator text.
 */
package cn.gartevo.hla.flexytreemodule.searchresultprocess;

import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.CalculateDistance;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.Topk;

import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultProcessUtil {
	/**
	 * Set only by TopkDISTANCEProcess, once a Topk...DISTANCE operator has been handled.
	 */
	public boolean containsTopk=false;
	public LinkedList  searchResult=new LinkedList();
	/**
	 * Per-track strings such as "gps1 moves : 13.892444"; each DISTANCEProcess call replaces this
	 * list.
	 */
	public LinkedList disProedResult=new LinkedList();
	public LinkedList result=new LinkedList();
	
	public SearchResultProcessUtil(LinkedList operator,LinkedList searchResult){
		this.searchResult=searchResult;
		if(operator.isEmpty()){
			this.result=searchResult;
		}else if(operator.contains("count(GPSID)")){
			result.add(searchResult.size());
		}else if(operator.contains("DISTANCE")){		
			DISTANCEProcess(searchResult);
			this.result=disProedResult;
		}else{
			// Both methods scan every operator, so one list can hold a distance top-k and a plain
			// top-k, and their picks go into the same result.
			TopkDISTANCEProcess(operator);
			onlyTopk(operator);		
		}		
	}
	
	public void onlyTopk(LinkedList operator){
		for(int i=0;i<operator.size();i++){
			System.out.println( contains ( operator.get ( i ).toString (), "(Topk % )(.+)" )+"      only topk");
			// Example: "Topk % 2)" leaves " 2)" after the "%", which becomes " 2&", then " 2", so
			// k = 2.
			if(contains ( operator.get ( i ).toString (), "(Topk % )(.+)" )){
				System.out.println(Integer.parseInt ( ((operator.get ( i ).toString ()).split("%")[1]).replace(")", "&").split("&")[0].trim()));
				int topk=Integer.parseInt ( ((operator.get ( i ).toString ()).split("%")[1]).replace(")", "&").split("&")[0].trim());
				// Ranks the raw searchResult rows, so each row needs a number after a colon, and
				// the caller's own list is reordered in place.
				getTopk(topk,searchResult);
			}
		}
	}
	
	
	public void TopkDISTANCEProcess(LinkedList operator){
		for(int i=0;i<operator.size();i++){
			System.out.println( contains ( operator.get ( i ).toString (), "(Topk)(.+)(DISTANCE)(.+)" )+"    topk distance");
			if(contains ( operator.get ( i ).toString (), "(Topk)(.+)(DISTANCE)(.+)" )){
				DISTANCEProcess( searchResult);
				// Example: "Topk(DISTANCE % 2)" becomes "Topk(DISTANCE % 2&"; the part before "&"
				// is split on "%", and " 2" trims to k = 2.
				int topk=(int)Long.parseLong(operator.get ( i ).toString ().replace(")", "&").split("&")[0].split("%")[1].trim());
				getTopk(topk,disProedResult);	
				containsTopk=true;
			}
		}
	}
	public  void getTopk(int topk,LinkedList disProedResult){
		System.out.println("k : "+topk);
		Topk comparator=new Topk();
		// Sorts in place, descending by the number after the colon, so the largest values come
		// first.
		Collections.sort(disProedResult, comparator);
		// When k is smaller than the list, the first k rows are appended to result; otherwise
		// result is pointed at the whole sorted list itself.
		if(topk<disProedResult.size()){
			for(int i=0;i<topk;i++){
				result.add(disProedResult.get(i));
			}
		}else{
			result=disProedResult;
		}
				
	}
	
	public void DISTANCEProcess(LinkedList<LinkedList> searchResult ){
		CalculateDistance cal =new CalculateDistance(searchResult);
		disProedResult=cal.disProedResult;
	}
	
	public LinkedList getResult(){
		return result;
	}


	/**
	 * Uses a case-insensitive find, so the pattern may match anywhere in the operator text.
	 */
	private static boolean contains(String sql, String regExp){
		Pattern pattern =  Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(sql);
		return m.find();
		}
	public static void main(String[] args){
		String sql="select Topk(DISTANCE % 2) from GPS where GPSID(10000)";
		LinkedList  tracks=new LinkedList();
		LinkedList  t1=new LinkedList();
		t1.add("gps1");
		t1.add("11,12");
		t1.add("18,24");
		LinkedList  t2=new LinkedList();
		t2.add("gps2");
		t2.add("22,22");
		t2.add("28,24");
		LinkedList  t3=new LinkedList();
		t3.add("gps3");
		t3.add("33,33");
		t3.add("38,34");
		tracks.add(t1);
		tracks.add(t2);
		tracks.add(t3);
		LinkedList distances1=new LinkedList();
		distances1.add("gps1 moved distance is : 13.892444 ");
		distances1.add("gps2 moved distance is : 6.3245554");
		LinkedList distances2=new LinkedList();
		distances2.add("gps3 moved distance is : 7.3245554");
		distances2.add("gps4 moved distance is : 8.3245554");
		LinkedList distances3=new LinkedList();
		distances3.add("gps5 moved distance is : 9.3245554");
		distances3.add("gps6 moved distance is : 10.3245554");
		
		LinkedList  distances=new LinkedList();
		distances.add("gps1 moved distance is : 13.892444 ");
		distances.add("gps2 moved distance is : 6.3245554");
		distances.add("gps3 moved distance is : 7.3245554");
		
		
		LinkedList operators=new LinkedList();
		operators.add("Topk % 2)");
		
		// The operator "Topk % 2)" reaches the last branch. The three strings sort to 13.89, 7.32,
		// 6.32, so the gps1 and gps3 lines are printed.
		SearchResultProcessUtil s=new SearchResultProcessUtil(operators,distances);
		
		for(int i=0;i<s.getResult().size();i++){
			System.out.println(s.getResult().get(i));
		}
		
	}

}
