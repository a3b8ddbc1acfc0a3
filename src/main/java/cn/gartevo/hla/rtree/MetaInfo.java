package cn.gartevo.hla.rtree;

import java.io.File;
import java.io.IOException;

/**
 * Index file header information, kept in the first block of the index file.
 *
 */
public class MetaInfo {
    //Key data member
    //--------------------------------------------------------------------
    public String version = new String();//version
    public String datafileName = new String();//数据文件名
    public String idxName = new String();//索引文件名

    // provide the index information
    //----------------------------------------------------------------
    public  int  nFileSize ;//索引文件大小

    public  int  nHeadSize;//文件头大小

    /**
     * Root MBR: lower-left and upper-right corners as two floats each, stored as 16 bytes at
     * header offset 217.
     */
    public  Rtree.SILMBR     mbr = new Rtree.SILMBR();    //根节点的mbr，左下和右上的各两个浮点型
    //4个字节的整型

    public  int        nInternalFanout;//内部节点的扇出

    public  int        nLeafFanout; //叶子节点的扇出

    public  int        nBlockSize;//每个节点/块大小
    //4个字节的浮点型

    public  float  nNReInsRatio;//reinsert_ratio_(NReInsRatio) 0.7

    public  float  nThreshRatio; //threshold_ratio_(ThreshRatio)0.4
    //4个字节的整型

    public  int        nLevel;//树层数

    public  int        nLeaf;//叶子节点数--------------

    public  int        nInternal;//内部节点数

    public  int        nObject;//索引的数据对象数

    public  int        nRootID;//根节点ID

    /**
     * Stored at header offset 273, after the root id; the free count follows at 277 and the free
     * list at 285, where load reads them.
     */
    public  int        nMaxCurID;

    public  int        freeNodeNum;//自由节点数
    //-----------------------------------------------------------------
    public short[] fList = new short[200];

    public Rtree rtree_;
    public IdxFile file_;

    //init structure when build a new index or create a new one
    //----------------------------------------------------------------------
    public void resetMetaInfo(Rtree treePtr, String idxPath, int nBlocksize, int nDimension)
    {
        version = "0.0.2";
        idxName = idxPath;
        // The header occupies the first 1024 bytes of the index file. An empty index is just this
        // header, so nFileSize starts equal to it.
        nHeadSize = 1024;
        nFileSize = nHeadSize;
        mbr = new Rtree.SILMBR();
        mbr.reset();
        nBlockSize = nBlocksize;//page size

        try {
            // If nodeIndice throws, the exception is only printed and nLeafFanout keeps its
            // previous value.
            nInternalFanout = nLeafFanout = nodeIndice(nBlocksize);
        } catch (IOException e) {
            e.printStackTrace();
        }

        nNReInsRatio = 0.7F;
        nThreshRatio = 0.4F;

        nLevel = 0;
        nLeaf = 0;
        nInternal = 0;
        nObject = 0;
        nMaxCurID = 0;
        freeNodeNum = 0;
        // -1 means the tree has no root node yet.
        nRootID = -1;
        rtree_ = treePtr;
        file_.setMetaInfoSize(nHeadSize);//meta size
        file_.setBlockSize(nBlocksize);
    }
    /**
     *  计算internal node 和 leaf node 结构相同
     * noIndice 计算节点中可以容纳子结点的最大个数
     *
     * Using node's size to get a feasible indice
     *根据nodeSize 计算结点的最大容量之
     *
     *
     * @param nBkSZ
     * @return
     * @throws IOException
     */
    private int nodeIndice(int nBkSZ) throws IOException {
        if( nBkSZ <= 0 && nBkSZ > 20480 )
        {
            throw new IOException("illegal blocksize!");
        }
        // Each entry takes 20 bytes. 24 bytes of node header are reserved: two 4-byte ints and a
        // 16-byte MBR. For example, a 4096-byte block gives (4096-24)/20 = 203 entries.
        return (nBkSZ - 4 - 4 - 16) / 20;
    }
    /**
     * Validate if the input index file is valid
     */
    private boolean fileValidate(String idxPath) throws Exception{
        if (IdxConf.getConf().m_idxFileSourceType.equals("hdfs")){
            return true;
        }

        File fileidx = new File(idxPath);

        //if file is not exists, return false
        if (!fileidx.exists())
            return false;

        long fsize = fileidx.length();
        //if the file size less than 1K, return false
        if (fsize < 1024)
            return false;
        return true;
    }
    /**
     * this method takes a index file as an input,
     * open it and populate the metainfo
     * @param treePtr
     * @param idxPath
     */
    public void loadIdx(Rtree treePtr,
                        String idxPath,
                        int nBKS,
                        int ndim){
        boolean bvalid = true;
        try{
            // If validation throws, bvalid stays true and loading is still attempted.
            bvalid = fileValidate(idxPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bvalid){
            resetMetaInfo(treePtr, idxPath, nBKS, ndim);
            return;
        }
        //if no-invalid file exists
        resetMetaInfo(treePtr, idxPath, nBKS, ndim);
        file_.setMetaInfoSize(nHeadSize);//meta size
        rtree_ = treePtr;
        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
            // A header that cannot be read ends the process.
            System.exit(-1);
        }
        validateBlocksize();
    }

    /**
     * Pushes the loaded block size to the file unless it is the 20 KB size.
     */
    private void validateBlocksize(){
        if (nBlockSize != 20*1024){
            file_.setBlockSize(nBlockSize);
        }
    }

