package cn.gartevo.hla.userinterfacemodule.xml;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * @introduction 解析Xml文件，找出某个属性对应的值
 */
public class XmlParse {
	
	String xmlPath = null;
	SAXBuilder builder = null;
	LinkedList values = new LinkedList();
	
	@SuppressWarnings("unchecked")
	public XmlParse() {
		xmlPath = System.getProperty("user.home") + "/Hadaway/test.xml";	//设置xml文件绝对路径
		builder = new SAXBuilder(false);
		//禁止加载外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/**
	 * Results accumulate in values across calls, so a second call on one instance repeats entries. On
	 * a read or parse error, whatever was gathered so far is returned, never null.
	 */
	public LinkedList parseXML(String name) {
		try {
			Document doc = builder.build(xmlPath);
			Element root = doc.getRootElement();
			List properties = root.getChildren("property");
			for(Iterator iter = properties.iterator(); iter.hasNext();) {
				Element property =(Element) iter.next();
				// Null when this property has no child of that name; such properties are skipped.
				String slave = property.getChildTextTrim(name);
				if(slave !=null) {
					values.add(slave);
				}
			}
		}catch (JDOMException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	
	public static void main(String[] args) {
		String name = "slave";
		XmlParse test = new XmlParse();
		test.parseXML(name);
	}
	
}
