/*
 * A mutable tree node that links to its parent, keeps an ordered child list created only when
 * needed, and carries an integer weight. Printing and XML serialization both walk the tree
 * depth-first: each node handles itself first, then recurses into its children, passing depth+1 or
 * the element it just created so children nest one level below.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class TreeNode implements com.pelmevel.ycp.greex.Readable{

	/**
	 * Null until the first addChild and set back to null when the last child is removed, so
	 * getChildren returns null for a leaf.
	 */
	private List children;
	private TreeNode parent;
	private int weight = 0;

	public TreeNode(TreeNode parent) {
		this.parent = parent;
	}
	
	public boolean isRoot(){
		return parent == null;
	}

	public TreeNode getRoot(){
		if (isRoot()){
			return this;
		}
		return parent.getRoot();
	}
	
	
	public boolean isLeaf(){
		return (children == null || children.size() == 0);
	}
	
	/**
	 * The child's parent comes only from its constructor; adding it here does not change it.
	 */
	public void addChild(TreeNode child){
		if (child == null)
			throw new RuntimeException("Can't add null child");
		
		if (children == null) {
			children = new ArrayList();
		}
		children.add(child);
	}

	public void removeChild(TreeNode child){
		if (child == null)
			throw new RuntimeException("Can't add null child");
		
		if (children == null) {
			throw new RuntimeException("No children to remove");
		}
		children.remove(child);
		if (children.size() == 0){
			children = null;
		}
	}

	public List getChildren() {
		return children;
	}

	public  TreeNode getParent() {
		return parent;
	}

	
	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	void printTree(int depth){
		print(depth);
		printChildren(depth);
	}

	private void printChildren(int depth) {
		if (children != null){
			for (int i=0; i<children.size(); i++){
				((TreeNode)children.get(i)).printTree(depth+1);
			}
		}		
	}

	void print(int depth){
		System.out.println("tree node");
	}

	void serializeTree2Xml(Element ele){
		Element thisTreeNodeEle = serialize2Xml(ele);
		serlaizeChildren(thisTreeNodeEle);
	}
	
	private void serlaizeChildren(Element ele){
		if (children != null){
			for (int i=0; i<children.size(); i++){
				((TreeNode)children.get(i)).serializeTree2Xml(ele);
			}
		}		
	}

	/**
	 * Returns the new element so serializeTree2Xml can place this node's children inside it.
	 */
	Element serialize2Xml(Element ele) {
		return GreexXmlUtils.createChild(ele, "TreeNode");
	}

	// A plain tree node has no readable text of its own.
	public String getReadableText(GreexContext ctx, int depth) {
		return null;
	}

}
