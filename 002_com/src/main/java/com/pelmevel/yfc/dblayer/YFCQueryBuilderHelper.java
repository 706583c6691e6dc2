package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

/**
 * Builds the join condition of a child node that relates to its parent through more than one
 * column (YFCQueryBuilder uses a plain IN list for one column). The child table is queried with
 * the node's own condition, and each child row becomes one group
 * "(PARENT_COL1 = v1 AND PARENT_COL2 = v2 ...)"; the groups are ORed inside parentheses.
 * The n-th parent column takes the n-th child XML attribute of the node.
 */
public class YFCQueryBuilderHelper {

    private static final YFCLogCategory cat = YFCLogCategory.instance(YFCQueryBuilderHelper.class);

    private final YFCQueryBuilder.EntityNode node;

    public YFCQueryBuilderHelper(YFCQueryBuilder.EntityNode node) {
        this.node = node;
    }

    /**
     * The condition with the values written into the SQL text.
     */
    public String getWhereClause() {
        YFCEntityDBHome dbHome = node.getDBHome();
        String query = new YFCQueryBuilder().getWhereClause(node);
        // Integer.MAX_VALUE fetches every matching child row, so the count can be checked against
        // the limit below.
        List<YFCEntity> rows = dbHome.listWithWhere(node.getContext(), query, Integer.MAX_VALUE);
        // Past getMaxAllowed rows the whole call fails with YCP0476 instead of building the
        // condition; the exception carries both the limit and the count found.
        if (rows.size() > YFCQueryBuilder.getMaxAllowed()) {
            YFCException ex = new YFCException("YCP0476");
            ex.setAttribute("Max Allowed", String.valueOf(YFCQueryBuilder.getMaxAllowed()));
            ex.setAttribute("Found in DB", String.valueOf(rows.size()));
            throw ex;
        }
        List<String> parentCols = node.getParentColumns();
        List<String> childAttrs = node.getChildXMLAttrNames();
        // Example: parent columns A, B and child rows (1, x), (2, y) give " ( (A = '1' AND B =
        // 'x') OR (A = '2' AND B = 'y') ) ".
        StringBuffer oBuf = new StringBuffer(" ( ");
        if (rows.isEmpty()) {
            // no child matches, so no parent may match either
            oBuf.append("1 = 2");
        }
        boolean firstRow = true;
        for (YFCEntity row : rows) {
            if (!firstRow) {
                oBuf.append(" OR ");
            }
            firstRow = false;
            oBuf.append("(");
            for (int i = 0; i < parentCols.size(); i++) {
                if (i > 0) {
                    oBuf.append(" AND ");
                }
                // Columns and attributes pair by position, so childAttrs needs at least as many
                // names as parentCols or get(i) throws. A null value becomes the text "null"
                // through String.valueOf.
                Object value = row.getAttrForXMLName(childAttrs.get(i));
                // Every value is quoted as text whatever the column type, and goes through
                // fixDBString first.
                oBuf.append(parentCols.get(i)).append(" = '")
                        .append(YFCEntityDBHome.fixDBString(String.valueOf(value))).append("'");
            }
            oBuf.append(")");
        }
        oBuf.append(" ) ");
        if (cat.isDebugEnabled()) {
            cat.debug("Multi-column join condition: " + oBuf);
        }
        return oBuf.toString();
    }

    /**
     * The same condition with bound values.
     */
    public PLTQueryBuilder getWhereClausePS() {
        YFCEntityDBHome dbHome = node.getDBHome();
        PLTQueryBuilder childQuery = new YFCQueryBuilder().getWhereClausePS(node);
        List<YFCEntity> rows = dbHome.listWithWhere(node.getContext(), childQuery, Integer.MAX_VALUE);
        List<String> parentCols = node.getParentColumns();
        List<String> childAttrs = node.getChildXMLAttrNames();
        PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
        qb.appendOpenParenthesis();
        // With no child rows the body is the always-false 1 = 2, so no parent matches and the
        // parentheses never enclose nothing.
        if (rows.isEmpty()) {
            qb.append(" 1 = 2 ");
        }
        boolean firstRow = true;
        for (YFCEntity row : rows) {
            if (!firstRow) {
                qb.appendOR();
            }
            firstRow = false;
            qb.appendOpenParenthesis();
            for (int i = 0; i < parentCols.size(); i++) {
                if (i > 0) {
                    qb.appendAND();
                }
                Object value = row.getAttrForXMLName(childAttrs.get(i));
                // Values are handed to appendString as strings rather than written into the text;
                // a null value becomes "null".
                qb.appendString(parentCols.get(i), "=", String.valueOf(value));
            }
            qb.appendCloseParenthesis();
        }
        qb.appendCloseParenthesis();
        return qb;
    }
}
