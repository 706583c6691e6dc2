/*
 * Holds and checks the file-transport settings for a flat-file integration: one descriptor
 * collects any number of receiver settings (files read from an incoming directory) and sender
 * settings (files written to working and completion directories) in two lists. Each ReceiverConfig
 * or SenderConfig fills itself from a YIFUILink in init, reading attributes of the link's property
 * element, resolving directory paths and rejecting missing or conflicting values with
 * InvalidConfigurationException. The static validateReceiverConfig and validateSenderConfig then
 * check those directories on disk and load the schema that supplies root, header and trailer
 * details, so they need init to have run first. setSchemaType is a second way to set the file
 * format, from a schema repository type.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ff.schema.FFSchemaRepository;
import com.pelmevel.interop.services.ff.schema.FFSchemaUtil;
import com.pelmevel.interop.services.ff.schema.InvalidSchemaException;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.xml.sax.SAXException;

/**
 * Provides a container for a complete document defining the transport configuration for a Flat 
 * File integration. It is up to the FF client to decide how these parameters would be used.
 */
public class FFConfigurationDescriptor extends ConfigurationDescriptor implements FFErrorConsts, FFSchemaLiterals,
		FFConfigLiterals {
	/**
	 * Returned by getServiceName as the service name of this descriptor.
	 */
	private static String factoryID = "com.pelmevel.interop.services.ff.FFContextFactory";
	/**
	 * Shared logger for the static validators and for SenderConfig; ReceiverConfig declares its
	 * own logger, which hides this one inside that class.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(FFConfigurationDescriptor.class.getName());
	/**
	 * Both lists are handed out directly by their getters, so callers read and change the same
	 * collections that the add methods fill; neither list is synchronized.
	 */
	private Collection _receiverConfigs = new LinkedList();
	private Collection _senderConfigs = new LinkedList();
	/**
	 * File format codes kept in ReceiverConfig.fileFormat and SenderConfig.outputFileFormat; the
	 * validators map each code to a sender or receiver schema type of FFSchemaRepository.
	 */
	public static final int XML_FILE_FORMAT = 0;
	public static final int POSITIONAL_FILE_FORMAT = 1;
	public static final int DELIMITED_FILE_FORMAT = 2;

	/**
	 * The description is not stored: this setter discards its argument and getDescription always
	 * returns null.
	 */
	public void setDescription(String desc) {

	}

	public String getDescription() {
		return ((String) null);
	}

	public String getServiceName() {
		return factoryID;
	}

	public Collection getReceiverConfigs() {
		return _receiverConfigs;
	}

	public Collection getSenderConfigs() {
		return _senderConfigs;
	}

	public void addReceiverConfig(ReceiverConfig rcfg) {
		_receiverConfigs.add(rcfg);
	}

	public void addSenderConfig(SenderConfig scfg) {
		_senderConfigs.add(scfg);
	}

	/**
	 * Settings shared by receivers and senders: flow and sub-flow names set by callers, and
	 * exception properties taken from the UI link or from an element.
	 */
	public static class FFConfigBase extends TransportProperties {
		private String _subFlowName;
		private String _flowName;
		private ExceptionProperties _exceptionProperties;

		public ExceptionProperties getExceptionProperties() {
			return _exceptionProperties;
		}

		public void setFlowName(String flowName) {
			_flowName = flowName;
		}

		public String getFlowName() {
			return _flowName;
		}

		public void setSubFlowName(String subFlowName) {
			_subFlowName = subFlowName;
		}

		public String getSubFlowName() {
			return _subFlowName;
		}

		/**
		 * Fixed at one thread; neither subclass overrides it.
		 */
		public int getNumThreads() {
			return 1;
		}

		void setExceptionProperties(YFCElement elem) {
			_exceptionProperties = getExceptionProperties(elem);
		}

		/**
		 * Exception properties are replaced only when the link has an exception element, so
		 * without one the earlier value, null at first, stays in place.
		 */
		public void init(YIFUILink uiLink) {
			if (null != uiLink.getExceptionElem())
				_exceptionProperties = getExceptionProperties(uiLink.getExceptionElem());
		}

		/**
		 * Transport type of each single receiver or sender; the descriptor's own getType returns
		 * "FILE" in upper case.
		 */
		public String getType() {
			return "File";
		}
	}

	/**
	 * Inbound settings: the four directories, file-name pattern, suffixes, encoding, format, sort
	 * order and polling interval, filled by init and finished by validateReceiverConfig.
	 */
	public static class ReceiverConfig extends FFConfigBase implements ConfigurableTextTranslatorLink {
		/**
		 * Instance logger that hides the outer cat, so the assertion in init and the errors in
		 * setSchemaType are logged under this class name.
		 */
		private YFCLogCategory cat = YFCLogCategory.instance(ReceiverConfig.class.getName());

		private String incomingDirectory;
		private String workingDirectory;
		private String errorDirectory;
		private String completionDirectory;
		/**
		 * The default pattern matches any file name; validateReceiverConfig compiles whatever
		 * value ends up here as a Perl5 regular expression.
		 */
		private String includesPattern = ".*"; // File Name Pattern
		/**
		 * These suffix defaults stay in place unless init finds a non-void attribute for them.
		 */
		private String completionSuffix = ".done";
		private String lockFileSuffix = ".lock";
		private String errorFileSuffix = ".err";
		private String restartFileSuffix = ".status";
		private String encodingType;
		/**
		 * Positional until init sees a FileFormat value or setSchemaType is called;
		 * validateReceiverConfig picks the receiver schema type from this field.
		 */
		private int fileFormat = FFConfigurationDescriptor.POSITIONAL_FILE_FORMAT;
		private String schemaFileLocation;
		private String rootElementName;
		private String headerElementName;
		/**
		 * Default of 10; setMaxErrorsPerFile never stores a value below 1.
		 */
		private int maxErrorsPerFile = 10;
		/**
		 * init can only choose last-modified or by-name order; CREATE_TIME_POLICY is set only when
		 * a caller passes it to setSortPolicy.
		 */
		private int sortPolicy = LAST_MODIFIED_POLICY;
		/**
		 * 600000 ms is 600 seconds; init takes the attribute in seconds and multiplies it by 1000.
		 */
		private long pollingFrequency = 600000; // in MilliSec
		public static final int LAST_MODIFIED_POLICY = 0;
		public static final int CREATE_TIME_POLICY = 1;
		public static final int BY_NAME_POLICY = 2;
		private boolean _EOFRequired;
		private boolean _DoNotDefragment;
		/**
		 * Set directly by validateReceiverConfig through the private field, since this class has
		 * no setter for it.
		 */
		private SchemaHolder schemaHolder;

		public void setEOFRequired(boolean b) {
			_EOFRequired = b;
		}

		public boolean getEOFRequired() {
			return _EOFRequired;
		}

		public void setDoNotDefragment(boolean b) {
			_DoNotDefragment = b;
		}

		public boolean getDoNotDefragment() {
			return _DoNotDefragment;
		}

		public SchemaHolder getSchemaHolder() {
			return schemaHolder;
		}

		public String getRootElementName() {
			return rootElementName;
		}

		public void setRootElementName(String rootElementName) {
			this.rootElementName = rootElementName;
		}

		public String getHeaderElementName() {
			return headerElementName;
		}

		public void setHeaderElementName(String headerElementName) {
			this.headerElementName = headerElementName;
		}

		public String getIncomingDirectory() {
			return incomingDirectory;
		}

		/**
		 * Each directory setter keeps the resolved form of the path, so getters return resolved
		 * paths, not the raw attribute text.
		 */
		public void setIncomingDirectory(String incomingDir) {
			this.incomingDirectory = resolveFile(incomingDir);
		}

		public String getWorkingDirectory() {
			return workingDirectory;
		}

		public void setWorkingDirectory(String workingDir) {
			this.workingDirectory = resolveFile(workingDir);
		}

		public String getCompletionDirectory() {
			return completionDirectory;
		}

		public void setCompletionDirectory(String completionDirectory) {
			this.completionDirectory = resolveFile(completionDirectory);
		}

		public String getErrorDirectory() {
			return errorDirectory;
		}

		public void setErrorDirectory(String errorDir) {
			this.errorDirectory = resolveFile(errorDir);
		}

		public String getErrorFileSuffix() {
			return errorFileSuffix;
		}

		public void setErrorFileSuffix(String errorFileSuffix) {
			this.errorFileSuffix = errorFileSuffix;
		}

		public String getRestartFileSuffix() {
			return restartFileSuffix;
		}

		public void setRestartFileSuffix(String restartFileSuffix) {
			this.restartFileSuffix = restartFileSuffix;
		}

		public String getLockFileSuffix() {
			return lockFileSuffix;
		}

		public void setLockFileSuffix(String lockFileSuffix) {
			this.lockFileSuffix = lockFileSuffix;
		}

		public String getCompletionSuffix() {
			return completionSuffix;
		}

		public void setCompletionSuffix(String completionSuffix) {
			this.completionSuffix = completionSuffix;
		}

		public String getEncodingType() {
			return encodingType;
		}

		public void setEncodingType(String encodingType) {
			this.encodingType = encodingType;
		}

		public int getFileFormat() {
			return fileFormat;
		}

		public void setFileFormat(int fileFormat) {
			this.fileFormat = fileFormat;
		}

		public String getSchemaFileLocation() {
			return schemaFileLocation;
		}

		public void setSchemaFileLocation(String schemaFileLocation) {
			this.schemaFileLocation = schemaFileLocation;
		}

		public String getIncludesPattern() {
			return includesPattern;
		}

		public void setIncludesPattern(String includesPattern) {
			this.includesPattern = includesPattern;
		}

		public int getMaxErrorsPerFile() {
			return maxErrorsPerFile;
		}

		/**
		 * Values of zero or below are raised to 1: 0 and -5 both store 1, while 25 is stored as
		 * is.
		 */
		public void setMaxErrorsPerFile(int maxErrorsPerFile) {
			if (maxErrorsPerFile <= 0)
				this.maxErrorsPerFile = 1;
			else
				this.maxErrorsPerFile = maxErrorsPerFile;
		}

		public int getSortPolicy() {
			return sortPolicy;
		}

		public void setSortPolicy(int sortPolicy) {
			this.sortPolicy = sortPolicy;
		}

		public long getPollingFrequency() {
			return pollingFrequency;
		}

		public void setPollingFrequency(long pollingFrequency) {
			this.pollingFrequency = pollingFrequency;
		}

		/**
		 * Fills the receiver from the link's property element. The steps run in order and stop at
		 * the first InvalidConfigurationException, so values stored before the failure stay set on
		 * this object.
		 */
		public void init(YIFUILink uiLink) {

			super.init(uiLink);

			YFCElement propElem = uiLink.getPropElem();

			// Only logs through assertLog when the link is not a receiver link; the code below
			// runs either way.
			cat.assertLog(Utils.isTrue(uiLink.getIsReceiver()), "UI Link must be of type receiver here");

			{
				// With no property element no settings can be read, so the call fails at once.
				if (null == propElem)
					throw new InvalidConfigurationException("YIF_INVALID_CONFIG", "Missing element DirectorySetup");
				{
					// IncomingDirectory is checked before the two boolean flags are read, so a
					// void incoming directory fails before either flag is set.
					if (YFCObject.isVoid(propElem.getAttribute("IncomingDirectory")))
						throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
								"Attribute Value for IncomingDirectory is void");

					// A missing attribute sets the flag to false instead of leaving the earlier
					// value.
					if (propElem.hasAttribute("CreateEOFMessage"))
						this.setEOFRequired(propElem.getBooleanAttribute("CreateEOFMessage"));
					else
						this.setEOFRequired(false);

					if (propElem.hasAttribute("DoNotDefragment"))
						this.setDoNotDefragment(propElem.getBooleanAttribute("DoNotDefragment"));
					else
						this.setDoNotDefragment(false);

					this.setIncomingDirectory(propElem.getAttribute("IncomingDirectory"));
					if (YFCObject.isVoid(propElem.getAttribute("WorkingDirectory")))
						throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
								"Attribute Value for WorkingDirectory is void");
					this.setWorkingDirectory(propElem.getAttribute("WorkingDirectory"));
					if (YFCObject.isVoid(propElem.getAttribute("ErrorDirectory")))
						throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
								"Attribute Value for ErrorDirectory is void");
					this.setErrorDirectory(propElem.getAttribute("ErrorDirectory"));

					if (YFCObject.isVoid(propElem.getAttribute("CompletionDirectory")))
						throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
								"Attribute Value for CompletionDirectory is void");

					this.setCompletionDirectory(propElem.getAttribute("CompletionDirectory"));
				}

				// The raw attribute values are read again so the later checks compare the text as
				// written, before path resolution.
				String incomingDir = propElem.getAttribute("IncomingDirectory");
				String workingDir = propElem.getAttribute("WorkingDirectory");
				String errorDir = propElem.getAttribute("ErrorDirectory");
				String completionDir = propElem.getAttribute("CompletionDirectory");
				String pollFreq = propElem.getAttribute("PollingFrequency");
				// A missing or non-numeric value raises NumberFormatException from parseLong; it
				// is only logged, and the interval stays unchanged.
				try {
					long pFreq = Long.parseLong(pollFreq);

					// A value of zero or below is only logged; a positive value is taken as
					// seconds, so 30 becomes 30000 ms.
					if (pFreq <= 0)
						cat.warn("Invalid PollingFrequency specified:" + pFreq + " defaulting to 600 seconds");
					else
						setPollingFrequency(pFreq * 1000);

				} catch (NumberFormatException e) {
					cat.warn("NumberFormatException parsing PollingFrequency" + "Defaulting to 600 seconds");
				}
				// Five directory pairs are compared without regard to case, and the first match
				// fails: incoming/working, working/completion, incoming/completion,
				// error/completion and error/incoming.
				if (incomingDir.equalsIgnoreCase(workingDir)) {
					String msg = FFResource.msg("YIF_IDENTICAL_DIRECTORIES", "IncomingDirectory", "WorkingDirectory",
							incomingDir);
					throw new InvalidConfigurationException("YIF_IDENTICAL_DIRECTORIES", msg);
				}
				if (workingDir.equalsIgnoreCase(completionDir)) {
					String msg = FFResource.msg("YIF_IDENTICAL_DIRECTORIES", "WorkingDirectory", "CompletionDirectory",
							workingDir);
					throw new InvalidConfigurationException("YIF_IDENTICAL_DIRECTORIES", msg);
				}
				if (incomingDir.equalsIgnoreCase(completionDir)) {
					String msg = FFResource.msg("YIF_IDENTICAL_DIRECTORIES", "IncomingDirectory", "CompletionDirectory",
							incomingDir);
					throw new InvalidConfigurationException("YIF_IDENTICAL_DIRECTORIES", msg);
				}
				if (errorDir.equalsIgnoreCase(completionDir)) {
					String msg = FFResource.msg("YIF_IDENTICAL_DIRECTORIES", "ErrorDirectory", "CompletionDirectory",
							errorDir);
					throw new InvalidConfigurationException("YIF_IDENTICAL_DIRECTORIES", msg);
				}
				if (errorDir.equalsIgnoreCase(incomingDir)) {
					String msg = FFResource.msg("YIF_IDENTICAL_DIRECTORIES", "ErrorDirectory", "IncomingDirectory",
							errorDir);
					throw new InvalidConfigurationException("YIF_IDENTICAL_DIRECTORIES", msg);
				}
				// Each suffix replaces its default only when a non-void value is given, so an
				// empty attribute keeps the default.
				if (!YFCObject.isVoid(propElem.getAttribute("ErrorFileSuffix")))
					setErrorFileSuffix(propElem.getAttribute("ErrorFileSuffix"));

				if (!YFCObject.isVoid(propElem.getAttribute("RestartFileSuffix")))
					setRestartFileSuffix(propElem.getAttribute("RestartFileSuffix"));

				if (!YFCObject.isVoid(propElem.getAttribute("CompletionFileSuffix")))
					setCompletionSuffix(propElem.getAttribute("CompletionFileSuffix"));

				if (!YFCObject.isVoid(propElem.getAttribute("LockFileSuffix")))
					setLockFileSuffix(propElem.getAttribute("LockFileSuffix"));

				// Decoding a sample byte array with the named charset throws
				// UnsupportedEncodingException when the JVM does not support it; that is logged as
				// fatal and rethrown as a configuration error before anything is stored.
				if (!YFCObject.isVoid(propElem.getAttribute("EncodingType"))) {
					try {
						new String("Hello".getBytes(), propElem.getAttribute("EncodingType"));
					} catch (UnsupportedEncodingException e) {
						String msg = "Suplied encoding : " + propElem.getAttribute("EncodingType")
								+ " should be one supported by the JVM";
						cat.fatal(msg, e);
						throw new InvalidConfigurationException("YIF_UNSUPPORTED_ENCODING", msg);
					}
					setEncodingType(propElem.getAttribute("EncodingType"));
				}
				if (!YFCObject.isVoid(propElem.getAttribute("IncludesPattern")))
					setIncludesPattern(propElem.getAttribute("IncludesPattern"));

				// Goes through the setter, so a configured 0 becomes 1.
				if (!YFCObject.isVoid(propElem.getAttribute("MaxErrorsPerFile")))
					setMaxErrorsPerFile(propElem.getIntAttribute("MaxErrorsPerFile"));

				// Only the exact, case-sensitive words Positional, Delimited and XML are allowed;
				// any other non-void value fails here.
				if (!YFCObject.isVoid(propElem.getAttribute("FileFormat"))) {
					String fileFormat = propElem.getAttribute("FileFormat");
					if (!fileFormat.equals("Positional")
							&& !fileFormat.equals("Delimited")
							&& !fileFormat.equals("XML"))
						throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
								"AttributeValue for FileFormat must be one of :  (" + "Positional|Delimited|XML)");
				}
				// Turns the checked word into its file format code; if none of the three words
				// matches, the format set earlier, positional by default, stays.
				if (propElem.getAttribute("FileFormat").equals("Delimited")) {
					setFileFormat(FFConfigurationDescriptor.DELIMITED_FILE_FORMAT);
				}
				if (propElem.getAttribute("FileFormat").equals("Positional")) {
					setFileFormat(FFConfigurationDescriptor.POSITIONAL_FILE_FORMAT);
				}
				if (propElem.getAttribute("FileFormat").equals("XML")) {
					setFileFormat(FFConfigurationDescriptor.XML_FILE_FORMAT);
				}

				// Only LastModifiedTime and ByName are allowed; without the attribute the sort
				// policy keeps its current value.
				if (!YFCObject.isVoid(propElem.getAttribute("FileProcessingSequence"))) {
					String sortPolicy = propElem.getAttribute("FileProcessingSequence");
					if (!sortPolicy.equals("LastModifiedTime")
							&& !sortPolicy.equals("ByName"))
						throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
								"Attribute value for FileProcessingSequence must be one of  ("
										+ "LastModifiedTime|ByName)");
					if (sortPolicy.equals("LastModifiedTime")) {
						setSortPolicy(LAST_MODIFIED_POLICY);
					}
					if (sortPolicy.equals("ByName")) {
						setSortPolicy(BY_NAME_POLICY);
					}
				}
			}
		}

		/**
		 * Sets the input format from a schema repository type: the positional and delimited
		 * receiver types map to the matching format, while the XML receiver type and all three
		 * sender types map to XML.
		 */
		public void setSchemaType(int schemaType) {
			switch (schemaType) {
			case FFSchemaRepository.POSITIONAL_RECEIVER_SCHEMA:
				setFileFormat(FFConfigurationDescriptor.POSITIONAL_FILE_FORMAT);
				break;
			case FFSchemaRepository.DELIMITED_RECEIVER_SCHEMA:
				setFileFormat(FFConfigurationDescriptor.DELIMITED_FILE_FORMAT);
				break;
			case FFSchemaRepository.XML_RECEIVER_SCHEMA:
			case FFSchemaRepository.POSITIONAL_SENDER_SCHEMA:
			case FFSchemaRepository.DELIMITED_SENDER_SCHEMA:
			case FFSchemaRepository.XML_SENDER_SCHEMA:
				setFileFormat(FFConfigurationDescriptor.XML_FILE_FORMAT);
				break;
			// An unknown type is only logged, and the file format keeps its current value.
			default:
				cat.error(G11N.getString("resources/afc", "Unexpected schema type: {1}",
						new String[] { Integer.toString(schemaType) }));
			}
		}
	}

	/**
	 * Outbound settings: working and completion directories, file name prefix and suffix,
	 * roll-over limits, encoding, and the header and trailer written around the output.
	 */
	public static class SenderConfig extends FFConfigBase implements ConfigurableTextTranslatorLink {
		private String filePrefix, fileSuffix, workingDirectory;
		private String completionDirectory;
		private int maxTransactionsPerFile;
		private long maxFileSize;
		private String schemaFileLocation;
		private int outputFileFormat;
		private SchemaHolder holder;
		private String fileHeader;
		private String fileTrailer;
		private String encodingType;
		/**
		 * Held in milliseconds; init multiplies the minutes given in MaxTimeToRollOver by 60000.
		 */
		private long _maxTimeToRollOver;
		/**
		 * Holds "Y" only when init finds DisableRoot set to Y together with one transaction per
		 * file; validateSenderConfig then leaves out the XML wrapper.
		 */
		private String disableRoot;

		public void setMaxTimeToRollOver(long l) {
			_maxTimeToRollOver = l;
		}

		public long getMaxTimeToRollOver() {
			return _maxTimeToRollOver;
		}

		public SchemaHolder getSchemaHolder() {
			return this.holder;
		}

		public void setSchemaHolder(SchemaHolder holder) {
			this.holder = holder;
		}

		public String getFilePrefix() {
			return filePrefix;
		}

		public void setFilePrefix(String filePrefix) {
			this.filePrefix = filePrefix;
		}

		public String getFileSuffix() {
			return fileSuffix;
		}

		public void setFileSuffix(String fileSuffix) {
			this.fileSuffix = fileSuffix;
		}

		public String getWorkingDirectory() {
			return workingDirectory;
		}

		public void setWorkingDirectory(String workingDirectory) {
			this.workingDirectory = resolveFile(workingDirectory);
		}

		public String getCompletionDirectory() {
			return completionDirectory;
		}

		public void setCompletionDirectory(String completionDirectory) {
			this.completionDirectory = resolveFile(completionDirectory);
		}

		public int getMaxTransactionsPerFile() {
			return maxTransactionsPerFile;
		}

		public void setMaxTransactionsPerFile(int maxTransactionsPerFile) {
			this.maxTransactionsPerFile = maxTransactionsPerFile;
		}

		public long getMaxFileSize() {
			return maxFileSize;
		}

		public void setMaxFileSize(long maxFileSize) {
			this.maxFileSize = maxFileSize;
		}

		public String getSchemaFileLocation() {
			return schemaFileLocation;
		}

		public void setSchemaFileLocation(String schemaFileLocation) {
			this.schemaFileLocation = schemaFileLocation;
		}

		public int getOutputFileFormat() {
			return outputFileFormat;
		}

		public void setOutputFileFormat(int outputFileFormat) {
			this.outputFileFormat = outputFileFormat;
		}

		public void setFileHeader(String fileHeader) {
			this.fileHeader = fileHeader;
		}

		public String getFileHeader() {
			return fileHeader;
		}

		public void setFileTrailer(String fileTrailer) {
			this.fileTrailer = fileTrailer;
		}

		public String getFileTrailer() {
			return fileTrailer;
		}

		public String getEncodingType() {
			return encodingType;
		}

		public void setEncodingType(String encodingType) {
			this.encodingType = encodingType;
		}

		public void setDisableRoot(String disableRoot) {
			this.disableRoot = disableRoot;
		}

		public String getDisableRoot() {
			return disableRoot;
		}

		/**
		 * Fills the sender from the link's property element; working directory, completion
		 * directory, prefix and suffix are all required, and they are checked in that order.
		 */
		public void init(YIFUILink uiLink) {
			super.init(uiLink);

			YFCElement propElem = uiLink.getPropElem();
			if (YFCObject.isVoid(propElem.getAttribute("WorkingDirectory")))
				throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
						"Attribute Value for WorkingDirectory is void");
			this.setWorkingDirectory(propElem.getAttribute("WorkingDirectory"));
			if (YFCObject.isVoid(propElem.getAttribute("CompletionDirectory")))
				throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
						"Attribute Value for CompletionDirectory is void");

			this.setCompletionDirectory(propElem.getAttribute("CompletionDirectory"));

			if (YFCObject.isVoid(propElem.getAttribute("FilePrefix")))
				throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
						"Attribute Value for FilePrefix is void");

			this.setFilePrefix(propElem.getAttribute("FilePrefix"));

			if (YFCObject.isVoid(propElem.getAttribute("FileSuffix")))
				throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
						"Attribute Value for FileSuffix is void");
			this.setFileSuffix(propElem.getAttribute("FileSuffix"));
			// At least one of the three roll-over limits must be given; the others may be left
			// out.
			if (YFCObject.isVoid(propElem.getAttribute("MaxOutputFileSize"))
					&& YFCObject.isVoid(propElem.getAttribute("MaxTransactionsPerFile"))
					&& YFCObject.isVoid(propElem.getAttribute("MaxTimeToRollOver")))
				throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
						"Attribute Value for MaxOutputFileSize or MaxTransactionsPerFile or MaxTimeToRollOver should be specified");
			// Size is scaled by 1000 twice and time by 60000: MaxOutputFileSize 5 gives 5000000
			// and MaxTimeToRollOver 2 gives 120000 ms.
			this.setMaxFileSize(propElem.getIntAttribute("MaxOutputFileSize") * 1000L * 1000L);
			this.setMaxTransactionsPerFile(propElem.getIntAttribute("MaxTransactionsPerFile"));
			this.setMaxTimeToRollOver(propElem.getLongAttribute("MaxTimeToRollOver") * 60 * 1000);
			// Same encoding check as for the receiver: a charset the JVM does not support is
			// logged as fatal and rejected before it is stored.
			if (!YFCObject.isVoid(propElem.getAttribute("EncodingType"))) {
				try {
					new String("Hello".getBytes(), propElem.getAttribute("EncodingType"));
				} catch (UnsupportedEncodingException e) {
					String msg = "Suplied encoding : " + propElem.getAttribute("EncodingType")
							+ " should be one supported by the JVM";
					FFConfigurationDescriptor.cat.fatal(msg, e);
					throw new InvalidConfigurationException("YIF_UNSUPPORTED_ENCODING", msg);
				}
				setEncodingType(propElem.getAttribute("EncodingType"));
			}
			// The root wrapper can be turned off only when each file holds exactly one
			// transaction; in every other case disableRoot keeps its previous value.
			if ("Y".equals(propElem.getAttribute("DisableRoot"))
					&& 1 == propElem.getIntAttribute("MaxTransactionsPerFile"))
				setDisableRoot(propElem.getAttribute("DisableRoot"));

		}

		/**
		 * Sets the output format from a schema repository type: the positional and delimited
		 * sender types map to the matching format, while all three receiver types and the XML
		 * sender type map to XML.
		 */
		public void setSchemaType(int schemaType) {
			switch (schemaType) {
			case FFSchemaRepository.POSITIONAL_RECEIVER_SCHEMA:
			case FFSchemaRepository.DELIMITED_RECEIVER_SCHEMA:
			case FFSchemaRepository.XML_RECEIVER_SCHEMA:
			case FFSchemaRepository.XML_SENDER_SCHEMA:
				setOutputFileFormat(FFConfigurationDescriptor.XML_FILE_FORMAT);
				break;
			case FFSchemaRepository.POSITIONAL_SENDER_SCHEMA:
				setOutputFileFormat(FFConfigurationDescriptor.POSITIONAL_FILE_FORMAT);
				break;
			case FFSchemaRepository.DELIMITED_SENDER_SCHEMA:
				setOutputFileFormat(FFConfigurationDescriptor.DELIMITED_FILE_FORMAT);
				break;
			default:
				FFConfigurationDescriptor.cat.error(G11N.getString("resources/afc", "Unexpected schemaType: {1}",
						new String[] { Integer.toString(schemaType) }));
			}
		}
	}

	/**
	 * Neither systems nor services are listed for this transport; both methods return null.
	 */
	public String[] getSystems() {
		return null;
	}

	public String[] getServices(String systemName) {
		return null;
	}

	/**
	 * Checks a sender after init: both directories must exist and be writable, and then the header
	 * and trailer are set according to the output format.
	 */
	public static void validateSenderConfig(final SenderConfig cfg) {
		// Verify working dir exists
		File dir = new File(cfg.getWorkingDirectory());
		checkDirExistsAndIsWriteable(dir);

		// Verify completion dir exists
		dir = new File(cfg.getCompletionDirectory());
		checkDirExistsAndIsWriteable(dir);

		// An unknown output format leaves -1 here, logs a warning, and the schema lookup below
		// then gets -1 as its type.
		int schemaType = -1;
		switch (cfg.getOutputFileFormat()) {
		case DELIMITED_FILE_FORMAT:
			schemaType = FFSchemaRepository.DELIMITED_SENDER_SCHEMA;
			break;
		case POSITIONAL_FILE_FORMAT:
			schemaType = FFSchemaRepository.POSITIONAL_SENDER_SCHEMA;
			break;
		case XML_FILE_FORMAT:
			schemaType = FFSchemaRepository.XML_SENDER_SCHEMA;
			break;
		default:
			cat.warn("Invalid file format: " + cfg.getOutputFileFormat());
		}

		// XML output needs no flat file schema, only the wrapping root element
		if (schemaType == FFSchemaRepository.XML_SENDER_SCHEMA) {
			// Unless the root is disabled, XML output is wrapped in a fixed root element, with its
			// opening tag as the header and its closing tag as the trailer.
			if (!"Y".equals(cfg.getDisableRoot())) {
				cfg.setFileHeader("<XMLELEMENT>");
				cfg.setFileTrailer("</XMLELEMENT>");
			}
			return;
		}
		// SchemaElement is needed to fetch File header and file trailer Info

		SchemaHolder holder = null;
		// Schema, I/O and parse failures are all rethrown as InvalidConfigurationException; for
		// schema errors the error code and description are also copied onto it as attributes.
		try {
			holder = FFSchemaRepository.getInstance().getValidatedSchema(cfg.getSchemaFileLocation(), schemaType);
			cat.assertLog(null != holder, " Schema Holder cannot be null here");
			cfg.setSchemaHolder(holder);
		} catch (InvalidSchemaException e) {
			InvalidConfigurationException ex = new InvalidConfigurationException(e);
			ex.setAttribute("ErrorCode", e.getErrorCode());
			ex.setAttribute("ErrorDescription", e.getErrorDescription());
			throw ex;
		} catch (IOException e) {
			throw new InvalidConfigurationException(e);
		} catch (SAXException e) {
			throw new InvalidConfigurationException(e);
		}

		// Header and trailer text come from the schema's ParserDefaults element, and each is set
		// only if the schema defines it, so a missing one leaves the earlier value.
		YFCElement schemaElement = holder.getSchemaElement();
		YFCElement fileHeader = schemaElement.getChildElement("ParserDefaults").getChildElement("FileHeader");
		if (null != fileHeader)
			cfg.setFileHeader(fileHeader.getNodeValue());

		YFCElement fileTrailer = schemaElement.getChildElement("ParserDefaults").getChildElement("FileTrailer");
		if (null != fileTrailer)
			cfg.setFileTrailer(fileTrailer.getNodeValue());
	}

	/**
	 * Checks a receiver after init. All four directories must exist and be writable, checked in
	 * the order incoming, working, error, completion, and the first failure stops the method.
	 */
	public static void validateReceiverConfig(final ReceiverConfig rc) {
		File dir = new File(rc.getIncomingDirectory());
		checkDirExistsAndIsWriteable(dir);

		dir = new File(rc.getWorkingDirectory());
		checkDirExistsAndIsWriteable(dir);

		dir = new File(rc.getErrorDirectory());
		checkDirExistsAndIsWriteable(dir);

		dir = new File(rc.getCompletionDirectory());
		checkDirExistsAndIsWriteable(dir);

		// Verify includes pattern
		PatternCompiler compiler = new Perl5Compiler();
		// Compiling the pattern only checks its syntax; the compiled pattern is discarded, and a
		// malformed one is rethrown with the message stored under the YIF_INVALID_INCLUDES_PATTERN
		// attribute.
		try {
			compiler.compile(rc.getIncludesPattern());
			cat.debug("Includes pattern is: " + rc.getIncludesPattern());
		} catch (MalformedPatternException e) {
			InvalidConfigurationException ex = new InvalidConfigurationException(e);
			String msg = FFResource.msg("YIF_INVALID_INCLUDES_PATTERN", rc.getIncludesPattern());
			ex.setAttribute("YIF_INVALID_INCLUDES_PATTERN", msg);
			throw ex;
		}

		// Positional and delimited formats map to their receiver schema types; any other code, XML
		// included, maps to the XML receiver schema.
		int schemaType = rc.fileFormat == POSITIONAL_FILE_FORMAT ? FFSchemaRepository.POSITIONAL_RECEIVER_SCHEMA
				: rc.fileFormat == DELIMITED_FILE_FORMAT ? FFSchemaRepository.DELIMITED_RECEIVER_SCHEMA : FFSchemaRepository.XML_RECEIVER_SCHEMA;

		// The holder is stored for every format, XML included, but only flat-file schemas are read
		// below.
		rc.schemaHolder = FFSchemaUtil.getSchemaHolder(schemaType, rc.getSchemaFileLocation());
		// Only flat file schemas define the root and header records
		if (schemaType != FFSchemaRepository.XML_RECEIVER_SCHEMA) {

			cat.assertLog(null != rc.getSchemaHolder(), "SchemaHolder cant be null");
			cat.assertLog(null != rc.getSchemaHolder().schemaElement, "Schema Element cannot be null");
			// Root record name and header record name are read from the schema's Root element and
			// its Header child, and they overwrite any values set earlier.
			rc.rootElementName = rc.getSchemaHolder().schemaElement.getChildElement("Root").getAttribute("Name");
			rc.headerElementName = rc.getSchemaHolder().schemaElement.getChildElement("Root")
					.getChildElement("Header").getAttribute("RecordName");

			int minHeaderCount = rc.getSchemaHolder().schemaElement.getChildElement("Root").getChildElement("Header")
					.getIntAttribute("MinOccurrence");
			// Receiver schemas must require a header record: a MinOccurrence of 0 fails, while 1
			// or more passes.
			if (minHeaderCount == 0) {
				throw new InvalidConfigurationException("YIF_INVALID_CONFIG",
						"Header MinOccurrence must not be 0 for File Receiver schema.");
			}
		}
	}

	/**
	 * Path values go through YFCVariableResolver before they are stored, so variables in the
	 * configured text are replaced at init time.
	 */
	private static String resolveFile(String filename) {
		return YFCVariableResolver.getResolvedString(filename);
	}

	/**
	 * isDirectory is false both for a missing path and for a plain file, so both give the
	 * does-not-exist error; the writable check runs only after that passes.
	 */
	private static void checkDirExistsAndIsWriteable(File dir) throws InvalidConfigurationException {
		if (!dir.isDirectory()) {
			String msg = FFResource.msg("YIF_DIR_DOES_NOT_EXIST", dir.getAbsolutePath());
			throw new InvalidConfigurationException("YIF_DIR_DOES_NOT_EXIST", msg);
		}

		if (!dir.canWrite()) {
			String msg = FFResource.msg("YIF_DIR_IS_NOT_WRITEABLE", dir.getAbsolutePath());
			throw new InvalidConfigurationException("YIF_DIR_IS_NOT_WRITEABLE", msg);
		}
	}

	/**
	 * Type of the descriptor as a whole, in upper case, unlike the "File" returned by each
	 * receiver and sender.
	 */
	public String getType() {
		return "FILE";
	}
}
