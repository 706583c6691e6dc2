package com.pelmevel.yfc.rmi;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.ServerCfg;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.StubNotFoundException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.iterators.IteratorChain;

/**
 * Utility to export Yantra Remote objects client
 * 
 */
public class YFCRemoteExporter {

  private static final YFCLogCategory cat = YFCLogCategory.instance(YFCRemoteExporter.class);

  /**
   * Immutable object that represents a port ranges, which has a upper and lower bound, both inclusive. The lower bound
   * must be less than or equal to the upper bound
   * 
   * 
   */
  public static final class PortRange implements Iterable<Integer> {
    /**
     * Invariant: minPort <= maxPort, checked in the constructor.
     */
    private final int minPort;

    private final int maxPort;

    /**
     * Constructor
     * 
     * @param minPort
     *          Lower bound
     * @param maxPort
     *          Upper bound
     */
    public PortRange(int minPort, int maxPort) {
      this.minPort = minPort;
      this.maxPort = maxPort;

      // Fields are assigned before the check, but a failed check throws, so no invalid range
      // escapes.
      if (minPort > maxPort) {
        throw new IllegalArgumentException();
      }
    }

    /**
     * Getter for maxPort
     * 
     * @return Upper bound
     */
    public int getMaxPort() {
      return maxPort;
    }

    /**
     * Getter for minPort
     * 
     * @return Lower bound
     */
    public int getMinPort() {
      return minPort;
    }

    /**
     * Get number of ports represented by this object
     * 
     * @return maxPort - minPort + 1
     */
    public int getPortCount() {
      // For 1000-1009 this gives 10. Both bounds are inclusive.
      return maxPort - minPort + 1;
    }

    /**
     * Returns an iterator over the port ints
     * 
     * @return Iterator
     */
    public Iterator<Integer> iterator() {
      return new Iterator<Integer>() {
        // -1 marks the end, so ports are produced from minPort through maxPort and the range is
        // never empty.
        int nextPort = minPort;

        public boolean hasNext() {
          return nextPort != -1;
        }

        public Integer next() {
          int port = nextPort;
          nextPort++;
          // Ending on a sentinel rather than a comparison stays correct when maxPort is
          // Integer.MAX_VALUE, where nextPort++ would overflow.
          if (nextPort > maxPort) {
            nextPort = -1;
          }
          return port;
        }

        public void remove() {
          throw new UnsupportedOperationException();
        }

      };
    }

    public String toString() {
      if (minPort == maxPort) {
        return Integer.toString(minPort);
      } else {
        return minPort + "-" + maxPort;
      }
    }
  }

  /**
   * Class defines a sequence of port ints to try for exporting a RMI object
   */
  public static class PortSequence implements Iterable<Integer> {
    private final Iterable<PortRange> ranges;

    /**
     * Constructor
     * 
     * @param ranges
     *          Iterable list of port ranges
     */
    PortSequence(Iterable<PortRange> ranges) {
      this.ranges = ranges;
    }

    /**
     * Get a iterator over the port sequence
     */
    public Iterator<Integer> iterator() {
      // The chain is rebuilt on each call, so every iterator starts again at the first range.
      IteratorChain chain = new IteratorChain();
      for (PortRange range : ranges) {
        chain.addIterator(range.iterator());
      }

      // An empty chain is not returned directly; an iterator over an empty list is used instead.
      if (chain.size() == 0) {
        // fallback - return a iterator over an empty collection
        List<Integer> tmp = Collections.emptyList();
        return tmp.iterator();
      }

      return chain;
    }

    public String toString() {
      StringBuilder buff = new StringBuilder();
      for (PortRange range : ranges) {
        if (buff.length() > 0) {
          buff.append(", ");
        }
        buff.append(range);
      }
      return buff.toString();
    }

  }

  /**
   * Return a port sequence that starts with a random first connect port and then follows a ascending sequence.
   * 
   * @param ranges
   *          port ranges
   */
  public static PortSequence getRandomPortSequence(PortRange... ranges) {

    // sum the port count of each range
    int portCount = 0;
    // The total counts ports across all ranges; e.g. ranges 1000-1004 and 2000-2001 give 7.
    for (int i = 0; i < ranges.length; i++) {
      portCount += ranges[i].getPortCount();
    }

    // select a random starting position
    int startId = (int) (Math.random() * portCount);

    return getPortSequence(startId, ranges);
  }

