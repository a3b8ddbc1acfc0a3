/*
 * Runs the HBase loading and query jobs against a live HBase server, on the sample GPS file that
 * TestHome copies. Most tests recreate the GPS table with TableCreation and reload it, so each
 * starts from the data its loader writes. Query results are compared as lists of rows whose first
 * item is the GPSID. The cleaner test works on its own uniquely named tables instead.
 */
package cn.gartevo.hla.hbaseaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.gartevo.hla.TestHome;
import cn.gartevo.hla.hbaseaccess.sqlquery.SqlQuery;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.client.HBaseAdmin;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.MetaScanner;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HBase jobs against the running server, on the shipped sample.
 */
public class HbaseJobsTest {
	/**
	 * Time ranges are written as start-end in yyyyMMddHHmmss form, and several queries below share
	 * this window.
	 */
	static final String TIME = "TIME(20091221000000-20091224000000)";
	/**
	 * A SITE row holds the GPSID and then one x,y pair per point.
	 */
	static final List<String> SITE_10000 = Arrays.asList("10000", "116.60,39.95", "116.55,39.92", "116.50,39.90");
	static final List<String> SITE_10002 = Arrays.asList("10002", "116.50,40.10");

	@BeforeClass
	public static void home() throws Exception {
		TestHome.get();
	}

	@Test
	public void tableCreationMakesTheFiveFamilies() throws Exception {
		TableCreation.main(null);
		List<String> families = new ArrayList<String>();
		// Families come back in descriptor order, so they are sorted before comparing.
		for (HColumnDescriptor family : new HBaseAdmin(HBaseConfiguration.create()).getTableDescriptor(Bytes.toBytes("GPS")).getFamilies())
			families.add(family.getNameAsString());
		Collections.sort(families);
		assertEquals(Arrays.asList("d", "e", "l", "s", "t"), families);
	}

	@Test
	public void loadedSampleIsReadBackBySqlQuery() throws Exception {
		TableCreation.main(null);
		DataToHbase.main(null);
		// out-of-box point of 10002 and the repeat of 10000 are dropped; newest point first
		assertEquals(Arrays.asList(SITE_10000, SITE_10002),
				SqlQuery.transQuery("select SITE from GPS where GPSID(10000,10002) and " + TIME));
		assertEquals(Arrays.asList(Arrays.asList("10000", "20091229081500,yes")),
				SqlQuery.transQuery("select UNUSUAL(GPSID) from GPS where GPSID(10000) and TIME(20091229000000-20091230000000)"));
		// without GPSID the ids of fileGps.txt
		assertEquals(Arrays.asList(Arrays.asList("10000"), Arrays.asList("10001"), Arrays.asList("10002")),
				SqlQuery.transQuery("select GPSID from GPS where " + TIME));
		// fileGps.txt, which the query without GPSID draws on, holds all three ids on its first
		// line.
		assertEquals("10000,10001,10002", Files.readAllLines(new File(TestHome.home, "Hadaway/fileGps.txt").toPath()).get(0));
		// Each fileRtree.txt line reads id, xmin, ymin, xmax, ymax: the box of one track, which
		// the R-tree is built from.
		assertTrue(Files.readAllLines(new File(TestHome.home, "Hadaway/fileRtree.txt").toPath()).contains("10001,116.4,40.0,116.41,40.02"));
		// several time ranges, each read in the order written
		assertEquals(Arrays.asList(Arrays.asList("10000", "116.50,39.90", "116.60,39.95")),
				SqlQuery.transQuery("select SITE from GPS where GPSID(10000) and TIME(20091221000000-20091221080100 20091221080900-20091221081100)"));
		// the program's own query, with assertions on
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-ea", "-Duser.home=" + TestHome.home, "-cp",
				System.getProperty("java.class.path"), SqlQuery.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The child's standard error is merged into its output and both are discarded, so only the
		// exit status is checked; with -ea, a failing assertion gives a non-zero status.
		assertEquals(0, p.waitFor());
	}

