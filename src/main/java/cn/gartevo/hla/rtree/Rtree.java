/*
 * Manages an R-tree kept in one index file. The constructor opens the file, either local or
 * through HDFS, and loads the header into MetaInfo. It then hands the same stream to an RtreeCache
 * that holds the nodes in memory. Every node lookup goes through getnode, which checks the cache
 * before building a node, and new node ids come from the header's running counter. Root id, level
 * count and bounding box live in the header and change through setroot.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;
import java.rmi.NoSuchObjectException;
import java.util.ArrayList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * R-tree over one index file: the header (MetaInfo) in the first 1024 bytes, node n in block n.
 * Nodes are read through the RtreeCache; the root sits at level nLevel - 1.
 */
public class Rtree {

    /**
     * 最小外包矩形：xmin, ymin, xmax, ymax；reset 后为无效矩形
     */
    public static class SILMBR implements Cloneable {
        /**
         * The order is xmin, ymin, xmax, ymax; getBytes, load and store keep this order.
         */
        public float[] data_ = new float[4];

        public SILMBR() {
            reset();
        }

        public SILMBR(float xmin, float ymin, float xmax, float ymax) {
            setdata(xmin, ymin, xmax, ymax);
        }

        public void reset() {
            // Setting the minimum to the largest float and the maximum to the smallest makes the
            // box invalid and lets the first add take the other box's values exactly: add of
            // (1,2,3,4) after reset yields (1,2,3,4).
            data_[0] = data_[1] = Float.MAX_VALUE;
            data_[2] = data_[3] = -Float.MAX_VALUE;
        }

        public boolean isValid() {
            // This is false after reset and true for a degenerate point box, where min equals max.
            return data_[0] <= data_[2] && data_[1] <= data_[3];
        }

        //扩大为包含m的矩形
        public void add(SILMBR m) {
            data_[0] = Math.min(data_[0], m.data_[0]);
            data_[1] = Math.min(data_[1], m.data_[1]);
            data_[2] = Math.max(data_[2], m.data_[2]);
            data_[3] = Math.max(data_[3], m.data_[3]);
        }

        public void center(SILPoint p) {
            // The centre is written into the given point rather than returned: box (0,0,4,2) gives
            // (2,1).
            p.data_[0] = (data_[0] + data_[2]) / 2.0f;
            p.data_[1] = (data_[1] + data_[3]) / 2.0f;
        }

        public float getData(int i) {
            return data_[i];
        }

        public void setdata(float xmin, float ymin, float xmax, float ymax) {
            data_[0] = xmin;
            data_[1] = ymin;
            data_[2] = xmax;
            data_[3] = ymax;
        }

        @Override
        public SILMBR clone() {
            // A new array is made, so the copy changes independently of this box.
            return new SILMBR(data_[0], data_[1], data_[2], data_[3]);
        }

        //16个字节，4个浮点型
        public byte[] getBytes() {
            byte[] bytes = new byte[16];
            // Each float fills 4 bytes at offset i * 4, from bytes 0-3 for xmin up to bytes 12-15
            // for ymax.
            for (int i = 0; i < 4; i++)
                System.arraycopy(Utility.FloatTobytes(data_[i]), 0, bytes, i * 4, 4);
            return bytes;
        }

        public void load(IdxBlkStream ifx) throws IOException {
            byte[] bytes = new byte[16];
            // The 16 bytes come from the stream's current position, so the caller seeks first.
            ifx.read(bytes);
            for (int i = 0; i < 4; i++)
                data_[i] = Utility.bytesToFloat(bytes, i * 4);
        }

        public void store(IdxBlkStream file) throws IOException {
            file.write(getBytes());
        }
    }

    public static class SILPoint {
        public float[] data_ = new float[2];

        public SILPoint(float x, float y) {
            data_[0] = x;
            data_[1] = y;
        }

        public float getData(int i) {
            return data_[i];
        }
    }

    public enum IdxDataType {
        data_e, node_e
    }

    /**
     * 待插入的一项：数据项或节点头
     */
    public static class InsertCell {
        public Detail.Objext ptdata_;
        public IdxDataType etype_;

        public InsertCell(Detail.Objext ptdata, IdxDataType etype) {
            ptdata_ = ptdata;
            etype_ = etype;
        }
    }

    /**
     * 一次插入中待（重新）插入的项，bIns_ 记录每层是否已经做过reinsert
     */
    public static class InsertList {
        public ArrayList<InsertCell> ins_ = new ArrayList<InsertCell>();
        /**
         * One flag per level, for up to 32 levels.
         */
        public boolean[] bIns_ = new boolean[32];

        public IdxDataType getObjType(int i) {
            return ins_.get(i).etype_;
        }

        public Detail.Objext getData(int i) {
            return ins_.get(i).ptdata_;
        }
    }

    private MetaInfo metainfo_ = new MetaInfo();
    private RtreeCache cache_;

