/*
 * Stand-in for the webMethods (ActiveWorks) Broker client API, which no public registry serves.
 * No broker can be reached from here: a BrokerClient cannot be created (BrokerException, as for a
 * broker that does not answer), so a producer that publishes to a broker reports that it could not
 * be created; the event and type classes hold what is set on them.
 */
package COM.activesw.api.client;

public interface BrokerCallback {

	boolean handleBrokerEvent(BrokerClient client, BrokerEvent event, Object clientData);
}
