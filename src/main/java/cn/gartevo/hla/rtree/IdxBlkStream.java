/*
 * Adds block and metadata-area sizing plus buffer flushing to IdxStream.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;

public interface IdxBlkStream extends IdxStream {

    public void setMetaInfoSize(int metaInfoSize);

    public void setBlockSize(int blockSize);

    public void flushBuf() throws IOException;

}
