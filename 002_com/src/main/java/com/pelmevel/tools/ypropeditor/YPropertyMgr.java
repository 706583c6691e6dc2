package com.pelmevel.tools.ypropeditor;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.tools.util.YToolsException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YPropertyMgr {

	/**
	Saves List of YPropertyObjects to a file
	@param ypl List of YPropertyObject
	*/
	public void saveProperties(List ypl) throws IOException{
		int length = ypl.size();
		BufferedWriter bw = null;
		try{
			bw = new BufferedWriter(new FileWriter(filename));
			for(int i=0;i<length;i++){ 
				YProperty ypr = (YProperty)ypl.get(i);
				if(ypr.getComment()!=null){
					// Comment lines were joined with "||" on load and are split back here at each
					// "||" that starts a new "#" line, so '|' inside a comment is kept.
					String[] commentLines = ypr.getComment().split("\\|\\|(?=#)");
					for(int j=0;j<commentLines.length;j++){
						bw.write(commentLines[j]);
						bw.newLine();
					}
					
				}
				if(ypr.isDeleted()){ //Writes the name of the deleted property preceded with real comment "#"
					if(ypr.isEncrypted()){
						// Deleted properties are written commented out, so a later load reads them
						// as comment lines.
						bw.write("#" + ypr.getName() + ".Encrypted=");
					}else{
						bw.write("#" + ypr.getName() + "=");
					
					}					
				}else if (ypr.isEncrypted()){
					bw.write(ypr.getName() + ".Encrypted=");
				}else {
					bw.write(ypr.getName() + "=");
				}
				if(ypr.getValue()!=null){
					bw.write(ypr.getValue());
				}
				bw.newLine();
			}
			if(finalComments!=null){ //Write the comments in the last line
				String[] commentLines = finalComments.split("\\|\\|(?=#)");
				for(int j=0;j<commentLines.length;j++){
					bw.write(commentLines[j]);
					bw.newLine();
				}
			}

		}finally{
			if ( bw != null ) bw.close();			
		}
		
	}
	/**
	Constructor accepting the filename as the argument.
	@param iFilename This is the name of the property file
	*/
	public YPropertyMgr(String iFilename){
		filename = iFilename;
	}

	/**
Load the properties from the file into the List.
The order of comments and properties is preserved; comment lines are attached to the property that follows them.
Lines starting with "#" (including erased properties written as #Property=value) are treated as comments.
Comments after the last property are kept separately and written at the end on save.
Names ending in ".Encrypted" are loaded as encrypted properties without the ".Encrypted" suffix.
@return List of YProperty objects.
	*/
	public List loadProperties() throws IOException, YToolsException{
		BufferedReader br = null;
		int Count = 0;
		List yp = new ArrayList();
		try{
			br = new BufferedReader(new FileReader(filename));
			StringBuffer Comment=null;
			YProperty ypr;
			boolean listUpdated = false;
			while (true){
				// The current line is kept in a field, not a local, so it persists on the instance
				// after loading.
				buf = br.readLine();
				if(buf==null){
					if(!listUpdated && Comment!=null){
						// Comments are kept as final comments only when no property follows them.
						finalComments = Comment.toString();
					}
					break;
				}
				if(buf.trim().length()==0){
					continue;
				}
				listUpdated = false;
				if(buf.indexOf("#")==0){
					if(Comment==null){
						Comment = new StringBuffer(buf);
					}else{
						// Consecutive comment lines are joined with "||" and attached to the next
						// property.
						Comment = Comment.append("||" + buf );
					}
				}else{
					String atempName = null;
					StringBuffer atempValue = null;
					int index = buf.indexOf("=");
					// The name is the text before the first '='; the value is the whole text
					// after it, so "a=b=c" gives value "b=c".
					StringTokenizer st = new StringTokenizer(buf,"=");
					if(st.countTokens()<1){
						throw new YToolsException("Invalid Properties file format"); // does not apply to valid property files
					}
					// A line whose first character is '=' or that has no '=' is rejected.
					if(buf.indexOf("=")>0){
						Count = 0;
					}else{
						throw new YToolsException("Invalid Properties file format"); // does not apply to valid property files
					}
					
					while(st.hasMoreTokens()){
						if(Count!=0){
							if(atempValue==null){
								atempValue = new StringBuffer(st.nextToken());
							}else{
								atempValue.append(st.nextToken());
							}
						}
						if(Count==0){
							atempName = st.nextToken();
							Count++;
						}
					}
					String aValue = null;
					if(index+1<buf.length()){
						aValue = buf.substring(index+1);
					}			
					int pos1 = 0;			
					String aName = null;
					boolean encrypted = false;
					// A name ending in ".Encrypted" has that suffix removed, so
					// "pwd.Encrypted" becomes "pwd".
					int pos = atempName.endsWith(".Encrypted") ? atempName.length()-".Encrypted".length() : -1;
					if(pos>=0){
						aName = atempName.substring(pos1,pos);//to avoid '.'
						encrypted = true;
					}else{
						aName = atempName;
						encrypted = false;
					}
					ypr = new YProperty(aName, aValue, (Comment==null?null:Comment.toString()), new Boolean(encrypted), new Boolean(false));
					yp.add(ypr);
					listUpdated = true;
					// The pending comment is cleared so it attaches only to this property.
					Comment = null;
				}
			}
		
		}finally{
			if ( br != null ) br.close();			
		}
		return yp;
	}

	public static void main(String[] argv){
		YPropertyMgr ymgr = new YPropertyMgr("D:" + File.separatorChar + "props" + File.separatorChar +"46carrier.properties");
		
		try{

			java.util.List ypl = ymgr.loadProperties();
			ymgr.saveProperties(ypl);
		}catch(Exception e){
			e.printStackTrace();
		
		}
		System.exit(0);
	}
	private String buf = null;
	String filename = null;//Standard File name
	String finalComments = null;
}