    /**
     * 按照文件结构加载文件
     */
    private  void load() throws IOException
    {
        // -1 addresses the header block rather than a node block.
        file_.seek(-1);
        byte[] buffer = new byte[400];
        file_.read(buffer, 0, 9);
        // The string keeps its full fixed width, including any zero padding from the file.
        version = new String(buffer, 0, 9);
        file_.read(buffer, 0, 100);
        datafileName=new String(buffer,0,100);
        file_.read(buffer, 0, 100);
        idxName = new String(buffer, 0, 100);
        // load file info
        file_.read(buffer, 0, 8);
        nFileSize = Utility.bytesToInt(buffer, 0);
        nHeadSize = Utility.bytesToInt(buffer, 4);
        //load rtree info
        mbr.load(file_);

        // 52 bytes hold 13 four-byte values: 11 ints and 2 floats.
        file_.read(buffer, 0, 52);
        nInternalFanout = Utility.bytesToInt(buffer, 0);
        nLeafFanout = Utility.bytesToInt(buffer, 4);

        nBlockSize = Utility.bytesToInt(buffer, 8);
        nNReInsRatio = Utility.bytesToFloat(buffer, 12);
        nThreshRatio = Utility.bytesToFloat(buffer, 16);
        nLevel = Utility.bytesToInt(buffer, 20);
        nLeaf = Utility.bytesToInt(buffer, 24);
        nInternal = Utility.bytesToInt(buffer, 28);
        nObject = Utility.bytesToInt(buffer, 32);
        nRootID = Utility.bytesToInt(buffer, 36);
        nMaxCurID = Utility.bytesToInt(buffer, 40);
        freeNodeNum = Utility.bytesToInt(buffer, 44);
        // 200 shorts × 16 bits / 8 = 400 bytes, which exactly fills buffer.
        file_.read(buffer, 0, fList.length * 16 / Byte.SIZE);
        for (int i = 0; i < fList.length; i++) {
            fList[i] = Utility.bytesToShort(buffer, i * 16 / Byte.SIZE);
        }
        //after metainfo is loaded
        file_.setBlockSize(nBlockSize);
        Silstatistics.getInstance().incDiskread();
        Silstatistics.getInstance().incDiskReadBytes(nHeadSize);
    }

    /**
     * 保存metainfo的信息
     * @param file
     * @throws IOException
     */
    public void store(IdxBlkStream file) throws IOException
    {
        file_.seek(-1);
        byte[] ONEKB = new byte[1024];// write a block stream
        // Copies version.length() bytes, which can exceed 9 and run into the name field at offset
        // 9.
        System.arraycopy(version.getBytes(), 0, ONEKB, 0, version.length());

        // Names longer than 100 bytes are cut off; shorter ones stay zero-padded.
        System.arraycopy(datafileName.getBytes(), 0, ONEKB, 9, Math.min(100, datafileName.getBytes().length));
        System.arraycopy(idxName.getBytes(), 0, ONEKB, 109,  Math.min(100, idxName.getBytes().length));//109
        // store file info
        System.arraycopy(Utility.IntTobytes(nFileSize), 0, ONEKB, 209, 4);
        System.arraycopy(Utility.IntTobytes(nHeadSize), 0, ONEKB, 213, 4);

        //store rtree info
        System.arraycopy(mbr.getBytes(), 0,ONEKB, 217, 16);

        System.arraycopy(Utility.IntTobytes(nInternalFanout), 0, ONEKB, 233, 4);
        System.arraycopy(Utility.IntTobytes(nLeafFanout), 0, ONEKB, 237, 4);

        System.arraycopy(Utility.IntTobytes(nBlockSize), 0, ONEKB, 241, 4);
        System.arraycopy(Utility.FloatTobytes(nNReInsRatio), 0, ONEKB, 245, 4);
        System.arraycopy(Utility.FloatTobytes(nThreshRatio), 0, ONEKB, 249, 4);
        System.arraycopy(Utility.IntTobytes(nLevel), 0, ONEKB, 253, 4);
        System.arraycopy(Utility.IntTobytes(nLeaf), 0, ONEKB, 257, 4);
        System.arraycopy(Utility.IntTobytes(nInternal), 0, ONEKB, 261, 4);
        System.arraycopy(Utility.IntTobytes(nObject), 0, ONEKB, 265, 4);
        System.arraycopy(Utility.IntTobytes(nRootID), 0, ONEKB, 269, 4);

        System.arraycopy(Utility.IntTobytes(nMaxCurID), 0, ONEKB, 273, 4);

        System.arraycopy(Utility.IntTobytes(freeNodeNum), 0, ONEKB, 277, 4);
        for (int i = 0; i < fList.length; i++) {
            System.arraycopy(Utility.ShortTobytes(fList[i]), 0, ONEKB, 285
                    + i * 16 / Byte.SIZE, 2);
        }

        file_.write(ONEKB);
        file_.flushBuf();
    }

    /**
     * Adds the number of data objects carried by an insert list. Whole leaf-level subtrees count
     * by their entry counts, while higher-level heads add nothing.
     */
    public void idxObjCounting(Rtree.InsertList  ilt) {

        for (int i = 0; i < ilt.ins_.size(); i++){
            //mark that this object is new
            if (ilt.getObjType(i) == Rtree.IdxDataType.data_e){
                nObject++;
            }
            else{
                Detail.nodeHead nh = (Detail.nodeHead) ilt.getData(i);
                if(nh.nLevel == 0){ //count only leaf
                    nObject += nh.nsub;
                }
                assert(nh.nsub != 0);
            }
        }

    }



    public int getIFanout(){
        return nInternalFanout;
    }
    public int getLFanout(){
        return nLeafFanout;
    }
}
