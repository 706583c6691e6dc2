package com.pelmevel.interop.services.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs the registered extensions on a merged multi-colony output. Nothing happens when no
 * extension is registered.
 */
public class APIOutputMerger {

    /**
     * Extension point for implementing API output merging. During invocation, the output document
     * (aggregated from the various APIs) is in the APIMergeContext and can be modified by
     * the extension. Implemented users can use
     * {@link APIColonyUtil#sortDocumentWithOrderBy(String, com.pelmevel.yfc.dom.YFCDocument, com.pelmevel.yfc.dom.YFCElement, int)}) to
     * perform sorting.
     */
    public static final String EP_API_OUTPUT_MERGER = "com.pelmevel.interop.services.api.EP_API_OUTPUT_MERGER";

    /**
     * Context object and arguments passed to the {@link #EP_API_OUTPUT_MERGER} extension point.
     */
    public static class APIMergeContext {
        private final String apiName;
        private final Collection<Element> rootElems;
        private final Document output;

        /**
         * The root elements are passed as they are, so extensions see the live per-colony outputs.
         */
        private APIMergeContext(String apiName, Document output, Collection<Element> rootElems) {
            this.apiName = apiName;
            this.output = output;
            this.rootElems = rootElems;
        }

        /**
         * Gets the API name associated with the context.
         */
        public String getApiName() {
            return apiName;
        }

        /**
         * Gets the root elements of the input documents. These are provided read-only; changes
         * should be port to {@link #getOutputDoc()}/
         */
        public Collection<Element> getRootElements() {
            return rootElems;
        }

        /**
         * Gets the output document. This may be modified by extensions in the extension chain.
         * This includes the {@link Document#getDocumentElement() document element}, which may
         * be different from the merged document's and thus should be obtained at any time
         * through this getter.
         */
        public Document getOutputDoc() {
            return output;
        }
    }

    /**
     * Calls the extensions on {@link #EP_API_OUTPUT_MERGER}.
     * @param ctx
     * @param apiName
     * @param outRoot
     * @param rootElems
     */
    static void mergeApiOutput(YFSContext ctx, String apiName, Document outRoot, List<Element> rootElems) {
        // The context is built only when an extension exists, so an unused extension point costs
        // only this check.
        if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_API_OUTPUT_MERGER)) {
            APIMergeContext context = new APIMergeContext(apiName, outRoot, rootElems);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_API_OUTPUT_MERGER, context);
        }
    }
}
