package cn.gartevo.hla.bplustree;

import java.io.Serializable;

/**
 * 
 * 假设有如下类
 * 对学校的学生号进行索引，需要查询学生号与学生记录之间的对应关系；
 * 其中学生记录是StudentInfo类对象
 * 
 *
 */
@SuppressWarnings("serial")
public class StudentInfo implements Serializable {
	
	/**
	 * The student number is the key that the tree indexes.
	 */
	long number;  //学生号；我们假设为Long类型
	String name; //学生名字
	/**
	 * 
	 * @param number 学生号
	 * @param name 学生名字
	 */
	public StudentInfo(long number,String name){
		this.number = number;
		this.name = name;
	}

}
