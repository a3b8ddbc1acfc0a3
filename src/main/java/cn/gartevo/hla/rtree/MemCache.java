/*
 * Abstract cache hooks that lock or unlock nodes and apply a replacement strategy.
 */
package cn.gartevo.hla.rtree;

import java.rmi.NoSuchObjectException;

public abstract class MemCache {
	
	abstract void setLock(Node p, boolean bf) throws NoSuchObjectException;
	
	abstract void replacementStrategy(Node p);

}
