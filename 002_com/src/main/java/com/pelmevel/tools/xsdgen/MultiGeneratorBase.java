/*
 * Turns developer API XML files into generated artifacts: DTD, HTML, XSD, sample, template,
 * security and xmlstruct files, plus aggregate API lookup files. A subclass supplies InputParams.
 * getParams turns them once into a cached Params that holds a ModelFactory, the XSD data type
 * element and one output writer for each configured directory. processFile loads one input, builds
 * a RootModel from it and writes every enabled per-file output, while feeding the aggregate
 * writers. finishProcessing writes the accumulated lookup files, so it belongs after the last
 * processFile call. processXSDDataTypes writes the shared datatypes.xsd.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.AttributeFactResolver;
import com.pelmevel.tools.xsdgen.model.DevXMLLoader;
import com.pelmevel.tools.xsdgen.model.ModelErrorListener;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses supply the raw settings, a status listener and a hook that can adjust each loaded
 * document before it is modelled.
 */
public abstract class MultiGeneratorBase {
	private final File inputDir;
	/**
	 * Each non-null output directory turns on one kind of output, and null turns it off.
	 * entityXMLDir must be set, because initParams reads its absolute path without a null check.
	 */
	public static class InputParams {
		public File dtdOutDir = null;
		public File xsdOutDir = null;
		public File xmlstructOutDir = null;
		public File htmlOutDir = null;
		public File sampleOutDir = null;
		public File securityOutDir = null;
		public File templateOutDir = null;
		public File apifactOutDir = null;
		public File indexdataOutDir = null;
		public File apimetaOutDir = null;
		public File xmlstructInDir = null;
		public File importDir = null;
		public File dataTypesXML = null;
		public File entityXMLDir = null;
		public String dtdExtn = null;
		public boolean importXSDTypes = true;
		public boolean generateTargetNamespace = true;
		public boolean fullCompatibility = false;
		public File apiIndexOutDir = null;
	}

	/**
	 * Resolved settings. A writer field is filled only when its directory is filled, and
	 * processFile and finishProcessing test the directory before using the matching writer.
	 */
	protected static class Params {
		public File dtdOutDir = null;
		public File xsdOutDir = null;
		public File xmlstructOutDir = null;
		public File htmlOutDir = null;
		public File sampleOutDir = null;
		public File securityOutDir = null;
		public File templateOutDir = null;
		public File apifactOutDir = null;
		public File indexdataOutDir = null;
		public File apimetaOutDir = null;
		public File xmlstructInDir = null;
		public File xmlstructImportDir = null;
		public DTDOutput dtdOutput = null;
		public HTMLOutput htmlOutput = null;
		public XSDOutput xsdOutput = null;
		public TemplateXMLOutput templateOutput = null;
		public SecurityXMLOutput securityOutput = null;
		public ApiFactOutput apifactOutput = null;
		public IndexLookupOutput indexdataOutput = null;
		public ApiMetaOutput apimetaOutput = null;
		public SampleXMLOutput sampleOutput = null;
		public ModelFactory factory = null;
		public YFCElement dtElem = null;
		/**
		 * Stays true unless xsdOutDir is set, in which case it copies importXSDTypes.
		 */
		public boolean createXSDDataTypesFile = true;
    	public boolean generateTargetNamespace = true;
		public String dtdExtn = null;
		public File apiIndexOutDir=null;
		public ApiIndexLookupOutput apiIndexLookupOutput = null;
	}

	protected MultiGeneratorBase(File inputDir) {
		this.inputDir = inputDir;
	}

