/*
 * Checks how the sub flows stored in the database seed script are read into link and node maps,
 * turned into transport properties and built into a message chain. Every test takes sub flow XML
 * from subFlows(), parses it with YIFUIApi.getLinkNodeMaps and looks up links by the ids "1" and
 * "2". Each test then asks TransportPropsFactory for that link's properties. The tests depend on
 * the order of the sub flows in the script: index 0 is the JMS flow and index 1 the file flow.
 * They also need the working directory to be the one the relative script path starts from.
 */
package com.pelmevel.integration.configurator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.integration.adapter.CORBuilder;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportPropsFactory;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.flowcomponents.TransportFlowComponent;
import com.pelmevel.interop.services.flowcomponents.XslFlowComponent;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCDocument;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The sub flow configuration of integration_flows.sql as the server's configurator reads it: the
 * JMS transport properties of the receiving and the sending link, the file receiver's directory
 * rule, and the chain the server runs a message through (begin transport, XSL, sending transport).
 */
class FlowConfigurationTest {

    /**
     * The match is non-greedy with DOTALL, so a literal spanning several lines still matches and
     * each match stops at its own first closing tag. Group 1 leaves out the surrounding quotes,
     * and the list keeps the order of the script.
     */
    static List<String> subFlows() throws Exception {
        Matcher m = Pattern.compile("'(<SubFlow>.*?</SubFlow>)'", Pattern.DOTALL)
                .matcher(Files.readString(Path.of("002_com/src/main/resources/database/integration_flows.sql")));
        return m.results().map(r -> r.group(1)).collect(Collectors.toList());
    }

    @Test
    void jmsTransportPropertiesAreReadFromTheLinks() throws Exception {
        // Raw Hashtables are filled in place by getLinkNodeMaps; the links are keyed by their id
        // strings.
        Hashtable linkMap = new Hashtable(), nodeMap = new Hashtable();
        YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, YFCDocument.getDocumentFor(subFlows().get(0)));
        JMSTransportProperties in = (JMSTransportProperties) TransportPropsFactory.instance()
                .getTransportProps("JMS", (YIFUILink) linkMap.get("1"), "OrderAck");
        assertTrue(in.getIsReceiver());
        // The six values are joined with "|" into one assertion, so a failure shows all of them at
        // once.
        assertEquals("dynamicQueues/ORDERS.IN|org.apache.activemq.jndi.ActiveMQInitialContextFactory|vm://localhost?broker.persistent=false|ConnectionFactory|1|OrderAck",
                in.getMainQueueName() + "|" + in.getMainIcfName() + "|" + in.getMainProviderURL() + "|" + in.getMainQcfLookup()
                        + "|" + in.getNumThreads() + "|" + in.getFlowName());
        assertTrue(in.getExceptionProperties().getReprocessable());
        JMSTransportProperties out = (JMSTransportProperties) TransportPropsFactory.instance()
                .getTransportProps("JMS", (YIFUILink) linkMap.get("2"), "OrderAck");
        // Link "2" is the sending side, so it must not be a receiver, and it uses its own queue.
        assertFalse(out.getIsReceiver());
        assertEquals("dynamicQueues/ORDERS.ACK", out.getMainQueueName());
    }

    @Test
    void fileReceiverWithTheSameIncomingAndWorkingDirectoryIsRefused() throws Exception {
        Hashtable linkMap = new Hashtable(), nodeMap = new Hashtable();
        // The replace makes the working directory equal to the incoming one. It is an exact text
        // match, so if the script writes the attribute differently the flow stays unchanged and
        // assertThrows fails.
        YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, YFCDocument.getDocumentFor(
                subFlows().get(1).replace("WorkingDirectory=\"target/intsrv/work\"", "WorkingDirectory=\"target/intsrv/in\"")));
        InvalidConfigurationException e = assertThrows(InvalidConfigurationException.class,
                () -> TransportPropsFactory.instance().getTransportProps("FILE", (YIFUILink) linkMap.get("1"), "OrderFile"));
        // The error buffer is XML and is checked for the ErrorCode attribute by substring. The
        // buffer is also the failure message, so a mismatch shows the whole buffer.
        assertTrue(e.getXMLErrorBuf().contains("ErrorCode=\"YIF_IDENTICAL_DIRECTORIES\""), e.getXMLErrorBuf());
    }

    @Test
    void messageChainBeginsAtTheReceivingTransport() throws Exception {
        Hashtable linkMap = new Hashtable(), nodeMap = new Hashtable();
        YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, YFCDocument.getDocumentFor(subFlows().get(0)));
        // Properties are set on both links before the chain is built, because the assertions below
        // read them back from the chain's transport components.
        for (String id : new String[] { "1", "2" }) {
            YIFUILink link = (YIFUILink) linkMap.get(id);
            link.setTransportProperties(TransportPropsFactory.instance().getTransportProps("JMS", link, "OrderAck"));
        }
        // buildCOR returns the first component of the chain, and getNextComponent walks it from
        // there.
        FlowComponent begin = CORBuilder.buildCOR(new SubFlowTree(nodeMap, linkMap), new HashMap());
        assertTrue(begin instanceof TransportFlowComponent);
        assertTrue(((JMSTransportProperties) ((TransportFlowComponent) begin).getTransportProperties()).getIsReceiver());
        // The expected order is receiving transport, then XSL, then sending transport; a different
        // order fails on the casts with ClassCastException.
        FlowComponent xsl = begin.getNextComponent();
        assertEquals("/interop/server/order_ack.xsl", ((XslFlowComponent) xsl).getXslFileName());
        assertEquals("dynamicQueues/ORDERS.ACK", ((JMSTransportProperties) ((TransportFlowComponent) xsl.getNextComponent())
                .getTransportProperties()).getMainQueueName());
    }
}
