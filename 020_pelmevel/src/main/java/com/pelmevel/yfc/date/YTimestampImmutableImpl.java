package com.pelmevel.yfc.date;

/**
 * Package-private immutable timestamp without sub-second precision.
 * Created through the factory methods in YTimestamp.
 */
class YTimestampImmutableImpl extends YTimestamp{
	@Override
	public boolean isMutable() {
		return false;
	}
	YTimestampImmutableImpl(){		
		// Clears sub-second precision after the superclass sets the time.
		setNanos(0);
	}
	
	YTimestampImmutableImpl(long aMillis){	
		// Truncates to whole seconds toward zero, so 1500 becomes 1000 and -1500 becomes -1000.
		super((aMillis/1000)*1000);
	}

	YTimestampImmutableImpl(String sTimestamp){
		super(sTimestamp);		
		setNanos(0);
	}
	
}
