/*
 * Walks the given transport properties once, casts each to its concrete class and adds it to the
 * descriptor for its type key, creating that descriptor on first use through descriptor(). JMS, DB
 * and MSMQ properties are added whole; file and FTP entries arrive as separate receiver and sender
 * configs but share one FILE or one FTP descriptor. Entries of any other class are logged and left
 * out.
 */
package com.pelmevel.interop.services;

import com.pelmevel.interop.services.db.DBConfigurationDescriptor;
import com.pelmevel.interop.services.db.DBTransportProperties;
import com.pelmevel.interop.services.ff.FFConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.services.msmq.MSMQConfigurationDescriptor;
import com.pelmevel.interop.services.msmq.MSMQTransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups the transport properties of a server's sub flows by transport type, one configuration
 * descriptor per type, in the order the types are first met.
 */
public class ConfigurationDescriptorFactory {

	private static YFCLogCategory cat = YFCLogCategory.instance(ConfigurationDescriptorFactory.class);

	/**
	 * Every element must be a TransportProperties, or the cast throws ClassCastException; an empty
	 * collection gives an empty result.
	 */
	public static Collection getPropertiesByTransport(Collection transportProperties) {
		// Keyed by type name; for input JMS, DB, JMS the result holds two descriptors, JMS first
		// with both JMS entries, then DB.
		Map byType = new LinkedHashMap();
		for (Iterator it = transportProperties.iterator(); it.hasNext();) {
			TransportProperties tp = (TransportProperties) it.next();
			if (tp instanceof JMSTransportProperties) {
				JMSConfigurationDescriptor cfg = (JMSConfigurationDescriptor) descriptor(byType, "JMS");
				cfg.addTransportProperties((JMSTransportProperties) tp);
			} else if (tp instanceof DBTransportProperties) {
				DBConfigurationDescriptor cfg = (DBConfigurationDescriptor) descriptor(byType, "DB");
				cfg.addTransportProperties((DBTransportProperties) tp);
			} else if (tp instanceof MSMQTransportProperties) {
				MSMQConfigurationDescriptor cfg = (MSMQConfigurationDescriptor) descriptor(byType, "MSMQ");
				cfg.addTransportProperties((MSMQTransportProperties) tp);
			} else if (tp instanceof FFConfigurationDescriptor.ReceiverConfig) {
				((FFConfigurationDescriptor) descriptor(byType, "FILE")).addReceiverConfig((FFConfigurationDescriptor.ReceiverConfig) tp);
			} else if (tp instanceof FFConfigurationDescriptor.SenderConfig) {
				((FFConfigurationDescriptor) descriptor(byType, "FILE")).addSenderConfig((FFConfigurationDescriptor.SenderConfig) tp);
			} else if (tp instanceof FTPConfigurationDescriptor.ReceiverConfig) {
				((FTPConfigurationDescriptor) descriptor(byType, "FTP")).addReceiverConfig((FTPConfigurationDescriptor.ReceiverConfig) tp);
			} else if (tp instanceof FTPConfigurationDescriptor.SenderConfig) {
				((FTPConfigurationDescriptor) descriptor(byType, "FTP")).addSenderConfig((FTPConfigurationDescriptor.SenderConfig) tp);
			} else {
				// Such an entry appears in no descriptor of the result.
				cat.warn("No configuration descriptor for transport type " + tp.getType());
			}
		}
		// A live view of the map's values, in insertion order.
		return byType.values();
	}

	private static ConfigurationDescriptor descriptor(Map byType, String type) {
		ConfigurationDescriptor cfg = (ConfigurationDescriptor) byType.get(type);
		// Creating only on a miss keeps one descriptor per key, so later entries of a type join
		// the descriptor made for the first one.
		if (cfg == null) {
			if ("JMS".equals(type)) {
				cfg = new JMSConfigurationDescriptor();
			} else if ("DB".equals(type)) {
				cfg = new DBConfigurationDescriptor();
			} else if ("MSMQ".equals(type)) {
				cfg = new MSMQConfigurationDescriptor();
			} else if ("FILE".equals(type)) {
				cfg = new FFConfigurationDescriptor();
			} else {
				// Only FTP reaches here from getPropertiesByTransport; any other unknown key would
				// also get an FTP descriptor.
				cfg = new FTPConfigurationDescriptor();
			}
			byType.put(type, cfg);
		}
		return cfg;
	}
}
