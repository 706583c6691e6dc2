/*
 * Servlet used for its init hook. On startup it loads datatype validation rules for the servlet
 * context through the datatype helper, unless request validation is suppressed for that context.
 */
package com.obbenor.ui.web.framework.security;

import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;

public class SCUIDataValidationInitServlet extends HttpServlet {

   private static final long serialVersionUID = -8088882371162515190L;

   public SCUIDataValidationInitServlet() {
      super();
   }

   public void init(ServletConfig config) throws ServletException {
      // super.init must come first so the servlet keeps its config, which HttpServlet's
      // getServletConfig and related methods read.
      super.init(config);
      Logger logger = SCUILoggerHelper.getLogger(SCUIDataValidationInitServlet.class);
      ServletContext context = config.getServletContext();
      if(SCUIWebValidationUtils.suppressRequestValidation(context) != true)
    	  addDatatypeRules(context, logger);
   }
   
   /**
    * Debug messages bracket the load so the log shows whether rule loading finished.
    */
   private void addDatatypeRules(ServletContext context, Logger logger){
	   if (logger.isDebugEnabled()) {
		   logger.debug("Calling datatype provider to regiser datatype validation rules ..");
	   }
	   SCUIDataTypeHelper.loadDataTypeValidationRules(context);
	   if (logger.isDebugEnabled()) {
		   logger.debug("Calling datatype provider to regiser datatype validation rules .. done.");
	   }
   }
 
}
