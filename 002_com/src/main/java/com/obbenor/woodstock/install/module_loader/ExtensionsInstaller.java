/*
 * Installs an extension package, a zip file, into the directory INSTALL_DIR/extensions/<package
 * name>. main loads the sandbox properties file and calls install. install opens the zip and reads
 * descriptor.xml to get the package name, zips up any files already in that package directory as a
 * backup, then extracts every file entry beneath it. A jars/dcl.xml entry is also kept in memory
 * and parsed, and the jars found under jars/ are passed to UpdateVendors.installWithDCL once
 * extraction ends. The fields are filled in a fixed order (_zipFile, then _descriptorDoc and
 * _packageName, then _extensionsDir and _packageDir), and on any failure a message is printed and
 * the JVM exits with status 1.
 */
package com.obbenor.woodstock.install.module_loader;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.install.utils.UpdateVendors;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ExtensionsInstaller 
{        
    /**
     * Parsed descriptor.xml; set by processDescriptorXml and read by getPackageName.
     */
    Document  _descriptorDoc = null;
    DOMParser _domParser     = new DOMParser();
    ZipFile   _zipFile       = null;
    String    _packageName   = null;
    /**
     * Static, so it is shared by every instance; install sets it first, before any path is built
     * from it.
     */
    static String    _installDirectory  = null;
    String _extensionsDir    = null;
    String _packageDir       = null;
    
    public static void main( String[] args )
        throws Exception
    {
        // Expected form is <package> -c <cfg>; any other shape reaches usage, which exits, so the
        // lines below never run with bad arguments.
        if ( args == null ||
                 args.length < 3 ||
                 args[0] == null ||
                 !("-c".equals(args[1])) )
        {
           usage();
        }
        ExtensionsInstaller ei= new ExtensionsInstaller();
        Properties props = new Properties();
        // The third argument names a properties file whose keys are passed on to install and then
        // to UpdateVendors.
        FileInputStream in = new FileInputStream(args[2]);
        props.load(in);
        in.close();

        ei.install(args[0], props);
    } 
    
    public static void usage()
    {
        // Always followed by System.exit(1), so a caller of usage never continues past the call.
        G11N.printErrString("resources/afc","Usage: com.obbenor.woodstock.install.module_loader.ExtensionsInstaller <extension package> -c </path/to/sandbox.cfg>" );
        System.exit( 1 );
    }
    
    public String getPackageName()
    {
        // Precondition: _descriptorDoc has been parsed and holds a Package element; item(0) gives
        // null when there is none.
        Node docNode = _descriptorDoc.getDocumentElement();
        NodeList packageNodeList = ((Element)docNode).getElementsByTagName( "Package" );
        Node packageNode = packageNodeList.item( 0 ); // only one Package element expected
        String packageName = ((Element)packageNode).getAttribute( "Name" );
        return packageName;
    }
    
    private void processDescriptorXml( String packageFileName )
        throws Exception
    {
        // The entry must sit at the zip root under exactly this name; a descriptor anywhere else
        // counts as missing and ends the run.
        ZipEntry descriptorXml = _zipFile.getEntry( "descriptor.xml" );
        if ( descriptorXml == null )
        {
            G11N.printErrString("resources/afc","descriptor.xml is missing in the {1}", new String[]{packageFileName} );
            System.exit(1);
        }
        else
        {
            InputStream descriptorXmlStream = _zipFile.getInputStream(  descriptorXml );
            InputSource descriptorXmlSource = new InputSource( descriptorXmlStream );
            _domParser.parse( descriptorXmlSource );
            _descriptorDoc = _domParser.getDocument();
            // _packageName must be set here because install uses it right afterwards to build
            // _packageDir.
            _packageName = getPackageName();           
            descriptorXmlStream.close();
        }        
    }
    
    public void makeZip( ArrayList files )
        throws IOException
    {   
        // An empty list only prints a message, so no empty backup archive is written.
        if ( files.size() == 0 )
        {
            G11N.printErrString("resources/afc","No existing extensions package installed to backup." );
            return;
        }
        byte[] buffer = new byte[512];
        // The archive goes to extensions/<package>.<millis>.zip, which sits beside the package
        // directory rather than inside it, so it is not picked up by later backups of that
        // directory.
        ZipOutputStream zipFileOutStream = new ZipOutputStream( 
                new FileOutputStream( _extensionsDir +
                                      File.separator +
                                      _packageName +
                                      "." +
                                      System.currentTimeMillis() +
                                      ".zip" ) );
        for ( int i = 0; i < files.size(); i++ )
        {
              String nextFileToArchive = (String)files.get( i );
              InputStream nextFileToArchiveAsStream = new FileInputStream(nextFileToArchive);        
              // Entry names are the full absolute paths, with the platform separator turned into
              // '/'.
              ZipEntry nextArchiveEntry = new ZipEntry( nextFileToArchive.replace( File.separatorChar, '/' ) );
              zipFileOutStream.putNextEntry( nextArchiveEntry );
              
              int len = 0;
              while( ( len = nextFileToArchiveAsStream.read( buffer ) ) != -1 )
              {            
                  zipFileOutStream.write( buffer, 0, len );          
              }
              nextFileToArchiveAsStream.close();
              
              zipFileOutStream.closeEntry();    
              PrintStream err = System.err;

              err.print( "added " + nextArchiveEntry.getName() );
              // Method 8 is ZipEntry.DEFLATED; the sizes are read only after closeEntry, which is
              // when the stream records them on the entry.
              if ( nextArchiveEntry.getMethod() == 8 )
              {
                  long size = nextArchiveEntry.getSize();
                  if ( size > 0 )
                  {
                      long compressedSize = nextArchiveEntry.getCompressedSize();
                      // Integer percentage that truncates toward zero, e.g. size 1000 and
                      // compressed 250 give (750*100)/1000 = 75; the size > 0 test stops a divide
                      // by zero on empty files.
                      long compressionRatio = ( ( size - compressedSize ) * 100 ) / size;
                      err.println( " (deflated " + compressionRatio + "%)" );
                  }
                  else
                  {
                      err.println( " (deflated 0%)" );
                  }   
              }
              else
              {
                   err.println( " (stored 0%)" );
              }       
        } 
        
        zipFileOutStream.close();
    }
    
    private void backupExistingExtensions()
        throws Exception
    {
        File extensionsDir = new File( _extensionsDir );
        if ( extensionsDir.exists() )
        {
            // When the package directory does not exist this list is empty, and makeZip then only
            // prints its message.
            ArrayList filesToBackup = getFilesToBackup( _packageDir );
            makeZip( filesToBackup );
        }
    }
    
    /**
     * Walks the tree depth first and returns the absolute paths of regular files only; directories
     * add nothing of their own.
     */
    private ArrayList getFilesToBackup( String dirname )
    {
        ArrayList<String> filesList = new ArrayList<String>();
        File currentDir = new File( dirname );
        if ( !currentDir.exists() )
        {
            return filesList;
        }
        String[] filesInDir = currentDir.list();
        for ( int i = 0; i < filesInDir.length; i++ )
        {
            File nextFile = new File( dirname  +
                                      File.separator +
                                      filesInDir[ i ] );
            // Skips names that were listed but no longer exist by the time they are checked.
            if ( nextFile.exists() )
            {
                if ( nextFile.isDirectory() )
                {
                   filesList.addAll( getFilesToBackup( nextFile.getAbsolutePath() ) );
                }
                else
                {
                    filesList.add( nextFile.getAbsolutePath() );
                }
            }
        }
        
        return filesList;
    }
    
    public void install( String packageFileName, Properties sndboxProps) throws Exception
    {
        // A JVM system property INSTALL_DIR takes precedence over the same key in the sandbox
        // properties.
        _installDirectory = System.getProperty("INSTALL_DIR");
        if(null == _installDirectory) {
            _installDirectory = sndboxProps.getProperty("INSTALL_DIR");
        }

        File f = new File( packageFileName );
        if (f == null || !f.exists()) {
            G11N.printErrString("resources/afc","The package was not found:  ''{1}''", new String[]{ packageFileName });
            usage();
        } 

        OutputStream   bos    = null;
        ByteArrayOutputStream baos = null;

        try
        {
        	// The opened zip is shared through _zipFile with processDescriptorXml and the finally
        	// block that closes it.
        	_zipFile = new ZipFile( f );
            processDescriptorXml( packageFileName );

            // These paths depend on _packageName, so they can only be built after the descriptor
            // has been processed.
            _extensionsDir = _installDirectory + File.separator + "extensions";
            _packageDir = _extensionsDir + File.separator + _packageName;
            // The backup runs before extraction, so it captures the contents as they were before
            // this package overwrote them.
            backupExistingExtensions();
            
            Map<String,String> newJars = new HashMap<String, String>();
            Vector dclVector = null;
            Enumeration zipEntryEnum = _zipFile.entries();
            while ( zipEntryEnum.hasMoreElements() )
            {
                ZipEntry target = (ZipEntry) zipEntryEnum.nextElement();
                String zipEntryName = target.getName();
                String outFileName = _packageDir + File.separator + zipEntryName;

                if ( target.isDirectory() )
                {
                    // directories are created on demand for the files they hold
                    continue;
                }

                G11N.printErrString("resources/afc","Patcher extracting: {1}", new String[]{zipEntryName} );
                G11N.printErrString("resources/afc","                   to: {1}", new String[]{outFileName} );

                File outFile = new File( outFileName );
                // Canonical paths are compared, so an entry such as ../other/x resolves outside
                // _packageDir and is refused; the IOException reaches the catch below and ends the
                // run.
                if ( !isWithinDirectory( new File( _packageDir ), outFile ) )
                {
                    throw new IOException( "Entry is outside of the target directory: " + zipEntryName );
                }
                // Parent directories are created only for files that do not exist yet; a file that
                // already exists is simply overwritten.
                if ( ( !outFile.exists() ) )
                {
                    createDir( outFile.getParent () );
                }                
                
                // The name is normalized only for the DCL test: it is lower-cased, one leading
                // slash is dropped and backslashes are turned into '/', so "\JARS\DCL.XML" also
                // matches.
                String targetName = target.getName().toLowerCase();
                if (targetName.startsWith("/") ||
                		targetName.startsWith("\\")) 
                {
                	targetName = targetName.substring(1);
                }
                targetName = targetName.replace('\\', '/');
                InputStream is = _zipFile.getInputStream( target );
                BufferedInputStream bis = new BufferedInputStream( is );

                boolean isDCL = false;
                if (targetName.equals("jars/dcl.xml"))
                {
                	isDCL = true;
                    // For the DCL entry the bytes go both to disk and into this buffer, so the
                    // file is written out and can also be parsed without reading it again.
                    baos = new ByteArrayOutputStream();
                } else {
                	baos = null;
                }
                FileOutputStream fos = new FileOutputStream( outFile );
                // bos is reassigned per entry and each one is closed once its entry is written;
                // finally closes the last one again.
                bos = new BufferedOutputStream( fos );
                int c;
                
                // Copies one byte at a time; the buffered streams keep this from turning into one
                // system call per byte.
                while ( ( c = bis.read() ) != -1 )
                {
                    bos.write( (byte) c );
                    if ( baos != null)
                    	baos.write((byte) c);
                }
                bos.close();
                
                if ((isDCL) && (baos != null)) {
                	String dclData = new String(baos.toByteArray());
                	dclVector = UpdateVendors.parseDCL(dclData);
                	// The continue keeps dcl.xml out of the jar handling below.
                	continue;
                }
                // Unlike the DCL test, this check uses the raw entry name, so it is case-sensitive
                // and expects forward slashes.
                if (target.getName().startsWith("jars/") &&
                        target.getName().endsWith(".jar")) {
                    // The key is whatever follows the first separator, e.g. "jars/lib/a.jar" gives
                    // "lib/a.jar"; since the name starts with "jars/", pos is 4 here.
                    int pos = zipEntryName.indexOf('/');
                    if ( pos == -1 ) {
                        pos = zipEntryName.indexOf('\\');
                    }
                    String path;
                    if ( pos > 0 ) {
                        path = zipEntryName.substring(pos+1);
                    } else {
                        path = "";
                    }
                    // Keyed by the relative path, so entries that reduce to the same path are
                    // installed only once.
                    newJars.put(path, zipEntryName);
                }
            }
            // This runs after the whole zip has been read, so dclVector is set no matter where
            // dcl.xml sits in the zip; it stays null when the package has no dcl.xml.
            for (String fileKey: newJars.keySet()) {
               UpdateVendors.installWithDCL(sndboxProps, _packageDir + File.separator + "jars", fileKey, dclVector);
            }
        }
        catch ( ZipException ze )
        {
            G11N.printErrString("resources/afc","Caught ZipException processing {1}", new String[]{packageFileName} );
            ze.printStackTrace( System.err );
            System.exit( 1 );
        }
        catch ( IOException ioe )
        {
            G11N.printErrString("resources/afc","Caught IOException processing {1}", new String[]{packageFileName} );
            ioe.printStackTrace( System.err );
            System.exit( 1 );
        }
        catch ( SecurityException se )
        {
            G11N.printErrString("resources/afc","Caught SecurityException processing {1}", new String[]{packageFileName} );
            se.printStackTrace( System.err );
            System.exit( 1 );
        }
        catch ( Exception e )
        {
            G11N.printErrString("resources/afc","Caught Exception processing {1}", new String[]{packageFileName} );
            e.printStackTrace( System.err );
            System.exit( 1 );
        }
        finally
        {
            try
            {
                // Runs on success as well; because the catches call System.exit, this block is
                // normally reached only when no exception occurred.
                if ( _zipFile != null )
                {
                    _zipFile.close();
                }
                if ( bos != null )
                {
                    bos.close();
                }
            }
            catch ( Exception e )
            {
                G11N.printErrString("resources/afc","Caught Exception processing " , new String[]{packageFileName});
                e.printStackTrace( System.err );
                System.exit( 1 );
            }
        }
    }

    private static boolean isWithinDirectory( File dir, File file )
        throws IOException
    {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling such as .../pkg2/file from matching a base of
        // .../pkg.
        String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
        return path.startsWith( prefix );
    }

    protected boolean createDir( String dname )
    {
        // Returns true when the directory already exists or mkdirs creates it; false only after a
        // failed mkdirs, which also prints a message.
        boolean retval = false;
        File tDir = new File( dname );
        
        if (!tDir.exists()) {
            if (!tDir.mkdirs()) {
                G11N.printErrString("resources/afc","Could not create directory {1}", new String[]{dname} );
                retval = false;
            } else {
                retval = true;
            }
        } 
        else
        {
            retval = true;
        }
        
        return retval;
    }


    protected void copyFile(File from, File to) throws Exception
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // Copies in 2048-byte blocks; an IOException prints both paths and is rethrown after
            // the finally block closes both streams.
            int blockSize = 2048;
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            byte[] buf = new byte[blockSize];
            int bytesRead = 0;
        
            while((bytesRead = fis.read(buf)) != -1) {
                fos.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            G11N.printErrString("resources/afc","Error copying file {1}" + from.getAbsolutePath());
            G11N.printErrString("resources/afc", "\tFrom: {1}", new String[]{from.getAbsolutePath()});
            G11N.printErrString("resources/afc", "\t  To: {1}", new String[]{to.getAbsolutePath()});
            throw e;
        } finally {
           try {
               if (fis != null) fis.close();
               if (fos != null) fos.close();
           } catch (IOException io){
                io.printStackTrace();
           }
        }

    }
}
