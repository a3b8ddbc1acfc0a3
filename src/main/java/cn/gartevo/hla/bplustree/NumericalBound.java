package cn.gartevo.hla.bplustree;

/**
 * a class to get the bound 
 * 
 *
 */
public class NumericalBound {
	
	/**
	 * deal with the boundaries of numerical interval query
	 * 
	 * @param boundType  
	 *            0 : a lower boundary
	 * 			  1: a upper boundary
	 * @param value  value of the boundary 
	 * @return the bound as a non-negative long
	 */
	public static long getBound(int boundType,double value){
		// Negative bounds clamp to 0, so the result is never negative.
		if(value<0)
			return 0L;  // if the bound value is less than 0 ,we'll use the 0 as the bound
		if(boundType==0){
			// A lower bound rounds up to the next whole long, e.g. 3.2 gives 4 and 3.0 gives 3.
			long temp = (long) value;
			if(temp == value)
				return temp;
			else
				return temp + 1;  
		}else 
			return (long)value;
	}

}
