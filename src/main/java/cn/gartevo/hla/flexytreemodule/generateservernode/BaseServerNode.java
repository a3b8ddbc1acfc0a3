/*
 * Base class for one node of a query tree. Each constructor stores the node's address, received
 * SQL, operator lists and child addresses, then calls the subclass's sqlProcess, so building a
 * node runs its whole query. Subclasses fill searchedResult through sendToSearch, pass it with an
 * operator list to searchResultProcess, and roots then persist processedResult with writeIntoFile.
 * The fields are assigned before sqlProcess because it reads them.
 */
package cn.gartevo.hla.flexytreemodule.generateservernode;

import cn.gartevo.hla.flexytreemodule.GenerateTreeArchitecture;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.SearchResultProcessUtil;
import cn.gartevo.hla.rtree.IdxConf;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.LinkedList;

/**
 * sqlProcess runs before any subclass constructor body or instance initializer, so overrides may
 * rely only on fields set here and on static members such as the subclass loggers.
 */
public abstract class BaseServerNode {

	public String nodeIp;        //node 对应的IP
	/**
	 * Each node keeps its own state, so two nodes or two queries in one JVM do not share it.
	 */
	public LinkedList childNode = new LinkedList();   
	/**
	 * Sized from GenerateTreeArchitecture.numberOfLeaf when the node is built. The nine-argument
	 * constructor replaces the whole array with the caller's.
	 */
	public LinkedList[] leafServer_ChildIps = new LinkedList[GenerateTreeArchitecture.numberOfLeaf];   //三层树结构下， 中间服务器对应的叶子服务器的IPs
    
	public String recSql;                /*node 接收到的SQL语句*/		
	public LinkedList rootOperators = new LinkedList();    /*根模块对应的操作*/
	public LinkedList interOperators = new LinkedList();
    public LinkedList leafOperators = new LinkedList();
    
    /**
     * Piece sizes for SingleSqlParseUtil; RootServer_3 treats a rootSplitSize of -1 as no
     * splitting.
     */
    public int rootSplitSize;	            //sql语句拆分的大小  
    public int interSplitSize;
    
    /**
     * Starts empty, so RootServer_3 can append the unsplit query as its single piece.
     */
    protected LinkedList parsedSqlPieces = new LinkedList();  //保存解析后的sql语句
   
    public LinkedList wantedOperae = new LinkedList();
    /**
     * IntermediateServer, LeafServer and RootServer_3 append to this list, while RootServer_1 and
     * RootServer_2 replace it.
     */
    public  LinkedList             searchedResult = new LinkedList();     //接收到的执行结果
    /**
     * If processing throws, nothing is assigned, so the node still exposes this empty list rather
     * than null.
     */
    public LinkedList processedResult  = new LinkedList();
    
    /**
     * Single-node root form: only rootOperators is set, so the other operator lists stay empty and
     * both split sizes stay 0.
     */
    public BaseServerNode(String nodeIp, String recSql, LinkedList rootOperators){
        this.nodeIp = nodeIp;
        this.recSql = recSql;  
        this.rootOperators  = rootOperators;
        System.out.println(this.nodeIp);
        System.out.println(this.recSql);
    	sqlProcess();
    }
    

    /**
     * The trailing String gives this leaf form a signature distinct from the three-argument root
     * form.
     */
    public BaseServerNode(String nodeIp, String recSql, LinkedList leafOperators, String forLeaf){  //叶子格式结构生成
        this.nodeIp = nodeIp;
        this.recSql = recSql;  
        this.leafOperators  = leafOperators;
        System.out.println(this.nodeIp);
        System.out.println(this.recSql);
    	sqlProcess();
    }

    
    public BaseServerNode(String nodeIp, LinkedList childNode, String recSql, LinkedList rootOperators, LinkedList leafOperators, int rootSplitSize){
        this.nodeIp = nodeIp;
        this.childNode = childNode;
        this.recSql = recSql;  
        this.rootOperators  = rootOperators;
        this.leafOperators  = leafOperators;
        this.rootSplitSize = rootSplitSize;
    	sqlProcess();
    }
    
    /**
     * Without the trailing String this would have the same parameter types as the two-level root
     * constructor above.
     */
    public BaseServerNode(String nodeIp, LinkedList childNode, String recSql, LinkedList interOperators, 
    		LinkedList leafOperators, int interSplitSize, String forInter){
        this.nodeIp = nodeIp;
        this.childNode = childNode;
        this.recSql = recSql;  
        this.interOperators  = interOperators;
        this.leafOperators  = leafOperators;
        this.interSplitSize = interSplitSize;
    	sqlProcess();
    }


    public BaseServerNode(String nodeIp, LinkedList childNode, LinkedList[] leafServer_ChildIps, String recSql, LinkedList rootOperators, 
    		 LinkedList interOperators, LinkedList leafOperators, int rootSplitSize, int interSplitSize ){
        this.nodeIp = nodeIp;
        this.childNode = childNode;
        // leafServer_ChildIps must be non-null, since its length is read before it is stored.
        for(int i = 0; i < leafServer_ChildIps.length;i++)
        System.out.println(leafServer_ChildIps[i]);
        this.leafServer_ChildIps = leafServer_ChildIps;
        this.recSql = recSql;  
        this.rootOperators  = rootOperators;
        this.interOperators  = interOperators;      
        this.leafOperators  = leafOperators;
        this.rootSplitSize = rootSplitSize;    
        this.interSplitSize = interSplitSize;
    	sqlProcess();
    }

    
    /**
     * Every constructor calls this as its last step.
     */
    protected abstract void sqlProcess();
        

    protected abstract void sendToSearch();

    
	public void saveToFile() {
	}
	
	
	/**
	 * Replaces this node's processedResult, which getProcessResult() and writeIntoFile() see.
	 */
	public void searchResultProcess(LinkedList operators, LinkedList searchedResult) throws Exception{    //结果处理函数
  	        // If SearchResultProcessUtil throws, the exception reaches the caller and
  	        // processedResult keeps its previous value.
  	        SearchResultProcessUtil spi = new SearchResultProcessUtil(operators, searchedResult) ;
	        processedResult = spi.result;
    }
		
	   public void writeIntoFile() {     	
		String outString = "";
	      // FileWriter truncates the configured result file, so each call overwrites the previous
	      // output. A failed write fails the query; the writer is closed either way.
	      try(BufferedWriter out = new BufferedWriter( new FileWriter(IdxConf.getConf().resultPath))){//将处理结果写入文件
	      // Each row's toString becomes one line; an empty processedResult leaves the file empty.
	      for(int i = 0; i < this.processedResult.size(); i++ ){
	    	  outString = this.processedResult.get(i).toString();     	
	    	  System.out.println(outString);
	    	  out.write(outString + "\n");
	       }
	     }    
	      catch(Exception e){
	     throw new RuntimeException(e);
	      }	
	    }
	   
	 /**
	  * Returns the node's own list, so a caller's changes are seen by the node.
	  */
	 public LinkedList getProcessResult(){
		 return processedResult;
	 }
	 
	 
    public static void main(String[] args) {
    }
    
}