  /**
   * Returns a sequence of ports. This primes the port sequence to start at the start id, and listed in ascending order
   * and is finally followed by the ports before the start id. If multiple ranges are specified, this primes the
   * sequence to start with the first range that has one of the ports in the sequence.
   * 
   * @param startId
   *          The logical position of the port in the full sequence at which to start
   * @param ranges
   *          Array of ranges
   */
  public static PortSequence getPortSequence(int startId, PortRange... ranges) {
    // modify the port ranges to return the expected sequence starting at
    // the random port
    List<PortRange> retList = new ArrayList<PortRange>(ranges.length + 1);

    // skip to range[n] based on startId
    int i = 0;
    for (; i < ranges.length; i++) {
      // Walks through the ranges by reducing startId. With ranges 1000-1004 and 2000-2001 and
      // startId 6, the first range uses 5 and leaves 1, so the start is 2001.
      if (startId >= ranges[i].getPortCount()) {
        startId -= ranges[i].getPortCount();
        continue;
      }
      // split the range - first range from startId to max
      PortRange start = new PortRange(ranges[i].getMinPort() + startId, ranges[i].getMaxPort());
      retList.add(start);

      // include the following ranges
      for (int j = i + 1; j < ranges.length; j++) {
        retList.add(ranges[j]);
      }

      // include the preceding ranges
      for (int j = 0; j < i; j++) {
        retList.add(ranges[j]);
      }

      // include the first range from min to startId
      if (startId > 0) {
        PortRange end = new PortRange(ranges[i].getMinPort(), ranges[i].getMinPort() + startId - 1);
        retList.add(end);
      }

      // done
      break;
    }

    // ran off the end of the list?
    if (retList.isEmpty()) {
      // use the ranges as is
      for (PortRange range : ranges) {
        retList.add(range);
      }
    }

    return new PortSequence(retList);

  }

  public static PortRange[] getPortRanges() {
    // The rmi.portrange or sci.rmi.portrange JVM setting is read with "0" as the default; port 0
    // means any unused port.
    String portRanges = ServerCfg.getInstance().getJVMProperty("rmi.portrange", "sci.rmi.portrange", "0");
    if (YFCCommon.isVoid(portRanges)) {
      // An empty setting is treated like '0', i.e. any unused port
      portRanges = "0";
    }
    // Invalid entries throw IllegalArgumentException here, so a partly bad setting fails instead
    // of being trimmed.
    PortRange[] ranges = parsePortRanges("Invalid setting of rmi.portrange", portRanges, true);

    if (ranges.length == 0) {
      // Protect user from themselves ..just in case port ranges are empty strings
      ranges = new PortRange[] { new PortRange(0, 0) };
    }

    return ranges;
  }

  /**
   * Utility method that parses a list of port ranges in the following format: <br/>
   * Nnnn1,mmm2-nnn2 .... The delimiter is the character Comma. A single port, Nnnn1 is considered a range with the same
   * values for the boundaries. Non-numeric, and out of range values, such as <0 or >65535 are reported as errors.
   * Blank entries between commas are allowed and ignored.
   * 
   * @param errorMessage
   *          If specified, this message is reported before the invalid ranges
   * @param input
   *          The string representation of the ranges
   * @param throwException
   *          If true, throws an IllegalArgumentException if there are any errors
   * @return Array of valid ranges
   */
  public static PortRange[] parsePortRanges(String errorMessage, String input, boolean throwException) {
    if (YFCCommon.isVoid(input)) {
      return new PortRange[0];
    }
    List<PortRange> rangeList = new LinkedList<PortRange>();

    // For "1000, ,2000-2005" this gives the ranges 1000-1000 and 2000-2005; the blank entry is
    // skipped.
    StringTokenizer tkr = new StringTokenizer(input, ",");
    boolean anyError = false;
    while (tkr.hasMoreTokens()) {
      String rangeStr = tkr.nextToken().trim();
      if (rangeStr.length() == 0) {
        continue;
      }
      boolean hasError = false;
      int firstPort = -1;
      int lastPort = -1;
      try {
        int pos = rangeStr.indexOf('-');

        // single port
        if (pos < 0) {
          firstPort = Integer.parseInt(rangeStr);
          lastPort = firstPort;
        }
        // Create a range. Both ranges must be between 0, 65535
        else if ((pos != 0) && (pos != (rangeStr.length() - 1))) {
          firstPort = Integer.parseInt(rangeStr.substring(0, pos).trim());
          lastPort = Integer.parseInt(rangeStr.substring(pos + 1).trim());
        } else {
          hasError = true;

        }
      } catch (NumberFormatException e) {
        hasError = true;
      }

      // Also catches the case where parsing failed and the ports are still -1, and reversed ranges
      // such as 2005-2000.
      if (firstPort < 0 || lastPort < 0 || firstPort > 65535 || lastPort > 65535 || firstPort > lastPort) {
        // error in the range
        hasError = true;
      }
      if (hasError) {
        // The caller's message is logged once, before the first bad entry; every bad entry is then
        // logged by itself.
        if (!anyError && errorMessage != null) {
          cat.error(errorMessage);
        }
        anyError = true;
        cat.error(G11N.getString("resources/afc", "Invalid port range: [{1}]", new String[] { rangeStr }));
        continue;
      }
      rangeList.add(new PortRange(firstPort, lastPort));
    }

    if (anyError && throwException) {
      throw new IllegalArgumentException("Invalid port range");
    }

    return rangeList.toArray(new PortRange[rangeList.size()]);
  }

