/*
 * Builds a random string of zero to nine lowercase letters, each 'a' shifted by a random 0 to 25.
 */
package cn.gartevo.hla.bplustree;

public class RandomStringCreator {
	
	public static String randomString(){
		StringBuffer sb = new StringBuffer();
		int length =(int) (Math.random()*10);
		for(int i =0;i<length;i++){
			char a = 'a';
			char next = (char)(Math.random()*26);
			a = (char) (a+next);
			sb.append(a);
		}
		return sb.toString();
	}

}
