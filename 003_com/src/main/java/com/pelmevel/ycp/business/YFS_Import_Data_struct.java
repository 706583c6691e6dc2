package com.pelmevel.ycp.business;

/**
 * One import record as the import interface hands it out (YFSIImportInterface.dbSelectList): its
 * key, the system (sub flow) and interface (program) it came from, the transaction type, ship
 * node, status and the imported message.
 */
public class YFS_Import_Data_struct {
    /**
     * Plain public fields with no defaults; a field the list did not fill stays null.
     */
    public String Transaction_ID;
    public String Import_System_ID;
    public String Interface_Type;
    public String Transaction_Type;
    public String Ship_Node;
    public String Import_Status;
    public String Transaction_Data;
}
