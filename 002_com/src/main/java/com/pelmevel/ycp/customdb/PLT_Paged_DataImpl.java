/*
 * Concrete PLT_Paged_Data class that adds no members of its own.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_Paged_Data;

public class PLT_Paged_DataImpl extends PLT_Paged_Data {

}
