package cn.gartevo.hla.bplustree;

public class NumDataSequenceInsert {

	/*
	 * o 为要插入的数组；
	 * insertPos指要插入的位置；
	 * position 为要插入的元素在数组中的索引位置
	 */
	public static int positionInsert(Object[]o,int insertPos,int rearPosition,Object value){
		int position = -1;
		// A full array returns -1 and leaves o unchanged.
		if(rearPosition+1 == o.length)
			return position;
		
		//要插入的位置是insertPos
		for( int i=o.length-2;i>=insertPos;i--){
			o[i+1] = o[i];
		}
		o[insertPos] = value;
		position = insertPos;
		return position;
	}
	public static int sequenceInsert(long[] source,long value,int rearPosition){
		int position = -1;
		if(rearPosition+1 == source.length)
			return position;
		//get the position of value and if it is larger than original elements
		for(int i=0;i<=rearPosition+1;i++){
			
			position+=1;
			if(i>rearPosition||source[i]>value){
				break;
			}
		}

		//insert the new value
		for(int j=source.length-2;j>=position;j--){
			source[j+1] = source[j];
		}
		
		source[position] = value;
		return position;
		

	}

}