	/**
	 * Built on first use by getParams and reused for every later call.
	 */
	private Params _params = null;
	/**
	 * Locks on this so that initialisation runs once. The error listener turns missing-entity and
	 * missing-attribute reports from the model factory into warnings. doLocalInit runs after
	 * initParams so that it sees the resolved xmlstruct and import directories.
	 */
	protected final Params getParams() {
		synchronized(this) {
			if (_params == null) {
				_params = initParams(getInputParams());
				_params.factory.addErrorListener(new ModelErrorListener() {
                    public void entityNotFound(String entityName, String tagName, String attrName) {
                    	String msg = "Cannot find entity '" + entityName + "' for attribute '" + tagName + "."+ attrName + "'";
                    	getListener().warn(msg);
                    }
                    
                    public void attributeNotFound(String tagName, String attrName) {
                    	String msg = "Cannot find attribute: " + tagName + "." + attrName;
                    	getListener().warn(msg);
                    }

                    public void warn(String s) {
                    	getListener().warn(s);
                    }
                });
				doLocalInit(_params);
			}
		}
		return _params;
	}

	protected abstract InputParams getInputParams();
	/**
	 * Loads data types from dataTypesXML when it is given, otherwise from the manager's default. A
	 * failure or a null document stops initialisation with a RuntimeException. The parsed types go
	 * into the process-wide YFCDataTypeRepository instance before the models are built. Each
	 * configured output directory is created with mkdirs and paired with a new writer.
	 */
	protected Params initParams(InputParams inParams) {
		Params params = new Params();
		final String entityRepos = inParams.entityXMLDir.getAbsolutePath();
		YFCDocument dataTypeDoc;
		if (!YFCCommon.isVoid(inParams.dataTypesXML)) {
			try {
				dataTypeDoc = new YFCDataTypeManager().getDataTypeXML(inParams.dataTypesXML.getAbsolutePath());
			} catch(Exception e) {
				throw new RuntimeException("Cannot load data type file " + inParams.dataTypesXML, e);
			}
		} else {
			dataTypeDoc = (new YFCDataTypeManager()).getDataTypeXML();
		}
		if (dataTypeDoc == null) {
			throw new RuntimeException("Cannot load YFSDataTypes from /template/api");
		}
		YFCElement dataTypes = dataTypeDoc.getDocumentElement();
		YFCDataTypeRepository dataTypeRepository = YFCDataTypeRepository.getInstance();
		dataTypeRepository.parse(dataTypes);

		YFCElement dtElem = XSDDataTypeGenerator.getXSDDataType(dataTypes);
		params.dtElem = dtElem;

		EntityRepository entityRepository = EntityRepository.getEntityRepositoryFor(entityRepos);
		params.factory = new ModelFactory(entityRepository, inParams.fullCompatibility);
		params.factory.setFactResolver(new AttributeFactResolver(entityRepository, inputDir, inParams.xmlstructInDir, inParams.importDir));

		if (inParams.dtdOutDir != null) {
			params.dtdOutDir = inParams.dtdOutDir;
			params.dtdOutDir.mkdirs();
			params.dtdOutput = new DTDOutput();
			// The default ".dtd" contains a dot, so getFileName replaces ".xml" with it:
			// "getOrder.xml" becomes "getOrder.dtd".
			params.dtdExtn = inParams.dtdExtn == null ? ".dtd" : inParams.dtdExtn; 
		}
		if (inParams.htmlOutDir != null) {
			params.htmlOutDir = inParams.htmlOutDir;
			params.htmlOutDir.mkdirs();
			params.htmlOutput = new HTMLOutput();
		}
		if (inParams.xsdOutDir != null) {
			params.xsdOutDir = inParams.xsdOutDir;
			params.xsdOutDir.mkdirs();
			params.xsdOutput = new XSDOutput();
			params.createXSDDataTypesFile = inParams.importXSDTypes;
			params.generateTargetNamespace = inParams.generateTargetNamespace;
		}
		if (inParams.sampleOutDir != null) {
			params.sampleOutDir = inParams.sampleOutDir;
			params.sampleOutDir.mkdirs();
			params.sampleOutput = new SampleXMLOutput();
		}
		if (inParams.templateOutDir != null) {
			params.templateOutDir = inParams.templateOutDir;
			params.templateOutDir.mkdirs();
			params.templateOutput = new TemplateXMLOutput();
		}
		if (inParams.securityOutDir != null) {
			params.securityOutDir = inParams.securityOutDir;
			params.securityOutDir.mkdirs();
			params.securityOutput = new SecurityXMLOutput();
		}
		if (inParams.apifactOutDir != null) {
			params.apifactOutDir = inParams.apifactOutDir;
			params.apifactOutDir.mkdirs();
			params.apifactOutput = new ApiFactOutput();
		}
		if (inParams.indexdataOutDir != null) {
			params.indexdataOutDir = inParams.indexdataOutDir;
			params.indexdataOutDir.mkdirs();
			params.indexdataOutput = new IndexLookupOutput(false);
		}
		if (inParams.apimetaOutDir != null) {
			params.apimetaOutDir = inParams.apimetaOutDir;
			params.apimetaOutDir.mkdirs();
			params.apimetaOutput = new ApiMetaOutput(false);
		}
		if (inParams.xmlstructOutDir != null) {
			params.xmlstructOutDir = inParams.xmlstructOutDir;
			params.xmlstructOutDir.mkdirs();
		}
		if (inParams.xmlstructInDir != null) {
			params.xmlstructInDir = inParams.xmlstructInDir;
			// Sets state on the shared DevXMLLoader instance, which processFile later uses to load
			// every input.
			DevXMLLoader.getInstance().setDefaultXmlStructInDir(params.xmlstructInDir);
		}
		if (inParams.importDir != null) {
			params.xmlstructImportDir = inParams.importDir;
			DevXMLLoader.getInstance().setImportDir(params.xmlstructImportDir);
		}
		if(inParams.apiIndexOutDir!=null)
		{
			params.apiIndexOutDir = inParams.apiIndexOutDir;
			params.apiIndexOutDir.mkdirs();
			params.apiIndexLookupOutput = new ApiIndexLookupOutput();
		}
		return params;
	}

