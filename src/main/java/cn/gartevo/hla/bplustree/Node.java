package cn.gartevo.hla.bplustree;

/** *
 *所以node类包括跟节点，内结点，叶子节点
 *
 */
public class Node
{
	Node parent;
	//The key used for Balanced Tree operation
	long keys[];
	// assist for b+ tree operation
	Object pointer[];
	// count the size of the keys
	int keyAmount;

	public Node(int size)
	{
		// One spare key slot lets a node hold size+1 keys briefly, so an overflowing insert can
		// land before the node is split.
		keys = new long[size + 1];

		// Pointers get one more slot than keys, since an inner node has one child more than it has
		// keys.
		pointer = new Object[size + 2];
		keyAmount = 0;
		parent = null;

	}
	
	public Node(long []newKey, Object[] newPointers){
		keys = newKey;
		
		pointer = newPointers;
		keyAmount = newKey.length;
		parent = null;
	}

	public void add(long key, Object pointer)
	{
		// No bounds check here; the caller must keep keyAmount below keys.length.
		keys[keyAmount] = key;
		this.pointer[keyAmount] = pointer;
		keyAmount++;

	}

}
