/*
 * Intersects a comma-separated id spec with a second comma-separated id list. Items in the spec
 * are single ids or inclusive "lower-upper" ranges, and the ids kept come from the second list.
 * When the spec contains a dash, the constructor sorts its items into single and range strings,
 * then builds the answer as a comma-joined string. The two split arrays are static, so each new
 * Join overwrites them for all instances.
 */
package cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess;

import java.util.Arrays;

public class Join {

	static String []givenGPSIDs;
	static String []rtreeGPSIDs;
	String []rangeGPSIDs;
	String givenGPSID;
	String allSingleGPSID="";
	String allRangeGPSID="";
	String intersectionGPSID="&&";
	
	public Join(String givenGPSID,String rtreeGPSID){
		this.givenGPSID=givenGPSID;
		givenGPSIDs=splitDifferentGPSID(givenGPSID);
		rtreeGPSIDs=splitDifferentGPSID(rtreeGPSID);
		// This must run before the range check below, which reads rangeGPSIDs; that field stays
		// null when the spec has no dash.
		if(givenGPSID.contains("-")){
			separate_GPSID_GPSIDRange();
		}else{
			allSingleGPSID=givenGPSID;
		}
		getIntersectionGPSID();
	}

	public static String[] splitDifferentGPSID(String GPSID){
		String []GPSIDs=null;
		if(GPSID.contains(",")){
			GPSIDs= GPSID.split(",");
		}else{
			GPSIDs=new String[1];
			GPSIDs[0]=GPSID;
		}
		return GPSIDs;
	}
	
	public void separate_GPSID_GPSIDRange(){
		for(int i=0;i<givenGPSIDs.length;i++){
			if(!givenGPSIDs[i].contains("-")){
				allSingleGPSID=allSingleGPSID+givenGPSIDs[i]+",";
			}else if(givenGPSIDs[i].contains("-")){
				allRangeGPSID=allRangeGPSID+givenGPSIDs[i]+",";
			}
		}
		rangeGPSIDs=allRangeGPSID.split(",");
	}
	public void getIntersectionGPSID(){
		for(int i=0;i<rtreeGPSIDs.length;i++){
			// Single ids match only as exact strings, so spacing must agree.
			if(Arrays.asList(allSingleGPSID.split(",")).contains(rtreeGPSIDs[i])){
				intersectionGPSID=intersectionGPSID+rtreeGPSIDs[i]+",";
			}
			else if(givenGPSID.contains("-")){
				for(int j=0;j<rangeGPSIDs.length;j++){
					int lower=Integer.parseInt(rangeGPSIDs[j].split("-")[0]);
					int upper=Integer.parseInt(rangeGPSIDs[j].split("-")[1]);
					// Both bounds are inclusive. An id that falls in several ranges is added once.
					if(Integer.parseInt(rtreeGPSIDs[i])>=lower &&Integer.parseInt(rtreeGPSIDs[i])<=upper){
						intersectionGPSID=intersectionGPSID+rtreeGPSIDs[i]+",";
						break;
					}
				}
			}
			
		}	
		if(intersectionGPSID.contains(",")){
			intersectionGPSID=intersectionGPSID.substring(0, intersectionGPSID.length()-1);
		}
		// If nothing was appended, the field still holds the same interned "&&" literal, so that
		// marker is returned. Otherwise only the text after it is kept, e.g. "&&10002," becomes
		// "10002".
		if(intersectionGPSID!="&&"){
			intersectionGPSID=intersectionGPSID.split("&&")[1];
		}
			
	}
	
	public String getIntersectionResult(){
		return intersectionGPSID;
	}
	
	public static void main(String[] args){
		String givenGPSID="10004,10001-10004";
		String rtreeGPSID="10002";
		Join join=new Join(givenGPSID,rtreeGPSID);
		System.out.println(join.getIntersectionResult());
	}
}
