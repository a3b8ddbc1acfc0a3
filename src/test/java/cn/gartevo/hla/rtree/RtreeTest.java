/*
 * Builds a three-track index once with BulkLoad in the shared test home. It then checks the
 * settings read from index.ini, range queries through Query, a larger bulk load into a separate
 * file, reading through the HDFS path, and rewriting RANGE into a GPSID clause. Tests that change
 * IdxConf, a shared settings object, restore the old values in finally blocks, so the other tests
 * keep the small index and local reading.
 */
package cn.gartevo.hla.rtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.gartevo.hla.TestHome;
import cn.gartevo.hla.rtree.construct.BulkLoad;
import cn.gartevo.hla.rtree.query.Query;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.AnalysisUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
		// Boxes are id, xmin, ymin, xmax, ymax, and the box of 10002 is a single point.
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
		// in the leaf by the centre's y
		assertEquals(Arrays.asList("10001", "10000", "10002"), Query.querySelect("116.0,39.0,117.0,41.0"));
		// Overlap is enough: the box of 10000 reaches 116.61,40.21 inside this range, while 10002
		// at x 116.5 lies to its left.
		assertEquals(Arrays.asList("10000"), Query.querySelect("116.55,40.15,117.0,41.0"));
		// A range away from every box gives an empty list, not an error.
		assertEquals(Arrays.asList(), Query.querySelect("0,0,10,10"));
	}

	@Test
	public void bulkLoadKeepsEveryObjectAndItsHeader() throws Exception {
		IdxConf conf = IdxConf.getConf();
		String small = conf.m_IdxSource;
		// the header read back as stored: one block a node
		Rtree reopened = new Rtree(small, 4096, RtreeCache.cachestrategy_enum.other_tree_e, 100, 2);
		// The header counter equals the number of 4096-byte blocks past the 1024-byte header, with
		// a partly filled last block rounded up: a file of 1024 + 3 * 4096 bytes gives 3.
		assertEquals((new File(small).length() - 1024 + 4095) / 4096, reopened.getmetainfo().nMaxCurID);
		// 4 leaves of 203 less one: two slices of 406
		List<String> lines = new ArrayList<String>();
		// The points form a grid 29 wide: i % 29 steps x by 0.01 from 116, and the integer i / 29
		// lowers y by 0.01 per row; each box is a point.
		for (int i = 0; i < 811; i++)
			lines.add((20000 + i) + "," + (116 + i % 29 / 100f) + "," + (40 - i / 29 / 100f) + "," + (116 + i % 29 / 100f) + "," + (40 - i / 29 / 100f));
		Files.write(new File(TestHome.home, "Hadaway/fileRtree.txt").toPath(), lines);
		// The larger index goes to its own file, so the small one used by the other tests is
		// untouched.
		conf.m_IdxSource = TestHome.home + "/Hadaway/big.idx";
		try {
			BulkLoad.main(null);
			assertEquals(811, Query.querySelect("0,0,200,200").size());
		} finally {
			conf.m_IdxSource = small;
		}
		// slices are sorted by the centre of each box
		List<Detail.data> boxes = new ArrayList<Detail.data>();
		for (String line : new String[] { "1,0,3,0,3", "2,0,1,0,1", "3,0,2,0,2" }) {
			boxes.add(new Detail.data());
			boxes.get(boxes.size() - 1).fromString(line);
		}
		Collections.sort(boxes, new Utility.YCenterSort());
		// Only y differs between the boxes, with centres 3, 1 and 2, so ascending order gives ids
		// 2, 3, 1.
		assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(boxes.get(0).nID, boxes.get(1).nID, boxes.get(2).nID));
	}

	@Test
	public void indexIsReadThroughHdfsReader() throws Exception {
		IdxConf conf = IdxConf.getConf();
		File coreSite = new File(TestHome.home, "core-site.xml");
		Files.write(coreSite.toPath(), ("<configuration><property><name>fs.default.name</name>"
				+ "<value>file:///</value></property></configuration>").getBytes());
		String small = conf.m_IdxSource;
		// With hdfs set, Rtree opens the index through HdfsReader, using the core-site file just
		// written.
		conf.m_idxFileSourceType = "hdfs";
		conf.m_core_site = coreSite.getPath();
		try {
			assertEquals(Arrays.asList("10001"), Query.querySelect("116.0,39.0,116.45,40.05"));
			// an index that can not be read fails the query instead of finding nothing
			conf.m_IdxSource = TestHome.home + "/Hadaway/missing.idx";
			Query.querySelect("116.0,39.0,116.45,40.05");
			fail("no index");
		} catch (FileNotFoundException e) {
		} finally {
			conf.m_idxFileSourceType = "localfile";
			conf.m_IdxSource = small;
		}
	}

	@Test
	public void rangeBecomesTheGPSIDClauseOfTheTracksInIt() throws Exception {
		String range = "select TRACE from GPS where RANGE(116.35,39.98,116.45,40.05)";
		// Only the box of 10001 meets the range; GPSID takes the place of the RANGE clause, and
		// TIME keeps its position.
		assertEquals("select TRACE from GPS where GPSID(10001)" + TIME, new AnalysisUtil(range + TIME).reconstructedSql);
		// The given GPSID range contains 10001, so the intersection is 10001 and the separate
		// GPSID clause is dropped.
		assertEquals("select TRACE from GPS where GPSID(10001)" + TIME,
				new AnalysisUtil(range + TIME + " and GPSID(10000-10002)").reconstructedSql);
		AnalysisUtil disjoint = new AnalysisUtil(range + TIME + " and GPSID(10000,10002)");
		// No shared id leaves an empty GPSID(), which sets the tree depth to 0.
		assertEquals("select TRACE from GPS where GPSID()" + TIME, disjoint.reconstructedSql);
		assertEquals(0, disjoint.treeLevel);
	}
}
