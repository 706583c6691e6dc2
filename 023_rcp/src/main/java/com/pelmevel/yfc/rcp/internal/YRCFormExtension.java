package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Describes how one form is extended: its behaviour extension and the list of field extensions,
 * which linearize() reorders into placement order.
 */
public class YRCFormExtension {
	String ID;
	String pluginID;
	String fileName;
	String extensionBehaviourName;
	YRCExtentionBehavior extensionBehaviourClass;
	ArrayList fieldExtentions;
	boolean isWizard;
	boolean isBehaviorExtended = false;

	public YRCExtentionBehavior getExtensionBehaviour() {
		return extensionBehaviourClass;
	}

	public void setExtensionBehaviour(YRCExtentionBehavior extentionBehaviourClass) {
		this.extensionBehaviourClass = extentionBehaviourClass;
		// Setting a non-void behaviour marks the form as behaviour-extended; setting a void one
		// never clears the flag.
		if(!YRCPlatformUI.isVoid(extentionBehaviourClass))
			setBehaviorExtended(true);
	}

	public String getExtensionBehaviourName() {
		return extensionBehaviourName;
	}

	public void setExtensionBehaviourName(String extentionBehaviourName) {
		this.extensionBehaviourName = extentionBehaviourName;
		// The name alone is enough to mark the form as behaviour-extended, even before a behaviour
		// object is set.
		if(!YRCPlatformUI.isVoid(extentionBehaviourName))
			setBehaviorExtended(true);
	}

	public ArrayList getFieldExtentions() {
		return fieldExtentions;
	}

