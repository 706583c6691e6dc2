/*
 * Decides which colony ID and table type a set of facts maps to. The colonyLookup resource is
 * parsed into an ordered list of LookupConfig entries, each pairing a level and sorted fact names
 * with a decider. Colony lookups walk the facts recursively and cache each answer on the facts,
 * together with the entry that found it. API lookups also consult APIINDEX deciders. A shared
 * instance is built lazily and has its deciders initialized before it is published.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.colony.indexer.PLTColonyIndexLookup;
import com.ibm.sterling.afc.japi.colony.IColonyDecider;
import com.ibm.sterling.afc.japi.colony.IColonyDeciderForAPI;
import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.CopyableIterator;
import com.obbenor.woodstock.util.frame.colony.mapping.ColonyLookup;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of ConnectionDecider. It's driven by the
 * colonyLookup resource, with built-in lookup rules for colony IDs,
 * primary keys and mapped attributes. Results of lookups are cached
 * on the facts themselves.
 */
public class DefaultConnectionDecider implements ConnectionDecider {

	/**
	 * Replaced as a whole by loadDocument. It stays empty when the resource is missing, and then
	 * colony lookups return null.
	 */
	private List<LookupConfig> configList;

	/**
	 * Decider that returns the value of the fact itself as the colony ID.
	 */
	private static class ColonyDeciderForColonyId implements IColonyDecider {

		@Override
		public void init(YFSEnvironment env) throws YFSException {
			// Nothing to do
		}

		@Override
		public String getColonyId(YFSEnvironment ctx, IFactSet<? extends IFact> factSet, IFact fact) {
			return fact.getValue();
		}
	}

	/**
	 * Decider that maps the first two characters of a primary key to the
	 * colony using that prefix.
	 */
	private static class ColonyDeciderForPrimaryKey implements IColonyDecider {
		@Override
		public void init(YFSEnvironment env) throws YFSException {
			// Nothing to do
		}

		@Override
		public String getColonyId(YFSEnvironment ctx,
				IFactSet<? extends IFact> factSet, IFact fact) {
			String retVal = null;
			String factValue = fact.getValue();
			// A null value, or one of two characters or fewer, gives null; otherwise the first two
			// characters are looked up as a prefix in ColonyConfig.
			if (factValue != null && factValue.length() > 2) {
				String prefix = factValue.substring(0, 2);
				Colony c = ColonyConfig.getInstance().getColonyForPrefix((YFCDBContext)ctx, prefix);
				if (c != null) {
					retVal = c.getColonyId();
				}
			}
			return retVal;
		}
	}

	private static class ColonyDeciderForMapAttribute implements IColonyDecider {

		private final String mapType;

		public ColonyDeciderForMapAttribute(String mapType) {
			this.mapType = mapType;
		}

		@Override
		public void init(YFSEnvironment env) throws YFSException {
			// Nothing to do
		}

		@Override
		public String getColonyId(YFSEnvironment ctx,
				IFactSet<? extends IFact> factSet, IFact fact) {
			// The constructor's mapType selects which mapping ColonyLookup searches for the fact
			// value.
			return ColonyLookup.getInstance().getColonyId((YFCDBContext)ctx, mapType, fact.getValue());
		}

	}

	private static enum LookupLevel {
		NORMAL,
		APIINDEX;

		/**
		 * A null or blank value gives the default; anything else must be an exact constant name,
		 * or Enum.valueOf throws IllegalArgumentException.
		 */
		static LookupLevel valueOf(String value, LookupLevel defVal) {
			if( (value == null) || value.trim().isEmpty() ) return defVal;
			else return valueOf(value);
		}
	}

	/**
	 * The parsed form of one ColonyLookup element; decider is filled in by loadDocument after
	 * construction.
	 */
	private static class LookupConfig {

		private final LookupLevel level;
		private final String[] factNameArr;
		IColonyDecider decider;

		LookupConfig(LookupLevel level, String factNames) {
			this.level = level;
			if (factNames == null) {
				factNameArr = new String[0];
			} else {
				// Commas and spaces both split names. For example, "OrderNo, EnterpriseCode" gives
				// two tokens, which sorting turns into [EnterpriseCode, OrderNo].
				StringTokenizer tkr = new StringTokenizer(factNames, ", ");
				factNameArr = new String[tkr.countTokens()];
				for (int i = 0; tkr.hasMoreTokens(); i++) {
					factNameArr[i] = tkr.nextToken();
				}
				Arrays.sort(factNameArr);
			}
		}

		final boolean usesFact(String name) {
			// binarySearch is valid only because the constructor sorted factNameArr.
			return Arrays.binarySearch(factNameArr, name) >= 0;
		}

	}

