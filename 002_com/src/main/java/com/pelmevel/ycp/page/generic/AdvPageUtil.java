/*
 * Static helpers for a page set's stored PLT_Paged_Data rows: a blank Page response template, a
 * query for all rows that share one page set token, and deletion of those rows.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.shared.dbclasses.PLT_Paged_DataDBHome;
import com.pelmevel.shared.dbi.PLT_Paged_Data;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.AQB;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class AdvPageUtil {

    static Document newPageTemplate() {
        YFCDocument doc = YFCDocument.createDocument("Page");
        YFCElement root = doc.getDocumentElement();
        root.createChild("Output");
        root.setAttribute("PageNumber", "");
        root.setAttribute("PageSetToken", "");
        root.setAttribute("PageSize", "");
        root.setAttribute("GeneratedOn", "");
        root.setAttribute("IsFirstPage", "");
        root.setAttribute("IsLastPage", "");
        root.setAttribute("IsValidPage", "");
        root.setAttribute("StartRowNumber", "");
        root.setAttribute("TotalNumberOfPages", "");
        return doc.getDocument();
    }

    /**
     * Lists every row for the token with no row limit. PageData is never selected, and CfgData is
     * selected only when loadHeader is true; AdvPageSetState.load asks for it.
     */
    static List<PLT_Paged_Data> listWithPageSetToken(YFSContext ctx, String pageSetToken, boolean loadHeader) {
        Set<String> exclude = new HashSet<String>();
        exclude.add("PageData"); //save query time and memory usage

        if (!loadHeader)
            exclude.add("CfgData");

        PLTQueryBuilder qb = AQB.parseWithList("WHERE PAGE_SET_TOKEN=?", pageSetToken);
        List<PLT_Paged_Data> lst = PLT_Paged_DataDBHome.getInstance().listWithWhereExcludeColumns(ctx, qb,
                                                                                                   Integer.MAX_VALUE,
                                                                                                   exclude);
        return lst;
    }

    /**
     * Lists the rows without their config data and deletes each one. Returns false only when the
     * token has no rows.
     */
    static boolean deleteCache(YFSContext ctx, String pageSetToken) {
        //get list of paged data
        List<PLT_Paged_Data> lst = listWithPageSetToken(ctx, pageSetToken, false);
        if (lst.isEmpty())
            return false;

        //loop and delete cache
        for (PLT_Paged_Data item : lst) {
            item.deleteRecursive();
        }
        return true;
    }


}
