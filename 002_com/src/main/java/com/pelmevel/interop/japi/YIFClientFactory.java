package com.pelmevel.interop.japi;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory that returns the YIFApi interface
 */

public abstract class YIFClientFactory {

	// Constants to be used to determine if the BLOB is a
	// document or a 'name value'.
	// While retrieving and setting OOB BLOBs, one of these flags
	// should be used
	/**
	 * Use the following constants when retrieving or setting a BLOB through
	 * this API. Use <code>DOCUMENT_TYPE</code> when the <code>key</code> of
	 * the BLOB is an actual document.
	 */
	public static final int DOCUMENT_TYPE = 0;

	/**
	 * To be used when other than a <code>DOCUMENT_TYPE</code>.
	 */
	public static final int OTHER_TYPE = -1;

	// The following string should be configured to whichever implementation is
	// needed
	private static final String IMPL = "com.pelmevel.interop.client.YIFClientFactoryImpl";

	/**
	 * Created during static initialization, before the block below runs, so the catch clauses
	 * there can already log through it.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YIFClientFactory.class);

	/**
	 * Set once by the static block and never reassigned; stays null if loading the implementation
	 * class fails.
	 */
	private static YIFClientFactory impl = null;

	/**
	 * Get an instance of this class.
	 *
	 * @return the factory implementation, or <code>null</code> if it could not
	 *         be created
	 */
	public static YIFClientFactory getInstance() {
		// May return null when the static block could not create the implementation, so callers
		// that dereference the result directly fail with a NullPointerException instead of a
		// factory error.
		return impl;
	}

	static {
		// Only the three reflective checked exceptions are caught and logged; any other error
		// thrown while loading or constructing the implementation propagates and fails class
		// initialization of this factory.
		try {
			// The implementation is looked up by name at class-load time and needs a public
			// no-argument constructor, because newInstance is used.
			impl = (YIFClientFactory) Class.forName(IMPL).newInstance();
		} catch (ClassNotFoundException e) {
			// A missing implementation class is logged as fatal but not rethrown, leaving the
			// instance null.
			cat.fatal(G11N.getString("resources/afc", "Could not find the factory impl"), e);
		} catch (IllegalAccessException e) {
			// Reached when the implementation class or its constructor is not accessible from
			// here.
			cat.fatal(G11N.getString("resources/afc", "Could not access the factory impl"), e);
		} catch (InstantiationException e) {
			// Reached when the named class is abstract or an interface, or has no no-argument
			// constructor.
			cat.fatal(G11N.getString("resources/afc", "Could not instantiate the factory impl"), e);
		}
	}

	/**
	 * Get an interface to the API with default properties
	 *
	 * @return a YIFApi object
	 * @throws YIFClientCreationException
	 */
	public abstract YIFApi getApi() throws YIFClientCreationException;

	/**
	 * Get a YIF api for a specific user ID
	 *
	 * @param userid
	 * @return YIFApi
	 * @throws YIFClientCreationException
	 */
	public abstract YIFApi getApi(String userid) throws YIFClientCreationException;

	/**
	 * Get a YIF api for a specific user ID with some additional properties
	 *
	 * @param userid
	 * @param properties
	 * @return a YIFApi object
	 * @throws YIFClientCreationException
	 */
	public abstract YIFApi getApi(String userid, Map properties) throws YIFClientCreationException;

	/**
	 * Get a YIFApi that will be executed locally without a connection call to
	 * another server.
	 * 
	 * @return a local YIFApi
	 */
	public abstract YIFApi getLocalApi() throws YIFClientCreationException;

	/**
	 * Get blob using reference key
	 *
	 * @param key
	 *            The key used to refer to the blob
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param environment
	 *            environment handle
	 * @return an InputStream from which the blob may be read Throws a
	 *         YIFClientCreationException
	 */
	public abstract InputStream getOutOfBandBlob(String key, int blobType, HashMap environment)
			throws YIFClientCreationException;

	/**
	 * Get blob using reference key and a name
	 *
	 * @param key
	 *            The key used to refer to the blob
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param name
	 *            Name of the file if <code>OTHER_TYPE</code>.
	 *            <code>null</code> otherwise
	 * @param environment
	 * @return an InputStream
	 * @throws YIFClientCreationException
	 *             -
	 */
	public abstract InputStream getOutOfBandBlob(String key, int blobType, String name, HashMap environment)
			throws YIFClientCreationException;

