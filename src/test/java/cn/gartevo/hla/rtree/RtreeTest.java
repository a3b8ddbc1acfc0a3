package cn.gartevo.hla.rtree;

import static org.junit.Assert.assertEquals;

import cn.gartevo.hla.TestHome;
import cn.gartevo.hla.rtree.construct.BulkLoad;
import cn.gartevo.hla.rtree.query.Query;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.AnalysisUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BulkLoad builds the index from fileRtree.txt; Query and the RANGE analysis read it.
 */
public class RtreeTest {
	static final String TIME = " and TIME(20091221000000-20091224000000)";

	@BeforeClass
	public static void buildIndex() throws Exception {
		File home = TestHome.get();
		Files.write(new File(home, "Hadaway/fileRtree.txt").toPath(), Arrays.asList(
				"10000,116.5,39.9,116.61,40.21", "10001,116.4,40.0,116.41,40.02", "10002,116.5,40.1,116.5,40.1"));
		BulkLoad.main(null);
	}

	@Test
	public void settingsAreRead() throws Exception {
		IdxConf conf = IdxConf.getConf();
		assertEquals("localfile", conf.m_idxFileSourceType);
		assertEquals(4096, conf.m_idxBlockSize);
		assertEquals(8, conf.maxControledNodeNumber);
		assertEquals(10, conf.minimunGPSIDSplitSize);
	}

	@Test
	public void rangeQueryGivesTheBoxesThatMeetTheRange() throws Exception {
		// the leaf overlaps the range, but only 10001 lies in it
		assertEquals(Arrays.asList("10001"), Query.querySelect("116.0,39.0,116.45,40.05"));
		assertEquals(Arrays.asList("10000", "10001", "10002"), Query.querySelect("116.0,39.0,117.0,41.0"));
		assertEquals(Arrays.asList("10000"), Query.querySelect("116.55,40.15,117.0,41.0"));
		assertEquals(Arrays.asList(), Query.querySelect("0,0,10,10"));
	}

	@Test
	public void indexIsReadThroughHdfsReader() throws Exception {
		IdxConf conf = IdxConf.getConf();
		File coreSite = new File(TestHome.home, "core-site.xml");
		Files.write(coreSite.toPath(), ("<configuration><property><name>fs.default.name</name>"
				+ "<value>file:///</value></property></configuration>").getBytes());
		conf.m_idxFileSourceType = "hdfs";
		conf.m_core_site = coreSite.getPath();
		try {
			assertEquals(Arrays.asList("10001"), Query.querySelect("116.0,39.0,116.45,40.05"));
		} finally {
			conf.m_idxFileSourceType = "localfile";
		}
	}

	@Test
	public void rangeBecomesTheGPSIDClauseOfTheTracksInIt() throws Exception {
		String range = "select TRACE from GPS where RANGE(116.35,39.98,116.45,40.05)";
		assertEquals("select TRACE from GPS where GPSID(10001)" + TIME, new AnalysisUtil(range + TIME).reconstructedSql);
		assertEquals("select TRACE from GPS where GPSID(10001)" + TIME,
				new AnalysisUtil(range + TIME + " and GPSID(10000-10002)").reconstructedSql);
		AnalysisUtil disjoint = new AnalysisUtil(range + TIME + " and GPSID(10000,10002)");
		assertEquals("select TRACE from GPS where GPSID()" + TIME, disjoint.reconstructedSql);
		assertEquals(0, disjoint.treeLevel);
	}
}