	public void setFieldExtentions(ArrayList fieldExtentions) {
		this.fieldExtentions = fieldExtentions;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getPluginID() {
		return pluginID;
	}

	public void setPluginID(String pluginID) {
		this.pluginID = pluginID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isWizard() {
		return isWizard;
	}

	public void setWizard(boolean isWizard) {
		this.isWizard = isWizard;
	}

	public ArrayList getWizardPageFieldExtensions(String wizardPageId) {
		ArrayList fieldExtnList = new ArrayList();
		// A void page id yields an empty list rather than matching extensions whose page id is
		// also void.
		if (YRCPlatformUI.isVoid(wizardPageId)) {
			return fieldExtnList;
		}
		// fieldExtentions must be set before this is called; there is no null check on the list.
		for (Iterator itr = fieldExtentions.iterator(); itr.hasNext();) {
			YRCFieldExtension fieldExtension = (YRCFieldExtension) itr.next();
			if (wizardPageId.equals(fieldExtension.getWizardPageId())) {
				fieldExtnList.add(fieldExtension);
			}
		}
		return fieldExtnList;
	}

	/**
	 * @return Returns the isBehaviorExtended.
	 */
	public boolean isBehaviorExtended() {
		return isBehaviorExtended;
	}

	/**
	 * @param isBehaviorExtended
	 *            The isBehaviorExtended to set.
	 */
	public void setBehaviorExtended(boolean isBehaviorExtended) {
		this.isBehaviorExtended = isBehaviorExtended;
	}

	/**
	 * Function will return the FieldExtension for the control which has the
	 * given name
	 * 
	 * @param controlName
	 * @return
	 */
	public YRCFieldExtension getFieldExtention(String controlName) {
		// if controlName is null return null
		if (YRCPlatformUI.isVoid(controlName))
			return null;

		/*
		 * Going to go through the each Field Extension one by one and
		 * determine if this the one we are looking for
		 */
		Iterator iter = fieldExtentions.iterator();
		while (iter.hasNext()) {
			YRCFieldExtension fieldExtension = (YRCFieldExtension) iter.next();
			// The first extension with a matching name wins; later duplicates are never returned.
			if (controlName.equals(fieldExtension.getName()))
				return fieldExtension;
		}

		// didnt get any FieldExtesion for the controlName, hence return null
		return null;
	}

	/**
	 * For a given control, this function will rturn all those controls which
	 * are attached to it
	 * 
	 * @param controlName
	 * @return
	 */
	public ArrayList getAttachedControls(String controlName) {
		ArrayList attachedControls = new ArrayList();
		if (YRCPlatformUI.isVoid(controlName))
			return attachedControls;
		// The result keeps the list order, so attached extensions are later placed in that order.
		for (int i = 0; i < fieldExtentions.size(); i++) {
			YRCFieldExtension fieldExtension = (YRCFieldExtension) fieldExtentions.get(i);
			if (controlName.equals(fieldExtension.getAttachTo())) {
				attachedControls.add(fieldExtension);
			}
		}
		return attachedControls;
	}

	/**
	 * This function linearizes the field Extension List. The extensions are
	 * grouped into blocks, each starting at an extension that is not attached
	 * to another extension, and the blocks are then concatenated. While the
	 * blocks are built the FieldExtensions get re-linked.
	 */

	public void linearize() {
		// Blocks are computed from the current list before it is replaced, because block building
		// looks extensions up by name in the old list.
		ArrayList blockList = getFieldExtesionBlocks();
		fieldExtentions = new ArrayList();
		for (int i = 0; i < blockList.size(); i++)
			fieldExtentions.addAll((ArrayList) blockList.get(i));
	}

	private ArrayList getFieldExtesionBlocks() {
		ArrayList retList = new ArrayList();
		for (int i = 0; i < fieldExtentions.size(); i++) {
			YRCFieldExtension fieldExtension = (YRCFieldExtension) fieldExtentions.get(i);
			YRCFieldExtension attachToExtension = getFieldExtention(fieldExtension.getAttachTo());
			// Only extensions whose attach target is not itself an extension start a block; all
			// others are pulled in by recursion from their anchor.
			if (YRCPlatformUI.isVoid(attachToExtension) && !isAlreadyAdded(fieldExtension, retList)) {
				ArrayList extnList = getAttachedExtensionBlock(fieldExtension, fieldExtentions, retList);
				retList.add(extnList);
			}
		}
		return retList;
	}

	private boolean isAlreadyAdded(YRCFieldExtension attachToExtension, ArrayList retList) {
		for (int i = 0; i < retList.size(); i++) {
			// Compares only each block's first element, i.e. its anchor.
			if (((ArrayList) retList.get(i)).get(0).equals(attachToExtension))
				return true;
		}
		return false;
	}

	/**
	 * Re-links the extensions of a block. The first extension of the block
	 * takes over the attachment of the old anchor, and every following
	 * extension that is not attached WITHIN is attached AFTER its predecessor.
	 * 
	 * @param fieldExtensionsBlock
	 * @param oldAnchor
	 * @param blockList
	 */
	private void linkExtensions(ArrayList fieldExtensionsBlock, YRCFieldExtension oldAnchor, ArrayList blockList) {
		if ((fieldExtensionsBlock == null) || (fieldExtensionsBlock.size() == 0))
			return;

		YRCFieldExtension newAnchor = (YRCFieldExtension) fieldExtensionsBlock.get(0);
		// When a BEFORE insertion moved another extension to the front, that extension inherits
		// the anchor's attachment; a WITHIN anchor then follows it with AFTER.
		if (!newAnchor.equals(oldAnchor)) {
			newAnchor.setAttachTo(oldAnchor.getAttachTo());
			newAnchor.setAttachType(oldAnchor.getAttachType());
			if (oldAnchor.getAttachType().equals("WITHIN"))
				oldAnchor.setAttachType("AFTER");
		}

		for (int j = 1; j < fieldExtensionsBlock.size(); j++) {
			YRCFieldExtension fieldExtension1 = (YRCFieldExtension) fieldExtensionsBlock.get(j - 1);
			YRCFieldExtension fieldExtension2 = (YRCFieldExtension) fieldExtensionsBlock.get(j);
			// WITHIN extensions keep their target; all others are chained AFTER the one before
			// them.
			if (!fieldExtension2.getAttachType().equals("WITHIN")) {
				// This is becuz , it may have "before" as attachment which
				// might have been merged and inserted .In case i have replaced
				// the AttachTo of that field extension then it shld be before
				// this extension. In case i havent replaced teh Attachto . then
				// have to set it as no attach type misfired in case of defining
				// before
				if (changeAttachToCOntrolName(fieldExtension2, fieldExtensionsBlock, j))
					fieldExtension2.setAttachTo(fieldExtension1.getName());
				// Even when the target is kept, the type becomes AFTER, so a former BEFORE no
				// longer applies.
				fieldExtension2.setAttachType("AFTER");
			}
		}
	}

	/**
	 * @param fieldExtension
	 * @param fieldExtensionsBlock
	 * @param extensionIndex
	 * @return
	 */
	private boolean changeAttachToCOntrolName(YRCFieldExtension fieldExtension, ArrayList fieldExtensionsBlock, int extensionIndex) {
		// Returns true when the target is not an extension, or is found before the index; scanning
		// back stops at the first WITHIN extension.
		YRCFieldExtension attachToFieldExtension = getFieldExtention(fieldExtension.getAttachTo());
		if (YRCPlatformUI.isVoid(attachToFieldExtension))
			return true;
		for (int i = extensionIndex - 1; i >= 0; i--) {
			YRCFieldExtension tmpExtension = (YRCFieldExtension) fieldExtensionsBlock.get(i);
			if ("WITHIN".equals(tmpExtension.getAttachType())) {
				if (tmpExtension.equals(attachToFieldExtension))
					return true;
				else
					return false;
			} else {
				if (tmpExtension.equals(attachToFieldExtension))
					return true;
			}
		}
		return false;
	}

	/**
	 * @param fieldExtension
	 * @param fieldExtentions
	 * @param blockList
	 * @return
	 */
	private ArrayList getAttachedExtensionBlock(YRCFieldExtension fieldExtension, ArrayList fieldExtentions, ArrayList blockList) {
		ArrayList retList = new ArrayList();
		retList.add(fieldExtension);
		ArrayList attachedlist = getAttachedControls(fieldExtension.getName());
		for (int i = 0; i < attachedlist.size(); i++) {
			YRCFieldExtension tmpExtension = (YRCFieldExtension) attachedlist.get(i);
			// The anchor's index is looked up each time because BEFORE insertions shift it to the
			// right.
			int index = retList.indexOf(fieldExtension);
			String tmpAttachType = tmpExtension.getAttachType();
			// Recursion builds and re-links each child's block first; a cycle of attachments would
			// recurse without end.
			ArrayList tmpAttachedExtensionBlock = getAttachedExtensionBlock(tmpExtension, fieldExtentions, blockList);
			if (tmpAttachType.equals("AFTER")) {
				retList.addAll(index + 1, tmpAttachedExtensionBlock);
			} else if (tmpAttachType.equals("BEFORE")) {
				retList.addAll(index, tmpAttachedExtensionBlock);
			} else if (tmpAttachType.equals("WITHIN")) {
				// WITHIN blocks go to the end of the block, after all AFTER and BEFORE placements
				// so far.
				retList.addAll(tmpAttachedExtensionBlock);
			}
		}
		// Linking runs after the whole block is assembled, so the first element is known.
		linkExtensions(retList, fieldExtension, blockList);
		return retList;
	}
}
