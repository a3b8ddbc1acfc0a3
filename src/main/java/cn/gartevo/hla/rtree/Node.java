/*
 * Base for R-tree nodes stored in a block-structured index file. A nodeCell holds the node's id,
 * level and parent, alongside its entry count, MBR and dirty flag; child access, insertion,
 * removal and fanout are left to subclasses. The id doubles as the block location that load and
 * store seek to. Changing it through nodeID(int) also rewrites the matching entry in the parent
 * node and re-points the children's parent records through the tree. rangeValid judges overflow
 * and underflow from the entry count, the subclass fanout and the tree's threshold ratio, and
 * toNodeHead packs the node into the entry its parent keeps.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 实现Node中的公共功能
 *
 */


public abstract class Node implements SerializeI {
    /**
     * 表示Subnode 所处的状态
     */

    public enum SubNodeStatusEnum {
        /**
         * Of these states, rangeValid itself yields only OVERFLOW_E, UNDERFLOW_E and NONE_OP_E.
         */
        OVERFLOW_E, // overflow node occured
        UNDERFLOW_E, // underflow node
        REINSERT_E, // reinsertion occured
        SPLIT_E, // split occured
        NONE_OP_E,
    }

    /**
     * An id of NEWPG makes the constructor allocate a fresh block; NOPARENT in nParent marks the
     * root, whose parent update nodeID(int) skips; level 0 is the data (leaf) level.
     */
    public static final int NEWPG = -1;
    public static final int NOPARENT = -1;
    public static final int DATANODELEVEL = 0;

    public Rtree ptree_;
    public int entry_ = 0; //number of subnodes
    public nodeCell  nc_;
    public Rtree.SILMBR  mbr;
    public boolean dirty_;

    /**
     * nodeCell 内部类，也是结点中唯一不能过期的东西
     */
    public static class nodeCell {
        /**
         * nID is also the block location handed to seek by load and store.
         */
        public int  nID;     //node Id
        public short nLevel;      //level
        public int  nParent; //file node location
        public nodeCell( int id, short level, int parent ) {
            this.nID = id;
            this.nLevel = level;
            this.nParent = parent;
        }
        public nodeCell(nodeCell n){
            this(n.nID,n.nLevel, n.nParent );
        }
    }

    abstract void clear();

    abstract Node getChild(int idx) throws IOException, CloneNotSupportedException;

    public abstract ArrayList getInternalHandle();

    /**
     * 剖析获得insertion数组
     * @param cell
     * @param handles
     * @param successAns
     * @return
     */
    abstract SubNodeStatusEnum insertItem(Rtree.InsertCell cell,
                                          Rtree.InsertList handles, ArrayList successAns)
            throws IOException, CloneNotSupportedException;

    /**
     *删点操作，cell Nlevel 和插入一样
     * @param cell
     * @param hlist
     * @param bMeetCrt
     *            与配置有关，强制reinsert才会使用; its first slot is set once the entry is removed
     * @return
     * @throws CloneNotSupportedException
     */
    abstract SubNodeStatusEnum removeItem(Rtree.InsertCell cell, Rtree.InsertList hlist,
                                          boolean[] bMeetCrt) throws IOException, CloneNotSupportedException;

    abstract void attach(Detail.Objext oData) throws IOException;

    abstract void calculateMBR();

    /**
     * return nodeHead 表示父节点的一个索引项   内部节点
     * @return
     * @throws CloneNotSupportedException
     */
    public Detail.nodeHead toNodeHead() throws CloneNotSupportedException {
        return new Detail.nodeHead(nodeID(), getmbr().clone(), (short)subEntry(), (short)nodeLevel() );
    }


