/*
 * Produces, for one entity, an XML skeleton holding that entity's search index attributes with
 * empty values, and writes it to a file. generate calls getIndexTemplate, which starts
 * populateTemplate. populateTemplate recurses over relationships, using the repository to find
 * each related entity, and imports each child result into its parent element. isParent and isChild
 * decide which side of a relationship the current entity is on, and so which entity to descend
 * into.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds a skeleton XML template with empty attribute values for one search index, following
 * hang-off and indexed relationships into child elements, and writes it under
 * com/pelmevel/shared/index.
 */
public class SearchIndexTemplateGenerator {
	private EntityRepository er;
	private String _outputDir = null;
	/**
	 * Appended to the caller's output directory: output dir "out" and XML name "Order" give
	 * out/com/pelmevel/shared/index/Order.xml.
	 */
	private static final String INDEX_TEMPLATE_DIR = "/com/pelmevel/shared/index";
	private static final String IS_XML_GROUP = "IsXMLGroup";
	private static final String IS_LIST_ELEMENT = "IsListElement";
	/**
	 * When true, each list wrapper made for a many-to-many or one-to-many relationship gets
	 * IsListElement="true". The one-argument constructor leaves it false.
	 */
	private boolean setListXmlAttribute = false;

	public SearchIndexTemplateGenerator(EntityRepository er) {
		this(er, false);
	}

	public SearchIndexTemplateGenerator(EntityRepository er, boolean setListXmlAttribute) {
		this.er = er;
		this.setListXmlAttribute = setListXmlAttribute;
	}

