/*
 * Pool of JMSProducer objects built on YFCSimplePool. Once disable is called, it collapses to one
 * fixed producer that reserve always returns and release ignores. Otherwise both calls go to the
 * base pool, and newObj builds producers from the stored transport properties and mediator.
 */
package com.pelmevel.interop.services.jms;

import com.pelmevel.yfc.util.YFCSimplePool;

public class JMSProducerPool extends YFCSimplePool<JMSProducer> {

    JMSProducerPool(JMSContextMediator mediator, JMSTransportProperties props, int maxPoolSize) {
        super(maxPoolSize);
        this.mediator = mediator;
        this.props = props;
    }

    private final JMSContextMediator mediator;
    private final JMSTransportProperties props;

    private JMSProducer producer = null;
    private boolean disabled = false;
    public void disable(JMSProducer p) {
        this.disabled = true;
        this.producer = p;
    }

    public JMSProducer reserve() {
        if(disabled) return producer;
        else return super.reserve();
    }

    public void release(JMSProducer obj) {
        if(!disabled) super.release(obj);
    }

    protected JMSProducer newObj() {
        return new JMSProducer(null, null, props, mediator);
    }

}
