package com.pelmevel.interop.services.security.util;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

public class APIAuthorizationHelper {
	// Data Security Constants
		private static final String DATA_SECURITY_ELEMENT = "DataSecurityTemplateFilter";
		private static final String DATA_SECURITY_ATTRIBUTE = "AttributePath";
		private static YFCLogCategory apisecuritycat = YFCLogCategory.instance("api.security");
		
		private static boolean securityAvailable;
		
		static {
			// Runs once at class load. Later changes to the system property take effect only when
			// reloadConfig is called.
			reloadConfig();
		}
		
		public static void reloadConfig() {
			// Security is available unless the system property is set to something other than Y or TRUE
			final String flag = System.getProperty("api.security.enabled");
			// A missing property counts as enabled. Any value other than Y or TRUE, compared
			// without regard to case, turns security off.
			if (YFCCommon.isVoid(flag) || "Y".equalsIgnoreCase(flag) || "TRUE".equalsIgnoreCase(flag)) {
				securityAvailable = true;
			} else {
				securityAvailable = false;
			}
		}
		
		public static boolean isSecurityAvailable() {
			return securityAvailable;
		}

		    /**
		     * Applies the input templates when the only parameter is a Document;
		     * otherwise input security is skipped.
		     * 
		     * @param ctx
		     * @param params
		     * @param resource
		     * @param transactionName
		     * @param user
		     */
		    public static void applyInputTemplates(YFSContext ctx, Object[] params, YFS_Resource resource,
		            String transactionName, YFS_User user) {
		        // isAuthorizationRequired is not called again here
		        if (params.length == 1 && params[0] instanceof Document) {
		            applyInputTemplates(ctx, (Document) params[0], resource,
		                    transactionName, user);
		        } else {
		            apisecuritycat.verbose("API Input Security not enabled for " + transactionName);
		        }

		    }

		    /**
		     * Applies the output templates when the return value is a Document;
		     * otherwise output security is skipped.
		     *
		     * @param ctx
		     * @param retVal
		     * @param resource
		     * @param transactionName
		     * @param user
		     */
		    public static void applyOutputTemplates(YFSContext ctx, Object retVal,
		            YFS_Resource resource, String transactionName, YFS_User user) {

		        if (retVal instanceof Document) {
		            applyOutputTemplates(ctx, (Document) retVal, resource,
		                    transactionName, user);
		        } else {
		            apisecuritycat.verbose("API Output Security not enabled for " + transactionName);
		        }
		    }

		public static void applyInputTemplates(YFSContext ctx, Document inDoc,
				YFS_Resource resource, String transactionName, YFS_User user) {
			// An API resource is one with no flow name. Flow resources skip both templates. A null
			// resource throws inside isApiResource.
			if (isApiResource(resource)) {
				applyAPITemplate(ctx, inDoc, resource, transactionName, user,
						true);
				// The permission template is applied first. The global security template then runs
				// on the already-modified document.
				applySecurityAPITemplate(ctx, inDoc, transactionName, user, true);
		} 
		}

		public static void applyOutputTemplates(YFSContext ctx, Document inDoc,
				YFS_Resource resource, String transactionName, YFS_User user) {
			if (isApiResource(resource)) {
				applyAPITemplate(ctx, inDoc, resource, transactionName, user,
						false);
				applySecurityAPITemplate(ctx, inDoc, transactionName, user, false);
		} 
		}


