package com.pelmevel.ycp.wf.ui.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.junit.jupiter.api.Test;

/**
 * The literals of a document type's save-as: a copied row's attribute gets the new document
 * type's literal in place of the old one.
 */
class YCPDocumentTypesUtilTest {

    private static YFCElement element(String xml) {
        return YFCDocument.getDocumentFor(xml).getDocumentElement();
    }

    @Test
    void aCopiedValueThatAlreadyCarriesTheNewPrefixIsKept() {
        YFCElement model = element("<DocumentType DocumentType='0005' CopiedFromDocumentType='0001'/>");
        YFCElement table = element("<Table TableName='Pipeline' PipelineIdPrefixLiteral='DocumentType'/>");
        YFCElement oldRecord = element("<Pipeline PipelineId='0005.PL'/>");
        YFCElement newRecord = element("<Pipeline PipelineId='0005.PL'/>");
        YCPDocumentTypesUtil.getInstance().setPreAndPostfixes(null, model, oldRecord, newRecord, table);
        assertEquals("0005.PL", newRecord.getAttribute("PipelineId"));
    }
}
