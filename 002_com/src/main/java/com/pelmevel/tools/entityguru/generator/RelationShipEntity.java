package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An entity of Type="RelationShipEntity": a join table whose foreign keys relate other entities
 * many-to-many. Each ordered pair of its foreign-key relationships gives one
 * ManyToManyRelationShip, placed on the first one's foreign entity.
 */
public class RelationShipEntity extends Entity {

	public RelationShipEntity(EntityRepository ownerER, YFCElement anEntity) {
		super(ownerER, anEntity);
	}

	public ManyToManyRelationShip[] getManyToManyRelations() {
		List<RelationShip> foreignKeys = new ArrayList<RelationShip>();
		for (Iterator i = relationShipIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip) i.next();
			// Only relationships whose child side is this entity and that name a foreign entity
			// count as its foreign keys.
			if (rs.getForeignEntity() != null && getName().equals(rs.getEntityName())) {
				foreignKeys.add(rs);
			}
		}
		List<ManyToManyRelationShip> ret = new ArrayList<ManyToManyRelationShip>();
		// Each ordered pair of distinct keys gives one relation, so n keys give n*(n-1). For
		// example, 2 keys give 2 (one on each side) and 3 keys give 6. Fewer than two keys give
		// none.
		for (RelationShip toForeign : foreignKeys) {
			for (RelationShip toPeer : foreignKeys) {
				// Keys are compared by identity, so two keys to the same foreign entity still pair
				// with each other.
				if (toForeign != toPeer) {
					ret.add(new ManyToManyRelationShip(this, toForeign, toPeer));
				}
			}
		}
		return ret.toArray(new ManyToManyRelationShip[ret.size()]);
	}
}