    public Rtree(String idxPath, int nBlockSize, RtreeCache.cachestrategy_enum ce, int nBufSize,
            int nDimension) throws IOException {
        // The file must be open before loadIdx reads the header through it; the cache then shares
        // the same stream for node blocks.
        metainfo_.file_ = openIdxFile(idxPath);
        metainfo_.loadIdx(this, idxPath, nBlockSize, nDimension);
        cache_ = new RtreeCache(ce, nBufSize, nBufSize);
        cache_.setFileStream(metainfo_.file_);
    }

    /**
     * The index is read from HDFS when idx.sourcetype is hdfs, with the Hadoop xml files of the
     * settings; otherwise it is a file on local disk.
     */
    private static IdxFile openIdxFile(String idxPath) throws IOException {
        IdxConf conf;
        try {
            // A settings failure of any kind is rethrown as IOException, so callers handle one
            // checked type.
            conf = IdxConf.getConf();
        } catch (Exception e) {
            throw new IOException(e);
        }
        // Any value other than exactly hdfs falls back to the local file.
        if (!conf.m_idxFileSourceType.equals("hdfs"))
            return new IdxFile(idxPath);
        Configuration hconf = new Configuration();
        for (String xml : new String[] { conf.m_hdfs_default, conf.m_hdfs_site, conf.m_core_default, conf.m_core_site }) {
            // Unset or empty paths are skipped, so only named XML files are added to the Hadoop
            // configuration.
            if (xml != null && !xml.isEmpty())
                hconf.addResource(new Path(xml));
        }
        // HdfsReader is returned where an IdxFile is expected, so the rest of the tree uses one
        // stream type either way.
        return new HdfsReader(hconf, idxPath);
    }

    /**
     * Returns the node from the cache, or loads it from the index file. NEWPG (-1) makes a new
     * node with a new block: a DataNode on level 0, an InternalNode above.
     */
    public Node getnode(int id, int level, int parent) throws IOException {
        // A new node has no cache entry yet, so the lookup is skipped.
        if (id != Node.NEWPG) {
            Node p = cache_.getData(id);
            if (p != null) {
                // A cached node may have been reached through another parent; the caller's parent
                // replaces it unless NOPARENT is given.
                if (parent != Node.NOPARENT)
                    p.setParent(parent);
                return p;
            }
        }
        Node p;
        if (level == Node.DATANODELEVEL)
            p = new DataNode(this, (short) level, id, parent);
        else
            p = new InternalNode(this, (short) level, id, parent);
        // The new node enters the cache at once, so the next getnode with its id returns this same
        // object.
        cache_.setData(p);
        return p;
    }

    public int allocNode() {
        // Post-increment returns the current counter and then advances it: with nMaxCurID at 5 the
        // call returns 5 and leaves 6.
        return metainfo_.nMaxCurID++;
    }

    public Node getRoot() throws IOException {
        // A root id of -1 marks an empty tree.
        if (metainfo_.nRootID == -1)
            return null;
        return getnode(metainfo_.nRootID, metainfo_.nLevel - 1, Node.NOPARENT);
    }

    public void setroot(Node p) {
        metainfo_.nRootID = p.nodeID();
        // Levels count from 0 at the leaves, so a root on level 2 gives a height of 3.
        metainfo_.nLevel = p.nodeLevel() + 1;
        // The box is copied, so later growth of the node does not change the header until setroot
        // runs again.
        metainfo_.mbr = p.getmbr().clone();
    }

    public boolean isRootNode(int id) {
        return id == metainfo_.nRootID;
    }

    public void setParentnode(Node.nodeCell nc, int parent) {
        Node p = cache_.getData(nc.nID);
        // A node that is not in the cache is left alone.
        if (p != null)
            p.setParent(parent);
    }

    /**
     * The child at idx leaves its parent: it is dropped from the cache.
     */
    public void collectGarbageNode(ArrayList nh, int idx) {
        // The list element must be a Detail.nodeHead; its cell is built with NOPARENT before the
        // cache drops it.
        cache_.xDestroy(((Detail.nodeHead) nh.get(idx)).getnodecell(Node.NOPARENT));
    }

    public void setBusy(Node p, boolean b) {
        try {
            cache_.setLock(p, b);
        } catch (NoSuchObjectException e) {
            // A lock call on an object the cache does not hold is printed and ignored, so the
            // caller carries on.
            e.printStackTrace();
        }
    }

    public void incObjs(int n) {
        metainfo_.nObject += n;
    }

    /**
     * Writes the cached nodes and then the header.
     */
    public void store() throws IOException {
        cache_.store(metainfo_.file_);
        metainfo_.store(metainfo_.file_);
    }

    public MetaInfo getmetainfo() {
        return metainfo_;
    }

    public IdxFile getIdxFile() {
        return metainfo_.file_;
    }

    public int getBlocksize() {
        return metainfo_.nBlockSize;
    }

    public int getLFanout() {
        return metainfo_.getLFanout();
    }

    public int getIFanout() {
        return metainfo_.getIFanout();
    }

    public float getThresholdRatio() {
        return metainfo_.nThreshRatio;
    }

    public float getNReinsertRatio() {
        return metainfo_.nNReInsRatio;
    }
}
