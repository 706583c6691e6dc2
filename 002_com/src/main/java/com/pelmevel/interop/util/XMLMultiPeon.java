package com.pelmevel.interop.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.XMLBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A helper class that handles fetching multiple elements from a document via an
 * xml binding specification.  An XML binding specification is a "/" delimited
 * string representing a set of Elements.
 *
 * e.g "ShipNode/Persons/Person"
 */
public class XMLMultiPeon
{
  private final XMLBinding binding;

  /**
   * Constructs a new XMLMultiPeon.
   * @param bindingSpec the binding specification to expose elements for.
   */
  public XMLMultiPeon(final String bindingSpec)
  {
    binding = new XMLBinding(bindingSpec);
  }

  /**
   * Constructs a new XMLMultiPeon.
   * @param xmlBinding the binding specification to expose elements for.
   */
  public XMLMultiPeon(final XMLBinding xmlBinding)
  {
    binding = xmlBinding;
  }


  /**
   * Returns a list of elements as defined by the binding specification.
   * The list is only guaranteed to contain those elements which are
   * "reachable" according the binding definition at the time this
   * method is called.  Modifications to the document's structure
   * at or below the binding's path during iteration are not guaranteed
   * to be reflected in the iterator's behavior.
   *
   * @param root the document object on which the binding elements
   * are searched for.  If this is null, the returned list will be empty.
   * @return the targeted elements.  If no elements were found, an empty
   * list is returned.
   * @deprecated use getTargetElements() instead
   */
  public Iterator<YFCElement> getTargetElementList(final YFCElement root) {
    return getTargetElements(root).iterator();
  }
	/**
   * Returns an iterable of elements as defined by the binding specification.
   * The iteration is only guaranteed to contain those elements which are
   * "reachable" according the binding definition at the time this
   * method is called.  Modifications to the document's structure
   * at or below the binding's path during iteration are not guaranteed
   * to be reflected in the iterator's behavior.
   *
   * @param root the document object on which the binding elements
   * are searched for.  If this is null, the returned list will be empty.
   * @return a list of the targeted elements.  If no elements were found, an empty
   * list is returned.
   */
  public Iterable<YFCElement> getTargetElements(final YFCElement root) {
		if(root == null) {
			return Collections.emptyList();
		}

		final List<YFCElement> found = new ArrayList<YFCElement>();

		// With useFirst, path[0] must match the root's tag and is consumed by it. Otherwise the
		// whole path is matched against the root's children. Example: "A/B" with useFirst on an A
		// root returns every B child.
		final String[] path = this.binding.getPath();
		int counter = 0;

		//if useFirst is set to false, we just use the root element value to search for children.
		if(this.binding.isUseFirst()) {
			//if useFirst is set to true then the current element name must match
			//the first value in the path, if not then we just return.
			if(!root.getTagName().equals(path[0])) {
				return Collections.emptyList();
			}
			//this counter increment so we know to start looking for the next name in the path
			//rather than using the root element.
			counter++;
		}

		findElements(root, path, counter, found);

		return found;
	}

	/**
	 * Depth-first search that follows every child matching path[i]. A node is collected once the
	 * whole path has been consumed, so results come back in document order.
	 */
	private void findElements(final YFCElement currentNode, final String[] path, int i, final List<YFCElement> foundList)
	{
		if(i >= path.length) {
			foundList.add(currentNode);
		} else {
			final String nodeName = path[i];
      final Iterator<YFCElement> iter = currentNode.getChildren();
      while (iter.hasNext()) {
        final YFCElement childElem = iter.next();
        if(nodeName.equals(childElem.getTagName())) {
          findElements(childElem, path, i+1, foundList);
        }
      }
		}
	}

	/**
	 * @return the binding.getAttribute()
	 */
	public String getAttribute()
	{
		return this.binding.getAttribute();
	}

	/**
	 * @return the binding
	 */
	public XMLBinding getBinding()
	{
		return this.binding;
	}
}
