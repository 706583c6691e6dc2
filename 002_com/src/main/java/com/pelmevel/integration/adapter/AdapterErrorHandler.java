package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.InteropException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.UUIdGenerator;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class handles errors in the adapter. When the invokable class throws an exception,
 * the details of the error are inserted into the database table.
 */
public class AdapterErrorHandler {
	
	//max field sizes for DB inserts
	private static final int MAX_ERROR_MESSAGE_LENGTH = 4000;
	private static final int MAX_ERROR_DESC_LENGTH = 1024;
	private static final int MAX_ERROR_CODE_LENGTH = 40;
	
	private static UUIdGenerator generator = new UUIdGenerator( );
	private static YFCLogCategory cat = YFCLogCategory.instance( AdapterErrorHandler.class );
	private static AdapterErrorHandler instance;
	
	//class variables
	private YCPContext ctx;
	
	private static final String ERROR_DESCR_TAG = "ErrorDescription";
	private static final String ERROR_CODE_TAG = "ErrorCode";
	
	//prepared statement for insert into Reprocess table
	private String insertError = new StringBuffer( "insert into YFS_Reprocess_Error " )
								.append( " ( ERRORTXNID, STOREFRONT, TXNNAME, " )
								.append( " MESSAGE, ERRORMESSAGE, ERRORSTRING, " )
								.append( " ERRORCODE, STATE, PARENTTXNID, UNIQUEKEY) " )
								.append( " values ( " )
								.append( " ?,?,?,?,?,?,?,?,?,?)" ).toString( ); // $NON-NLS-1$
	
	//prepared statement for insert into Non-Reprocess table
	private String insertNonReprocess = new StringBuffer( "insert into YFS_Non_Reprocess_Error " )
										.append( "( ERRORTXNID, STOREFRONT, TXNNAME, " )
										.append( " ERRORDESCRIPTION, ERRORCODE ) " )
										.append( " values ( " )
										.append( " ?,?,?,?,? )" ).toString( ); // $NON-NLS-1$
	
	//prepared statement for update into Reprocess table
	private String updateError = "update YFS_Reprocess_Error set STATE = ? where  PARENTTXNID = ? "; // $NON-NLS-1$
	
	//private reference to prepared statements
	private PreparedStatement insertStmt;
	private PreparedStatement updateStmt;
	private PreparedStatement nonRepInsertStmt;
	
	/**
	 * Private constructor for this class since this class is singleton.
	 */
	private AdapterErrorHandler( ) {
		try {
			ctx = new YCPContext( "hello", "hello" ); // $NON-NLS-1$ // $NON-NLS-2$
			Connection c = ctx.getConnection( );
			
			// If any step here fails, the failure is only logged; instance() does not cache such an
			// object, so a later call tries to create it again.
			insertStmt = c.prepareStatement( insertError );
			updateStmt = c.prepareStatement( updateError );
			nonRepInsertStmt = c.prepareStatement( insertNonReprocess );
		} catch( Exception e ) {
			cat.fatal( G11N.getString( "resources/afc", "Could not create an AdapterErrorHandler" ), e ); // $NON-NLS-1$
		}
	}
	
	/**
	 * Returns an instance of this class.
	 * @return reference to an instance of this class.
	 */
	public static synchronized AdapterErrorHandler instance( ) {
		// Lazy creation under the class lock, so only one instance and one set of prepared
		// statements exist per JVM.
		if( null == instance ) {
			AdapterErrorHandler handler = new AdapterErrorHandler( );
			if( null == handler.insertStmt || null == handler.updateStmt || null == handler.nonRepInsertStmt ) {
				return handler;
			}
			instance = handler;
		}
		return instance;
	}
	
