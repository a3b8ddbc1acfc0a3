/*
 * Reads, at construction, the trimmed text of each property element's slave child from the XML
 * file into a list.
 */
package cn.gartevo.hla.userinterfacemodule.xml;

import java.util.LinkedList;

public class GetExistNode {
	
	public LinkedList existNode=new LinkedList();
	
	public GetExistNode()
	{
		XmlParse xml= new XmlParse();
		existNode=xml.parseXML("slave");
	}

	public LinkedList getnode()
	{
		return existNode;
	}
	
	public static void main(String[] args)
	{
		new GetExistNode();
    }
}
