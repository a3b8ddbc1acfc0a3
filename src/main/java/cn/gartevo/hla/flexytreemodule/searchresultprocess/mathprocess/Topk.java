/*
 * Comparator that ranks "label : number" strings by the number after the first colon, largest
 * first, so sorting puts the top-k rows at the head of the list.
 */
package cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Topk implements Comparator{
      
	 /**
	  * The second argument is cast to String, while the first goes through toString. Text with no
	  * colon is rethrown as an index error that names both values.
	  */
	 @Override
     public int compare(Object o1, Object o2) {
        try{
        	float first = Float.parseFloat(o1.toString().split(":")[1].trim());
        	float second = Float.parseFloat(((String)o2).split(":")[1].trim());
         	return signum(first-second);
        	}catch(ArrayIndexOutOfBoundsException e){
        		throw new ArrayIndexOutOfBoundsException(String.format("AIOBE, o1.toString()=%s, o2.toString()=%s", o1.toString(), o2.toString()));
        	}
     }
	  
	 /**
	  * The sign is inverted: a positive difference returns -1, which puts the larger value first;
	  * NaN returns 0.
	  */
	 public static final int signum(float diff) {
		  if(diff > 0) {
		   return -1;
		  } else if (diff < 0) {
		   return 1;
		  } else {
		   return 0;
		  }
		 }

	
	public static void main(String [] args){
		LinkedList  targetList=new LinkedList ();
		targetList.add("a : 11");
		targetList.add("b : 2");
		targetList.add("c : 38");
		targetList.add("d : 177");
		targetList.add("e : 233");
		Topk comparator = new Topk();//实现了Comparator接口
	    Collections.sort(targetList, comparator);
	    for(int i=0;i<targetList.size();i++){
	    	System.out.println(targetList.get(i)+"        aaaaaaaaaa");
	    }
	    int k=2;
	    
	    // After sorting to 233, 177, 38, 11, 2, the first two rows are e and d.
	    List topList=targetList.subList(0, k);
	    System.out.println(topList+"        cccccccccc");
    	for(int j=0;j<k;j++){
        	  System.out.println(topList.get(j)+"        dddddddddddd");
    	}
	    
	}

	
}
