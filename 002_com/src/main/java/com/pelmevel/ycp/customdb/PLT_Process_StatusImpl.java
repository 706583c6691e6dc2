/*
 * Concrete PLT_Process_Status class that adds no members of its own.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Process_Status;

public class PLT_Process_StatusImpl extends PLT_Process_Status {

}
