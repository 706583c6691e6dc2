/*
 * Stand-in for the webMethods (ActiveWorks) Broker client API, which no public registry serves.
 * No broker can be reached from here: a BrokerClient cannot be created (BrokerException, as for a
 * broker that does not answer), so a producer that publishes to a broker reports that it could not
 * be created; the event and type classes hold what is set on them.
 */
package COM.activesw.api.client;

import java.util.HashMap;
import java.util.Map;

public class BrokerEvent {

	private final String _typeName;

	private final Map _fields = new HashMap();

	public BrokerEvent(BrokerClient client, String eventTypeName) throws BrokerException {
		_typeName = eventTypeName;
	}

	public void setUCStringField(String name, String value) throws BrokerException {
		_fields.put(name, value);
	}

	public String getUCStringField(String name) throws BrokerException {
		if (!_fields.containsKey(name)) {
			throw new BrokerFieldNotFoundException(name);
		}
		return (String) _fields.get(name);
	}

	public boolean isNullReply() {
		return false;
	}

	public boolean isErrorReply() {
		return false;
	}

	public boolean isLastReply() {
		// Fixed true here; the real event reports whether it ends a reply sequence.
		return true;
	}

	public String toString() {
		return _typeName + _fields;
	}
}
