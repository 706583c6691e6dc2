package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/**
 * This class defines the contract for <code>Label</code> and its possible Bindable Properties.
 *
 */
public class YRCLabelBindingData extends YRCBaseBindingData {
    private  String themeName;
    private boolean isDBLocalized = false;
    private boolean isImageBinding;
    private boolean isServerImageBinding;
    private String imageServerConfigName;
    private String key;
    private boolean isDynamic;
    private String dataType;
    /**
     * A value of -1 means no explicit server image size has been given.
     */
    private int imageWidth = -1;;
    private int imageHeight = -1;;
    
	
    /* Builds the binding from a field extension and its data map */
    public YRCLabelBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
    	super(fieldExtension,setDataMap);
		// This class reads nothing more from the map, so an empty or null map leaves only what the
		// superclass set.
		if(setDataMap == null || setDataMap.size() == 0) {
			return;
		}
	}
    
    public  YRCLabelBindingData() {
      
    }
    
    /**
     * @return Returns the themeName.
     */
    public  String getThemeName() {
        return themeName;
    }
    /**
     * @param themeName The themeName to set.
     */
    public  void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    

	public boolean isDBLocalized() {
		return isDBLocalized;
	}

	public void setDBLocalized(boolean isLocalized) {
		this.isDBLocalized = isLocalized;
	}

	public boolean isImageBinding() {
		return isImageBinding;
	}
	
	public boolean isServerImageBinding() {
		return isServerImageBinding;
	}

	public void setImageBinding(boolean isImageBinding) {
		this.isImageBinding = isImageBinding;
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String getImageServerConfigName() {
		return imageServerConfigName;
	}

	/**
	 * This also turns on both image flags. setServerImageBinding on its own does not set
	 * isImageBinding.
	 */
	public void setServerImageConfiguration(String imageServerConfigName) {
		this.isImageBinding = true;
		this.isServerImageBinding = true;
		this.imageServerConfigName = imageServerConfigName;
	}

	public void setServerImageBinding(boolean isServerImageBinding) {
		this.isServerImageBinding = isServerImageBinding;
	}

	public void setServerImageWidth(int value) {
		imageWidth = value;
	}

	public void setServerImageHeight(int value) {
	 	imageHeight = value;
	}
	
	 /*
     * Width of the image
     */	 
	 public int getServerImageWidth(){
		 return imageWidth;
	 }
	 
	 /*
	  * Height of the image
	  */
	 public int getServerImageHeight(){
		 return imageHeight;
	 } 

	/**
	 * @return Returns the isDynamic.
	 */
	public boolean isDynamic() {
		return isDynamic;
	}
	/**
	 * @param isDynamic The isDynamic to set.
	 */
	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}
	
	 /*
     * Returns the data type of the label
     */	 
	public String getDataType() {
		return dataType;
	}

	/*
	 * Sets the data type to be associated with the label.
	 */
	public void setDataType(String dataTypeName) {
		this.dataType = dataTypeName;
	}
	
	/**
	 * Theme, data type and image size are not part of this text.
	 */
	public String toString() {
    	StringBuffer sb = new StringBuffer("Label binding definition: \n");
    	sb.append("Name: "+super.getName()+"\n");
    	sb.append("Source Binding: "+ super.getSourceBinding()+"\n");
    	sb.append("Currency Path: "+super.getCurrencyXPath()+"\n");
    	sb.append("Literal: "+super.getLiteral()+"\n");
    	sb.append("Bundle Key: "+getKey()+"\n");
    	sb.append("Image Server Config: "+getImageServerConfigName()+"\n");
    	sb.append("Is Dynamic: "+ isDynamic()+"\n");
    	sb.append("Is Image binding: "+ isImageBinding()+"\n");
    	sb.append("Is Server Image binding: "+ isServerImageBinding()+"\n");
    	
    	return sb.toString();
    }
}
