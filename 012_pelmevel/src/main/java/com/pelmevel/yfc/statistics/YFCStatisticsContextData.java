package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A context for housing statistics generated during certain activities in the
 * system. The context is destroyed when the activity has been completed, which
 * then calls the notifyCollector method
 * 
 * 
 */
public class YFCStatisticsContextData {

	private YFCStatisticsCollector _statisticsCollector;
	private Date creationTime = null;
	private Map<YFCStatisticsObject, YFCStatisticsObject> values = null;
	private final String contextKey;
	private String sContextName = null, serviceName=null, type = null;
	/**
	 * Read once per class load: only the exact value "N" turns collection off; a missing property
	 * leaves it on.
	 */
	private static boolean bCollectStat;

	static {
		String colStat = YFCConfigurator.getInstance().getProperty(
				"yantra.statistics.collect");
		if (YFCCommon.equals("N", colStat)) {
			bCollectStat = false;
		} else {
			bCollectStat = true;
		}
	}

	/**
	 * Statistics context used to query individual services
	 * 
	 * 
	 */
	public static class YFCStatisticsObject {
		private String contextName, statName;
		/**
		 * The min and max start at sentinels so the first added value replaces both; a max of -1
		 * stays for objects with no values added, and negative values never raise it.
		 */
		private double minval = Double.MAX_VALUE, maxval = -1, count = 0,
				total = 0;

		/**
		 * Constructor
		 * 
		 * @param contextName
		 *            the context to construct the object with
		 * @param statName
		 *            the statistic name to construct the object with
		 */
		public YFCStatisticsObject(String contextName, String statName) {
			this.contextName = contextName;
			this.statName = statName;
		}

		/**
		 * Retrieves the name associated with this object. This value is
		 * application dependent
		 * 
		 * @return the name
		 */
		public String getName() {
			return statName;
		}

