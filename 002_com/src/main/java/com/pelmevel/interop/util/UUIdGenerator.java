package com.pelmevel.interop.util;

import com.ibm.icu.text.DecimalFormat;
import com.pelmevel.interop.InteropException;

import java.net.InetAddress;

/**
 * UUIdGenerator generates unique keys built from the local host address,
 * the current time and a rolling counter.
 */

public final class UUIdGenerator {

  private static long staticCounter = 0L;
  private String host;
  private DecimalFormat df=new DecimalFormat();
  private int RESTRICTED_LENGHT_FOR_GENKEY = 24;


  /**
   * Thread safe method to generate a uuid.
   *
   * @return Key
   */
  public synchronized String generateKey()throws InteropException{

    String uuid=null;
    try{

	if (null == host) {

	  // Fall back to the loopback address if the local host can't be resolved
	  try
	  {
		host = java.net.InetAddress.getLocalHost().getHostAddress();
	  }
	  catch (Exception e1)
	  {
		uuid = "127.0.0.1";
		host = null;
	  }

	}


	if (uuid == null)
	{
	  uuid = host;
	}

	df.applyPattern("0000000000000");
	uuid=uuid+df.format(System.currentTimeMillis());


	if (staticCounter>= 99999L) {
	  staticCounter = 0L;
	}

	staticCounter++;
	uuid=uuid+df.format(staticCounter);
  	}
     catch (Exception e)
  	{
  		throw new InteropException(e,"Could not generate key");
  	}
  	if (uuid == null)
	{
	  throw new InteropException ("UUID is null");
	}
  	return uuid;

  }


  /**
   * Method generateRestrictedKey. Restricts the key length to RESTRICTED_LENGHT_FOR_GENKEY
   * characters.
   * @return String
   */
  public String generateRestrictedKey() {
	  String uuid = null;
	  uuid = generateKey();
	  if (uuid != null && uuid.length() > RESTRICTED_LENGHT_FOR_GENKEY ) {
	  	//only getting the uuid of the length RESTRICTED_LENGHT_FOR_GENKEY
	  	uuid = uuid.substring(uuid.length() - RESTRICTED_LENGHT_FOR_GENKEY);
		}
	  return uuid;
  }

  private static UUIdGenerator uuidGen = new UUIdGenerator();


  /**
   * Implements Singleton.
   * @return this
   */
  public static UUIdGenerator getInstance()
  {
    return (uuidGen);
  }
}
