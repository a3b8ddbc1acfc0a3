/*
 * Implements a non-leaf R-tree node whose entries are child node heads, each holding a child id, a
 * bounding box and an entry count. The constructor reads an existing node from the tree's index
 * file, and store writes it back in the same packed layout. insertItem and removeItem walk down
 * through the R* choose and split helpers. On the way back up they copy each child's new box and
 * count into this node's entry, mark the node dirty, and report split or underflow to the caller.
 */
package cn.gartevo.hla.rtree;

import java.io.IOException;
import java.util.ArrayList;

public class InternalNode extends Node {
	private ArrayList<Detail.nodeHead> data_;
	
	public InternalNode(Rtree tree, short nlevel, int id,int nParent){
		super(tree,false,nlevel,id,nParent);
		data_ = new ArrayList<Detail.nodeHead>();
		if(data_==null) {
			System.exit(-1);
		}
		// Only an id other than NEWPG names a page on disk; a new page starts with an empty entry
		// list.
		if(id!=NEWPG){
			try {
				load(ptree_.getIdxFile());
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(-1);
			}
		}
		// Leaves sit at level 0, so an internal node below level 1 stops the process.
		if(nodeLevel() <1 ){
			try {
				throw new IOException("error internal node level: "+nodeLevel());
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(-1);
			}	
		}
	}

	@Override
	public void calculateMBR() {
		mbr.reset();
		int num = subEntry();
		for(int i=0;i<num;i++){
			mbr.add( data_.get(i).mbr);
		}
	}

	@Override
	public void attach(Detail.Objext s) throws IOException {
		if(s==null||!(s instanceof Detail.nodeHead)) throw new IOException("invalid argument");
		Detail.nodeHead nh = (Detail.nodeHead)s;
		data_.add(nh);
		mbr.add(nh.mbr);
		incSubEntry();
		setDirtyFg(true);
		// Records this node as the child's parent in the tree, so that later lookups of the child
		// can find its parent.
		ptree_.setParentnode(new Node.nodeCell(nh.nID,nh.nLevel,NOPARENT), nodeID());
		
	}

	public void detach(int idx) throws IOException{
		int num = subEntry();
		if(idx<0||idx>=num) throw new IOException("idx out of range");
		
		// The garbage collector gets the list and the index before the entry is removed, so it can
		// still reach the child being dropped.
		ptree_.collectGarbageNode(data_,idx);
		data_.remove(idx);
		decSubEntry();
		// The box is rebuilt from the remaining entries, because a box cannot be shrunk step by
		// step.
		calculateMBR();
		setDirtyFg(true);
		
	}

	/**
	 * Each child entry: 4 bytes packing nID (low 20 bits) and nsub
	 * (high bits), followed by the child's mbr.
	 */
	public int load(IdxFile ifx) throws IOException {
		super.load(ifx);
		byte [] it = new byte[4];
		
		for(int i=0;i<subEntry();i++){
			Detail.nodeHead dt = new Detail.nodeHead();
			data_.add(dt);
			ifx.read(it);
			int codeval =  Utility.bytesToInt(it);
			// For example, codeval (3<<20)|5 gives nID 5 and nsub 3.
			dt.nID = codeval & 0x000fffff;
			dt.nsub = (short)(codeval>>20);
			dt.mbr.load(ifx);
			
			if(!dt.mbr.isValid()) throw new IOException();
			// Children of a node at level L are always at level L-1.
			dt.nLevel = (short)(nodeLevel()-1);
		}
		return 0;
	}

	public void store(IdxFile file) throws IOException {
		super.store(file);
		for(int i=0;i<subEntry();i++){
			Detail.nodeHead dt = data_.get(i);
			int i20 = dt.nID & 0xfffff;
			// The asserts check that nID fits in 20 bits and nsub fits in the 12 bits above it, so
			// the packed int can be read back by load.
			assert(i20==dt.nID);
			i20 |=( dt.nsub << 20);
			assert(dt.nsub<4096);
			
			file.write(Utility.IntTobytes(i20));
			dt.mbr.store(file);
		}
		file.flushBuf();
		setDirtyFg(false);
	}

	@Override
	public Node getChild(int idx) throws IOException, CloneNotSupportedException {
		if(subEntry()==0)
			throw new IOException("empty nodeHead in node: "+nodeID());
		if(data_.get(idx)==null)
			throw new IOException("error in load node from disk!");
		
		if(idx>=subEntry()||idx<0)
			throw new IOException(
				"out of range during get the child node!");
		
		// This node's id is passed as the parent of the node returned.
		return data_.get(idx).getNode(ptree_,nodeID());
	}

