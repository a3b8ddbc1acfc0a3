/*
 * Read-only IdxFile over a file in HDFS. seek turns a block number into a byte position, reads
 * pass straight to the open stream, and the write and flush methods do nothing.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class HdfsReader extends IdxFile {

    private int  tcphandshakecnt=0;
    private int  fileopencnt=0;


    private int  DumpData=0;

    private String fileName=null;


    private FSDataInputStream fsi = null;
    
    /**
     * Static, so the first Configuration given decides the file system for every later instance.
     */
    private static FileSystem m_fs = null;

    protected long objpos = 0;

    private int m_metaOffset = 1024;

    private int m_BlockSize = 1024 * 1024 * 16;

    public HdfsReader( Configuration conf, String idxFile) throws IOException {

            try {
                if (m_fs==null){
                    m_fs = FileSystem.get(conf);
                }
                fileName=idxFile;
                fsi = m_fs.open(new Path(fileName));
            } catch(IOException e){
                e.printStackTrace();
                throw e;
            }
    }


    @Override
    public void close() throws IOException {
        if(fsi!=null){
            fsi.close();
            fsi=null;
        }
    }

    @Override
    public void seek(long offset) throws IOException {
        // Block n starts n block sizes past the metadata area: with the defaults, block 2 is at
        // 2*16777216+1024 = 33555456. An offset of -1 goes to byte 0.
        long oft = 0;
        if(offset!=-1){
            oft = offset * m_BlockSize + m_metaOffset;
        }
        else
            oft = 0;

        fsi.seek(oft);
        updatehandshkcnt(oft);
    }

    private void updatehandshkcnt(long offset) throws IOException {

        long ot=fsi.getPos();
        // A backward move, or one more than 196608 bytes ahead of the current position, counts one
        // handshake and two file opens.
        if((offset<ot) || (offset-ot)>196608L) {
            tcphandshakecnt++;
            fileopencnt++;
            fileopencnt++;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return fsi.read(buffer,offset,length);
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
    }

    @Override
    public void write(byte[] right) {
    }

    @Override
    public void write(int val) throws IOException {
    }

    @Override
    public void flushBuf() throws IOException {
    }

    @Override
    public void setBlockSize(int blockSize) {
        // Takes effect at the next seek.
        m_BlockSize = blockSize;
    }

    @Override
    public void setMetaInfoSize(int metaInfoSize) {
        m_metaOffset = metaInfoSize;
    }
}
