/*
 * Holds one dependency link between two work-order tree nodes: predecessor, successor, link type
 * and lag. All four are set in the constructor and read only through getters.
 */
package psdi.pssolutions.app.primavera;

public class WOLinkLogic {
	private WOTreeNode predecessor = null;
	private WOTreeNode successor = null;
	private String sLinkType = null;
	private int iLag = 0;
	
	public WOLinkLogic(WOTreeNode predecessor, WOTreeNode successor, String ltype, int lag){
		this.predecessor = predecessor;
		this.successor = successor;
		this.sLinkType = ltype;
		this.iLag = lag;
		return;
	}
	public WOTreeNode getPredecessor(){
		return predecessor;
	}
	public WOTreeNode getSuccessor(){
		return successor;
	}
	public String getLinkType(){
		return sLinkType;
	}
	public int getLag(){
		return iLag;
	}
}
