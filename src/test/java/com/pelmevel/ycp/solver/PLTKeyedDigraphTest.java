package com.pelmevel.ycp.solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.yfc.util.YFCException;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The keyed dependency graph: a dependency that would close a cycle is refused, and the graph
 * still takes the next valid dependency.
 */
class PLTKeyedDigraphTest {

    @Test
    void refusedCycleLeavesGraphUsable() {
        PLTKeyedDigraph<String, String> graph = new PLTKeyedDigraph<String, String>();
        graph.addNode("a", "A");
        graph.addNode("b", "B");
        graph.addNode("c", "C");
        graph.addDependency("a", "b");
        // b on a would close the cycle a → b → a, so it is refused.
        assertThrows(YFCException.class, () -> graph.addDependency("b", "a"));

        graph.addDependency("b", "c");
        // From a, deepest dependency first: c, then b, then a itself.
        assertEquals(List.of("C", "B", "A"), graph.getValuesFromKey("a", false));
    }
}
