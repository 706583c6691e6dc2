package com.pelmevel.ycp.ui.screens;

/**
 * Constants shared by the query and condition builder behaviors.
 */
public interface YCPQueryBuilderConsts {
}
