/*
 * Sends DOM documents through a WmActiveProducer that is built from a string property map. The
 * expected call order is setProperties, then init, then execute. init turns the map into
 * WmActiveTxnProperties, creates the producer and starts its service. execute forwards each
 * document to the producer's send and returns whatever send returns.
 */
package com.pelmevel.interop.services.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFAdapter;
import com.pelmevel.interop.services.wmactive.WmActiveProducer;
import com.pelmevel.interop.services.wmactive.WmActiveTxnProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

public class WMActiveAdapter implements YIFAdapter, B2BLiterals {

    private Map _props = null;

    private WmActiveProducer _producer = null;

    private static YFCLogCategory cat = YFCLogCategory.instance(WMActiveAdapter.class);

    public Document execute(Document inDoc) throws YFSException {

        // Relies on init having already created _producer.
        return _producer.send(inDoc);
    }

    public void init() {
        WmActiveTxnProperties wmProps = getWMProps();
        _producer = new WmActiveProducer(wmProps);
        _producer.startService();
    }

    public void setProperties(Map props) {
        _props = props;
    }

    private WmActiveTxnProperties getWMProps() {
        // Fails here if init runs before setProperties has supplied a map.
        if (_props == null) {
            throw new YFCException("Properties object is null");
        }
        WmActiveTxnProperties wmProps = new WmActiveTxnProperties();
        wmProps.setBrokerHost((String) _props.get("BrokerHost"));
        wmProps.setBrokerName((String) _props.get("BrokerName"));
        wmProps.setBrokerPort((String) _props.get("BrokerPort"));
        wmProps.setClientGroupName((String) _props.get("ClientGroup"));
        wmProps.setEventName((String) _props.get("EventName"));

        String isRequestReply = (String) _props.get("IsRequestReply");

        // Request-reply mode is on only when IsRequestReply is exactly "Y". A missing, empty, "y"
        // or "N" value gives asynchronous sending, and the reply settings are then left unset.
        if (YFCCommon.isVoid(isRequestReply) || !isRequestReply.equals("Y")) {
            wmProps.setSynchronous(false);
        }
        else {
            wmProps.setSynchronous(true);
            wmProps.setReplyEventName((String) _props.get("ReplyEventName"));
            try {
                // A missing ReplyTimeOut makes parseInt throw NumberFormatException, just as text
                // like "10m" does. Either case falls through to the 600 default.
                wmProps.setReplyTimeout(Integer.parseInt((String) _props.get("ReplyTimeOut")));
            }
            catch (NumberFormatException ne) {
                cat.fatal(G11N
                        .getString("resources/afc",
                                "NumberFormatException for ReplyTimeOut, setting to 600 secs"),
                        ne);
                wmProps.setReplyTimeout(600); //defaulting to 10 mins
            }
        }
        return wmProps;
    }

}
