/*
 * Stand-in for the webMethods (ActiveWorks) Broker client API, which no public registry serves.
 * No broker can be reached from here: a BrokerClient cannot be created (BrokerException, as for a
 * broker that does not answer), so a producer that publishes to a broker reports that it could not
 * be created; the event and type classes hold what is set on them.
 */
package COM.activesw.api.client;

public class BrokerClient {

	public BrokerClient(String brokerHost, String brokerName, String clientId, String clientGroup, String appName,
			Object connectionDescriptor) throws BrokerException {
		// Always throws here, unlike the real client, which connects when the broker answers.
		throw new BrokerException("Cannot connect to broker " + brokerName + " on " + brokerHost + ": no webMethods broker is available");
	}

	public boolean canPublish(String eventTypeName) throws BrokerException {
		return false;
	}

	public boolean canSubscribe(String eventTypeName) throws BrokerException {
		return false;
	}

	public void publish(BrokerEvent event) throws BrokerException {
		throw new BrokerException("Not connected");
	}

	public BrokerEvent[] publishRequestAndWait(BrokerEvent event, int msecs) throws BrokerException {
		throw new BrokerException("Not connected");
	}

	public void registerCallback(BrokerCallback callback, Object clientData) throws BrokerException {
		throw new BrokerException("Not connected");
	}

	public BrokerTypeDef getEventTypeDef(String eventTypeName) throws BrokerException {
		throw new BrokerException("Not connected");
	}
}
