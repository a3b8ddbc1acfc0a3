/*
 * Contract for a positioned index stream: seek to a location, then read or write bytes from there,
 * and close when done. The one-argument array forms cover the whole array.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;

/**
 * Index stream: positioned reads and writes of the index file.
 */
public interface IdxStream {

    public void close() throws IOException;

    public void seek(long offset) throws IOException;

    public int read(byte[] buffer, int offset, int length) throws IOException;

    public int read(byte[] buf) throws IOException;

    public void write(byte[] buffer, int offset, int length) throws IOException;

    public void write(byte[] right) throws IOException;

    public void write(int val) throws IOException;

}
