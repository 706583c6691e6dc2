/*
 * Overrides the cache home generator's insert, update, delete, batch insert and batch update steps
 * with empty bodies, so those steps emit nothing while the other inherited steps are unchanged.
 */
package com.pelmevel.tools.entityguru.generator;

public class EntityAbstractDBCacheHomeGenerator extends EntityDBCacheHomeGenerator {

	public EntityAbstractDBCacheHomeGenerator(EntityRepository repository, Entity anEntity) {
		super(repository, anEntity);

	}
	void generateInsert() {} // nothing generated for abstract entities
	void generateUpdate() {} 
	protected void generateDelete() {} 
	void generateBatchInsert() {}
	void generateBatchUpdate() {}
}
