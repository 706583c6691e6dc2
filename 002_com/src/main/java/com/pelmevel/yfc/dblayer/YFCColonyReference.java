package com.pelmevel.yfc.dblayer;

/**
 * An entity whose colony map names its colony by an attribute of its own (the colony reference
 * of its ColonyMap definition); the entity generator adds this interface to such entities.
 */
public interface YFCColonyReference {

	/**
	 * The value of the entity's own attribute that names its colony.
	 */
	public String getReferencedColonyId();
}
