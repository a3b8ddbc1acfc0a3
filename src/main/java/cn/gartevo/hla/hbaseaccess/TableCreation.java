/*
 * Builds the GPS table schema in HBase. The constructor connects an admin client.
 * createTableInHbase first drops any table of the same name, then creates families l, s, d, t and
 * e, each keeping up to Integer.MAX_VALUE versions. l, s, d and t get row Bloom filters, and e is
 * kept in memory. It returns an open table with a 64 MB write buffer and auto-flush off. main
 * creates the GPS table.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.MasterNotRunningException;
import org.apache.hadoop.hbase.ZooKeeperConnectionException;
import org.apache.hadoop.hbase.client.HBaseAdmin;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.regionserver.StoreFile;
import org.apache.log4j.Logger;

/*
 * create a table and return the table as result.
 */

public class TableCreation {

	String tableName = null;
	Configuration config = null;
	HBaseAdmin admin = null;
	/**
	 * Static, so each call to createTableInHbase replaces the handle held from any earlier call.
	 */
	static HTable table = null;
	/**
	 * Used as the version limit for each family, so every timestamped point of a row is kept.
	 */
	static int maxTimeStamp = Integer.MAX_VALUE;
	static Logger logger = Logger.getLogger(TableCreation.class.getName());

	TableCreation(String tableName) throws MasterNotRunningException, ZooKeeperConnectionException{
		this.tableName = tableName;
		config = HBaseConfiguration.create();
		admin = new HBaseAdmin(config);
	}

	@SuppressWarnings("deprecation")
	public HTable createTableInHbase() throws Exception, IOException{
		//if the table has existed we'll remove it and recreate.

		if(admin.tableExists(tableName)){
			logger.info("Drop table "+ tableName);
			admin.disableTable(tableName);
			admin.deleteTable(tableName);
		}
		long tBegin = System.currentTimeMillis();
		logger.info("create table "+ tableName);
		HTableDescriptor tableDescripter = new HTableDescriptor(tableName.getBytes());//table name

		HColumnDescriptor location = new HColumnDescriptor("l");
		location.setMaxVersions(maxTimeStamp);
		// A row Bloom filter lets a Get for one row skip store files that cannot hold it.
		location.setBloomFilterType(StoreFile.BloomType.ROW);
		tableDescripter.addFamily(location);

		HColumnDescriptor speed = new HColumnDescriptor("s");
		speed.setMaxVersions(maxTimeStamp);
		speed.setBloomFilterType(StoreFile.BloomType.ROW);
		tableDescripter.addFamily(speed);

		HColumnDescriptor direction = new HColumnDescriptor("d");
		direction.setMaxVersions(maxTimeStamp);
		direction.setBloomFilterType(StoreFile.BloomType.ROW);
		tableDescripter.addFamily(direction);

		HColumnDescriptor trace = new HColumnDescriptor("t");
		trace.setMaxVersions(maxTimeStamp);
		trace.setBloomFilterType(StoreFile.BloomType.ROW);
		tableDescripter.addFamily(trace);

		//select the GPS driving exception
		HColumnDescriptor exception = new HColumnDescriptor("e");
		exception.setMaxVersions(maxTimeStamp);
		// e is kept in memory; it gets no Bloom filter.
		exception.setInMemory(true);
		tableDescripter.addFamily(exception);

		admin.createTable(tableDescripter);
		table = new HTable(config, tableName);
		table.setWriteBufferSize(67108864);
		// With auto-flush off, puts stay in the client buffer until flushCommits or close sends
		// them.
		table.setAutoFlush(false);

		tBegin = System.currentTimeMillis() - tBegin;
		System.out.println("The time for create table is " + tBegin);
		return table;
	}

	public static void main(String[] args) throws IOException, Exception{

		//create a table in Hbase
		String tableName = "GPS";
		TableCreation tableCreate = new TableCreation(tableName);
		tableCreate.createTableInHbase();

	}
}
