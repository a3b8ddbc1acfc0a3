/*
 * Local-disk index stream over a RandomAccessFile opened for reading and writing. seek turns a
 * block number into a byte position past the meta area, and reads and writes then move on from
 * there. curpos tracks the current position and fileEndPos the furthest byte written. Block and
 * meta sizes default to 20480 and 1024 bytes and can be changed at any time; seek uses whatever
 * values are current when it runs.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Index file on local disk. Block n begins after the meta area, at metaInfoSize + n * blockSize;
 * -1 selects the file start.
 */
public class IdxFile implements IdxBlkStream {

    public long curpos = 0;      // current position in the file
    public long fileEndPos = 0;  // end of the written file

    private RandomAccessFile raf_ = null;

    private int m_metaOffset = 1024;

    private int m_BlockSize = 20 * 1024;

    protected IdxFile() {
    }

    public IdxFile(String idxPath) throws IOException {
        raf_ = new RandomAccessFile(idxPath, "rw");
        // An existing file keeps its length as the end mark, so later writes only move the mark
        // forward past it.
        fileEndPos = raf_.length();
    }

    @Override
    public void close() throws IOException {
        raf_.close();
    }

    @Override
    public void seek(long offset) throws IOException {
        // Example with the defaults: block 2 starts at 2 * 20480 + 1024 = 41984, and -1 goes to
        // byte 0, where the meta area begins.
        if (offset != -1)
            curpos = offset * m_BlockSize + m_metaOffset;
        else
            curpos = 0;
        raf_.seek(curpos);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = raf_.read(buffer, offset, length);
        // At end of file the read returns -1, and a short read returns fewer bytes; only bytes
        // actually read move curpos.
        if (n > 0)
            curpos += n;
        return n;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        raf_.write(buffer, offset, length);
        curpos += length;
        // Writing past the old end grows the file, so the end mark follows it; rewriting earlier
        // blocks leaves the mark where it was.
        fileEndPos = Math.max(fileEndPos, curpos);
    }

    @Override
    public void write(byte[] right) throws IOException {
        write(right, 0, right.length);
    }

    @Override
    public void write(int val) throws IOException {
        write(new byte[] { (byte) val });
    }

    @Override
    public void flushBuf() throws IOException {
    }

    @Override
    public void setMetaInfoSize(int metaInfoSize) {
        m_metaOffset = metaInfoSize;
    }

    @Override
    public void setBlockSize(int blockSize) {
        m_BlockSize = blockSize;
    }
}
