/*
 * Identifies the reprocessing service of a sub flow by its name alone, so descriptors can serve as
 * map or set keys.
 */
package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.services.ServiceDescriptor;

/**
 * The reprocessing service of one sub flow; descriptors of the same sub flow are equal.
 */
public class ErrorServiceDescriptor implements ServiceDescriptor {
    private final String subFlowName;

    public ErrorServiceDescriptor(String subFlowName) {
        this.subFlowName = subFlowName;
    }

    public String getTransactionName() {
        return subFlowName;
    }

    public boolean equals(Object o) {
        // String.valueOf turns null into "null", so two descriptors with null names are equal, and
        // a null name also equals the literal name "null".
        return o instanceof ErrorServiceDescriptor && String.valueOf(subFlowName).equals(String.valueOf(((ErrorServiceDescriptor) o).subFlowName));
    }

    public int hashCode() {
        return String.valueOf(subFlowName).hashCode();
    }

    public String toString() {
        return subFlowName;
    }
}