	public void generate(String outputDir, Entity entity) {
		System.out.println("Generating SearchIndexTemplate for " + entity.getXMLName());
		_outputDir = outputDir + INDEX_TEMPLATE_DIR;
		File directory = new File(_outputDir);
		// Create the output directory if it does not exist
		if (!directory.exists())
			 directory.mkdirs();

		YFCElement retVal = getIndexTemplate(entity, true);
		// A template with no child elements and fewer than two attributes is skipped, so one
		// holding only a single key attribute produces no file.
		if ((retVal.hasChildNodes())
				|| (retVal.getAttributes() != null && !retVal.getAttributes().isEmpty() && retVal
						.getAttributes().size() >= 2)) {
			File file = new File(directory.getAbsolutePath() + File.separator
					+ entity.getXMLName() + ".xml");

		    FileOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new FileOutputStream(file);
				// getBytes() uses the platform default charset. On an IOException the method
				// returns early, and the finally block still closes the stream.
				fos.write(retVal.getString().getBytes());
				fos.flush();
			} catch (IOException ioe) {
				System.out.println("Exception in file creation "+file.getAbsolutePath());
				ioe.printStackTrace();
                return;
			} finally {
				try {
					if ( fos != null ) {
						fos.close();
					}
				} catch (IOException e) {
					System.out.println("Exception while closing file output stream");
				}
			}
		} else {
			System.out.println(entity.getXMLName()
					+ " does not have indexable attribute..skipping generation of index template");
		}
	}

	public YFCElement getIndexTemplate(String indexName, boolean honorXmlGroup) {
		Entity entity = er.getEntityByXMLName(indexName);
		return getIndexTemplate(entity,honorXmlGroup);
	}

	public YFCElement getIndexTemplate(Entity entity, boolean honorXmlGroup) {
		// Top-level call: there is no parent and no relationship. The entity's XML name serves
		// both as the root element name and as the key into each entity's search index map.
		return populateTemplate(entity,null,null,entity.getXMLName(), entity.getXMLName(), honorXmlGroup);
	}

	/**
	 * retVal only marks the top level, where primary keys are added. The element is named by
	 * elementName if given, otherwise by the relationship that reached this entity. The result, or
	 * its list wrapper, is returned for the caller to import.
	 */
	private YFCElement populateTemplate(Entity entity, YFCElement retVal,
			RelationShip relationShip, String elementName, String indexName, boolean honorXmlGroup) {
		YFCElement element = null;
		YFCElement listElement = null;
		boolean setPK = false;
		if (retVal == null) {
			// we are at top level
			setPK = true;
		}
		if (elementName != null)
			element = YFCDocument.createDocument(elementName).getDocumentElement();
		else if (relationShip != null) {
			// find the parent
			Entity superclassEntity = null;
			if (entity.isSubclass()) {
				superclassEntity = entity.getSuperclassEntity();
			}
			Entity ownerEntity = entity;
			// For an inherited relationship the superclass is the owner, so the parent test checks
			// the entity that declares it.
			if (relationShip.isInherited())
				ownerEntity = superclassEntity;

			// Many-to-many relationships, and one-to-many ones seen from the non-foreign side, get
			// a list wrapper named by getChildListXMLName. Its one child is named by
			// getChildXMLName, or by the entity's XML name when that is null.
			if (relationShip instanceof ManyToManyRelationShip) {
				listElement = YFCDocument.createDocument(
						relationShip.getChildListXMLName()).getDocumentElement();
				if (setListXmlAttribute) {
					listElement.setAttribute(IS_LIST_ELEMENT, "true");
				}
				if (relationShip.getChildXMLName() != null) {
					element = listElement.createChild(relationShip.getChildXMLName());
				} else {
					element = listElement.createChild(entity.getXMLName());
				}
			}
			else if (!isParent(ownerEntity, relationShip) && relationShip.getCardinality().equals("OneToMany")) {
				listElement = YFCDocument.createDocument(
						relationShip.getChildListXMLName()).getDocumentElement();
				if (setListXmlAttribute) {
					listElement.setAttribute(IS_LIST_ELEMENT, "true");
				}
				if (relationShip.getChildXMLName() != null) {
					element = listElement.createChild(relationShip.getChildXMLName());
				} else {
					element = listElement.createChild(entity.getXMLName());
				}
			}
			else {
				element = YFCDocument.createDocument(relationShip.getXMLName())
					.getDocumentElement();
			}
		}
		if (entity.getSearchIndexMap() != null) {
			Set<String> indexAttrs = entity.getSearchIndexMap().get(indexName);
			if (indexAttrs != null) {
				Iterator<String> itr = indexAttrs.iterator();
				while (itr.hasNext()) {
					String indexAttr = itr.next();
					Attribute attr = entity.getAttribute(indexAttr);
					String xmlGroup = attr.getXMLGroup();
					// An attribute whose XML group is set and differs, ignoring case, from the
					// element's name goes on a child element named after the group, marked
					// IsXMLGroup="true". For example, group "Extn" on element "Order" gives
					// <Order><Extn IsXMLGroup="true" A=""/></Order>.
					if (honorXmlGroup && !YFCCommon.isVoid(xmlGroup) && !xmlGroup.equalsIgnoreCase(element.getNodeName())) {
						YFCElement xmlGroupElement = element.getChildElement(xmlGroup, true);
						xmlGroupElement.setAttribute(IS_XML_GROUP, "true");
						xmlGroupElement.setAttribute(attr.getXMLName(), "");
					}
					else {
					element.setAttribute(attr.getXMLName(), "");
					}
				}
			}
		}
		if (setPK) {
			Attribute[] pk = entity.getPrimaryKeyAttributes();
			for (Attribute k : pk) {
				element.setAttribute(k.getXMLName(), "");
			}
		}
		Iterator itr = entity.relationShipsIncludingSuperclassIterator();
		while (itr.hasNext()) {
			RelationShip rs = (RelationShip) itr.next();
			if (rs.isVirtual() || rs.isBlobReference())
				continue;
			// find the parent
			Entity superclassEntity = null;
			if (entity.isSubclass()) {
				superclassEntity = entity.getSuperclassEntity();
			}
			Entity ownerEntity = entity;
			if (rs.isInherited())
				ownerEntity = superclassEntity;
			// A relationship is followed if it is a hang-off from a non-hang-off owner, or if it
			// lists this index.
			if ((rs.isHangOff() && !ownerEntity.isHangOff())
					|| (rs.getSearchIndexNames() != null && rs
							.getSearchIndexNames().contains(indexName))) {
				if (rs.isHangOff() && !ownerEntity.isHangOff()) {
					Entity childEntity = er.getEntity(rs.getChildName());
					if (childEntity.getSearchIndexMap() != null) {
						YFCElement childElement = populateTemplate(childEntity,
								element, rs, null, indexName, honorXmlGroup);
						if (childElement != null) {
							element.importNode(childElement);
						}
					}
				} else {
					// we need to find the parent of this relationship
					if ("Bidirectional".equals(rs.getType())) {
						if (isParent(ownerEntity, rs)) {
							// get the child entity
							if(rs.getCardinality().equals("OneToMany")) {
								Entity childEntity = er.getEntity(rs.getEntityName());
								YFCElement childElement = populateTemplate(childEntity,
										element, rs, null, indexName, honorXmlGroup);
								if (childElement != null) {
									element.importNode(childElement);
								}
							}
							else {
							Entity childEntity = er.getEntity(rs.getForeignEntity());
							// Skipping the entity named as the index keeps the recursion from
							// returning to the root.
							if (childEntity.getName().equals(indexName))
								continue;
							YFCElement childElement = populateTemplate(
									childEntity, element, rs, null, indexName, honorXmlGroup);
							if (childElement != null) {
								element.importNode(childElement);
							}
							}
						}
					} else {
						// For a non-bidirectional relationship, only the side whose entity name
						// matches the owner descends, and it descends to the foreign entity.
						if (isChild(ownerEntity, rs)) {
							String foreignEntity = rs.getForeignEntity();
							if(foreignEntity.equals(indexName))
								continue;
							Entity childEntity = er.getEntity(rs.getForeignEntity());
							YFCElement childElement = populateTemplate(
									childEntity, element, rs, null, indexName, honorXmlGroup);
													if (childElement != null) {
														element.importNode(childElement);
													}
						}
					}
				}

			}
		}
		// The wrapper holds element as its child, so returning the wrapper keeps the list
		// structure when it is imported.
		if (listElement != null)
			return listElement;
		return element;
	}

	/**
	 * Many-to-many is parent on both sides. Otherwise a void foreign entity throws, and the entity
	 * is parent when it is the foreign entity.
	 */
	private static final boolean isParent(Entity entity, RelationShip rs) {
		if ( rs instanceof ManyToManyRelationShip ) {
			return true;
		}

		if ( YFCCommon.isVoid(rs.getForeignEntity()) ) {
			throw new YFCException("Invalid foreign entity : " + rs.getForeignEntity() + " specified in relationship for Entity : " + entity.getName());
		}

		return rs.getForeignEntity().equals(entity.getName());
	}

	/**
	 * Many-to-many and blob references are never child. Otherwise the entity is child when it
	 * matches the relationship's own entity name.
	 */
	private static final boolean isChild(Entity entity, RelationShip rs) {
		if (rs instanceof ManyToManyRelationShip) {
			return false;
		}

		if (rs.isBlobReference()) {
			return false;
		}

		return rs.getEntityName().equals(entity.getName());
	}
}
