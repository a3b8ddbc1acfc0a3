package cn.gartevo.hla.bplustree;

import java.util.HashSet;

/**
 * 从给定的范围获得固定个数的不重复的数(全部保存在内存中)
 *
 */
public class UnduplicateNumbers {
	/**
	 * 从给定范围内获得固定个数的不重复的随机数(随机数的个数要小于给定的范围)
	 * 方法思路：
	 *     1、将需要获得的数字按照一定规则分配到不同的HashSet里面；
	 *     2、保证一个HashSet里面的不重复性；HashSet提供contains方法；
	 *     3、这样一个HashSet数组的总大小最初为申请的个数；
	 * @param range 从0开始，到range的范围
	 * @param amount 需要生成的随机唯一数的个数
	 * @param bucketAmount 桶的总数
	 * @return 返回一个随机唯一数的记录的数组
	 */
	public static HashSet[] getUnduplicateNumbers(long range,
												  long amount,
												  int bucketAmount){
		HashSet []hs = new HashSet[bucketAmount];
		for(int i=0;i<bucketAmount;i++)
			hs[i] = new HashSet();
		
		long counter = 0;
		long startTime = System.currentTimeMillis();
		
		// Loops until amount distinct values are found, so amount must not exceed range or it
		// never ends.
		while(counter<amount){
			long newValue = (long) (Math.random()*range);
			// A value always maps to the same bucket, so checking one bucket is enough to reject
			// duplicates.
			int hashValue = hashValue(newValue,bucketAmount);
			
			if(!hs[hashValue].contains(new Long(newValue))){
				hs[hashValue].add(new Long(newValue));
				counter++;
			}
		}
		
		long endTime = System.currentTimeMillis();
		// Integer division reports whole seconds, so runs under a second show 0.
		System.out.println("共耗时"+(endTime-startTime)/1000+"秒");
		return hs;
	}
	
	/**
	 * 通过number和桶的总数来获得一个数值的Hash值
	 * @param number 需要获得Hash值的数
	 * @param bucketAmount 桶的总数
	 */
	private static int hashValue(long number,int bucketAmount){
		// Range for non-negative numbers is 0 to bucketAmount-1, e.g. 12345 % 100 = 45.
		return (int)(number%bucketAmount);
	}

}
