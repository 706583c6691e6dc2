package com.pelmevel.tools.entityguru.generator;

/**
 * A many-to-many relationship between two entities through a relationship entity (a join
 * table). It is placed on the foreign entity of one of the join table's foreign keys and lists
 * the entities of the other foreign key (the peer): its column map joins the relationship entity
 * to the foreign entity, the peer relation's column map joins it to the listed entity.
 */
public class ManyToManyRelationShip extends RelationShip {

	private final Entity relationShipEntity;
	private final RelationShip peerRelation;

	/**
	 * @param toForeign the relationship entity's foreign key to the entity that gets this relation
	 * @param toPeer the relationship entity's foreign key to the listed entity
	 */
	public ManyToManyRelationShip(Entity relationShipEntity, RelationShip toForeign, RelationShip toPeer) {
		this.relationShipEntity = relationShipEntity;
		this.peerRelation = toPeer;
		// The relation is named after the peer's foreign entity and lists it, while its foreign
		// entity is the one toForeign points to. So it hangs on toForeign's target and lists
		// toPeer's target.
		setName(toPeer.getForeignEntity());
		setForeignEntity(toForeign.getForeignEntity());
		setEntityName(toPeer.getForeignEntity());
		// Only toForeign's column map is taken, joining the join table to the owning entity. The
		// join to the listed entity stays on peerRelation.
		setColMap(toForeign.getColMap());
		// These three values are fixed for every many-to-many relation: zero-to-many, parent side
		// and read-only.
		setCardinality("ZeroToMany");
		setIsParent(true);
		setReadOnly(true);
	}

	/**
	 * Takes the child names from the listed entity; nothing to take when it is unknown.
	 */
	public void setDefaults(Entity childEntity) {
		if (childEntity == null) {
			return;
		}
		setChildName(childEntity.getName());
		setXMLName(childEntity.getXMLName());
		setChildXMLName(childEntity.getXMLName());
		// For example, a listed entity with XMLName "Item" gives the list name "ItemList".
		setChildListXMLName(childEntity.getXMLName() + "List");
	}

	public Entity getRelationShipEntity() {
		return relationShipEntity;
	}

	public RelationShip getPeerRelation() {
		return peerRelation;
	}

	public String toString() {
		// Needs a non-null relationship entity, since its name is read here.
		return "ManyToManyRelationShip[" + getForeignEntity() + " -> " + getEntityName() + " via "
				+ relationShipEntity.getName() + "]";
	}
}
