/*
 * Splits a simple query string at the substrings select, from and where, then fills four static
 * lists: wantedAttributes for the columns to return, attributeTags for every attribute or
 * condition name seen, operateTags for function names, and opTagAndTargets for whole function
 * expressions. The constructor resets the lists and runs the select pass before the where pass, so
 * select attributes come first in attributeTags. Because the lists are static,
 * SemanticAnalysisUtil reads them straight from the class after construction, and each new
 * instance replaces what the previous one built.
 */
package cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.semanticanalysis;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * extract the relavent infomation of attribute,operate and tablename
 */
public class GetWantedTableInfomation {
	protected String originalSql;
	/**
	 * These lists are static; each instance starts them anew for its own query.
	 */
	public static ArrayList<String> wantedAttributes = new ArrayList();
	public static ArrayList<String> attributeTags = new ArrayList();
	public static ArrayList<String> operateTags = new ArrayList();
	/**
	 * Holds raw select expressions that contain functions, plus the bare marker DISTANCE;
	 * SemanticAnalysisUtil rewrites the query only when this list is non-empty.
	 */
	public static LinkedList opTagAndTargets = new LinkedList();
	
	public String selectSegment;
	public String whereSegment;
	public String tableName;
	
	public GetWantedTableInfomation(String sql) {
		originalSql = sql;
		wantedAttributes = new ArrayList();
		attributeTags = new ArrayList();
		operateTags = new ArrayList();
		opTagAndTargets = new LinkedList();
		// Each of select, from and where must appear, or the [1] index throws; the matches are
		// case-sensitive.
		selectSegment = sql.split("select")[1].split("from")[0].trim();
		tableName = sql.split("from")[1].split("where")[0].trim();
		whereSegment = sql.split("where")[1].trim();
		selectSegmentExtract();
		whereSegmentExtract();
	}
	
//	select common attributes and the topk field from the query task 
	public void selectSegmentExtract() {
		String seg = selectSegment;
		if (seg.contains(",")) {
			String[] segs = seg.split(",");
			for (int i = 0; i < segs.length; i++) 
				selectSegmentKeywordExtract(segs[i]);
		}
		else 
			selectSegmentKeywordExtract(seg);
		// DISTANCE selected outside a Topk still marks the query for rewriting, by adding the bare
		// word.
		if (selectSegment.contains("DISTANCE") && !selectSegment.contains("Topk"))
			opTagAndTargets.add("DISTANCE");
	}
	
//	extract the keyword in select segment 
	public void selectSegmentKeywordExtract (String seg1) {
		String segExtract = seg1.trim();
		if (segExtract.contains("(")) {
			// UNUSUAL expressions are kept whole as wanted attributes and add no tags.
			if (segExtract.contains("UNUSUAL")) 
				wantedAttributes.add(segExtract);
			else {
				if (segExtract.contains("Topk")) {
					// For Topk(DISTANCE % 10), the text after % is "10)", and dropping its last
					// character gives "10"; DISTANCE is later taken from between ( and %.
					String topkTarget = segExtract.split("%")[1].trim();
					// A non-numeric count makes parseInt throw NumberFormatException; zero or a
					// negative count prints a message and ends the JVM with status 1.
					String topkNumber = topkTarget.substring(0, topkTarget.length() -1 );
//					the topk parameter must be a positive number
					if (Integer.parseInt(topkNumber) <= 0) {
						System.out.println("please input a positive number and try again ");
						System.exit(1);
					}
					else 
						operateTags.add("Topk");
					String att = segExtract.replace("(", "&").split("&")[1].split("%")[0].trim();
					attributeTags.add(att);
					wantedAttributes.add(att);
					opTagAndTargets.add(segExtract);
				}
				else {
					// For count(GPSID), count becomes the operate tag, GPSID the attribute, and
					// count(GPSID) the stored target.
					operateTags.add(segExtract.replace("(", "&").split("&")[0].trim());
					attributeTags.add(segExtract.replace("(", "&").split("&")[1].replace(")", "&").split("&")[0].trim());
					wantedAttributes.add(segExtract.replace("(", "&").split("&")[1].replace(")", "&").split("&")[0].trim());
					opTagAndTargets.add(segExtract);
				}
			}
		}
		else {
			// A plain column such as SITE is both an attribute tag and a wanted attribute.
			attributeTags.add(segExtract);
			wantedAttributes.add(segExtract);
		}
	}
	
//	deal with the grammer in where segment
	public void whereSegmentExtract () {
		// Each condition contributes the text before its first (, so TIME(20003021646) and
		// RANGE(23,24,43,44) yield TIME and RANGE.
		if (whereSegment.contains("and") && !whereSegment.contains("or")) {
			String[] wheresegments = whereSegment.split("and");
			for (int i = 0; i < wheresegments.length; i++) 
				attributeTags.add(wheresegments[i].trim().replace("(", "&").split("&")[0]);
		}
		else if (whereSegment.contains("or") && !whereSegment.contains("and")) {
			String[] wheresegments = whereSegment.split("or");
			for (int i = 0; i < wheresegments.length; i++) 
				attributeTags.add(wheresegments[i].trim().replace("(", "&").split("&")[0]);
		}
		else if (whereSegment.contains("or") && whereSegment.contains("and")) {
			String[] wheresegments = whereSegment.split("or");
			for (int i = 0; i < wheresegments.length; i++) {
				// Inside an or-branch every and-part is read.
				if (wheresegments[i].contains("and")) {
					String[] andSegments = wheresegments[i].split("and");
					for (int j = 0; j < andSegments.length; j++)
						attributeTags.add(andSegments[j].trim().replace("(", "&").split("&")[0]);
				}
				else 
					attributeTags.add(wheresegments[i].trim().replace("(", "&").split("&")[0]);
			}
		}
		else 
			attributeTags.add(whereSegment.trim().replace("(", "&").split("&")[0]);
	}
	
	public String getWantedTableName () {
		return tableName;
	}
	
	/**
	 * The getters return the static lists themselves, so callers see any later changes to them.
	 */
	public ArrayList getWantedTableAttributes () {
		return wantedAttributes;
	}
	
	public ArrayList getEmergedTableAttributes () {
		return attributeTags;
	}
	
	public ArrayList getWantedOperate () {
		return operateTags;
	}
	
	public static void main(String[] args) {
		String sql1 = "select count(GPSID),SITE from GPS where TIME(20003021646) and RANGE(23,24,43,44)";
		String sql2 = "select Topk(DISTANCE % 10),SITE from GPS where TIME(20003021646) and RANGE(23,24,43,44)";
		
		// With sql2 this yields table GPS, attribute tags DISTANCE, SITE, TIME and RANGE, and the
		// operate tag Topk.
		GetWantedTableInfomation wanted = new GetWantedTableInfomation(sql2);
		String tableName = wanted.tableName;
		ArrayList<String> att = attributeTags;
		ArrayList<String> ott = operateTags;

		System.out.println("tableName : "+ tableName);
		for (int i = 0;i < att.size();i ++)
			System.out.println("attributeTags       " + att.get(i));
		for (int i = 0;i < ott.size();i ++)
			System.out.println("operateTags        " + ott.get(i));
		System.out.println(wantedAttributes + "aaa");
		System.out.println(opTagAndTargets + "bbb");
	}

}
