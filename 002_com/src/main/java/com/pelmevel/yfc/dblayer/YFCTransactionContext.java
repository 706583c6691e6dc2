package com.pelmevel.yfc.dblayer;

import com.pelmevel.shared.ycp.YFSContext;

import java.lang.ref.WeakReference;

/**
 * This class is responsible for maintaining YFS Context across transactions for
 * the same running thread. It uses a ThreadLocal object to store WeakReferences
 * to YFSContext. Since it uses WeakRefrence the YFSContext will be avaiable
 * only while something else is holding a hard reference to it.
 * 
 */
public class YFCTransactionContext   {
  private static final YFCTransactionContext instance = new 
                                                 YFCTransactionContext();
  private ThreadLocal<WeakReference<YFSContext>> contextHolder = new  
                                    ThreadLocal<WeakReference<YFSContext>>();
  
  public static YFCTransactionContext getInstance() {
    return instance;
  }
  
  private YFCTransactionContext() {
  }

  /**
   * Marker telling remove() that no context was set before set() was called.
   */
  private static final Object NULL_OBJECT = new Object();
  
  /**
   * The returned value is meant to go to remove() later to restore the previous context;
   * NULL_OBJECT means there was none.
   */
  public Object set(YFSContext ctx)  {
    Object oldVal = get();
    contextHolder.set(new WeakReference<YFSContext>(ctx));
    return (oldVal == null) ? NULL_OBJECT : oldVal;
  }

  public YFSContext get() {
    WeakReference<YFSContext> referent = contextHolder.get();
    if (referent != null) {
      return referent.get();
    }
    return null;
  }
    
  public void remove(Object txnStatus) { 
    if ((txnStatus == null) || (txnStatus == NULL_OBJECT)) {
      contextHolder.remove();
    } else { 
      // Restores the earlier context, which must be a YFSContext or a ClassCastException is
      // thrown.
      contextHolder.set(new WeakReference<YFSContext>((YFSContext)txnStatus));
    } 
  }
}