	protected abstract void prepareDevXML(YFCDocument devXML, File inFile);

	protected abstract GeneratorStatusListener getListener();
	
	/**
	 * Any exception from loading, modelling or writing is caught and passed to endFile instead of
	 * being rethrown. Files already written for this input stay on disk. The xmlstruct and import
	 * files are resolved before startFile is reported.
	 */
	public void processFile(final File inFile) {
		Params params = getParams();
		File xmlstructFile = getXMLStructFile(inFile); 
		File xmlstructImportFile = getXMLStructImportFile(inFile);
		getListener().startFile(inFile);
		Exception ex = null;
		try {
			String name = inFile.getName();
			// Either companion file may be null when no matching name was found in its directory.
			YFCDocument inDoc = DevXMLLoader.getInstance().getDevXML(inFile, xmlstructFile, xmlstructImportFile);
			prepareDevXML(inDoc, inFile);
			RootModel rootModel = params.factory.getModel(inDoc);
			String output = null;
			File outFile = null;
			if (params.dtdOutDir != null) {
				output = params.dtdOutput.getDTD(rootModel);
				outFile = new File(params.dtdOutDir, getFileName(name, params.dtdExtn));
				writeFile(outFile, output);
			}
			if (params.htmlOutDir != null) {
				// The HTML is given the name of the XSD that matches this input, for example
				// "getOrder.xsd" for "getOrder.xml".
				output = params.htmlOutput.getHTML(rootModel, inFile,
						getFileName(name, "xsd"), params.dtElem);
				outFile = new File(params.htmlOutDir, getFileName(name, "html"));
				writeFile(outFile, output);
			}
			if (params.sampleOutDir != null) {
				output = params.sampleOutput.getXML(rootModel).getString();
				// Sample, template and xmlstruct outputs keep the input's file name unchanged,
				// each in its own directory.
				outFile = new File(params.sampleOutDir, name);
				writeFile(outFile, output);
			}
			if (params.securityOutDir != null) {
				output = params.securityOutput.getXML(rootModel).getString();
				// Drops the part up to the first underscore: "x_getOrder.xml" becomes
				// "getOrder.xml".
				outFile = new File(params.securityOutDir, getSecurityFileName(name));
				writeFile(outFile, output);
			}
			if (params.templateOutDir != null) {
				output = params.templateOutput.getXML(rootModel).getString();
				outFile = new File(params.templateOutDir, name);
				writeFile(outFile, output);
			}
			if (params.xmlstructOutDir != null) {
				output = XMLStructOutput.getXML(rootModel).getString();
				outFile = new File(params.xmlstructOutDir, name);
				writeFile(outFile, output);
			}
			if (params.xsdOutDir != null) {
				XSDOutput.Params xsdParams = new XSDOutput.Params();
				xsdParams.importDataTypes = params.createXSDDataTypesFile;
				// With the target namespace turned off, the schema uses the default namespace. If
				// data types are also not imported, the data type namespace reference is cleared
				// as well.
				if (!params.generateTargetNamespace) {
					if (!params.createXSDDataTypesFile) {
						xsdParams.dataTypeNSRef = null;
					}
					xsdParams.disableTargetNamespace = true;
					xsdParams.forceDefaultNamespace = true;
				}
				output = params.xsdOutput.getXML(xsdParams, rootModel, getFileName(name, "xsd"), params.dtElem).getString();
				outFile = new File(params.xsdOutDir, getFileName(name, "xsd"));
				writeFile(outFile, output);
			}
			// These writers only accumulate per-model data here; their XML is written by
			// finishProcessing.
			if(params.apifactOutDir != null) {
				params.apifactOutput.processModel(name, rootModel);
			}
			if(params.indexdataOutDir != null) {
				params.indexdataOutput.processModel(name, rootModel);
			}
			if(params.apimetaOutDir != null) {
				params.apimetaOutput.processModel(name, rootModel);
			}
			if(params.apiIndexOutDir!=null){
				params.apiIndexLookupOutput.processModel(name, rootModel);
			}
		} catch(Exception e) {
			ex = e;
		}
		getListener().endFile(inFile, ex);
	}

