package cn.gartevo.hla.rtree;

import java.io.IOException;

/**
 *
 * 序列化接口，并保存进入文件系统
 */

//文件存贮接口
public interface SerializeI {
    /**
     * 加载内容
     * @param ifx
     * @return
     * @throws IOException */

    int load(IdxBlkStream ifx) throws IOException ;


    /**
     * 存储内容
     * @param file
     * @throws IOException
     */

    void store(IdxBlkStream file) throws IOException ;
}
