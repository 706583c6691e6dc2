/*
 * Drives the depth-first solver on a one-variable problem: a set variable named Carrier with at
 * most one member, chosen from A and B. Each test builds the same problem with an anonymous
 * informOfSolution that copies the keys in the required set into a list, then calls solve. It
 * checks the solutions collected and what the search left on the variable or the manager. The
 * tests differ only in what the callback returns and in one constraint that makes the problem
 * unsolvable.
 */
package com.pelmevel.ycp.solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class YCPSlvManagerDFTest {

	/**
	 * Minimal key object: the callbacks read each choice back through getObjectKey, which returns
	 * the plain string key.
	 */
	static class Choice implements YCPSlvKeyObject {
		private final String key;

		Choice(String key) {
			this.key = key;
		}

		public Object getObjectKey() {
			return key;
		}
	}

	@Test
	void depthFirstSearchFindsEachChoiceAndRollsBack() {
		final List<String> solutions = new ArrayList<String>();
		// A one-element array lets the anonymous problem refer to the variable, which can only be
		// created after the problem exists.
		final YCPSlvAnySetVar[] var = new YCPSlvAnySetVar[1];
		YCPSlvProblem problem = new YCPSlvProblem() {
			public boolean informOfSolution() {
				for (Iterator i = var[0].requiredIterator(); i.hasNext();)
					solutions.add((String) ((YCPSlvKeyObject) i.next()).getObjectKey());
				// Returning true lets the search go on after this solution, so both choices are
				// reached.
				return true;
			}
		};
		YCPSlvManagerDF manager = new YCPSlvManagerDF();
		problem.setManager(manager);
		var[0] = new YCPSlvAnySetVar(problem);
		var[0].setName("Carrier");
		// With a maximum of one member, no solution can hold both A and B.
		var[0].setMaxCardinality(1);
		var[0].addPossible(new Choice("A"));
		var[0].addPossible(new Choice("B"));
		problem.addVariable(var[0]);

		manager.solve(problem);

		assertEquals(2, solutions.size());
		assertFalse(solutions.get(0).equals(solutions.get(1)));
		// the search leaves the variable as it found it
		assertEquals(0, var[0].countOfRequired());
		assertEquals(0, var[0].countOfEliminated());
	}

	@Test
	void conflictingConstraintsGiveNoSolution() {
		final List<String> solutions = new ArrayList<String>();
		final YCPSlvAnySetVar[] var = new YCPSlvAnySetVar[1];
		YCPSlvProblem problem = new YCPSlvProblem() {
			public boolean informOfSolution() {
				for (Iterator i = var[0].requiredIterator(); i.hasNext();)
					solutions.add((String) ((YCPSlvKeyObject) i.next()).getObjectKey());
				return true;
			}
		};
		YCPSlvManagerDF manager = new YCPSlvManagerDF();
		problem.setManager(manager);
		var[0] = new YCPSlvAnySetVar(problem);
		var[0].setName("Carrier");
		var[0].setMaxCardinality(1);
		var[0].addPossible(new Choice("A"));
		var[0].addPossible(new Choice("B"));
		problem.addVariable(var[0]);
		// the order must go with carrier A, and carrier A is closed
		problem.registerConstraint(new YCPSlvConstraint(problem) {
			// Selecting A and then eliminating A contradict each other, so no assignment satisfies
			// this constraint and no solution is reported.
			protected void doPropogate() {
				var[0].selectKey("A");
				var[0].eliminateKey("A", "Closed");
			}
		});

		manager.solve(problem);

		assertEquals(0, solutions.size());
		// The manager has left its solving state even though the search found nothing.
		assertFalse(manager.isSolving());
	}

	@Test
	void searchStopsWhenTheProblemWantsNoMoreSolutions() {
		final List<String> solutions = new ArrayList<String>();
		final YCPSlvAnySetVar[] var = new YCPSlvAnySetVar[1];
		YCPSlvProblem problem = new YCPSlvProblem() {
			public boolean informOfSolution() {
				for (Iterator i = var[0].requiredIterator(); i.hasNext();)
					solutions.add((String) ((YCPSlvKeyObject) i.next()).getObjectKey());
				// Returning false asks the manager to stop after this first solution, which gives
				// the single entry checked below.
				return false;
			}
		};
		YCPSlvManagerDF manager = new YCPSlvManagerDF();
		problem.setManager(manager);
		var[0] = new YCPSlvAnySetVar(problem);
		var[0].setName("Carrier");
		var[0].setMaxCardinality(1);
		var[0].addPossible(new Choice("A"));
		var[0].addPossible(new Choice("B"));
		problem.addVariable(var[0]);

		manager.solve(problem);

		assertEquals(1, solutions.size());
		// Even when the search stops early, the required set is back to empty.
		assertEquals(0, var[0].countOfRequired());
	}
}