	/**
	 * Writes the fixed-name lookup files from everything the aggregate writers gathered across
	 * earlier processFile calls. apifact produces two files, one built from the processed APIs and
	 * one from the factory's entity repository.
	 */
	public void finishProcessing() {
		Params params = getParams();

		if(params.apifactOutDir != null) {
			String output = params.apifactOutput.getXML();
			File outFile = new File(params.apifactOutDir, "apifactlookup.xml");
			writeFile(outFile, output);
			output = params.apifactOutput.getEntityFactXML(params.factory.getEntityRepository());
			outFile = new File(params.apifactOutDir, "entityfactlookup.xml");
			writeFile(outFile, output);
		}
		if(params.indexdataOutDir != null) {
			String output = params.indexdataOutput.getXML();
			File outFile = new File(params.indexdataOutDir, "apiIndexerData.xml");
			writeFile(outFile, output);
		}
		if(params.apimetaOutDir != null) {
			String output = params.apimetaOutput.getXML();
			File outFile = new File(params.apimetaOutDir, "apiMetadata.xml");
			writeFile(outFile, output);
		}
		if(params.apiIndexOutDir != null) {
			String output = params.apiIndexLookupOutput.getXML();
			File outFile = new File(params.apiIndexOutDir, "apiIndexLookup.xml");
			writeFile(outFile, output);
		}
	}

	/**
	 * Writes the XSD data type element built in initParams to datatypes.xsd in the XSD output
	 * directory when createXSDDataTypesFile is true.
	 */
	public void processXSDDataTypes() {
		Params params = getParams();
		if (params.createXSDDataTypesFile) {
			String output = params.dtElem.getString();
			File outFile = new File(params.xsdOutDir, "datatypes.xsd");
			writeFile(outFile, output);
		}
	}

