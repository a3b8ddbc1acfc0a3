/*
 * Leaf node of the R-tree, holding data entries that are each an id with a bounding rectangle. It
 * keeps the node MBR and entry count in step with that list and marks itself dirty on every
 * change. Inserts defer to Utility.rstarSplit on overflow. When a non-root leaf underflows after a
 * removal, its leftover entries are queued for reinsertion. load and store handle the entries
 * after the header that Node reads and writes.
 */
package cn.gartevo.hla.rtree;

import cn.gartevo.hla.rtree.Detail.Objext;
import cn.gartevo.hla.rtree.Detail.data;
import cn.gartevo.hla.rtree.Rtree.IdxDataType;
import cn.gartevo.hla.rtree.Rtree.InsertCell;
import cn.gartevo.hla.rtree.Rtree.InsertList;
import cn.gartevo.hla.rtree.Utility.ObjRelationEnum;

import java.io.IOException;
import java.util.ArrayList;

public class DataNode extends Node {

	private ArrayList<data> data_ = new ArrayList<data>();

	public DataNode(Rtree rtree, short level, int id, int nParent) {
		super(rtree, true, level, id, nParent);
		if (data_ == null)
			System.exit(-1);


		// Only an existing page is read from the index file; a NEWPG node starts empty.
		if (id != NEWPG) {
			try {
				load(ptree_.getIdxFile());
			} catch (IOException e1) {
				e1.printStackTrace();
				System.exit(-1);
			}
		}
	}

	@Override
	public Node getChild(int i) throws IOException {
		throw new IOException("no children exists");
	}

	@Override
	public void calculateMBR() {
		mbr.reset();
		int num = subEntry();
		assert (num == data_.size());
		for (int i = 0; i < num; i++) {
			mbr.add(data_.get(i).mbr);
		}
	}

	@Override
	public void attach(Detail.Objext s) throws IOException {
		if (s == null)
			throw new IOException("invalid argument");

		// The cast admits only Detail.data entries; the MBR grows incrementally here, whereas
		// detach must rebuild it.
		data_.add((Detail.data) s);
		mbr.add(s.mbr);
		incSubEntry();
		setDirtyFg(true);
	}

	public void detach(int idx) throws IOException {
		int num = subEntry();
		if (idx < 0 || idx >= num)
			throw new IOException("idx out of range");

		data_.remove(idx);
		decSubEntry();
		// Removing an entry can shrink the box, so the box is rebuilt from the remaining entries.
		calculateMBR();
		setDirtyFg(true);
	}

	@Override
	public SubNodeStatusEnum insertItem(InsertCell ptd, InsertList ilt,ArrayList newNode) throws IOException {
		if (ptd == null)
			throw new IOException("invalid argument");

		SubNodeStatusEnum re = rangeValid();
		// An underflowing root just takes the entry. On overflow, the new entry and this node go
		// to the R* split handler, which may add nodes to newNode. A non-root underflow attaches
		// the entry and still reports UNDERFLOW_E.
		if (re != SubNodeStatusEnum.NONE_OP_E
				&& !(re == SubNodeStatusEnum.UNDERFLOW_E && isRootNode())) {
			if (re == SubNodeStatusEnum.OVERFLOW_E) {

				ArrayList<Objext> al = new ArrayList<Objext>();
				al.add(ptd.ptdata_);
				re = Utility.rstarSplit.overFlowHandle(ilt, this, al, al.size(),newNode);
				return re;
			} else if (re == SubNodeStatusEnum.UNDERFLOW_E) {
				attach((data) ptd.ptdata_);
				return re;
			}

			return SubNodeStatusEnum.NONE_OP_E;
		}


		attach((data) ptd.ptdata_);
		return re;
	}

	@Override
	public SubNodeStatusEnum removeItem(InsertCell dc, InsertList ilt,
			boolean[] bf) {
		// bf[0] is shared across the descent and set once the entry is removed, so later nodes
		// skip the search.
		if (bf[0])
			return SubNodeStatusEnum.NONE_OP_E;

		data ded = (data) dc.ptdata_;

		ObjRelationEnum or = Utility.relation(ded.mbr, mbr);
		// The entry can be here only if its box lies inside this node's box.
		if (or != ObjRelationEnum.INSIDE_E) {
			return SubNodeStatusEnum.NONE_OP_E;
		}

		int num = subEntry();
		for (int i = 0; i < num; i++) {
			data dtElem = data_.get(i);
			if (dtElem.nID == ded.nID) {
				assert (ded.mbr == dtElem.mbr);
				bf[0] = true;

				try {
					detach(i);
				} catch (IOException e1) {

					e1.printStackTrace();
				}

				SubNodeStatusEnum rs = null;
				try {
					rs = rangeValid();
				} catch (IOException e) {

					e.printStackTrace();
				}
				if (rs == SubNodeStatusEnum.UNDERFLOW_E) {
					int k = subEntry();
					try {
						// A non-root leaf that underflows queues all remaining entries for
						// reinsertion and sets its count to 0. The root reports underflow only
						// once it is empty.
						if (nc_.nID != ptree_.getRoot().nodeID()) {
							for (int j = 0; j < k; j++) {
								ilt.ins_.add(new InsertCell(data_.get(j),
										IdxDataType.data_e));
							}
							subEntry(0);
							return SubNodeStatusEnum.UNDERFLOW_E;

						} else {
							if (k == 0)
								return SubNodeStatusEnum.UNDERFLOW_E;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				setBusy(false);
				return SubNodeStatusEnum.NONE_OP_E;

			}
		}
		setBusy(false);
		return SubNodeStatusEnum.NONE_OP_E;
	}

	@Override
	public int load(IdxBlkStream stream) throws IOException {
		super.load(stream);
		byte[] it = new byte[4];
		// Each entry is a 4-byte id followed by its MBR; the count comes from the header that
		// super.load read.
		for (int i = 0; i < subEntry(); i++) {
			data dt = new data();
			data_.add(dt);
			stream.read(it);
			dt.nID = Utility.bytesToInt(it);
			dt.mbr.load(stream);
		}
		return 0;
	}

	@Override
	public void store(IdxBlkStream file) throws IOException {
		super.store(file);
		for (int i = 0; i < subEntry(); i++) {
			data dt = data_.get(i);
			file.write(Utility.IntTobytes(dt.nID));
			dt.mbr.store(file);
		}

		file.flushBuf();
		setDirtyFg(false);
	}

	@Override
	public ArrayList getInternalHandle() {
		return data_;
	}

	@Override
	public void clear() {
		data_.clear();
	}

	@Override
	public int getFanout() {
		return ptree_.getLFanout();
	}


}