	private final YFCLogCategory cat = YFCLogCategory.instance(DefaultConnectionDecider.class);

	private static DefaultConnectionDecider instance;

	DefaultConnectionDecider() {
		configList = new ArrayList<>();
		init();
	}

	/**
	 * The decider's init methods run before the instance is stored, so other threads never see an
	 * uninitialized decider.
	 */
	public synchronized static DefaultConnectionDecider getInstance(YFCDBContext ctx) {
		if (instance == null) {
			DefaultConnectionDecider decider = new DefaultConnectionDecider();
			decider.initialize(ctx);
			instance = decider;
		}
		return instance;
	}

	/**
	 * Swaps in a decider as it is, without calling initialize, and returns the one it replaced,
	 * which may be null.
	 */
	synchronized static DefaultConnectionDecider setInstance(DefaultConnectionDecider newDecider) {
		DefaultConnectionDecider ret = instance;
		instance = newDecider;
		return ret;
	}

	/**
	 * Any decider whose init fails is logged as fatal and stops construction with an
	 * ExceptionInInitializerError.
	 */
	final void initialize(YFCDBContext ctx) {
		for (LookupConfig cfg : configList) {
			if (cfg.decider != null) {
				try {
					cfg.decider.init((YFSEnvironment) ctx);
				} catch (Exception e) {
					cat.fatal(G11N.getString("resources/afc", "Error while initializing colony decider"), e);
					throw new ExceptionInInitializerError(e);
				}
			}
		}
	}

	private final void init() {
		YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, "colonyLookup", null, null);
		if (doc == null) {
			if (ColonyUtil.isEnabled()) {
				cat.warn("Unable to load colonyLookup file.");
			} else {
				cat.verbose("Unable to load colonyLookup file.");
			}
			return;
		}