	/**
	 * An extension without a dot replaces only "xml", so the existing dot is kept. An extension
	 * with a dot replaces ".xml" entirely. Examples: ("a.xml","xsd") gives "a.xsd",
	 * ("a.xml",".dtd") gives "a.dtd", ("a","html") gives "a.html" and ("a",".dtd") gives "a.dtd".
	 */
	protected String getFileName(String baseName, String extnName) {
		if (baseName.endsWith(".xml")) {
			if (extnName.indexOf('.') == -1) {
				return baseName.substring(0,baseName.length() - 3) + extnName;
			}
			return baseName.substring(0,baseName.length() - 4) + extnName;
		}
		if (extnName.indexOf('.') == -1) {
			return baseName + "." + extnName;
		}
		return baseName + extnName;
	}

	/**
	 * Overwrites the target and uses FileWriter's platform default encoding. An IOException is
	 * rethrown wrapped in YFCException, which processFile then reports through endFile.
	 */
	protected void writeFile(final File outfile, final String data) {
		try {
			FileWriter writer = new FileWriter(outfile);
			writer.write(data);
			writer.close();
		} catch(IOException e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Names of the plain files found in the xmlstruct and import directories. doLocalInit fills
	 * them once, so files added to those directories later are not matched.
	 */
	private Set xmlstructSet = new HashSet();
	private Set importSet = new HashSet();

	/**
	 * Only regular files are recorded; subdirectories are skipped by the filter.
	 */
	private void doLocalInit(Params params) {
		if (params.xmlstructInDir != null) {
			File[] files = params.xmlstructInDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			for(int i=0; i<files.length; i++) {
				xmlstructSet.add(files[i].getName());
			}
		}
		if (params.xmlstructImportDir != null) {
			File[] files = params.xmlstructImportDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			for(int i=0; i<files.length; i++) {
				importSet.add(files[i].getName());
			}
		}
	}
	/**
	 * Strips leading underscore-separated prefixes until the name is in xmlstructSet. For
	 * "ab_cd_getOrder.xml" it tries "ab_cd_getOrder.xml", then "cd_getOrder.xml", then
	 * "getOrder.xml". It returns null when no form matches or no xmlstruct directory is set.
	 */
	private File getXMLStructFile(final File xmlFile) {
		Params params = getParams();
		File xmlstructFile = null;
		if (params.xmlstructInDir != null) {
			String name = xmlFile.getName();
			int pos = name.indexOf('_');
			// Drop leading '_'-separated prefixes until the name matches a known file
			while(!xmlstructSet.contains(name)) {
				// Stops when there is no underscore left, or when the underscore is the last
				// character, which would leave an empty name.
				if (pos < 0 || pos + 1 >= name.length()) break;
				name = name.substring(pos+1);
				pos = name.indexOf('_');
			}
			if (xmlstructSet.contains(name)) {
				xmlstructFile = new File(params.xmlstructInDir, name);
			}
		}
		return xmlstructFile;
	}
	/**
	 * Uses the same prefix-stripping match as getXMLStructFile, but against importSet and the
	 * import directory.
	 */
	private File getXMLStructImportFile(final File xmlFile) {
		Params params = getParams();
		File xmlstructFile = null;
		if (params.xmlstructImportDir != null) {
			String name = xmlFile.getName();
			int pos = name.indexOf('_');
			// Drop leading '_'-separated prefixes until the name matches a known file
			while(!importSet.contains(name)) {
				if (pos < 0 || pos + 1 >= name.length()) break;
				name = name.substring(pos+1);
				pos = name.indexOf('_');
			}
			if (importSet.contains(name)) {
				xmlstructFile = new File(params.xmlstructImportDir, name);
			}
		}

		return xmlstructFile;
	}
	/**
	 * Unlike the lookup methods, this removes only the first underscore prefix and does not check
	 * that the result exists: "a_b_c.xml" gives "b_c.xml".
	 */
	private String getSecurityFileName(String name) {
		int pos = name.indexOf('_');
		if (pos > -1)	{
			return name.substring(pos+1, name.length());
		} else {
			return name;
		}
	}
}