    /**
     * A node built with id NEWPG is marked dirty and given a block from allocNode; if allocNode
     * throws, the exception is only printed and the id stays NEWPG.
     */
    protected Node(Rtree ptree,boolean bdata, short level, int id, int parent) {
        nc_ =new nodeCell(id,level, parent);
        ptree_ = ptree;
        dirty_ = false;
        mbr = new Rtree.SILMBR();

        //a new node gets a block allocated
        if (nc_.nID  == Node.NEWPG){
            setDirtyFg( true );
            try {
                nodeID( ptree_.allocNode() );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Setting the current id again does nothing. Otherwise a non-root node first loads its parent
     * one level up and rewrites the parent entry holding the old id, marking the parent dirty;
     * this must come before nc_.nID changes, because the search matches on the old id.
     */
    public void nodeID(int id) throws IOException {
        if (id == nc_.nID )
            return;

        //如果node对应的block ID改了
        //parent 内存和文件都存
        if (nc_.nParent != NOPARENT){ // not root
            Node ndptr = ptree_.getnode(nc_.nParent, nc_.nLevel + 1, NOPARENT);
            ArrayList nh = ndptr.getInternalHandle();
            for(int i=0; i<ndptr.subEntry(); i++){
                Detail.nodeHead nhelement = (Detail.nodeHead) nh.get(i);
                if(nhelement.nID == nodeID()){
                    nhelement.nID = id;
                    ndptr.setDirtyFg( true );

                    assert(nhelement.nsub == subEntry() && nhelement.mbr == getmbr());

                    break;
                }

            }

        }
        nc_.nID= id;

        // For a non-root internal node, each child entry's id and level are passed to
        // setParentnode together with the new id.
        if( nc_.nParent != NOPARENT && !isDataNode() ){
            ArrayList nh=getInternalHandle();
            for (int i = 0; i < subEntry(); i++) {
                Detail.nodeHead nhval = (Detail.nodeHead) nh.get(i);
                ptree_.setParentnode( new nodeCell(nhval.nID, nhval.nLevel, NOPARENT), nodeID());
            }
        }

        setDirtyFg( true );
    }

    public int subEntry() {
        return entry_;
    }


    /**
     * Accepts 0 through getFanout inclusive; the check runs only when assertions are enabled.
     */
    public void subEntry(int num) {
        assert( num>=0 && num<=getFanout());
        entry_ = num;
    }

    public int nodeLevel() {
        return nc_.nLevel;
    }

    public void nodeLevel( short n ) {
        nc_.nLevel = n;
    }

    protected void incSubEntry(){
        assert( entry_>= 0);
        entry_++;
    }

    protected void decSubEntry(){
        entry_--;
        assert( entry_ >= 0);
    }

    protected void incLevel(){
        nc_.nLevel++;
        assert( nc_.nLevel >= 0);
    }

    protected void decLevel(){
        nc_.nLevel--;
        assert( nc_.nLevel >= 0);
    }

    /**
     * Overflow is tested before underflow. With fanout 50 and threshold ratio 0.4 the threshold is
     * 20: 51 entries throws, 50 gives OVERFLOW_E, 19 gives UNDERFLOW_E and 20 to 49 give
     * NONE_OP_E.
     */
    public SubNodeStatusEnum rangeValid() throws IOException {
        int num = subEntry();
        int upperBound = getFanout();
        if (num > upperBound)
            throw new IOException("error node number in leaf level");
        if (num == upperBound)
            return SubNodeStatusEnum.OVERFLOW_E;

        if (num < getThreshold())
            return SubNodeStatusEnum.UNDERFLOW_E;

        return SubNodeStatusEnum.NONE_OP_E;
    }

    public Rtree.SILMBR getmbr() {
        return mbr;
    }

    public boolean isdirty() {
        return dirty_;
    }

    public void setDirtyFg(boolean bFlag) {
        dirty_ = bFlag;
    }

    public boolean isDataNode() {
        if (nc_.nLevel == DATANODELEVEL)
            return true;
        return false;
    }

    public void setBusy(boolean b) {
        ptree_.setBusy(this, b);
        ;
    }

    public void setParent(int i) {
        nc_.nParent = i;
    }

    public int nodeID() {
        return nc_.nID;
    }

    /**
     * One whole-block disk read is counted before reading. The id read from the block replaces
     * nc_.nID, then the MBR loads, then a four-byte group whose first short is the level and
     * second the entry count; the return value is that group's length, 4, not the total read.
     */
    @Override
    public int load(IdxBlkStream ifx) throws IOException {

        Silstatistics.getInstance().incDiskread();
        Silstatistics.getInstance().incDiskReadBytes(ptree_.getBlocksize());

        ifx.seek(nodeID());

        byte[] it = new byte[4];
        ifx.read(it);
        nc_.nID = Utility.bytesToInt(it);
        mbr.load(ifx);
        byte[] xt = new byte[4];
        ifx.read(xt);
        nodeLevel(Utility.bytesToShort(xt, 0));
        subEntry( Utility.bytesToShort(xt, 2));
        return xt.length;
    }


    /**
     * Writes in the order load reads: id, MBR, then level and entry count as two shorts.
     */
    @Override
    public void store(IdxBlkStream file) throws IOException {
        file.seek( nodeID() );
        //store nc_
        file.write(Utility.IntTobytes(nc_.nID));
        //store SILMBR
        mbr.store(file);

        byte[] xt = Utility.ShortTobytes((short) nodeLevel());
        file.write(xt);
        file.write(Utility.ShortTobytes((short) subEntry()));
    }


    public abstract int getFanout();

    /**
     * The product is truncated toward zero: ratio 0.4 times fanout 50 gives 20.
     */
    public int getThreshold() {
        return (int) (ptree_.getThresholdRatio() * getFanout());
    }

    public boolean isRootNode(){
        return ptree_.isRootNode(nc_.nID);
    }

    /**
     * Truncated the same way: ratio 0.7 times fanout 50 gives 35.
     */
    public int getNRinsertNum(){
        return (int) (ptree_.getNReinsertRatio() * getFanout());
    }

}