		loadDocument(doc);
	}

	/**
	 * An APIINDEX entry uses PLTColonyIndexLookup when FactName is "IndexLookup" and otherwise
	 * needs Class. A NORMAL entry with Class needs at least one fact name. A NORMAL entry without
	 * Class needs exactly one fact name, and its Handler chooses a built-in decider.
	 */
	final void loadDocument(YFCDocument doc) {
		List<LookupConfig> configList = new ArrayList<>();

		for (YFCElement child : doc.getDocumentElement().getChildren("ColonyLookup")) {
			LookupLevel level = LookupLevel.valueOf(child.getAttribute("Level"), LookupLevel.NORMAL);
			String className = child.getAttribute("Class");
			LookupConfig cfg = new LookupConfig(level, child.getAttribute("FactName"));

			if (level == LookupLevel.APIINDEX) {
				if ("IndexLookup".equals(child.getAttribute("FactName"))) {
					cfg.decider = new PLTColonyIndexLookup();
				} else {
					if (YFCCommon.isVoid(className)) {
						throw new YFCException("YFS10364", "Missing ClassName attribute");
					}
					cfg.decider = (IColonyDeciderForAPI) YFSSystem.createInstance(className);
				}
			} else if (!YFCCommon.isVoid(className)) {
				if (cfg.factNameArr.length == 0) {
					throw new YFCException("YFS10364", "Missing FactName attribute");
				}
				cfg.decider = (IColonyDecider) YFSSystem.createInstance(className);
			} else {
				if (cfg.factNameArr.length == 0) {
					throw new YFCException("YFS10364", "Missing FactName attribute");
				} else if (cfg.factNameArr.length > 1) {
					throw new IllegalArgumentException(
							"Comma-separated fact names are only supported for custom colony deciders");
				}

				// When Handler is absent, the fact name is used; "ColonyId" and "PrimaryKey" are
				// built in, and any other value is treated as a map type.
				String handler = child.getAttribute("Handler");
				if (YFCCommon.isVoid(handler)) {
					handler = cfg.factNameArr[0];
				}

				if ("ColonyId".equals(handler)) {
					cfg.decider = new ColonyDeciderForColonyId();
				} else if ("PrimaryKey".equals(handler)) {
					cfg.decider = new ColonyDeciderForPrimaryKey();
				} else {
					cfg.decider = new ColonyDeciderForMapAttribute(handler);
				}
			}

			configList.add(cfg);
		}

		// The field is assigned only after every element parsed, so an exception partway through
		// leaves the previous list in place.
		this.configList = configList;
	}

	@Override
	public String getColonyId(YFSContext ctx, FactSet factSet) {
		String colonyId = null;
		// NORMAL entries are tried in document order, and the first non-blank answer wins; each
		// gets a fresh iterator so it starts at the first fact.
		for (LookupConfig cfg : configList) {
			if (cfg.level != LookupLevel.NORMAL) continue;

			CopyableIterator<Fact> iter = factSet.iterator();
			colonyId = getColonyId(ctx, cfg, new LocalFactSet<Fact>(iter));
			if (!YFCCommon.isVoid(colonyId)) break;
		}
		return colonyId;
	}

	@Override
	public Collection<String> getColoniesForAPI(YFSContext ctx, FactSet factSet, String apiName, Object[] args) {
		// The last APIINDEX entry marks where the walk below stops; if there is none, the method
		// returns null.
		LookupConfig lastAPI = null;
		for (LookupConfig cfg : configList) {
			if (cfg.level == LookupLevel.APIINDEX) {
				lastAPI = cfg;
			}
		}

		if (lastAPI != null) {
			for (LookupConfig cfg : configList) {
				CopyableIterator<Fact> iter = factSet.iterator();
				switch (cfg.level) {
					case NORMAL: {
						String colonyId = getColonyId(ctx, cfg, new LocalFactSet<Fact>(iter));
						if (!YFCCommon.isVoid(colonyId)) return Collections.singleton(colonyId);
						break;
					}
					case APIINDEX: {
						Collection<String> ret = ((IColonyDeciderForAPI)cfg.decider).getColoniesForAPI(ctx, apiName, args);
						if (ret != null) return ret;
						break;
					}
					default: break;
				}
				// Entries after the last APIINDEX are never tried. For example, with [N1, A1, N2],
				// N1 and A1 are tried and N2 is not.
				if (cfg == lastAPI) return null;
			}
		}

		return null;
	}

	/**
	 * Handles one fact per level of recursion, so the depth equals the number of facts.
	 */
	private String getColonyId(YFSContext ctx, LookupConfig cfg, LocalFactSet<Fact> localSet) {
		if (localSet.ITERATOR.hasNext()) {
			Fact f = localSet.ITERATOR.next();
			// A fact cached by another entry ends the search with null, so that entry's answer is
			// not overridden.
			if (f.getResolvedColonyId() != null) {
				if (f.getResolvedColonyRef() == cfg) return f.getResolvedColonyId();
				else return null; // Fact is already resolved, but not by us!
			}

			String colonyId = null;
			if (cfg.usesFact(f.getName())) {
				localSet.setFirstValue(f);
				colonyId = cfg.decider.getColonyId(ctx, localSet, f);
			}

			// When this fact gives nothing, the search moves on to the facts after it.
			if (YFCCommon.isVoid(colonyId)) {
				colonyId = getColonyId(ctx, cfg, localSet);
			}

			// On the way back up, every fact visited gets the answer cached. For example, with
			// facts [A, B] where only B matches, B decides "C1", and then A is also cached with
			// "C1" and this entry.
			if (!YFCCommon.isVoid(colonyId)) {
				f.setResolvedColonyId(colonyId);
				f.setResolvedColonyRef(cfg);
				return colonyId;
			}
		}

		return null;
	}

	@Override
	public String getTableType(YFSContext ctx, FactSet factSet) {
		return getTableType(ctx, factSet.iterator(), null);
	}

	/**
	 * Walks the facts recursively. A TableType fact gives the value directly, and a TableName fact
	 * is mapped through ColonyConfig. Later facts win over a default table type.
	 */
	private String getTableType(YFSContext ctx, Iterator<Fact> iter, String defaultTableType) {
		if (iter.hasNext()) {
			boolean handleDefault = false;
			String retVal = null;
			Fact fact = iter.next();

			if (fact.getResolvedTableType() != null) {
				return fact.getResolvedTableType();
			}

			if ("TableType".equals(fact.getName())) {
				retVal = fact.getValue();
			} else if ("TableName".equals(fact.getName())) {
				String tableName = fact.getValue();
				retVal = ColonyConfig.getInstance().getTableTypeForTable(tableName);
				// Only the first unmapped TableName sets the default, because defaultTableType is
				// no longer null for deeper calls.
				if (retVal == null && defaultTableType == null) {
					defaultTableType = ColonyConfig.getInstance().getDefaultTableTypeForTable(tableName);
					handleDefault = defaultTableType != null;
				}
			}

			if (YFCCommon.isVoid(retVal)) {
				retVal = getTableType(ctx, iter, defaultTableType);
			}

			if (!YFCCommon.isVoid(retVal)) {
				fact.setResolvedTableType(retVal);
			} else if (handleDefault) {
				fact.setResolvedTableType(defaultTableType);
				retVal = defaultTableType;
			}

			return retVal;
		}
		return null;
	}

}
