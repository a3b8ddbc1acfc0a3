/*
 * Runs whole queries against sample data that is loaded into HBase before the class. Queries run
 * both on one node in this JVM and on deeper trees whose work goes to an HbaseSlave and a
 * TreeSlave started as child JVMs. Setup waits until each child prints a line ending in "is
 * ready.", and the children are destroyed after the class. One-node results serve as the reference
 * for two- and three-level trees. Tests that change shared IdxConf values restore them in finally
 * blocks.
 */
package cn.gartevo.hla.userinterfacemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.gartevo.hla.TestHome;
import cn.gartevo.hla.flexytreemodule.communication.SendSQLGetResult_Hbase;
import cn.gartevo.hla.flexytreemodule.communication.SendSQLGetResult_Tree;
import cn.gartevo.hla.flexytreemodule.communication.rmi.HbaseSlave;
import cn.gartevo.hla.flexytreemodule.communication.rmi.TreeSlave;
import cn.gartevo.hla.hbaseaccess.DataToHbase;
import cn.gartevo.hla.hbaseaccess.TableCreation;
import cn.gartevo.hla.rtree.IdxConf;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.AnalysisUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query program on the loaded sample: one node in this process, deeper trees through an
 * HbaseSlave and a TreeSlave of their own processes, named four times in test.xml.
 */
public class UserInterfaceTest {
	static final String WHERE = " from GPS where GPSID(10000-10025) and TIME(20091221000000-20091224000000)";
	/**
	 * Child processes started in setup, kept so they can be destroyed after the class.
	 */
	static List<Process> slaves = new ArrayList<Process>();

	@BeforeClass
	public static void loadAndStartSlaves() throws Exception {
		TestHome.get();
		// Creates the table and loads the sample rows before either slave is started.
		TableCreation.main(null);
		DataToHbase.main(null);
		for (Class slave : new Class[] { HbaseSlave.class, TreeSlave.class }) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + TestHome.home,
					"-cp", System.getProperty("java.class.path"), slave.getName()).redirectErrorStream(true).start();
			slaves.add(p);
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Reads the child's merged output up to its ready line; any earlier line containing
			// "failed" stops setup with that line as the message.
			for (String line = out.readLine(); !line.endsWith("is ready."); line = out.readLine())
				if (line.contains("failed"))
					throw new IllegalStateException(line);
		}
	}

	@AfterClass
	public static void stopSlaves() {
		for (Process p : slaves)
			p.destroy();
	}

	@Test
	public void oneNodeAnswersAndWritesTheResult() throws Exception {
		String where = " from GPS where GPSID(10000,10002) and TIME(20091221000000-20091224000000)";
		// Built before the count query runs, so the later check shows that its result is not
		// replaced by the other query's.
		UserInterfaceUtil site = new UserInterfaceUtil("select SITE" + where);
		assertEquals(Arrays.asList(2), new UserInterfaceUtil("select count(GPSID)" + where).getResult());
		// each query keeps its own result
		assertEquals(Arrays.asList(Arrays.asList("10000", "116.60,39.95", "116.55,39.92", "116.50,39.90"),
				Arrays.asList("10002", "116.50,40.10")), site.getResult());
		// Topk with 1 over a TIME clause alone returns one formatted line, and the same line is
		// what the query writes to the configured result path.
		assertEquals(Arrays.asList("10000 moves : 0.11216016"),
				new UserInterfaceUtil("select Topk(DISTANCE % 1) from GPS where TIME(20091221000000-20091224000000)").getResult());
		assertEquals(Arrays.asList("10000 moves : 0.11216016"), Files.readAllLines(new File(IdxConf.getConf().resultPath).toPath()));
		// a result that can not be written fails the query
		String resultPath = IdxConf.getConf().resultPath;
		// Pointing the result path at a folder in the test home makes writing fail. The query must
		// then throw a RuntimeException, and the path is restored either way.
		IdxConf.getConf().resultPath = TestHome.home + "/Hadaway";
		try {
			new UserInterfaceUtil("select count(GPSID)" + where);
			fail("the result path is a folder");
		} catch (RuntimeException e) {
		} finally {
			IdxConf.getConf().resultPath = resultPath;
		}
	}

	@Test
	public void oneNodeReadsAMixedGPSIDClauseInOrder() throws Exception {
		String time = " and TIME(20091221000000-20091224000000)";
		// Copied into a LinkedList so that equals compares element by element. The range
		// 10001-10002 must read the same rows in the same order as listing each ID.
		LinkedList plain = new LinkedList(new UserInterfaceUtil("select SITE from GPS where GPSID(10000,10001,10002)" + time).getResult());
		assertEquals(3, plain.size());
		assertEquals(plain, new UserInterfaceUtil("select SITE from GPS where GPSID(10000,10001-10002)" + time).getResult());
	}

	@Test
	public void aChildThatDoesNotAnswerFailsTheQuery() throws Exception {
		// An address the test expects no slave to answer on, so each sender must throw a
		// RuntimeException.
		LinkedList child = new LinkedList(Arrays.asList("127.0.0.2"));
		LinkedList sql = new LinkedList(Arrays.asList("select count(GPSID)" + WHERE));
		try {
			new SendSQLGetResult_Hbase(child, sql, new LinkedList());
			fail("no leaf answered");
		} catch (RuntimeException e) {
		}
		try {
			new SendSQLGetResult_Tree(child, sql, new LinkedList(), new LinkedList(), new LinkedList[] { child }, 10);
			fail("no intermediate server answered");
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void deeperTreesAnswerAsOneNode() throws Exception {
		String[] queries = { "select SITE", "select count(GPSID)", "select DISTANCE", "select Topk(DISTANCE % 2)" };
		IdxConf conf = IdxConf.getConf();
		List<LinkedList> oneNode = new ArrayList<LinkedList>();
		try {
			// A split size of 100 keeps all 26 GPSIDs on one node, which gives the reference
			// results: 26 SITE rows and a count of 26.
			conf.minimunGPSIDSplitSize = 100;
			for (String q : queries)
				oneNode.add(new LinkedList(new UserInterfaceUtil(q + WHERE).getResult()));
			assertEquals(26, oneNode.get(0).size());
			assertEquals(Arrays.asList(26), oneNode.get(1));
			// Back at 10, the 26 GPSIDs split into leaves. 8 children per node gives a two-level
			// tree and 2 gives three levels, and each tree must return the one-node results.
			conf.minimunGPSIDSplitSize = 10;
			for (int maxControledNodeNumber : new int[] { 8, 2 }) {
				conf.maxControledNodeNumber = maxControledNodeNumber;
				assertEquals(maxControledNodeNumber == 8 ? 2 : 3, new AnalysisUtil(queries[0] + WHERE).treeLevel);
				// The query text is the assertion message, so a failure names the query whose
				// result differed.
				for (int i = 0; i < queries.length; i++)
					assertEquals(queries[i], oneNode.get(i), new UserInterfaceUtil(queries[i] + WHERE).getResult());
				// more pieces than root children
				assertEquals(Arrays.asList(27), new UserInterfaceUtil(queries[1] + WHERE.replace("GPSID(", "GPSID(10030,")).getResult());
			}
		} finally {
			// Restores the values the other tests assume: split size 10 and 8 children per node.
			conf.minimunGPSIDSplitSize = 10;
			conf.maxControledNodeNumber = 8;
		}
	}
}