	@Override
	public Node.SubNodeStatusEnum insertItem(Rtree.InsertCell ptd, Rtree.InsertList ilt,
			ArrayList newNode) throws IOException, CloneNotSupportedException {
		// This node must be non-leaf 
		if(subEntry()==0) throw new IOException("empty current node!");
		SubNodeStatusEnum rc = SubNodeStatusEnum.NONE_OP_E;
		int idx = -1;
		
		int nlevel = 0;   // level of the node the entry is attached to
		if(ptd.etype_!= Rtree.IdxDataType.data_e){
			Detail.nodeHead ps = (Detail.nodeHead)ptd.ptdata_;
			// A node head at level L must be attached to a node at level L+1; data entries go to
			// level 0 leaves.
			nlevel = ps.nLevel + 1;
		}
		
		
		assert nlevel>=0;
		setBusy(true);
		if(nlevel==0)  // children is leaf
		{
			Detail.data pd = (Detail.data)ptd.ptdata_;
			idx = Utility.rstarChoosePolicy.chooseSubNode(this, pd.mbr, 
					true);
			Node nodeptr = getChild(idx);
			rc = nodeptr.insertItem(ptd, ilt, newNode);
			// The chosen child may have grown or split, so its box and count are copied back into
			// this node's entry.
			data_.get(idx).mbr = nodeptr.getmbr();
			data_.get(idx).nsub = (short)nodeptr.subEntry();
			nodeptr.setBusy(false);
		}else{
			if(nlevel==this.nodeLevel()){ // attach the entry to this node
				SubNodeStatusEnum re = rangeValid();
				// Unless rangeValid reports OVERFLOW_E there is room, and the entry is attached
				// here.
				if(re!= SubNodeStatusEnum.OVERFLOW_E){
					Detail.nodeHead psub = (Detail.nodeHead)ptd.ptdata_;
					attach(psub);
					setBusy(false);
					return SubNodeStatusEnum.NONE_OP_E;
				}else{
					rc = SubNodeStatusEnum.SPLIT_E;
					Detail.nodeHead psub = (Detail.nodeHead)ptd.ptdata_;
					if(psub.nsub<0)
						throw new IOException("error children indice in node: "+psub.nID);
					ArrayList<Detail.Objext> pp = new ArrayList<Detail.Objext>();
					pp.add(ptd.ptdata_);
					// When the node is full, the incoming entry and this node go to the R*
					// overflow handler, which may reinsert entries through ilt or add new nodes to
					// newNode.
					re = Utility.rstarSplit.overFlowHandle(ilt, this, pp,1,newNode);
					setBusy(false);
					return re;
				}
			}else{
				Detail.nodeHead psub = (Detail.nodeHead)ptd.ptdata_;
				idx = Utility.rstarChoosePolicy.chooseSubNode(this, psub.mbr, true);
				Node nodeptr = getChild(idx);
				rc =nodeptr.insertItem(ptd, ilt, newNode);
				data_.get(idx).mbr=nodeptr.getmbr();
				data_.get(idx).nsub = (short)nodeptr.subEntry();
			}
		}
		
		
		if(rc == SubNodeStatusEnum.SPLIT_E){
			/**
			 * we have to check the new node generated from insertion 
			 */
			if(newNode.size()>10){
				throw new IOException("split overflow!\n");
			}
			// newNode holds the siblings made by the child's split; for example, with fanout 8, 7
			// entries and 2 new nodes, 9 > 8, so this node overflows too.
			if(subEntry()+newNode.size()>getFanout()){
				// organize the reinsert arraylist.
				ArrayList psub = new ArrayList<Detail.nodeHead>();
				for(int i=0;i<newNode.size();i++){
					Node ptnode = (Node)newNode.get(i);	
					psub.add(new Detail.nodeHead(ptnode.nc_, ptnode.getmbr(),(short)ptnode.subEntry()));
					if(psub.get(i)==null||data_.get(i).nsub<0)
							throw new IOException("error number in nodehead!");
					ptnode.setBusy(false);
				}
				rc = Utility.rstarSplit.overFlowHandle(ilt, this,psub,
						psub.size(),newNode);
				setBusy(false);
				return rc;
			}else{
				// The new siblings fit, so each is attached directly and no split is passed
				// upward.
				for(int i=0;i<newNode.size();i++){
					Node ptnode = (Node)newNode.get(i);
					Detail.nodeHead nh = new Detail.nodeHead(ptnode.nc_, ptnode.mbr,(short)ptnode.subEntry());
					attach(nh);
				}
				rc = SubNodeStatusEnum.NONE_OP_E;
			}
		}else{
			// recalculate the MBR
			calculateMBR();
			setDirtyFg(true);
			rc = SubNodeStatusEnum.NONE_OP_E;
		}
		setBusy(false);
		return rc;
	}

