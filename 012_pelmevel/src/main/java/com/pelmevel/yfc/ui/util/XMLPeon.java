package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Reads and writes the value an XMLBinding names, from the document's root element handed in.
 * Missing elements of the path are created on the way unless setCreateNodes(false) was called.
 */
public class XMLPeon {

	/** Set by the console application at load (UIApplication resets it to false). */
	public static boolean DO_NOT_CHECK_NUMBERS = false;

	private final XMLBinding binding;
	private boolean createNodes = true;

	public XMLPeon(String binding) {
		this(new XMLBinding(binding));
	}

	public XMLPeon(XMLBinding binding) {
		this.binding = binding;
	}

	public void setCreateNodes(boolean createNodes) {
		this.createNodes = createNodes;
	}

	public XMLBinding getBinding() {
		return binding;
	}

	/** The element the binding's path leads to below (and including) the root; null when it is missing. */
	public YFCElement getTargetElement(YFCElement root) {
		// With createNodes on, even a read adds the missing elements of the path.
		return findTarget(root, createNodes);
	}

	public String getValue(YFCElement root) {
		YFCElement target = getTargetElement(root);
		if (target == null || binding.getAttribute() == null)
			return null;
		// A missing attribute gives null, so a present but empty attribute can be told apart from
		// an absent one.
		return target.hasAttribute(binding.getAttribute()) ? target.getAttribute(binding.getAttribute()) : null;
	}

	/** Sets the bound attribute. */
	public void setValue(YFCElement root, String value) {
		YFCElement target = findTarget(root, createNodes);
		if (target != null && binding.getAttribute() != null)
			target.setAttribute(binding.getAttribute(), value);
	}

	private YFCElement findTarget(YFCElement root, boolean create) {
		String[] path = binding.getPath();
		if (root == null || path.length == 0)
			return root;
		int first = 0;
		if (binding.isUseFirst()) {
			// A path taken from the root must name the root first; a mismatch finds nothing, even
			// when creating.
			if (!XMLBinding.stepName(path[0]).equals(root.getNodeName()))
				return null;
			first = 1;
		}
		YFCElement current = root;
		// A missing step without creation leaves current null, and the walk ends with null.
		for (int i = first; i < path.length && current != null; i++) {
			String name = XMLBinding.stepName(path[i]);
			int index = XMLBinding.stepIndex(path[i]);
			YFCElement found = null;
			int seen = 0;
			for (Iterator it = current.getChildren(); it != null && it.hasNext();) {
				YFCElement child = (YFCElement) it.next();
				// seen counts the same-named children until the wanted one, so for OrderLine[3]
				// the third OrderLine is taken.
				if (name.equals(child.getNodeName()) && ++seen == index) {
					found = child;
					break;
				}
			}
			if (found == null && create) {
				// Creates as many elements as the index needs. With one OrderLine present and
				// OrderLine[3] wanted, two are created and the last of them is the target.
				for (; seen < index; seen++)
					found = current.createChild(name);
			}
			current = found;
		}
		return current;
	}
}
