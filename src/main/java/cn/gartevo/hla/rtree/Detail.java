/*
 * Holds the record types the R-tree works with. Objext is an id plus a bounding rectangle, data is
 * a leaf entry parsed from text, and nodeHead is a child reference kept in internal nodes and
 * refreshed from the node it loads. The geometry classes under mtkType only declare fields.
 * rstarChoosePolicy picks the child of an internal node that receives a new rectangle: containment
 * first, then least area, area growth or overlap growth.
 */
package cn.gartevo.hla.rtree;

import static cn.gartevo.hla.rtree.Utility.area;
import static cn.gartevo.hla.rtree.Utility.areaOverlap;
import static cn.gartevo.hla.rtree.Utility.enlargeMBR;
import static cn.gartevo.hla.rtree.Utility.relation;

import cn.gartevo.hla.rtree.Node.nodeCell;
import cn.gartevo.hla.rtree.Rtree.IdxDataType;
import cn.gartevo.hla.rtree.Rtree.SILMBR;
import cn.gartevo.hla.rtree.Utility.ObjRelationEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;


public class Detail {
    public static class nodeHead extends Objext implements Cloneable {
        public short nsub, nLevel;

        public static IdxDataType gettype() {
            return IdxDataType.node_e;
        }

        @Override
        public nodeHead clone() {
            try {
                return (nodeHead) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        public Node getNode(Rtree ptree, int parentID)
                throws IOException, CloneNotSupportedException {
            // Loading the node also refreshes this header's entry count and MBR copy from it.
            Node nodeptr = ptree.getnode(nID, nLevel, parentID);
            if (nodeptr == null)
                throw new IOException("error load node from disk!");
            nsub = (short) nodeptr.subEntry();
            assert (nID == -1 || (nID == nodeptr.nodeID() && nLevel == nodeptr
                    .nodeLevel()));
            mbr = nodeptr.getmbr().clone();
            return nodeptr;
        }

        public nodeHead() {
            nLevel = 0;
            nsub = 0;
        }


        public nodeHead(int id, SILMBR smbr, short sub, short level)
                throws CloneNotSupportedException {
            // The rectangle is cloned here, whereas setVal stores the reference it is given.
            setVal(id, smbr.clone(), sub, level);
        }

        public nodeHead(nodeCell nc, SILMBR mbr, short nsub)
                throws CloneNotSupportedException {
            this(nc.nID, mbr, nsub, nc.nLevel);
        };

        public nodeCell getnodecell(int nPID) {
            return new nodeCell(nID, nLevel, nPID);
        }

        public void setVal(Node nhPtr) {
            setVal(nhPtr.nc_.nID, nhPtr.getmbr(), nhPtr.subEntry(),
                    nhPtr.nodeLevel());
        };

        public void setVal(int ID, SILMBR getmbr, int subEntry, int nodeLevel) {
            mbr = getmbr;
            nID = ID;
            nsub = (short) subEntry;
            nLevel = (short) nodeLevel;
        }
    }

    public static class mtkType {

    }

    public static class Point extends mtkType {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class lineString extends mtkType {
        Vector<Point> line;
    }

    public static class polygon extends mtkType {
        lineString poly[];
    }

    public static class multiPoint extends mtkType {
        Vector<Point> multi;
    }

    public static class multiLineString extends mtkType {
        lineString multiLine[];
    }

    public static class multiPolygon extends mtkType {
        lineString multiPoly[];
    }

    public static class Objext {
        public SILMBR mbr;
        public int nID;

        public Objext() {
            mbr = new SILMBR();
            nID = -1;
        }

        public static int size() {
            return 5 * 32;
        }
    };

    public static class data extends Objext {
        public int Hvalue;

        public static IdxDataType gettype() {
            return IdxDataType.data_e;
        }

        /**
         * Expects "id,v1,v2,v3,v4": "7,1,2,3,4" gives nID 7 and passes the four floats to setdata
         * in that order. Hvalue is left untouched.
         */
        public void fromString(String s) {
            String sx = s.trim();
            String[] svx = sx.split(",");
            assert (svx.length == 5);
            nID = Integer.parseInt(svx[0]);
            mbr.setdata(Float.parseFloat(svx[1]), Float.parseFloat(svx[2]),
                    Float.parseFloat(svx[3]), Float.parseFloat(svx[4]));
        }
    }

    public static class rstarChoosePolicy {

        /**
         * Returns the position in ptnode, not in idxPos, of the candidate with the smallest area.
         * The first candidate wins ties, and num must be at least 1.
         */
        public static int _LeastArea(ArrayList ptnode, int[] idxPos, int num) {
            int nx = -1;
            float ls = Float.MAX_VALUE;
            for (int i = 0; i < num; i++) {
                nodeHead nh = ((nodeHead) ptnode.get(idxPos[i]));
                float val = area(nh.mbr);
                if (val < ls) {
                    nx = i;
                    ls = val;
                }
            }
            return idxPos[nx];
        }

        /**
         * Cost is the area the child's box would gain: a child of area 4 whose union with mbr has
         * area 6 costs 2. Equal costs go to the smaller child, and num 0 returns -1.
         */
        public static int _LeastAreaEnlarge(ArrayList<Objext> pn, int num,
                SILMBR mbr) {
            int nx = -1;
            float mininc = Float.MAX_VALUE;
            float minsz = Float.MAX_VALUE;
            for (int idx = 0; idx < num; idx++) {
                float sz = area(pn.get(idx).mbr);
                float inc = areaEnlarge(mbr, pn.get(idx), sz);
                if (inc < mininc || (inc == mininc && sz < minsz)) {
                    mininc = inc;
                    minsz = sz;
                    nx = idx;
                }
            }

            return nx;
        }

        public static float areaEnlarge(SILMBR mbr, Objext pn,
                float sz
        ) {
            return area(enlargeMBR(mbr, pn.mbr)) - sz;
        }

        /**
         * For each child, the cost is the overlap its enlarged box would have with all siblings,
         * minus the overlap it has now. Ties go to the smaller enlargement, then the smaller area.
         * Every child is compared with every other, so work grows with num squared.
         */
        public static int _LeastOverlapEnlarge(ArrayList<Objext> pn, int num,
                SILMBR mbr) {

            int nx = -1;
            float minoverlap = Float.MAX_VALUE;
            float minEnc = Float.MAX_VALUE;
            float minarea = Float.MAX_VALUE;
            for (int i = 0; i < num; i++) {
                SILMBR pmbr = enlargeMBR(mbr, pn.get(i).mbr);
                float sz = area(pn.get(i).mbr);
                float inc = area(pmbr) - sz;
                float over2 = 0.f, over1 = 0.f;
                for (int j = 0; j < num; j++)
                    if (j != i) {
                        over2 += areaOverlap(pn.get(j).mbr, pmbr);
                        over1 += areaOverlap(pn.get(j).mbr, pn.get(i).mbr);
                    }
                over2 -= over1;

                if (over2 < minoverlap
                        || (over2 == minoverlap && inc < minEnc)
                        || (over2 == minoverlap && (inc == minEnc && sz < minarea))) {
                    nx = i;
                    minoverlap = over2;
                    minEnc = inc;
                    minarea = sz;
                }
            }
            return nx;
        }

        public static int chooseSubNode(InternalNode ptnode, SILMBR mbr,
                boolean rstar) {
            assert (ptnode != null);
            int ties = 0;
            int nxnode = -1;
            // lx holds at most 1000 positions, so a node with more containing children overflows
            // it.
            int[] lx = new int[1000];
            int num = ptnode.subEntry();

            // collect the children whose MBR already contains the new entry
            for (int idx = 0; idx < num; idx++) {

            	nodeHead nh = (nodeHead) ptnode.getInternalHandle().get(idx);
            	ObjRelationEnum rl = relation(mbr, nh.mbr);
            	if (rl == ObjRelationEnum.INSIDE_E) {
            		lx[ties++] = idx;
            	}
            }
            
            // One containing child wins outright; when several contain the entry, the one with the
            // least area is chosen.
            if (ties == 1) {
            	nxnode = lx[0];
            }
            else if (ties > 1) {
            	nxnode = _LeastArea(ptnode.getInternalHandle(), lx, ties);
            }
            else{
            	// The overlap rule applies only when rstar is set and the children are leaves at
            	// level 0.
            	if (rstar && ptnode.nodeLevel() - 1 == 0) {
            		nxnode = _LeastOverlapEnlarge(ptnode.getInternalHandle(), num,
            				mbr);
            	}
            	else {
            		nxnode = _LeastAreaEnlarge(ptnode.getInternalHandle(), num,
            				mbr);
            	}
            }


            return nxnode;
        }
    }




}