	    /**
	     * Determines whether API security checks must run for the call. When no
	     * user is given, the failure is reported, which throws a YFCException
	     * unless the security level is DEBUG. This method is dependant on the
	     * property api.security.enabled.
	     *
	     * @param ctx
	     *            YFC Context with all of the user data.
	     * @param transactionName
	     *            Name of the API call to lookup
	     * @param user
	     *            User object for the current user
	     * @return True for a non-super user when security is enabled. False when disabled,
	     *         for a super user, or when no user is given in DEBUG mode.
	     */
	    public static boolean isAuthorizationRequired(YFSContext ctx, String transactionName, YFS_User user) {
	        if (!isSecurityAvailable()) { // Default: API security doesn't need to be invoked, so ignore the API call
	            return false;
	        }
	        // This is a second check of the same property name, read through YFCConfigurator
	        // rather than the JVM system property. Both must be enabled before checks run.
	        if (YFCConfigurator.getInstance().getBooleanProperty("api.security.enabled", true)) {
	            if (YFCCommon.isVoid(user)) {
	                // Without a user there are no permissions, so invoking the API gets rejected.
	                String securityLevel = getSecurityLevel(transactionName);

	                reportFailedAPISecurity(securityLevel, "permission",
	                    ctx.getUserId(), "No permissions for " + transactionName + " API.");
	                // reportFailedAPISecurity has already thrown for any level other than LAX or
	                // DEBUG. This line adds the throw for LAX, so only DEBUG reaches the return
	                // false below.
	                if ("LAX".equalsIgnoreCase(securityLevel)) {
	                    throw new YFCException("YCP0428");
	                }
	                // When in other modes, return false to indicate that the API call should not be made.
	                return false;
	            } else if (user.getSuper_User().equals("1")) {
	                // When the user is root, we skip all API security by returning false to indicate
	                // that API security does not need to run.
	                return false;
	            } else {
	                // When dealing with a non-root user, the API call must contain
	                // security permissions, which will require further checks.
	                return true;
	            }
	        } else { // Default: API security doesn't need to be invoked, so ignore the API call
	            return false;
	        }
	    }
	    
	    private static String[] getUserGroupKeys(YFSContext ctx, String loginId) {
	        PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
	        qb.append(", YFS_USER ");
	        qb.append(" WHERE YFS_USER_GROUP_LIST.USER_KEY = YFS_USER.USER_KEY AND ");
	        qb.appendString("YFS_USER.LOGINID", "=", loginId);
	        @SuppressWarnings("unchecked")
	        List<YFS_User_Group_List> lst = YFS_User_Group_ListDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
	        String[] ret = new String[lst.size()];
	        for (int i = 0;i < lst.size();i++) {
	            YFS_User_Group_List ugl = lst.get(i);
	            ret[i] = ugl.getUsergroup_Key();
	        }
	        return ret;
	    }

		public static YFS_Resource getApiPermission(YFSContext ctx,
				String transactionName, boolean isApi) {

			// The partition that is pushed must be popped in finally, so that the pool resolver is
			// restored even when the lookup throws.
			String partitionId = ctx.getPoolResolver().pushPartition(
					"getApiPermission", true);
			try {
				ColonyUtil.addFactsForUser(ctx, ctx.getUserId());

				return getApiResourceRecord(ctx, transactionName, isApi);
			} finally {
				ctx.getPoolResolver().popPartition(partitionId);
			}
		}