	/**
	 * Handles a synchronous error by inserting it into the 
	 * non reprocess table.
	 * 
	 * @param errorXml
	 *            Error XML that was returned
	 * @param systemId
	 *            the system id of the adapter
	 * @param m
	 *            the service message from the adapter
	 */
	public synchronized void handleSynchronousError( String errorXml, String systemId, ServiceMessage m ) {
		cat.assertLog( null != errorXml, "Error Xml cannot be null here" ); // $NON-NLS-1$
		if( null == errorXml ) {
			return;
		}
		
		// A missing or malformed attribute yields a fallback text instead of null, so the asserts
		// below hold for any non-null errorXml.
		String errorCode = getErrorCode( errorXml );
		String errorDesc = getErrorDesc( errorXml );
		
		
		cat.assertLog( null != errorCode, "errorCode cannot be null here" ); // $NON-NLS-1$
		cat.assertLog( null != errorDesc, "error Description cannot be null here" ); // $NON-NLS-1$
		
		
		try {
			// One generated key per call serves as ERRORTXNID here. In the reprocess insert it
			// also fills UNIQUEKEY.
			String primaryKey = generateUniqueKey( );
			
			nonRepInsertStmt.setString( 1, primaryKey );
			nonRepInsertStmt.setString( 2, systemId );
			nonRepInsertStmt.setString( 3, m.getSubFlowName( ) );
			nonRepInsertStmt.setString( 4, errorDesc );
			nonRepInsertStmt.setString( 5, errorCode );
			
			nonRepInsertStmt.execute( );
			// Each error row is committed on its own, independent of the caller's transaction.
			ctx.commit( );
		} catch( MessagingException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Messaging Exception while inserting into nonreprocess" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
		} catch( InteropException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Could not generate unique key perhaps" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
		} catch( SQLException e ) {
			cat.fatal( G11N.getString( "resources/afc", "SQL Exception while inserting non reprocess error" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
		}
	}
	
	/**
	 * Handles the error and tries to insert the error details into the 
	 * reprocess table.
	 * 
	 * @param errorXml
	 *            Error XML from API
	 * @param originalXml
	 *            Original XML that was passed to the API
	 * @param systemId
	 *            the system id of the adapter
	 * @param m
	 *            The service message from the adapter that caused the error
	 */
	public synchronized void handleError( String errorXml, String originalXml, String systemId, ServiceMessage m ) {
		cat.assertLog( null != errorXml, "Error Xml cannot be null here" ); // $NON-NLS-1$
		
				
		if( null == errorXml ) {
			return;
		}
		
		cat.assertLog( null != originalXml, "Original Xml cannot be null here" ); // $NON-NLS-1$
		
		if( null == originalXml ) {
			return;
		}
		
		String errorCode = getErrorCode( errorXml );
		String errorDesc = getErrorDesc( errorXml );
		
		cat.assertLog( null != errorCode, "errorCode cannot be null here" ); // $NON-NLS-1$
		cat.assertLog( null != errorDesc, "error Description cannot be null here" ); // $NON-NLS-1$
		
		
		String transactionName = null;
		Properties props = null;
		try {
			// If the message cannot be read, transactionName and props stay null, and the row is
			// then inserted as its own parent below.
			transactionName = m.getSubFlowName( );
			props = m.getProperties( );
		} catch( MessagingException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Messaging Exception while retrieveing message props" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
		}
		
		cat.assertLog( null != transactionName, "Transaction Name cannot be null here" ); // $NON-NLS-1$
		
		String parentTxnId = null;
		String errorTxnId = null;
		
		if( null != props ) {
			parentTxnId = props.getProperty( "PARENTTXNID" );
			errorTxnId = props.getProperty( "ERRORTXNID" );
		}
		
		try {
			String primaryKey = generateUniqueKey( );
			insertStmt.setString( 1, primaryKey );
			insertStmt.setString( 2, systemId );
			insertStmt.setString( 3, transactionName );
			cat.info( G11N.getString( "resources/afc", "Byte Size of original XML : {1}", new String[] { Integer.toString( originalXml.getBytes( ).length ) } ) ); // $NON-NLS-1$ // $NON-NLS-2$
			
			// The stream length is given in characters, not the byte count logged above.
			insertStmt.setCharacterStream( 4, new StringReader( originalXml ), 
					originalXml.length( ) );
			
			cat.debug( "Byte Size of errorXml: " + errorXml.getBytes( ).length );//$NON-NLS-1$
			cat.debug( "Byte Size of errorDesc: " + errorDesc.getBytes( ).length ); //$NON-NLS-1$
			cat.debug( "Byte Size of errorCode: " + errorCode.getBytes( ).length ); //$NON-NLS-1$
			
			//check whether the error code exceeds our chosen size
			cat.assertLog( errorCode.getBytes( ).length <= MAX_ERROR_CODE_LENGTH, "Error Code too large for insert" ); // $NON-NLS-1$ 
			
			// Limits are measured in bytes of the platform default encoding, not in characters.
			// The cut keeps the first MAX bytes: a 50-byte code becomes its first 40 bytes.
			if( errorCode.getBytes( ).length > MAX_ERROR_CODE_LENGTH ) {
				cat.error( G11N.getString( "resources/afc", "Truncating errorCode" ) ); // $NON-NLS-1$
				errorCode = new String( errorCode.getBytes( ), 0, MAX_ERROR_CODE_LENGTH );
				
			}
			
			//check for error description length
			cat.assertLog( errorDesc.getBytes( ).length <= MAX_ERROR_DESC_LENGTH, "Error String too large for insert" ); // $NON-NLS-1$
			if( errorDesc.getBytes( ).length > MAX_ERROR_DESC_LENGTH ) {
				cat.error( G11N.getString( "resources/afc", "Truncating Error Description" ) );// $NON-NLS-1$
				errorDesc = new String( errorDesc.getBytes( ), 0, MAX_ERROR_DESC_LENGTH );
			}
			
			//check for error message length
			cat.assertLog( errorXml.getBytes( ).length <= MAX_ERROR_MESSAGE_LENGTH, "Error XML too large for inserting" ); // $NON-NLS-1$
			if( errorXml.getBytes( ).length > MAX_ERROR_MESSAGE_LENGTH ) {
				cat.error( G11N.getString( "resources/afc", "Truncating error xml" ) );// $NON-NLS-1$
				errorXml = new String( errorXml.getBytes( ), 0, MAX_ERROR_MESSAGE_LENGTH );
			}
			
			insertStmt.setString( 5, errorXml );
			
			insertStmt.setString( 6, errorDesc );
			insertStmt.setString( 7, errorCode );
			insertStmt.setString( 8, "Initial" ); // $NON-NLS-1$
			// UNIQUEKEY always equals ERRORTXNID for rows written here.
			insertStmt.setString( 10, primaryKey );
			
			// Without both ids from the message properties, the row becomes the root of its own
			// group: PARENTTXNID is set to its own key.
			if( null == parentTxnId || null == errorTxnId ) {
				insertStmt.setString( 9, primaryKey );
				insertStmt.execute( );
			} else {
				insertStmt.setString( 9, parentTxnId );
				updateStmt.setString( 1, "Initial" ); // $NON-NLS-1$
				updateStmt.setString( 2, parentTxnId );
				// The insert runs before the update, so the new row is among those reset to
				// "Initial" along with every earlier row sharing the parent.
				insertStmt.execute( );
				updateStmt.execute( );
			}
			ctx.commit( );
		} catch( InteropException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Interop Exception while generating unique key perhaps" ), e ); // $NON-NLS-1$
		} catch( SQLException e ) {
			cat.fatal( G11N.getString( "resources/afc", "SQL Exception while inserting error into reprocess" ), e ); // $NON-NLS-1$
		}
	}
	
	/**
	 * Retrieves the value of the error description attribute
	 * from the error string.
	 * 
	 * @param errorXml
	 *            errorString
	 * @return the error description
	 */
	public String getErrorDesc( String errorXml ) {
		// Parsing is textual, not XML. It skips past 'ErrorDescription=' and one quote character,
		// then takes everything up to the next double quote. For example, ErrorDescription="Bad
		// item" gives Bad item.
		int index = errorXml.indexOf( ERROR_DESCR_TAG + "=" ); // $NON-NLS-1$
		if( index >= 0 ) {
			try {
				String temp = errorXml.substring( index + ERROR_DESCR_TAG.length( ) + 1 );
				String snew = temp.substring( 1, temp.length( ) );
				// With no closing double quote, indexOf returns -1, the substring call throws, and
				// the fallback text is returned.
				return snew.substring( 0, snew.indexOf( "\"" ) ); // $NON-NLS-1$
			} catch( IndexOutOfBoundsException e ) {
				cat.fatal( G11N.getString( "resources/afc", "Could not retrieve error description" ), // $NON-NLS-1$
				e ); // $NON-NLS-1$
				return "API Error"; // $NON-NLS-1$
			}
		}
		// Returned when the attribute is absent altogether, distinct from the parse-failure text
		// above.
		return "Unknown API Error"; // $NON-NLS-1$
	}
	
	/**
	 * Retrieves the value of the error code attribute from the 
	 * error string.
	 * 
	 * @param errorXml
	 *            the error string.
	 * @return the error code
	 */
	public String getErrorCode( String errorXml ) {
		// Same textual scan as getErrorDesc. For example, ErrorCode="E1" gives E1.
		int index = errorXml.indexOf( ERROR_CODE_TAG + "=" ); // $NON-NLS-1$
		if( index >= 0 ) {
			try {
				String temp = errorXml.substring( index + ERROR_CODE_TAG.length( ) + 1 );
				String snew = temp.substring( 1, temp.length( ) );
				return snew.substring( 0, snew.indexOf( "\"" ) ); // $NON-NLS-1$
			} catch( IndexOutOfBoundsException e ) {
				cat.fatal( G11N.getString( "resources/afc", "Could not retrieve Error Code from Error XML" ),// $NON-NLS-1$
				e ); // $NON-NLS-1$
				return "9999"; // $NON-NLS-1$
			}
		}
		// Absent and unparsable codes both map to the same fallback value.
		return "9999"; // $NON-NLS-1$
		
	}
	
	/**
	 * Generates a unique key for using as the primary key in the database.
	 * @return a unique key for the database.
	 * @throws InteropException
	 */
	private String generateUniqueKey( ) throws InteropException {
		return generator.generateKey( );
	}
}
