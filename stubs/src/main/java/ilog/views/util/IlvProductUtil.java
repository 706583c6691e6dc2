/* Stand-in for ILOG JViews' deployment licence check: there is no JViews deployment licence
 * here, and the check refuses, as it does for an unlicensed deployment. */
package ilog.views.util;

public class IlvProductUtil {
    public static void DeploymentLicenseRequired(String product) {
        throw new IllegalStateException("No deployment licence for " + product);
    }
}