		private static YFS_Resource getApiResourceRecord(YFSContext ctx,
				String transactionName, boolean isApi) {
			String[] ugKeys = getUserGroupKeys(ctx, ctx.getUserId());
			List<YFS_Resource> returnedRecords;
			
	        // A user with no group memberships matches no permission. The query is skipped because
	        // an empty IN list cannot be built.
	        if (ugKeys.length == 0) {
	            returnedRecords = Collections.emptyList();
	        } else {
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilderWithoutWhere();
		
				pltQryBuilder.append(" , YFS_RESOURCE_PERMISSION WHERE ").appendOpenParenthesis();
	            pltQryBuilder.appendStringForIN("YFS_RESOURCE_PERMISSION.USERGROUP_KEY", ugKeys);
	            pltQryBuilder.appendCloseParenthesis();

	            pltQryBuilder.append(" AND YFS_RESOURCE_PERMISSION.RESOURCE_KEY = YFS_RESOURCE.RESOURCE_KEY ");
				pltQryBuilder.appendAND().appendString("APPLICATION_NAME",
						"=", "API_ROOT");
				pltQryBuilder.appendAND().appendString("YFS_RESOURCE.RESOURCE_TYPE",
						"=", "APIPERM");
				pltQryBuilder.appendAND();
				if (isApi) {
					pltQryBuilder.appendString("API_NAME",
							"=", transactionName);
				} else {
					pltQryBuilder.appendString("FLOW_NAME",
							"=", transactionName);
				}

				returnedRecords = YFS_ResourceDBHome.getInstance()
						.listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
	        }

			YFS_Resource recordToReturn = null;
			// Starts at Integer.MAX_VALUE, so any record whose sequence is below that can become
			// the first candidate. A record with a sequence equal to MAX_VALUE is never chosen,
			// because the tie-break below requires an existing candidate.
			long lowestSequence = Integer.MAX_VALUE;

			if (!YFCCommon.isVoid(returnedRecords)) {
				// Determine if the root parents exist
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		
				pltQryBuilder.append(" , YFS_RESOURCE_PERMISSION WHERE ").appendOpenParenthesis();
	            pltQryBuilder.appendStringForIN("YFS_RESOURCE_PERMISSION.USERGROUP_KEY", ugKeys);
	            pltQryBuilder.appendCloseParenthesis();

	            pltQryBuilder.append(" AND YFS_RESOURCE_PERMISSION.RESOURCE_KEY = YFS_RESOURCE.RESOURCE_KEY ");
				pltQryBuilder.append(" AND APPLICATION_NAME = 'API_ROOT' AND YFS_RESOURCE.RESOURCE_TYPE = 'APIPERM' ");
				pltQryBuilder.appendAND().appendStringToken("RESOURCE_ID",
						"=", "resourceid");

				Iterator<YFS_Resource> records = returnedRecords.iterator();
				while (records.hasNext()) {
					YFS_Resource nextRecord = records.next();
					// parentRecord walks up the parent chain. It becomes null when a parent
					// permission for the user's groups is missing, and that null disqualifies the
					// candidate.
					YFS_Resource parentRecord = nextRecord;

					// Check if the parent record has a valid parent permission record.
					while (!YFCCommon.isVoid(parentRecord.getParent_Resource_Id())
							&& !parentRecord.getParent_Resource_Id()
									.equalsIgnoreCase("API_ROOT")
							// To avoid infinite loop ... not that it
							// should happen ...
							&& !parentRecord.getParent_Resource_Id()
									.equalsIgnoreCase(
											parentRecord.getResource_Id())) {

						// Reuses one query and rebinds only the resourceid token. The IN list of
						// group keys built above is shared by every lookup.
						pltQryBuilder.setTokenValue("resourceid",
								parentRecord.getParent_Resource_Id());

						parentRecord = YFS_ResourceDBHome.getInstance()
								.selectWithWhere(ctx, pltQryBuilder);

						if (YFCCommon.isVoid(parentRecord)) {
							break;
						}
					}

					if (!YFCCommon.isVoid(parentRecord)) {

						// Lowest Resource_Seq wins. On equal sequence, the smaller Resource_Key
						// wins. For example, sequences 5, 3, 3 with keys B then A pick the record
						// that has sequence 3 and key A.
						if (nextRecord.getResource_Seq() < lowestSequence) {
							recordToReturn = nextRecord;
							lowestSequence = nextRecord.getResource_Seq();

						} else if (nextRecord.getResource_Seq() == lowestSequence
								&& !YFCCommon.isVoid(recordToReturn)
								&& nextRecord.getResource_Key().compareTo(
										recordToReturn.getResource_Key()) < 0) { // When
																					// equal
																					// sequence,
																					// break
																					// tie
																					// with
																					// permission
																					// key
							recordToReturn = nextRecord;
						}
					}
				}
			}

		    if (YFCCommon.isVoid(recordToReturn)) {
		        String securityLevel = getSecurityLevel(transactionName);

		        reportFailedAPISecurity(securityLevel, "permission",
		                ctx.getUserId(), "No permissions for " + transactionName + " API.");
		        if ("LAX".equalsIgnoreCase(securityLevel)) {
		            throw new YFCException("YCP0428");
		        }
		    }
			// Returns null when no permission record qualifies and the security level is DEBUG;
			// under LAX and any other non-DEBUG level an exception is thrown before this line is
			// reached.
			return recordToReturn;
		}

