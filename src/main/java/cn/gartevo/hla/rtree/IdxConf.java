/*
 * Loads R-tree index settings from an INI file once and keeps them in one shared static instance.
 * getConf finds the file through checkFileExists, parses it with ini4j, and copies keys from the
 * [source] section over the field defaults. Fields that getConf never assigns, such as the chunk
 * size, keep their initial values. Later calls return the cached instance and do not read the file
 * again.
 */
package cn.gartevo.hla.rtree;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.ini4j.Ini;
import org.ini4j.Profile;

public class IdxConf {
	public int m_idxBlockSize =20*1024;	// 20K
	public int m_idxNodeSize = 512;   // 512 bytes
	public int m_iChunkSize = 1024*1024*16;  // 16MB
	public String m_IdxSource="";		// bulk index path	
	
	public String m_idxFileSourceType = "localfile";
	public String m_hdfs_default = "";
	public String m_hdfs_site = "";
	public String m_core_default = "";
	public String m_core_site = "";
	public String resultPath = "";
	
	// CONTROLED NODE TOP LIMIT 
	public int maxControledNodeNumber = 8;
	public int minimunGPSIDSplitSize = 10;
	
	/**
	 * Set by the first successful getConf call and returned to every later caller.
	 */
	private static IdxConf instance_  =  null;
	
	public static String checkFileExists() throws FileNotFoundException{
		// Only this path under the home directory is checked; if it is absent, the lookup fails
		// with FileNotFoundException.
		String filePath = System.getProperty("user.home")+"/Hadaway/index.ini";
		File iniFile = new File(filePath);
		if(iniFile.exists())
			return filePath;
		else 
			throw new FileNotFoundException(System.getProperty("user.dir")+"/index.ini "
					+"OR "+ System.getProperty("user.home")+"/index.ini");
	}
	
	public static IdxConf getConf() throws Exception{
		// Because the built instance is returned from here on, changes to the INI file after the
		// first call are not picked up.
		if(instance_ != null) return instance_;
		
		String filePath = checkFileExists();
		
		Ini ini;
		try (InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
			ini = new Ini(is);
		}
		
		Profile.Section source =  ini.get("source");
		instance_ = new IdxConf();
		// Without a [source] section, the new instance keeps every field default.
		if(source!=null){
			
			// get the index file type
			{
				instance_.m_idxFileSourceType = source.get("idx.sourcetype").toLowerCase();
				// Only localfile and hdfs are accepted; any other value prints a warning and falls
				// back to localfile.
				if(!(instance_.m_idxFileSourceType.toLowerCase().equals("localfile")||instance_.m_idxFileSourceType.toLowerCase().equals("hdfs"))){
					System.out.println("WARNING: fault index file type, using local file by default.");
					instance_.m_idxFileSourceType = "localfile";
				}
			}
			
			// get the xml configure files 
			{
				instance_.m_hdfs_default =  source.get("hdfs.default.xml.path");
				instance_.m_hdfs_site = source.get("hdfs.site.xml.path");
				instance_.m_core_default = source.get("core.default.xml.path");
				instance_.m_core_site = source.get("core.site.xml.path");
			}
			
			// get other index  configures
			{
				instance_.m_IdxSource = source.get("idxsource");
				instance_.m_idxBlockSize = source.get("blocksize",int.class);
				instance_.m_idxNodeSize = source.get("nodesize",int.class);
				
				instance_.maxControledNodeNumber = source.get("maxControledNodeNumber",int.class);
				instance_.minimunGPSIDSplitSize = source.get("minimunGPSIDSplitSize",int.class);
				instance_.resultPath = source.get("resultPath");
				
			}
			
		}
		
		return instance_;
	}
	
	public static void main(String[] args) throws Exception{
		getConf();
	}

}