	@Override
	public SubNodeStatusEnum removeItem(Rtree.InsertCell dlt, Rtree.InsertList ilt,boolean[] bf) throws IOException, CloneNotSupportedException {
		// bf[0] is shared across the whole descent and becomes true once the entry is removed,
		// which stops further searching.
		if(bf[0]) return SubNodeStatusEnum.NONE_OP_E;
		int num = subEntry();
		Rtree.SILMBR sim = new Rtree.SILMBR();
		setBusy(true);
		if(dlt.etype_ == Rtree.IdxDataType.node_e){
			Detail.nodeHead nh = (Detail.nodeHead)dlt.ptdata_;
			sim = nh.mbr;
			// Here the entry's parent is this node, so it is found by id instead of by box.
			if(nh.nLevel+1==nodeLevel()){
				int nsub = subEntry();
				for(int i=0;i<nsub;i++){
					if(nh.nID == data_.get(i).nID){
						if(nh.nLevel==0)
							ptree_.incObjs(-data_.get(i).nsub);
						else{
							assert(false);
						}
						detach(i);
						bf[0]=true;
						setBusy(false);
						if(subEntry()==0) return SubNodeStatusEnum.UNDERFLOW_E;
						return SubNodeStatusEnum.NONE_OP_E;
					}
				}
				setBusy(false);
				return SubNodeStatusEnum.NONE_OP_E;
			}
		}
		
		for(int i=0;i<num;i++){
			if(bf[0]){
				return SubNodeStatusEnum.NONE_OP_E;
			}
			Utility.ObjRelationEnum or = Utility.relation(sim, data_.get(i).mbr);
			// Only a child whose box contains the entry's box is searched.
			if(or == Utility.ObjRelationEnum.INSIDE_E){ // only a child containing the entry 
												// can hold it
				Node nodeptr = getChild(i);
				SubNodeStatusEnum re = nodeptr.removeItem(dlt, ilt,bf);
				
				// update the current node's mbr by child node's mbr.
				data_.get(i).mbr = nodeptr.getmbr();
				data_.get(i).nsub = (short)nodeptr.subEntry();
				// An empty or underfilled child is dropped from this node.
				if(re == SubNodeStatusEnum.UNDERFLOW_E){
					detach(i);
					// check other nodes' validation
					SubNodeStatusEnum r = rangeValid();
					
					if(r==SubNodeStatusEnum.UNDERFLOW_E){ // there is no enough nodes in current node
						// collect data inside 
						if(nodeID()!=ptree_.getRoot().nodeID()){
							int k = subEntry();
							for(int j=0;j<k;j++){
								ilt.ins_.add(new Rtree.InsertCell(data_.get(j).clone(),Rtree.IdxDataType.node_e));
							}
						}
						return  SubNodeStatusEnum.UNDERFLOW_E;
					}
					
					setBusy(false);
					if(subEntry()==0) return  SubNodeStatusEnum.UNDERFLOW_E;
					return SubNodeStatusEnum.NONE_OP_E;
				}				
				
				// here because split will never happen in remove items
				if(bf[0]){
					// the data_[i] has been deleted, re-calculate
					// such that the mbr is correct
					calculateMBR();
					setDirtyFg(true);
					setBusy(false);
					return SubNodeStatusEnum.NONE_OP_E;
				}
					
			}
		}
		
		setBusy(false);
		return SubNodeStatusEnum.NONE_OP_E;
	}

	@Override
	public void clear() {
		data_.clear();
		
	}
	
	@Override
	public ArrayList getInternalHandle(){
		// The live list is returned, not a copy, so a caller's changes alter this node's entries.
		return data_;
	}

	@Override
	public int getFanout() {
		// Internal nodes use the tree's internal fanout, not the leaf fanout.
		return ptree_.getIFanout();
	}

}
