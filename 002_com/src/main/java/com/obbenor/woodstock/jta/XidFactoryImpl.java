package com.obbenor.woodstock.jta;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.xa.Xid;

/**
 * Makes Xids that are unique within the JVM and across restarts: the global id holds the JVM's
 * start time and a running number, the branch qualifier is empty.
 */
public class XidFactoryImpl implements XidFactory {

	private static final int FORMAT_ID = 0x574f4f44;
	private static final long START = System.currentTimeMillis();
	private static final AtomicLong counter = new AtomicLong();

	@Override
	public Xid newXid() {
		// 16 bytes: 8 of the JVM start time, then 8 of the counter, starting at 1. The atomic
		// counter means concurrent calls never share a number.
		byte[] gtrid = ByteBuffer.allocate(16).putLong(START).putLong(counter.incrementAndGet()).array();
		return new XidImpl(gtrid);
	}

	private static final class XidImpl implements Xid {

		private final byte[] gtrid;

		XidImpl(byte[] gtrid) {
			this.gtrid = gtrid;
		}

		@Override
		public int getFormatId() {
			return FORMAT_ID;
		}

		@Override
		public byte[] getGlobalTransactionId() {
			// Cloned so a caller that changes the returned array cannot change this Xid's equality
			// or hash.
			return gtrid.clone();
		}

		@Override
		public byte[] getBranchQualifier() {
			return new byte[0];
		}

		@Override
		public boolean equals(Object o) {
			// Compared by global id only, since format id and the empty branch qualifier are the
			// same for every Xid made here.
			return o instanceof XidImpl && Arrays.equals(gtrid, ((XidImpl) o).gtrid);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(gtrid);
		}

		@Override
		public String toString() {
			ByteBuffer b = ByteBuffer.wrap(gtrid);
			// Reads the two longs in the order written: the start time in hex, then the counter in
			// decimal, e.g. counter 5 ends in "-5]".
			return "Xid[" + Long.toHexString(b.getLong()) + "-" + b.getLong() + "]";
		}
	}
}
