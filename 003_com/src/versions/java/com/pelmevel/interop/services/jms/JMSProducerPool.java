/*
 * Pool of JMSProducer objects for one service. It either grows by building producers from its
 * stored transport properties or, once disabled, always hands out one fixed producer.
 */
package com.pelmevel.interop.services.jms;

public class JMSProducerPool extends SimplePool<JMSProducer> {
  private final JMSContextMediator mediator;
  private final JMSTransportProperties props;
  
  JMSProducerPool(JMSContextMediator mediator, JMSTransportProperties props, int maxCached) {
    super(maxCached);
    this.mediator = mediator;
    this.props = props;
  }
  
  private JMSProducer producer = null;
  private boolean disabled = false;
  // Bypasses pooling: the given producer is always handed out and never cached.
  public void disable(JMSProducer producer) {
    disabled = true;
    this.producer = producer;
  }

  public JMSProducer reserve() {
    if(disabled) {
      return producer;
    }
    return super.reserve();
  }

  public void release(JMSProducer obj) {
    if(!disabled) {
      super.release(obj);
    }
  }

  @Override
  protected JMSProducer newObj() {
    // New producers share the mediator and this pool's transport properties; disabled pools, built
    // with null properties, never reach here.
    return new JMSProducer(null, null, props, mediator);
  }
}