  /**
   * Export an object using the range of ports specified by the config property rmi.portrange. Optionally, this method
   * also returns the port number that was bound to in the argument array passed in. If the config property is missing
   * or contains port 0, this method may bind to a port not in the range by using
   * UnicastRemoteObject.exportObject(java.rmi.Remote) without a port number specified.
   * 
   * @param serverObj
   *          The object to export
   * @param returnedPortNum
   *          if array is not null and has length > 0, the 0th element of this array is set to the port number that this
   *          object is bound to. If the object is bound in a port not in the specified range, the returned value is 0.
   *          Otherwise the value returned is from the port range
   * @return The stub that has been exported
   */
  public static Remote exportObject(Remote serverObj, int[] returnedPortNum) {
    PortSequence seq = getRandomPortSequence(getPortRanges());
    return exportObject(serverObj, seq, returnedPortNum);
  }

  /**
   * Export an object using the list of ports specified. Optionally, this method also returns the port number that was
   * bound to in the argument array passed in. A port number of 0 or less in the list makes this method bind to an
   * unused port by using UnicastRemoteObject.exportObject without a port number; this is tried at most once.
   * 
   * @param serverObj
   *          The object to export
   * @param ports
   *          List of ports to try
   * @param returnedPortNum
   *          if array is not null and has length > 0, the 0th element of this array is set to the port number that this
   *          object is bound to. If the object is bound in a port not in the specified range, the returned value is 0.
   *          Otherwise the value returned is from the port range
   * @return The stub that has been exported
   */
  static Remote exportObject(Remote serverObj, Iterable<Integer> ports, int[] returnedPortNum) {
    if (returnedPortNum != null && returnedPortNum.length > 0) {
      // -1 stays in the slot when no export succeeds and the binding exception is ignored.
      returnedPortNum[0] = -1;
    }

    RemoteException lastex = null;
    Remote retVal = null;
    boolean triedRandom = false;
    for (int portNum : ports) {
      try {
        // Ports of 0 or less use an unused port chosen by the system, and this is tried only once;
        // later non-positive ports fall through with retVal unchanged.
        if (portNum > 0) {
          cat.verbose(G11N.getString("resources/afc", "Attempting to bind object to port {1}", new String[] { Integer
              .toString(portNum) }));
          retVal = UnicastRemoteObject.exportObject(serverObj, portNum);
        } else if (!triedRandom) {
          triedRandom = true;
          cat.verbose(G11N.getString("resources/afc", "Attempting to bind object on unused port"));
          retVal = UnicastRemoteObject.exportObject(serverObj, 0);
        }
        // This is also reached for a second non-positive port that was skipped, so the loop ends
        // without a new attempt.
        cat.verbose(G11N.getString("resources/afc", "Binding successful with port {1}", new String[] { Integer
            .toString(portNum) }));
        if (returnedPortNum != null && returnedPortNum.length > 0) {
          // 0 is reported when the system chose the port, since the actual port is not known here.
          returnedPortNum[0] = portNum > 0 ? portNum : 0;
        }

        break;

      } catch (StubNotFoundException e) {
        // a missing stub does not depend on the port, so stop trying further ports
        cat.error(G11N.getString("resources/afc", "Binding failed with {1}", new String[] { e.getClass().getName() }));
        lastex = e;

        break;
      } catch (RemoteException e) {
        // Any other RemoteException, usually a port in use, moves on to the next port in the
        // sequence.
        cat.verbose(G11N.getString("resources/afc", "Binding failed"));
        lastex = e;
      }
    }
    if (retVal == null) {
      if (lastex == null) {
        lastex = new RemoteException(G11N.getString("resources/afc", "Could not export remote object"));
      }

      // When rmi.ignoreBindingException is true, failure is only logged and null is returned to
      // the caller.
      if (YFCConfigurator.getInstance().getBooleanProperty("rmi.ignoreBindingException", false)) {
        // log at fatal
        cat.fatal(G11N.getString("resources/afc", "Could not export remote object"), lastex);
      } else {
        if (!triedRandom) {
          cat.error(G11N.getString("resources/afc", "Unable to export RMI object on any requested port"));
        }
        throw new YFCException(lastex);
      }
    }
    return retVal;
  }

}