		/**
		 * Retrieves the context associated with this object. This value is
		 * application dependent
		 * 
		 * @return the context
		 */
		public String getContextName() {
			return contextName;
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof YFCStatisticsObject))
				return false;
			if (obj == null)
				return false;
			YFCStatisticsObject oth = (YFCStatisticsObject) obj;
			if (YFCCommon.equals(oth.getContextName(), contextName)
					&& YFCCommon.equals(oth.getName(), statName))
				return true;
			else
				return false;
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			// Consistent with equals: equal context and stat names give equal concatenations; a
			// null name hashes as "null".
			return (contextName + statName).hashCode();
		}

		private void addToTotal(double value) {

			if (value > maxval)
				maxval = value;
			if (value < minval)
				minval = value;

			total += value;
			count++;
		}

		/**
		 * Merging is ignored unless both objects have the same context and stat name.
		 */
		void add(YFCStatisticsObject o) {

			if (o == null)
				return;
			if (equals(o)) {
				total += o.total;
				count += o.count;
				if (maxval < o.maxval)
					maxval = o.maxval;
				if (minval > o.minval)
					minval = o.minval;
			}
		}
	}

	/**
	 * Leaves the statistics map null; subclasses must set it before any statistic is read or
	 * added.
	 */
	protected YFCStatisticsContextData() {
		contextKey = null;
	}

	/**
	 * Construct the context with the name;
	 * 
	 * @param name
	 */
	public YFCStatisticsContextData(String name) {
		this(name, name, null);
	}

	/**
	 * Construct the context with a key and name
	 * 
	 * @param name
	 *            The name of the context, usually the service name
	 * @param key
	 *            The key used to register the context
	 */
	public YFCStatisticsContextData(String name, String key, String type) {
		contextKey = key;
		sContextName = name;
		creationTime = new Date();
		values = Collections
				.synchronizedMap(new HashMap<YFCStatisticsObject, YFCStatisticsObject>());
		this.type = type;
	}

	/**
	 * Copy constructor
	 * 
	 * @param context
	 */
	public YFCStatisticsContextData(YFCStatisticsContextData context) {
		creationTime = context.getCreationTime();
		// getStatisticsMap returns a fresh HashMap, so the copy owns its map, but the statistic
		// objects inside are shared with the source.
		values = context.getStatisticsMap();
		serviceName = context.getServiceName();
		type = context.getType();
		
		// For API contexts the copy is named after the service name, so collected statistics group
		// by service rather than by context name.
		if(!(YFCCommon.isVoid(type)) && type.equals("API")){
			sContextName = serviceName;
		}else{
			sContextName = context.getContextName();;
		}
		
		contextKey = context.contextKey;
	}

	private void setStatistic(YFCStatisticsObject obj, double value) {
		obj.addToTotal(value);
		if (!values.containsKey(obj))
			values.put(obj, obj);
	}

	/**
	 * Retrieves the statistic for the specified object
	 * 
	 * @param obj
	 *            the object to search for
	 * @return the value associated with the object or if none exists, return 0
	 */
	public double getStatistic(YFCStatisticsObject obj) {
		// The value is read from the stored entry; any key with the same context and stat name
		// gives accumulated totals.
		YFCStatisticsObject stored = values.get(obj);
		if (stored != null)
			return stored.total;
		else
			return 0;
	}

	/**
	 * Retrieves the statistic minimum value for the specified object
	 * 
	 * @param obj
	 *            the object to search for
	 * @return the value associated with the object or if none exists, return 0
	 */
	public double getStatMinimum(YFCStatisticsObject obj) {
		YFCStatisticsObject stored = values.get(obj);
		if (stored != null)
			return stored.minval;
		else
			return 0;
	}

	/**
	 * Retrieves the statistic maximum value for the specified object
	 * 
	 * @param obj
	 *            the object to search for
	 * @return the value associated with the object or if none exists, return 0
	 */
	public double getStatMaximum(YFCStatisticsObject obj) {
		YFCStatisticsObject stored = values.get(obj);
		if (stored != null)
			return stored.maxval;
		else
			return 0;
	}

	/**
	 * Retrieves the statistic average for the specified object
	 * 
	 * @param obj
	 *            the object to search for
	 * @return the value associated with the object or if none exists, return 0
	 */
	public double getStatAverage(YFCStatisticsObject obj) {
		YFCStatisticsObject stored = values.get(obj);
		if (stored != null)
			return stored.total / (stored.count == 0 ? 1 : stored.count);
		else
			return 0;
	}

	/**
	 * Retrieves the count associated with the specified statistic
	 * 
	 * @param obj
	 *            the object to search for
	 * @return the count associated with the object or if none exists, return 0
	 */
	public double getStatCount(YFCStatisticsObject obj) {
		YFCStatisticsObject stored = values.get(obj);
		if (stored != null)
			return stored.count;
		else
			return 0;
	}

	/**
	 * Adds the value to the statistic name. A statistic is composed of the sum
	 * value, number of entries, min value, and max value. A newly created wtat
	 * will have its min and max values set to the first value added
	 * 
	 * @param name
	 *            The name of the stat to be added.
	 * @param value
	 *            The double value to add and calulate from
	 */
	public void addToStatistic(String name, double value) {
		if (!bCollectStat)
			return;
		synchronized (values) {
			// getKey returns the stored object when one exists, so repeated adds accumulate into
			// one entry per traceable and name.
			YFCStatisticsObject key = getKey(name);
			addToStatistic(key, value);
		}
	}

	private void addToStatistic(YFCStatisticsObject key, double value) {

		synchronized (values) {
			setStatistic(key, value);
		}
	}

	/**
	 * Adds map to the current map of statistics
	 * 
	 * @param m
	 */
	public void addStatistics(Map m) {

		// Merging goes into the stored objects in place; keys new to this map are inserted as the
		// same instances as in m, so both maps share them.
		if (!bCollectStat)
			return;
		Iterator i = m.keySet().iterator();
		YFCStatisticsObject key;
		while (i.hasNext()) {
			key = (YFCStatisticsObject) i.next();
			if (values.containsKey(key)) {
				YFCStatisticsObject old = values.get(key);
				old.add(key);
			} else {
				values.put(key, key);
			}
		}
	}

	/**
	 * Returns a copy of the map that has been created
	 * 
	 * @return
	 */
	public Map<YFCStatisticsObject, YFCStatisticsObject> getStatisticsMap() {
		return new HashMap<YFCStatisticsObject, YFCStatisticsObject>(values);
	}

	/**
	 * Retrieves the creation time of the context. This represents the instant
	 * in time when this context was created.
	 * 
	 * @return creation date
	 */

	public Date getCreationTime() {
		return creationTime;

	}

	/**
	 * Retrieves the context name. This value is application dependent.
	 * 
	 * @return the context
	 */

	public String getContextName() {
		return sContextName;
	}

	/**
	 * Notifies a collector of the contextData; The map is reset after an
	 * attempt is made to notify a collector.
	 * 
	 * 
	 */
	public void notifyCollector() {

		if (!bCollectStat)
			return;

		synchronized (this) {
			if (_statisticsCollector != null)
				_statisticsCollector.collectStatistics(this);
			// The map is cleared after the collector reads it; the collector must copy what it
			// keeps, as collectStatistics does.
			values.clear();
			// Remove it from YFCThreadLocalRegistry.
			YFCThreadLocalRegistry.getInstance().clear(contextKey);
			creationTime = new Date();
		}
	}

	public void setStatisticsCollector(YFCStatisticsCollector sc) {
		_statisticsCollector = sc;
	}

	private YFCStatisticsObject getKey(String name) {
		// Statistics are grouped under the current traceable; "FrameWork" is used when none is
		// set.
		String ctx = YFCLogRegistry.getCurrentTraceable();
		if (YFCCommon.isVoid(ctx))
			ctx = "FrameWork";
		YFCStatisticsObject obj = new YFCStatisticsObject(ctx, name);
		YFCStatisticsObject a = values.get(obj);
		if (a == null)
			return obj;
		return a;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	public void setServiceName(String type) {
		this.serviceName = type;
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public void clear() {
		synchronized (values) {
			values.clear();
		}
	}
}
