/*
 * Draws 10000 distinct random numbers below 100000 into 100 HashSet buckets, then prints each
 * bucket's size.
 */
package cn.gartevo.hla.bplustree;

import java.util.HashSet;

/**
 * 用获得的唯一的编号来测试B+树的运行效率；
 *
 */
public class TestCase {
	
	public static void main(String[] args){
		

		HashSet[] hs = UnduplicateNumbers.getUnduplicateNumbers(100000L, 10000, 100);
		
		//显示每个桶的大小，即HashSet的大小
		for(int i=0;i<hs.length;i++){
			System.out.println("No."+i+": "+hs[i].size());
		}
		

		
	}

}
