/*
 * Process-wide singleton holding the counters that node loading and the cache increment, reported
 * as text by toString.
 */
package cn.gartevo.hla.rtree;

/**
 * 统计性能指标，统计信息 Singleton 属性
 * 
 * 
 */
public class Silstatistics {
	 /**
	  * RtreeCache.getData sets this public flag to false on every lookup.
	  */
	 public boolean m_isDiskRead = true;

	private int m_iDiskRead = 0;
	private int m_iReplacement = 0;
	private int m_iPinHit = 0;
	private int m_iPageTouch = 0;
	private long m_iTotalDiskReadBytes = 0;

	private static Silstatistics instance = new Silstatistics();

	public static Silstatistics getInstance() {
		return instance;
	}

	public void incDiskread() {
		m_iDiskRead++;
	}

	public void incReplacement() {
		m_iReplacement++;
	}

	public void incPinHit() {
		m_iPinHit++;
	}

	public void incPageTouch() {
		m_iPageTouch++;
	}

	public void incDiskReadBytes(int in){
		assert(in>=0);
		m_iTotalDiskReadBytes += in;
	}

	@Override
	public String toString() {
		String szTemp = "";
		szTemp += "Disk Read Count: ";
		szTemp += m_iDiskRead;
		szTemp += "\n";
		szTemp += "Buffer Replacement Count: ";
		szTemp += m_iReplacement;
		szTemp += "\n";
		szTemp += "Buffer pin Hit Count: ";
		szTemp += m_iPinHit;
		szTemp += "\n";
		szTemp += "Index Pagenode Touch Count: ";
		szTemp += m_iPageTouch;
		szTemp += "\n";
		szTemp += "Total number of bytes loading from disk is: ";
		// The integer division happens before the cast, so megabytes are truncated: 3,000,000
		// bytes gives 2 and prints 2.0 M.
		szTemp += (float)(m_iTotalDiskReadBytes/(1024*1024));
		szTemp += " M";
		return szTemp;
	}
}
