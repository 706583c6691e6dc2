package com.pelmevel.yfc.entityapi;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The generic entity API of one entity type (get, list, create, modify, delete, manage on the
 * entity's XML), as YFCEntityApiImpl carries it out through the entity's DB home.
 */
public interface YFCEntityApi {

	/**
	 * Only delete returns nothing; every other call takes a template and an output document and
	 * returns an element.
	 */
	YFCElement get(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc);

	YFCElement list(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc);

	/**
	 * The same as list, with an extra where clause passed in by the caller.
	 */
	YFCElement list(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc,
			String additionalWhereClause);

	void delete(YFCDBContext ctx, YFCElement input);

	YFCElement modify(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc);

	YFCElement create(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc);

	YFCElement manage(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc);
}