	/**
	 * The same as
	 * <code>getOutOfBandBlob(String key, int blobType, String name, Hashmap environment)</code>
	 * with a blob table
	 *
	 * @param key
	 *            The key used to refer to the blob
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param name
	 *            Name of the file if <code>OTHER_TYPE</code>
	 *            <code>null</code> otherwise
	 * @param environment
	 * @param table
	 * @return an InputStream
	 * @throws YIFClientCreationException
	 */
	public abstract InputStream getOutOfBandBlob(String key, int blobType, String name, HashMap environment,
			JDBCBlobTable table) throws YIFClientCreationException;

	/**
	 * The same as <code>getOutOfBandBlob()</code> without a blob type
	 *
	 * @param key
	 *            The key used to refer to the blob
	 * @param environment
	 * @return an InputStream
	 * @throws YIFClientCreationException
	 */
	public abstract InputStream getOutOfBandBlob(String key, HashMap environment) throws YIFClientCreationException;

	/**
	 * The same as <code>getOutOfBandBlob()</code> without a blob type
	 *
	 * @param key
	 *            The key used to refer to the blob
	 * @param environment
	 * @param table
	 * @return an InputStream
	 * @throws YIFClientCreationException
	 */
	public abstract InputStream getOutOfBandBlob(String key, HashMap environment, JDBCBlobTable table)
			throws YIFClientCreationException;

	/**
	 * The same as <code>getOutOfBandBlob()</code> with a blob table
	 *
	 * @param key
	 *            The key used to refer to the blob
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param environment
	 * @param table
	 * @return an InputStream
	 * @throws YIFClientCreationException
	 */
	public abstract InputStream getOutOfBandBlob(String key, int blobType, HashMap environment, JDBCBlobTable table)
			throws YIFClientCreationException;

	/**
	 * Stores a blob without a blob type
	 *
	 * @param inputStream
	 * @param environment
	 * @return String - reference key that can be used to refer to stored blob
	 * @throws YIFClientCreationException
	 */
	public abstract String setOutOfBandBlob(InputStream inputStream, HashMap environment)
			throws YIFClientCreationException;

	/**
	 * Stores a blob of the given type
	 *
	 * @param inputStream
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param environment
	 * @return String reference key
	 * @throws YIFClientCreationException
	 */
	public abstract String setOutOfBandBlob(InputStream inputStream, int blobType, HashMap environment)
			throws YIFClientCreationException;

	/**
	 * Stores a blob without a blob type, using the given table and key
	 *
	 * @param inputStream
	 * @param environment
	 * @param table
	 * @param key
	 *            The key used to refer to the blob
	 * @return String reference key
	 * @throws YIFClientCreationException
	 */
	public abstract String setOutOfBandBlob(InputStream inputStream, HashMap environment, JDBCBlobTable table,
			String key) throws YIFClientCreationException;

	/**
	 * Method to store a blob, either a document or some other blob. The blob
	 * is identified by the key that is returned from this method. The key can
	 * be used in a getOutOfBandBlob call to retrieve the blob back
	 *
	 * @param inputStream
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or <code>OTHER_TYPE</code>
	 * @param name
	 *            Name of the file if <code>OTHER_TYPE</code>.
	 *            <code>null</code> otherwise
	 * @param environment
	 * @return String reference key
	 * @throws YIFClientCreationException
	 */
	public abstract String setOutOfBandBlob(InputStream inputStream, int blobType, String name,
			HashMap environment) throws YIFClientCreationException;

	/**
	 * Stores a blob of the given type, using the given table and key
	 *
	 * @param inputStream
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param environment
	 * @param table
	 * @param key
	 *            The key used to refer to the blob
	 * @return String reference key
	 * @throws YIFClientCreationException
	 */
	public abstract String setOutOfBandBlob(InputStream inputStream, int blobType, HashMap environment,
			JDBCBlobTable table, String key) throws YIFClientCreationException;

	/**
	 * Same as
	 * <code>setOutOfBandBlob(InputStream inputStream, int
	 * blobType, String name, HashMap environment)</code>.
	 * The key that is used to store the blob is passed by the client. Its the
	 * caller's responsibility to ensure that there are no duplicates.
	 *
	 * @param inputStream
	 * @param blobType
	 *            The type of the blob. Must be
	 *            <code>DOCUMENT_TYPE</code> or
	 *            <code>OTHER_TYPE</code>
	 * @param name
	 *            The name of the file if the type is not a document, else
	 *            <code>null</code>
	 * @param environment
	 * @param table
	 * @param key
	 *            The key used to refer to the blob
	 * @return String reference key
	 * @throws YIFClientCreationException
	 */
	public abstract String setOutOfBandBlob(InputStream inputStream, int blobType, String name,
			HashMap environment, JDBCBlobTable table, String key) throws YIFClientCreationException;

}
