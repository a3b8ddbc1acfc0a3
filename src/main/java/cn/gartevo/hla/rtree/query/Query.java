/*
 * Runs a range query on worker threads and merges their results. querySelect starts threadNum
 * MyThread instances (set to one), joins them in order, and rethrows the first stored error. It
 * then gathers their ID strings into one list and logs the elapsed milliseconds.
 */
package cn.gartevo.hla.rtree.query;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class Query {
	static Logger logger = Logger.getLogger(Query.class.getName());

	/**
	 * Shared by every MyThread.
	 */
	static ArrayList ald = new ArrayList();

	public static void main(String[] args) throws Exception {		
		System.out.println(querySelect(args.length > 0 ? args[0] : "0,0,10,10"));
	}
	public static ArrayList querySelect(String range) throws Exception {
		ArrayList result= new ArrayList();
		long tBegin = System.currentTimeMillis();
		int threadNum = 1;
		MyThread[] thread = new MyThread[threadNum];
		for(int i = 0; i < threadNum; i++)
		{
			thread[i] = new MyThread(range,ald);
			thread[i].start();		

		}
		for(int i=0;i< threadNum;i++){
			// join ensures the worker's error and result fields are visible before they are read.
			thread[i].join();
			if (thread[i].error != null)
				throw thread[i].error;
			result.addAll(thread[i].returnResult());

		}
		tBegin = System.currentTimeMillis() - tBegin;
		logger.info("Total Elapsed time is: " + tBegin + " ms");
		return result;
	}





}
