package com.pelmevel.util;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.util.StringTokenizer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Bean implementation of an FTP client library.
 */
public class FTPBean implements Serializable {
	// Connection objects.
	private Socket ftpSocket;
	private Socket dataSocket;
	private PrintStream output; /* Ordinary commands output */
	private BufferedReader input;
	private OutputStream dataStream; /* For data transmission */
	private String lastreply = "";
	private boolean login_status = false;
	private boolean verbose;

	// Define possible file types.
	public final static int ASCII = 0;
	public final static int BINARY = 1;

	/**
	 * Class constructor
	 */
	public FTPBean(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Connects to the given host at the specified port.
	 * <p>
	 * 
	 * @param server
	 *            the hostname or IP address to which you wish to connect.
	 * @param port
	 *            the port number to which you wish to connect.
	 */
	public FTPBean(String server, int port, boolean verbose) throws FTPException {
		try {
			this.verbose = verbose;
			// Create the socket and a reader for easy input.
			ftpSocket = new Socket(server, port);
			output = new PrintStream(ftpSocket.getOutputStream(), true);
			input = new BufferedReader(new InputStreamReader(ftpSocket.getInputStream()));

			// Read the first line and make sure it was OK.
			if (!input.readLine().substring(0, 3).equals("220")) {
				throw new FTPException("Server rejected connection:\n" + server + ":" + port);
			}
		} catch (UnknownHostException uhe) {
			// Throw FTPException with the caught exception if anything goes
			// wrong.
			throw new FTPException(uhe.getMessage());
		} catch (java.io.IOException ioe) {
			throw new FTPException(ioe.getMessage());
		}
	}

	/**
	 * Connects to host and logs in as specified.
	 * <p>
	 * 
	 * @param server
	 *            the hostname or IP address to which you wish to connect.
	 * @param port
	 *            the port number to which you wish to connect.
	 * @param username
	 *            your desired username (for login).
	 * @param password
	 *            your desired password (for login).
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public FTPBean(String server, int port, String username, String password, boolean verbose)
			throws FTPException {
		try {
			this.verbose = verbose;
			// Create the socket and a reader for easy input.
			ftpSocket = new Socket(server, port);
			output = new PrintStream(ftpSocket.getOutputStream(), true);
			input = new BufferedReader(new InputStreamReader(ftpSocket.getInputStream()));
			// Read the first line and make sure it was OK.
			if (!(lastreply = input.readLine()).substring(0, 3).equals("220")) {
				throw new FTPException("Server rejected connection:\n" + server + ":" + port);
			}
			// Specify the username to login.
			if (!submitCommand("USER " + username)) {
				throw new FTPException("Username " + username + " not accepted.");
			}
			if (!submitCommand("PASS " + password)) {
				throw new FTPException("Password not accepted.");
			}
			login_status = true;
		} catch (UnknownHostException uhe) {
			throw new FTPException(uhe.getMessage());
		} catch (IOException ioe) {
			throw new FTPException(ioe.getMessage());
		} catch (FTPException ftpe) {
			throw ftpe;
		}
	}

	/**
	 * Sets the target for the connection.
	 * <p>
	 * 
	 * @param server
	 *            the hostname or IP address to which you wish to connect.
	 * @param port
	 *            the port number to which you wish to connect.
	 */
	public boolean setRemote(String server, int port) throws FTPException {
		try {
			ftpSocket = new Socket(server, port);
			output = new PrintStream(ftpSocket.getOutputStream(), true);
			input = new BufferedReader(new InputStreamReader(ftpSocket.getInputStream()));
			// Read the first line and make sure it was OK.
			if ((lastreply = input.readLine()).substring(0, 3).equals("220")) {
				return true;
			} else {
				return false;
			}
		} catch (UnknownHostException uhe) {
			// Throw FTPException with the caught exception if anything goes
			// wrong.
			throw new FTPException(uhe.getMessage());
		} catch (java.io.IOException ioe) {
			throw new FTPException(ioe.getMessage());
		}

	}

	/**
	 * Allows the user to log in after an instance already is created.
	 * <p>
	 * 
	 * @param username
	 *            the desired username (for login).
	 * @param password
	 *            the desired password (for login).
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean login(String username, String password) throws FTPException {
		try {
			// Specify the username to login.
			if (!submitCommand("USER " + username)) {
				return false;
			}
			if (!submitCommand("PASS " + password)) {
				return false;
			}
			login_status = true;
		} catch (FTPException ftpe) {
			throw ftpe;
		}
		return login_status;
	}

	/**
	 * Allows user to logout of the current host.
	 * 
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public void logout() throws FTPException {
		try {
			if (!submitCommand("QUIT")) {
				throw new FTPException("Error during QUIT command");
			}
			if (dataStream != null) {
				dataStream.flush();
				dataStream.close();
			}
			if (output != null) {
				output.flush();
				output.close();
			}
			if (input != null) {
				input.close();
			}
			if (dataSocket != null) {
				dataSocket.close();
			}
			if (ftpSocket != null) {
				ftpSocket.close();
			}
		} catch (Exception e) {
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Sets up the data socket before each transfer.
	 * <p>
	 * 
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	private Socket setDataSocket() throws FTPException {
		try {
			// Set read of data socket to PASSIVE
			if (verbose) {
				System.out.println("Command: PASV");
			}
			output.print("PASV" + "\r\n");
			String reply = input.readLine();
			if (verbose) {
				System.out.println("Response: " + reply + "\r\n");
			}
			if (!reply.startsWith("227")) {
				throw new FTPException(reply);
			}

			// Return the data socket.
			return (getDataSocket(reply));
		} catch (java.io.IOException ioe) {
			// Throw FTPException with the caught exception if anything goes
			// wrong.
			throw new FTPException(ioe.getMessage());
		}
	}

	/**
	 * Gets the data socket for passive ftp transfers.
	 * 
	 * @param reply
	 *            from server after PASV request.
	 * @return Socket object for the data socket.
	 */
	private Socket getDataSocket(String reply) throws java.io.IOException {
		StringTokenizer st = new StringTokenizer(reply, ",");
		String[] parts = new String[6];
		int i = 0;
		while (st.hasMoreElements()) {
			try {
				parts[i] = st.nextToken();
				i++;
			} catch (NoSuchElementException nope) {
				nope.printStackTrace();
			}
		}

		String diggies[] = { "", "", "" };
		for (int j = 0; j < 3; j++) {
			diggies[j] = parts[0].substring(parts[0].length() - (j + 1), parts[0].length() - j);
			if (!UCharacter.isDigit(diggies[j].charAt(0))) {
				diggies[j] = "";
			}
		}

		parts[0] = diggies[2] + diggies[1] + diggies[0];
		String porties[] = { "", "", "" };
		for (int k = 0; k < 3; k++) {
			if ((k + 1) <= parts[5].length()) {
				porties[k] = parts[5].substring(k, k + 1);
			} else {
				porties[k] = "FOOBAR";
			}

			if (!UCharacter.isDigit(porties[k].charAt(0))) {
				porties[k] = "";
			}
		}
		parts[5] = porties[0] + porties[1] + porties[2];

		String ip = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
		int port = -1;
		try {
			int big = Integer.parseInt(parts[4]) << 8;
			int small = Integer.parseInt(parts[5]);
			port = big + small;
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		if ((ip != null) && port != -1) {
			Socket dsock = new Socket(ip, port);
			return (dsock);
		} else
			throw new java.io.IOException();
	}

	/**
	 * Submits the given command to the server and reads the response.
	 * <p>
	 * 
	 * @param command
	 *            the full command to submit to the server.
	 * @return false if the server answered with a 4xx or 5xx code, true
	 *         otherwise.
	 */
	private boolean submitCommand(String command) throws FTPException {
		try {
			// Submit the command to the server.
			if (verbose) {
				System.out.println("Command: " + (command.startsWith("PASS ") ? "PASS ****" : command));
			}
			output.print(command + "\r\n");
			output.flush();

			// Read the response.
			lastreply = input.readLine();
			if (lastreply.charAt(3) == '-') {
				String code = lastreply.substring(0, 3);
				String line = "";
				while (!(line = input.readLine()).startsWith(code + " ")) {
					lastreply = lastreply + "\r\n" + line;
				}
				lastreply = lastreply + "\r\n" + line;
			}

			// Check the response for acceptability.
			// If we didn't get the expected response-code
			if (verbose) {
				System.out.println("Response: " + lastreply + "\r\n");
			}
			if ((lastreply.charAt(0) == '4') || (lastreply.charAt(0) == '5'))
				return false;
			return true;
		} catch (Exception e) {
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Method for returning the last server response. Could also be used for
	 * retrieving error messages.
	 * <p>
	 * 
	 * @return string representing the last response from the server.
	 */
	public String getLastResponse() {
		return lastreply;
	}

	/**
	 * Changes the remote directory to the specified directory.
	 * <p>
	 * 
	 * @param directory
	 *            the directory to which you wish to change.
	 */
	public boolean setRemoteDirectory(String directory) throws FTPException {
		try {
			return (submitCommand("CWD " + directory));
		} catch (FTPException ftpe) {
			throw ftpe;
		}
	}

	/**
	 * Returns the current remote directory.
	 * <p>
	 * 
	 * @return a string representing the current remote directory.
	 */
	public String getRemoteDirectory() throws FTPException {
		try {
			if (!submitCommand("PWD")) {
				throw new FTPException("Error reading remote directory");
			}
			return getLastResponse();
		} catch (Exception e) {
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Returns List of contents in directory.
	 * <p>
	 * 
	 * @return Returns List of contents in directory.
	 */
	public List listRemoteDirectory(String sFileToken) throws FTPException {

		try {
			List colFileList = new ArrayList();
			submitCommand("TYPE A");
			dataSocket = setDataSocket();
			BufferedReader bResponse = new BufferedReader(new InputStreamReader(
					dataSocket.getInputStream()));
			if (!submitCommand("LIST")) {
				dataSocket.close();
				throw new FTPException(getLastResponse());
			}
			String sLine = "";
			while ((sLine = bResponse.readLine()) != null) {
				int iPos;
				if (sFileToken == null) {
					iPos = sLine.lastIndexOf(' ');
					iPos++;
				} else {
					iPos = sLine.lastIndexOf(sFileToken);
				}
				if (iPos > 0)
					colFileList.add(sLine.substring(iPos));
			}
			bResponse.close();
			/*
			 * when we close the socket download is still not complete so we
			 * have to read one line from input hence the following line
			 */
			completeDownload();
			return (colFileList);

		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Stores a file on the server using the given name. The type flag is used
	 * to set the transfer type (e.g. BINARY or ASCII-- recommended BINARY).
	 * <p>
	 * 
	 * @param remote
	 *            the name to give the remote file.
	 * @param local
	 *            the local filename to be uploaded
	 * @param type
	 *            the transfer type (e.g. BINARY or ASCII).
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean storeFile(String remote, String local, int type) throws FTPException {
		try {
			if (type == ASCII) {
				submitCommand("TYPE A");
			} else if (type == BINARY) {
				submitCommand("TYPE I");
			}

			dataSocket = setDataSocket();
			dataStream = dataSocket.getOutputStream();

			if (!submitCommand("STOR " + remote)) {
				return false;
			}

			BufferedInputStream bufin = new BufferedInputStream(new FileInputStream(local));
			int b;
			while ((b = bufin.read()) >= 0) {
				dataStream.write(b);
			}

			dataStream.close();
			dataSocket.close();
			completeDownload();
		} catch (FTPException ftpe) {
			closeDataSocket();
			throw ftpe;
		} catch (Exception e) {
			closeDataSocket();
			completeDownload();
			throw new FTPException(e.getMessage());
		}
		return (true);
	}

	/**
	 * Stores ASCII data in a file on the server.
	 * <p>
	 * 
	 * @param filename
	 *            the name to give the remote file.
	 * @param data
	 *            the text data to store in the file.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean storeText(String filename, String data) throws FTPException {
		try {
			submitCommand("TYPE A");

			dataSocket = setDataSocket();
			dataStream = dataSocket.getOutputStream();

			if (!submitCommand("STOR " + filename)) {
				return false;
			}

			PrintStream ps = new PrintStream(dataStream);
			ps.print(data + "\r\n");
			ps.flush();

			dataStream.close();
			dataSocket.close();
			completeDownload();
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
		return (true);
	}

	/**
	 * Stores a serialized object in a file on the server, using binary
	 * transfer.
	 * <p>
	 * 
	 * @param filename
	 *            the name to give the remote file.
	 * @param object
	 *            the object to store.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean storeObject(String filename, Object object) throws FTPException {
		try {
			submitCommand("TYPE I");

			dataSocket = setDataSocket();
			dataStream = dataSocket.getOutputStream();

			if (!submitCommand("STOR " + filename)) {
				return false;
			}

			ObjectOutputStream oo = new ObjectOutputStream(dataStream);
			oo.writeObject(object);
			oo.flush();

			dataStream.close();
			dataSocket.close();
			completeDownload();
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
		return (true);
	}

	/**
	 * Appends data to a file on the server. The filename and data arguments are
	 * used to specify the file name and file data respectively. The type flag is
	 * used to set the transfer type (e.g. BINARY or ASCII).
	 * <p>
	 * 
	 * @param filename
	 *            the name of the remote file to append file to
	 * @param file
	 *            the file to append to remote file
	 * @param type
	 *            the transfer type (e.g. BINARY or ASCII).
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean appendFile(String filename, String file, int type) throws FTPException {
		try {
			if (type == ASCII) {
				submitCommand("TYPE A");
			} else if (type == BINARY) {
				submitCommand("TYPE I");
			}

			dataSocket = setDataSocket();
			dataStream = dataSocket.getOutputStream();

			if (!submitCommand("APPE " + filename)) {
				return false;
			}

			BufferedInputStream bufin = new BufferedInputStream(new FileInputStream(file));
			int b;
			while ((b = bufin.read()) >= 0) {
				dataStream.write(b);
			}

			dataStream.close();
			dataSocket.close();
			completeDownload();
		} catch (FTPException ftpe) {
			closeDataSocket();
			throw ftpe;
		} catch (Exception e) {
			closeDataSocket();
			completeDownload();
			throw new FTPException(e.getMessage());
		}
		return (true);
	}

	/**
	 * Appends ASCII data to a file on the server.
	 * <p>
	 * 
	 * @param filename
	 *            the name of the remote file to append text to
	 * @param data
	 *            the text data to append to the remote file.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean appendText(String filename, String data) throws FTPException {
		try {
			submitCommand("TYPE A");

			dataSocket = setDataSocket();
			dataStream = dataSocket.getOutputStream();

			if (!submitCommand("APPE " + filename)) {
				return false;
			}

			PrintStream ps = new PrintStream(dataStream);
			ps.print(data + "\r\n");
			ps.flush();

			dataStream.close();
			dataSocket.close();
			completeDownload();
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
		return (true);
	}

	/**
	 * Method to get the tree structure of a directory. In otherwords, when this
	 * is called, all files and directories in the current working directory are
	 * retrieved and returned as one long string.
	 * <p>
	 * 
	 * @return p long string containing the entire directory tree structure as
	 *         specified from the LIST command.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public String getDirectoryTree() throws FTPException {
		try {
			submitCommand("TYPE A");

			dataSocket = setDataSocket();
			BufferedReader response = new BufferedReader(new InputStreamReader(
					dataSocket.getInputStream()));

			if (!submitCommand("LIST")) {
				dataSocket.close();
				throw new FTPException(getLastResponse());
			}

			String line = "";
			String directoryList = "";
			while ((line = response.readLine()) != null) {
				directoryList = directoryList + "\r\n" + line;
			}

			response.close();
			/*
			 * when we close the socket download is still not complete so we
			 * have to read one line from input hence the following line
			 */
			completeDownload();
			return directoryList;
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Method to remove a directory on the remote host.
	 * <p>
	 * 
	 * @param directory
	 *            the directory to remove.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean removeDirectory(String directory) throws FTPException {
		try {
			if (!submitCommand("RMD " + directory)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Creates a directory on the remote host.
	 * <p>
	 * 
	 * @param directory
	 *            the directory to create on the remote host.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean makeDirectory(String directory) throws FTPException {
		try {
			if (!submitCommand("MKD " + directory)) {
				return false;
			}
			return (true);
		} catch (Exception e) {
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Method to delete a file on the remote host.
	 * <p>
	 * 
	 * @param filename
	 *            the file to delete.
	 * @return true if the server accepted the command.
	 */
	public boolean deleteFile(String filename) throws FTPException {
		try {
			if (!submitCommand("DELE " + filename)) {
				return false;
			}
			return (true);
		} catch (FTPException ftpe) {
			throw ftpe;
		}
	}

	/**
	 * Renames a remote file.
	 * <p>
	 * 
	 * @param oldname
	 *            the name of the remote file to be renamed.
	 * @param newname
	 *            the new name for the remote file.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean renameFile(String oldname, String newname) throws FTPException {
		try {
			// Specify the old file name.
			// If the server rejects it.
			if (!submitCommand("RNFR " + oldname)) {
				return false;
			}

			// Specify the new file name.
			// If the server rejects it.
			if (!submitCommand("RNTO " + newname)) {
				return false;
			}
			return (true);
		} catch (FTPException ftpe) {
			throw ftpe;
		}
	}

	/**
	 * Used to retrieve a file from the remote host and stores it to the disk.
	 * The type flag is used to set the transfer type (e.g. BINARY or ASCII).
	 * <p>
	 * 
	 * @param destFilename
	 *            the remote file to retrieve.
	 * @param localDir
	 *            the local directory to store the file.
	 * @param localFileName
	 *            the local file name, appended to localDir.
	 * @param type
	 *            the type of transfer (e.g. BINARY or ASCII).
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public boolean retrieveFile(String destFilename, String localDir, String localFileName,
			int type) throws FTPException {
		try {
			if (type == ASCII) {
				submitCommand("TYPE A");
			} else if (type == BINARY) {
				submitCommand("TYPE I");
			}

			// Set up the data socket.
			dataSocket = setDataSocket();

			// Set up an input stream for easy retrieval.
			InputStream dataIn = dataSocket.getInputStream();

			// Specify the file to retrieve.
			// If the server rejects it.
			if (!submitCommand("RETR " + destFilename)) {
				dataSocket.close();
				throw new FTPException(getLastResponse());
			}

			if (type == BINARY) {
				// Create the local file.
				FileOutputStream dataOut = new FileOutputStream(localDir + localFileName);

				// Read from the data socket and write to the output file.
				int b;
				while ((b = dataIn.read()) >= 0) {
					dataOut.write(b);
				}

				// Clean up all connections and streams.
				dataOut.flush();
				dataOut.close();
				dataIn.close();
				dataSocket.close();
				completeDownload();

				if (verbose) {
					System.out.println("Download complete.");
				}

				return (true);
			} else if (type == ASCII) {
				/*
				 * Create the BufferedReader and FileWriter to parse the data
				 * and end-of-line characters properly
				 */
				BufferedReader fileIn = new BufferedReader(new InputStreamReader(dataIn));
				FileWriter fileOut = new FileWriter(localDir + localFileName);

				// Read from the data socket and write to the output file
				String line = "";

				// Force end-of-line characters that match the client's
				String newline = System.getProperty("line.separator");
				int lineno = 1;

				while ((line = fileIn.readLine()) != null) {
					System.out.println("Reading/Writing line: " + lineno);
					lineno++;
					fileOut.write(line);
					fileOut.write(newline);
				}

				// Clean up all connections and streams
				fileOut.flush();
				fileOut.close();
				fileIn.close();
				dataSocket.close();
				completeDownload();

				if (verbose) {
					System.out.println("Download complete.");
				}

				return (true);
			} else {
				throw new FTPException("Undefined data type: " + type);
			}
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Method for retrieving an object file from the remote host. The save
	 * argument is used to specify whether the object should be saved locally or
	 * returned. If save is true, the filename argument is used to save the
	 * object to disk, and the string "true" is returned. If save is false, the
	 * object is returned.
	 * <p>
	 * 
	 * @param filename
	 *            the remote file to retrieve, also the local file to save the object to.
	 * @param save
	 *            specifies whether to save the object to disk or not.
	 * @return the object, or the string "true" if it was saved.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public Object retrieveObject(String filename, boolean save) throws FTPException {
		try {
			submitCommand("TYPE I");
			dataSocket = setDataSocket();
			if (!submitCommand("RETR " + filename)) {
				dataSocket.close();
				throw new FTPException(getLastResponse());
			}

			ObjectInputStream objectIn = new ObjectInputStream(dataSocket.getInputStream());
			Object object = objectIn.readObject();

			if (save) {
				ObjectOutputStream objectOut = new ObjectOutputStream(new FileOutputStream(
						filename));

				objectOut.writeObject(object);
				objectOut.flush();

				objectIn.close();
				dataSocket.close();
				completeDownload();

				return ("true");
			} else {
				objectIn.close();
				dataSocket.close();
				completeDownload();

				return (object);
			}
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Retrieves an ASCII data file from the remote host. The save argument is
	 * used to specify whether the file should be saved locally or returned as a
	 * string. If save is true, the filename argument is used to save the file
	 * to disk, and the string "true" is returned. If save is false, the data
	 * string is returned.
	 * <p>
	 * 
	 * @param filename
	 *            the remote file to retrieve, also the local file to save the data to.
	 * @param save
	 *            flag to determine whether to save the file on disk or not (if
	 *            true).
	 * @return the text data, or the string "true" if it was saved.
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public String retrieveText(String filename, boolean save) throws FTPException {
		try {
			submitCommand("TYPE A");
			dataSocket = setDataSocket();
			if (!submitCommand("RETR " + filename)) {
				dataSocket.close();
				throw new FTPException(getLastResponse());
			}
			BufferedReader fileIn = new BufferedReader(new InputStreamReader(
					dataSocket.getInputStream()));

			// Read from the data socket and write to the output file.
			String contents = "";
			String line = "";
			while ((line = fileIn.readLine()) != null) {
				contents = contents + line + "\r\n";
			}

			if (save) {
				// Create the local file.
				FileWriter fileOut = new FileWriter(filename);
				fileOut.write(contents);
				// Clean up all connections and streams.
				fileOut.flush();
				fileOut.close();
				fileIn.close();
				dataSocket.close();
				completeDownload();
				return ("true");
			} else {
				fileIn.close();
				dataSocket.close();
				completeDownload();
				return (contents);
			}
		} catch (FTPException ftpe) {
			throw ftpe;
		} catch (Exception e) {
			completeDownload();
			throw new FTPException(e.getMessage());
		}
	}

	/**
	 * Method for completing download of a file from host
	 * <p>
	 * 
	 * @return String server response
	 * @exception FTPException
	 *                if anything goes wrong.
	 */
	public String completeDownload() throws FTPException {
		try {
			return (input.readLine());
		} catch (Exception e) {
			throw new FTPException(e.getMessage());
		}
	}

	private void closeDataSocket() {
		try {
			if (dataSocket != null) {
				dataSocket.close();
			}
		} catch (IOException ioe) {
		}
	}
}