		private static void applyDataSecurityFilter(YFSContext ctx,
				YFCDocument inDoc, YFCElement dataSecurityElement,
				String transactionName, YFS_User user) {

			YFCIterable<YFCElement> securityIter = dataSecurityElement
					.getChildren();
			while (securityIter.hasNext()) {
				YFCElement securityElem = (YFCElement) securityIter.next();
				if (!YFCCommon.isVoid(securityElem
						.getAttribute(DATA_SECURITY_ATTRIBUTE))) {
					validateEnterprise(ctx, inDoc, user,
							securityElem.getAttribute(DATA_SECURITY_ATTRIBUTE));
				}
			}
		}

		// This method will throw an exception if validation failed.

		private static void validateEnterprise(YFSContext ctx,
				YFCDocument inDoc, YFS_User user, String xpath) {
			List enterpriseList = YCPDataSecurityManager.getInstance()
					.getDataSecurityEnterprises(ctx, user);
			// A null list means the user has no enterprise restrictions, and every value is
			// allowed.
			if (enterpriseList != null) { // user has data security restrictions

				try {
					NodeIterator iter = XPathAPI.selectNodeIterator(inDoc
							.getDocumentElement().getDOMNode(), xpath);
					Node node;
					boolean foundAttribute = false;
					boolean hasError = false;
					while ((node = iter.nextNode()) != null) {
						// Only attribute nodes are checked. Other node types are logged and
						// skipped, and they do not count as found.
						if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
							apisecuritycat.warn("Unexpected node type: "
									+ node.getNodeType());
							continue;
						}
						Attr attr = (Attr) node;
						String org1 = attr.getValue();
						// The first attribute value that is not in the user's enterprise list
						// denies access, and the remaining nodes are not examined.
						if (!enterpriseList.contains(org1)) {
							// This is where the access is denied when raising a
							// YFCException.
							apisecuritycat.debug("Permission denied for "
									+ user.getLoginid() + " to " + org1);
							hasError = true;
							break;
						}
						foundAttribute = true;

					}
					// An XPath that matches no attribute also denies access, so a request cannot
					// avoid the check by omitting the attribute.
					if (!foundAttribute) {
						apisecuritycat
								.debug("XPath expression did not yield any attributes; access denied for "
										+ user.getLoginid());
						hasError = true;
					}
					if (hasError) {
						YFCException ex = new YFCException("YCP75_00018");
						ex.setAttribute("UserId", user.getLoginid());
						throw ex;
					}
				} catch (TransformerException e) {
					throw new YFCException(e);
				}
			}
		}

		private static void applySecurityAPITemplate(YFSContext ctx,
				Document inDoc, String transactionName, YFS_User user,
				boolean input) {
			// If there is no input document, stop before going through the
			// overhead
			// of all the other tasks.
			if (inDoc == null)
				return;
			YFCDocument output = YFCDocument.getDocumentFor(inDoc);
			YFCDocument template = YCPTemplateManager.getInstance().getAPISecurityTemplate(transactionName, input);
			if (output != null) {
			    String securityLevel = getSecurityLevel(transactionName);
			    String securityStep = null;

	            if (input) {
	                securityStep = "security input template";
	            } else {
	                securityStep = "security output template";
	            }

			    if (template != null) {
					applyAPITemplateToElement(output.getDocumentElement(),
							template.getDocumentElement(), securityLevel, securityStep, user);
				}

			}
		}
		
		private static void applyAPITemplate(YFSContext ctx, Document inDoc, YFS_Resource resource,
				String transactionName, YFS_User user, boolean input) {

			// If there is no input document, stop before going through the overhead
			// of all the other tasks.
			if (inDoc == null || resource == null)
				return;

			YFCDocument output = YFCDocument.getDocumentFor(inDoc);
			YFCDocument template = null;
			YFCElement dataSecurityElement = null;

			try {
				// For input, the resource's Input template is used when it is present. Otherwise,
				// and always for output, the Template is used, and only that branch extracts a
				// data security filter.
				if (input && !YFCCommon.isVoid(resource.getInput())) {
					template = YFCDocument.parse(resource.getInput());
				} else if (!YFCCommon.isVoid(resource.getTemplate())) {
					template = YFCDocument.parse(resource.getTemplate());
					dataSecurityElement = template.getDocumentElement()
							.getChildElement(DATA_SECURITY_ELEMENT);

					// Remove the DataSecurity element from the template. We
					// will apply it as another step.
					if (!YFCCommon.isVoid(dataSecurityElement)) {
						// Removed so that the filter element is not treated as an allowed child
						// during template matching. It is applied afterwards by
						// applyDataSecurityFilter.
						template.getDocumentElement().removeChild(
								dataSecurityElement);
					}
				}
			} catch (SAXException e) {
				throw new YFCException("YCP0042");
			} catch (IOException e) {
				throw new YFCException("YCP0048");
			}

			if (output != null) {
				if (template != null) {
				    String securityLevel = getSecurityLevel(transactionName);
					String securityStep = null;

			            if (input) {
			                securityStep = "permission input template";
			            } else {
			                securityStep = "permission output template";
			            }
				    applyAPITemplateToElement(output.getDocumentElement(),
							template.getDocumentElement(), securityLevel, securityStep, user);
				}
				// Data security runs after template enforcement, so the XPath sees the document
				// that results from any LAX corrections.
				if (dataSecurityElement != null) {
					applyDataSecurityFilter(ctx, output, dataSecurityElement,
							transactionName, user);
				}
			}
		}
		
		/**
		 * Apply a User Permission record or security API template to a specific element.
		 *
		 * @param inElem Element or input document to apply the template
		 * @param template Element or template document containing expectations on inElem
		 * @param securityLevel "LAX" to fix problems; other values to throw errors (DEBUG isn't throw, but logged)
		 * @param securityStep Message describing the current operation based on template to be applied
		 * @param user YFS_User detailing the properties of the current user accessing the system
		 */
		private static void applyAPITemplateToElement(YFCElement inElem,
				YFCElement template, String securityLevel, String securityStep, YFS_User user) {

			YFCElement userXML = null; // Only initialize when needed
			if (inElem == null)
				return;

			// An input element with no matching template element is a violation, except for the
			// listed elements checked below.
			if (template == null) {
				YFCElement parent;

				// These well-known elements are allowed without a template match
				// when they are direct children of the root element.
				if (("Template".equals(inElem.getTagName()) ||
								"Paginate".equals(inElem.getTagName()) ||
								"PageData".equals(inElem.getTagName()) ||
								"OrderBy".equals(inElem.getTagName()) ||
								"ComplexQuery".equals(inElem.getTagName())) ||
								"AppContextInfo".equals(inElem.getTagName())) {

					// In order to confirm that these elements are not the base
					// of the document, we have to check the parent relationship,
					// otherwise it might be a root element.
					parent = inElem.getParentElement();

					// ComplexQuery is accepted at any depth, but its subtree is scanned for
					// WhereClause instead of being matched against the template.
					if ("ComplexQuery".equals(inElem.getTagName())) {
						// ComplexQuery is used to list records, but has the same
						// security risk as arbitrary XPaths, so its content is
						// validated separately.
						validateComplexQuery(inElem, securityLevel, securityStep, user);
						return;
					} else if (parent != null && parent.getParentElement() == null) {
						// When this is the only root element, it is OK to keep.
						return;
					}
				}

				reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
						"Use of " + inElem.getTagName() + " element.");

				if ("LAX".equalsIgnoreCase(securityLevel)) {
					// No match in template for element, means the element should
					// not be here.
					inElem.getParentElement().removeChild(inElem);
				}
			} else {
				Set<String> templateKeys = template.getAttributes().keySet();
				Set<String> inElemKeys = inElem.getAttributes().keySet();

				boolean unrestrictedAttribute = false;

				for (Iterator<String> templateIter = templateKeys.iterator(); templateIter.hasNext();) {

					String nextAttribute = templateIter.next();
					String nextValue = template.getAttribute(nextAttribute);

					// When the attribute has no value in the template, it may
					// contain any value in the input.
					if (YFCCommon.isVoid(nextValue) || nextValue.equalsIgnoreCase("")) {
						unrestrictedAttribute = true;

					} else if (nextValue.equalsIgnoreCase("#PROHIBITED#")) {
						// This means the attribute should not be used.
						// Only matters if the attribute actually exists
						// in the input, otherwise it's OK.

						if (inElemKeys.contains(nextAttribute)) {
							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
									"Use of prohibited " + nextAttribute + " attribute in element " +
									inElem.getTagName() + ".");

							if ("LAX".equalsIgnoreCase(securityLevel)) {
								inElem.removeAttribute(nextAttribute);
							}
						}
						// A QryType companion is rejected independently of its base attribute, so
						// a prohibited attribute cannot be queried through a pattern either.
						if (inElemKeys.contains(nextAttribute + "QryType")) {
							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
									"Use of query type for prohibited " + nextAttribute + " attribute in element " +
									inElem.getTagName() + ".");

							if ("LAX".equalsIgnoreCase(securityLevel)) {
								inElem.removeAttribute(nextAttribute + "QryType");
							}
						}
					} else if (nextValue.startsWith("xml:")) {
						// The attribute must match the value the XML path yields
						// from the current user.
						if (userXML == null) {
							// only initialize user object when needed
							YFCDocument doc = YFCDocument.createDocument();
							userXML = user.basicGetXML(doc, "CurrentUser");
						}

						XMLPeon xmlPeon = new XMLPeon(nextValue);
						// Evaluation must not create nodes on the user document. A missing path
						// therefore yields null, and that null is reported.
						xmlPeon.setCreateNodes(false);

						String xmlValue = xmlPeon.getValue(userXML);

						if (xmlValue == null) {
							// When null is returned, this is not a valid evaluation of the XPath.
							// Either the template is invalid or the user object lacks the value,
							// so an exception is raised.
							String errorMsg = "XML Path " + nextValue + " did not match a value";

							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(), errorMsg);

							// Under LAX there is no value to correct to, so the request fails even
							// though LAX normally repairs the XML.
							if ("LAX".equalsIgnoreCase(securityLevel)) {
								throw new YFCException("YCP0428");
							}
						} else if (!xmlValue.equalsIgnoreCase(inElem.getAttribute(nextAttribute))) {
							// When the value isn't what was required by the permission record,
							// then the API in not correctly being used

							String errorMsg = "Use of " + nextAttribute + " attribute in element " +
									inElem.getTagName() + ". Attribute set to: " +
									nextAttribute + " expecting value of: " + xmlValue +
									" was provided with: " + inElem.getAttribute(nextAttribute);

							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(), errorMsg);

							// There is no sane way to handle this attribute, so failing is the only option
							if ("LAX".equalsIgnoreCase(securityLevel)) {
								throw new YFCException("YCP0428");
							}
						} else {
							// When the attribute values match, we are allowing the current value, but we must do this
							// explicitly, which is why we set the value here too. Extraneous, but clear.
							inElem.setAttribute(nextAttribute, xmlValue);
						}

						if (inElemKeys.contains(nextAttribute + "QryType")) {
							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
									"Use of query type for restricted " + nextAttribute + " attribute in element " +
									inElem.getTagName() + ".");

							if ("LAX".equalsIgnoreCase(securityLevel)) {
								inElem.removeAttribute(nextAttribute + "QryType");
							}
						}
					} else {
						if (!nextValue.equalsIgnoreCase(inElem.getAttribute(nextAttribute))) {
							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
									"Use of " + nextAttribute + " attribute with pre-defined value in element " +
									inElem.getTagName() + ".");

							// In order to continue with a value being common between the possible
							// permission and what was provided by the user, we have to update the
							// attribute with the correct value to continue.
							if ("LAX".equalsIgnoreCase(securityLevel)) {
								// Under LAX the supplied value is overwritten with the template
								// value. This also adds the attribute when it was absent.
								inElem.setAttribute(nextAttribute, nextValue);
							}
						} else {
							// In some cases, applying a template may be used to set a default value
							// when other attributes are supplied. Hence, there may not have been
							// a problem, but the value should still be set.
							inElem.setAttribute(nextAttribute, nextValue);
						}

						if (inElemKeys.contains(nextAttribute + "QryType")) {
							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
									"Use of query type for " + nextAttribute + " attribute with pre-defined value in element " +
									inElem.getTagName() + ".");

							if ("LAX".equalsIgnoreCase(securityLevel)) {
								inElem.removeAttribute(nextAttribute + "QryType");
							}
						}
					}
				}

				if (unrestrictedAttribute) {
					// Some element permission allows anything, which does not provide
					// sufficient enforcement; do not allow unspecified attributes.

					for (Iterator<String> inElemIterator = inElemKeys.iterator(); inElemIterator.hasNext();) {
						String nextAttribute = inElemIterator.next();

						if (nextAttribute.endsWith("QryType")) {
							// QryType is not explicitly defined in the template, so compare with the
							// base attribute, to determine if this is allowed.

							String baseAttribute = nextAttribute.substring(0, nextAttribute.length() - 7);

							if (!templateKeys.contains(baseAttribute)) {
								reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
										"Use of query type for " + baseAttribute + " attribute in element " +
										inElem.getTagName() + ".");

								if ("LAX".equalsIgnoreCase(securityLevel)) {
									inElem.removeAttribute(nextAttribute);
								}
							}
						} else if (!nextAttribute.equalsIgnoreCase("IgnoreOrdering") &&
								!templateKeys.contains(nextAttribute)) {
							// IgnoreOrdering is always allowed; any other attribute must
							// appear in the template.

							reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
									"Use of " + nextAttribute + " attribute in element " +
									inElem.getTagName() + ".");

							// When attribute is not in the template, then the attribute should not be here.
							if ("LAX".equalsIgnoreCase(securityLevel)) {
								inElem.removeAttribute(nextAttribute);
							}
						}
					}
				}
				

			// An Any child in the template permits any child elements, and both the required-child
			// creation and the child recursion below are skipped.
			if (!template.getChildren("Any").hasNext()) {
				List<String> elementList = new ArrayList<String>();
				for (YFCElement existingChild : inElem.getChildren()) {
					elementList.add(existingChild.getTagName());
				}
				for (Iterator<YFCElement> templateIter1 = template.getChildren(); templateIter1
						.hasNext();) {
					YFCElement templateElement = templateIter1.next();
					// elementList holds the input's child tags, so a YFC:REQUIRED template child adds
					// a new child only when the input has none with that tag.
					if (templateElement.getBooleanAttribute("YFC:REQUIRED") && !elementList.contains(templateElement.getTagName())) {
						YFCElement newChild = inElem.createChild(templateElement.getTagName());
						applyAPITemplateToElement(newChild, templateElement, securityLevel, securityStep, user);
					}
				}
				
				// Required children created above are visited here as well and checked against the
				// template a second time.
				for (Iterator<YFCElement> inElemIter = inElem.getChildren(); inElemIter
						.hasNext();) {
					YFCElement inputElement = inElemIter.next();
					// EXTN elements are not checked against the template; in LAX mode
					// they are removed when they have children.
					if (!inputElement.getTagName().equalsIgnoreCase("EXTN")) {
						// When a child's tag is not directly under the current template element,
						// the whole template is searched. The first match in depth-first order is
						// used, even if it is located elsewhere in the template.
						applyAPITemplateToElement(inputElement, 
								findTemplateElement(inputElement.getTagName(), template),
								securityLevel, securityStep, user);
					} else {
						// EXTN elements are never validated. Under LAX an EXTN with any child
						// nodes is removed, while an empty EXTN is kept.
						if(inputElement.hasChildNodes()){
							if("LAX".equalsIgnoreCase(securityLevel)){
								inElem.removeChild(inputElement);
							}
						}
					}
				}
			}
		}
	}
		/**
		 * Read once at class load. Changing the property afterwards has no effect until the class
		 * is reloaded.
		 */
		private static final boolean allowWhereClauseElem = YFCConfigurator.getInstance().getBooleanProperty(
				"api.security.allowComplexQueryWhereClause", false);

		/*
		 * Reports WhereClause elements anywhere in a ComplexQuery unless they are allowed.
		 */
		private static void validateComplexQuery(YFCElement inElem, String securityLevel, String securityStep,
				YFS_User user) {

			if (!allowWhereClauseElem && "WhereClause".equalsIgnoreCase(inElem.getTagName())) {
				reportFailedAPISecurity(securityLevel, securityStep, user.getLoginid(),
						"Use of " + inElem.getTagName() + " element.");

				if ("LAX".equalsIgnoreCase(securityLevel)) {
					// No match in template for element, means the element should
					// not be here.
					inElem.getParentElement().removeChild(inElem);
				}
			}

			// Recursion visits every descendant, so a WhereClause nested at any depth inside
			// ComplexQuery is caught.
			for (YFCElement child: inElem.getChildren()) {
				validateComplexQuery(child, securityLevel, securityStep, user);
			}

		}
		/**
		 * Finds the template element for the tag, falling back to a search of the whole template document.
		 *
		 * @param tagName tag name to look up
		 * @param template template element whose children are checked first
		 */
		private static YFCElement findTemplateElement(String tagName, YFCElement template) {
			YFCElement elemToReturn = template.getChildElement(tagName);
			
			if (YFCCommon.isVoid(elemToReturn)) {
				// The fallback searches from the template's root document element, not from the
				// current template element.
				elemToReturn = findRecursiveElement(tagName, template.getOwnerDocument().getDocumentElement());
			}
					
			return elemToReturn;
		}

		/**
		 * Searches the template depth-first for a child element with the tag name.
		 *
		 * @param tagName tag name to look up
		 * @param template element to search below
		 */
		private static YFCElement findRecursiveElement(String tagName, YFCElement template) {
			YFCElement elemToReturn = null;
			if (!YFCCommon.isVoid(template)) {
				elemToReturn = template.getChildElement(tagName);
				
				if (YFCCommon.isVoid(elemToReturn)) {
					// Depth-first search: each child's own children are checked before its
					// siblings' descendants.
					for (Iterator<YFCElement> templateIter = template.getChildren(); templateIter.hasNext();) {
						elemToReturn = findRecursiveElement(tagName, templateIter.next());
						if (elemToReturn != null) {
							break;
						}
					}
				}
			}
			return elemToReturn;
		}

		/**
		 * Logs a security violation. In LAX mode the caller corrects the XML,
		 * in DEBUG mode the violation is only logged, and in any other mode a
		 * YFCException is thrown.
		 * 
		 * @param securityLevel
		 *            Security mode in effect.
		 * @param securityType
		 *            Step during which the violation occurred.
		 * @param userId
		 *            User causing the violation.
		 * @param message
		 *            Description of the violation.
		 */
		private static void reportFailedAPISecurity(String securityLevel, String securityType,
				String userId, String message) {

			apisecuritycat.error("API SECURITY: Issue during " + securityType + " for " + userId + ": " + message);

			if ("LAX".equalsIgnoreCase(securityLevel)) {
				apisecuritycat.warn("LAX Security: Modifying XML to resolve " + securityType + " security violation");
			} else {
				// Any level other than LAX or DEBUG, including a null level when no mode property
				// is set, is treated as strict and throws on the first violation.
				if (!"DEBUG".equalsIgnoreCase(securityLevel)) {
					apisecuritycat.error("STRICT Security: Throwing Error due to " + securityType + " security violation");
					throw new YFCException("YCP0428");
				}
			}

			// When in STRICT mode, report the first issue and abort.
			// If you don't want an error, use LAX mode instead.
		}
		
		private static String getSecurityLevel(String transactionName) {
			// A per-transaction override takes precedence over the global mode.
			String securityLevel = YFSSystem.getProperty("api.security.override." + transactionName + ".mode");
			
			if (YFCCommon.isVoid(securityLevel)) {
				securityLevel = YFSSystem.getProperty("api.security.mode");
			}
			
			return securityLevel;
		}
		

		private static boolean isApiResource(YFS_Resource resource) {
			if (YFCCommon.isVoid(resource)) {
				throw new YFCException("YCP0094");
			}
			// A resource counts as an API resource only when its flow name is empty. A resource
			// with a flow name is a flow, and template enforcement is skipped.
			return YFCCommon.isVoid(resource.getFlow_Name());
		}

}
