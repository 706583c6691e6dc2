package com.pelmevel.ycp.core;

import java.util.Arrays;

/**
 * One frame in a linked stack of isolation-level settings; previous points to the enclosing frame,
 * or is null at the bottom.
 */
final class IsolationLevelMultiState {

	private final IsolationLevelMultiState previous;
	private final Object[] state;
	private final int level;
	private final int[] dbTypes;
	
	public IsolationLevelMultiState(IsolationLevelMultiState previous, int level, int[] dbTypes) {
		this.previous = previous;
		this.level = level;
		// Copied so a later change to the caller's array cannot change the types this frame
		// applies.
		this.dbTypes = dbTypes == null ? null : Arrays.copyOf(dbTypes, dbTypes.length);
		// Nine slots, so any DB type passed to setState or getState must be 0 to 8 or the array
		// access throws.
		state = new Object[9]; // indexed by DB type
	}

	void setState (int dbType, Object levelState) {
		state[dbType] = levelState;
	}
	Object getState(int dbType) {
		return state[dbType];
	}
	
	IsolationLevelMultiState getPrevious() {
		return previous;
	}

	// this sets the passed level if it's specified as a default - for entity operations that occur outside
	// explicit setting of the isolation level.  Normally it has to be explicitly set via the API
	void applyDefaultLevel(IYCPConnHolder ch) {
		// A level of -1 or a null type list means no default, so nothing is applied.
		if (level != -1 && dbTypes != null) {
			ch.setIsolationLevel(level, dbTypes);
			// Only the first call stores the state, so later calls cannot overwrite the saved
			// original.
			if (state[ch.getDBType()] == null) {
				//top of the stack
				state[ch.getDBType()] = ch.getIsolationLevelState();
			}
		}
	}
}