	@Test
	public void highHbaseInStoresTheValidLines() throws Exception {
		TableCreation.main(null);
		// HighHbaseIn loads into the recreated table, so nothing from an earlier test's load
		// remains.
		HighHbaseIn.main(null);
		assertEquals(Arrays.asList(Arrays.asList("10001", "116.41,40.02", "116.40,40.00"), SITE_10002),
				SqlQuery.transQuery("select SITE from GPS where GPSID(10001,10002) and " + TIME));
		// a second file: with the sample, more than 2000 lines in all
		File more = new File(TestHome.home, "Hadaway/testForGps/more.txt");
		StringBuilder lines = new StringBuilder();
		// All 1995 filler points sit at 0.0,0.0, and none of them comes back below; for 10009 only
		// the last line's point is returned.
		for (int i = 0; i < 1995; i++)
			lines.append(i + ",0.0,0.0,2009-12-21 08:00:00,10009,0,0\n");
		Files.write(more.toPath(), lines.append("1,116.30,40.30,2009-12-21 08:00:00,10009,0,0\n").toString().getBytes());
		try {
			TableCreation.main(null);
			HighHbaseIn.main(null);
			assertEquals(Arrays.asList(SITE_10002, Arrays.asList("10009", "116.30,40.30")),
					SqlQuery.transQuery("select SITE from GPS where GPSID(10002,10009) and " + TIME));
		} finally {
			// Removing the extra file keeps later loads to the sample alone.
			more.delete();
		}
	}

	@Test
	public void gpsIDThreadReturnsEveryAskedGPSIDOnce() throws Exception {
		HTable table = new HTable("GPS");
		for (String ids : new String[] { "10000-10009", "10000 10001 10002 10003", "10002" }) {
			// The ids are built in the asked order, and a dash range is expanded as 10000 to
			// 10009, the only range used here.
			List<String> expected = new ArrayList<String>();
			for (String id : ids.split(" "))
				if (id.contains("-"))
					for (int i = 10000; i <= 10009; i++)
						expected.add(String.valueOf(i));
				else
					expected.add(id);
			// Ids must come back in the asked order, each once, across the results of all threads.
			assertEquals(expected, idsOf(SqlQuery.gpsIDThread(3, table, ids, "20091221000000-20091230000000", "l")));
			// The other class is named Test, a name the JUnit annotation import already takes, so
			// it is written with its full package.
			assertEquals(expected, idsOf(cn.gartevo.hla.hbaseaccess.Test.gpsIDThread(3, table, ids, "20091221000000-20091230000000", "l")));
		}
		// a range that ends before it starts is refused, not read without a range
		try {
			SqlQuery.gpsIDThread(3, table, "10000", "20091230000000-20091221000000", "l");
			fail("no refusal");
		} catch (RuntimeException e) {
		}
	}

	/**
	 * Flattens the per-thread lists of rows, keeping the first item of each row in order.
	 */
	private static List<String> idsOf(LinkedList<LinkedList> threadResults) {
		List<String> ids = new ArrayList<String>();
		for (LinkedList<LinkedList> rows : threadResults)
			for (LinkedList row : rows)
				ids.add((String) row.get(0));
		return ids;
	}

	@Test
	public void testExceptionReturnsTheJumpRecords() throws Exception {
		TableCreation.main(null);
		DataToHbase.main(null);
		// newest first: the first record read, then 116.60,39.95 that lies 0.25 from 116.60,40.20
		assertEquals(Arrays.asList(Arrays.asList("10000", "20091229082000,116.61,40.21", "20091221081000,116.60,39.95")),
				new TestException().timeStampRange(new HTable("GPS"), "10000", "20091221000000-20091230000000", "l"));
		// each of several ranges read, in the order written
		assertEquals(Arrays.asList(Arrays.asList("10000", "20091221081000,116.60,39.95", "20091229082000,116.61,40.21")),
				new TestException().timeStampRange(new HTable("GPS"), "10000", "20091221000000-20091222000000 20091229000000-20091230000000", "l"));
	}

	@Test
	public void cleanerLeavesNoRowOfTheTableInMeta() throws Exception {
		// The time in the name gives a table that no earlier run left behind.
		String name = "CLEAN" + System.currentTimeMillis();
		new TableCreation(name).createTableInHbase();
		// A second table whose name starts with the first one's checks that the cleaner does not
		// take rows by bare prefix.
		new TableCreation(name + "X").createTableInHbase();
		Configuration conf = HBaseConfiguration.create();
		assertTrue(metaRows(name) > 0);
		MetaScanner.metaScan(conf, new CleanFromMeta.Cleaner(conf, name), Bytes.toBytes(name));
		assertEquals(0, metaRows(name));
		// The longer name must keep its rows.
		assertFalse(metaRows(name + "X") == 0);
	}

	private static int metaRows(String table) throws Exception {
		int n = 0;
		// .META. row keys begin with the table name and a comma, so matching the name plus the
		// comma keeps rows of the longer name out of the count.
		ResultScanner scanner = new HTable(HBaseConfiguration.create(), ".META.").getScanner(new Scan());
		for (Result r : scanner)
			if (Bytes.toString(r.getRow()).startsWith(table + ","))
				n++;
		scanner.close();
		return n;
	}
}
