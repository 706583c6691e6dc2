/*
 * Loads an XML schema with the Eclipse XSD library and turns the content of a chosen root element
 * into an XSDApiElement tree, which callers query by file path and slash path. Each public query
 * turns the file path into a file URI and gets the tree through readSchema, which parses only on a
 * cache miss. It then finds the element or attribute in the tree. Parsing runs readSchemaFromFile,
 * getRootElementName and loadSchema, then readComplexTypeDef, which recurses through nested
 * complex types. A list of recently used paths and a map from path to tree are state shared by all
 * calls on one instance.
 */
package com.pelmevel.ide.core.xsd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.impl.XSDAttributeUseImpl;
import org.eclipse.xsd.impl.XSDElementDeclarationImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Attr;

public class XSDSchemaReader {
    /*
     * <p> This class is used to read XSD Template and return the XSDAPIElement
     * objject which has all the information about the elements and attributes
     * within it. <BR> Currently these objects are accessed by the given XSD
     * file and the xpath to the element or attribute.
     * </p>
     */

	//the list of cached XSDs. Index 0 here is the most recently accessed
    private List cachedXSDFileList = new ArrayList();

    /**
     * Static, so setCacheSize changes the limit for every reader instance.
     */
    private static int CACHE_SIZE = 5;

    
    public static void setCacheSize(int cacheSize) throws IllegalArgumentException {
        if(cacheSize <= 0)
            throw new IllegalArgumentException( "Cache size needs to be a positive integer" );
        CACHE_SIZE = cacheSize;
    }

    //the list of hierarchy of XSD Elements which has all the properties
    private Map XSDElementMap = new HashMap();

    //complex types whose content is currently being read
    private Set typesInProgress = new HashSet();

    private void addXSDFileList( String xsdFilePath ){
        // The newest path goes to index 0. When that makes the list one longer than the limit, the
        // last entry, the least recently used, is dropped; e.g. with limit 5 the sixth distinct
        // file removes index 5.
        cachedXSDFileList.add( 0, xsdFilePath );
        if ( cachedXSDFileList.size() > CACHE_SIZE )
        	cachedXSDFileList.remove(CACHE_SIZE);
    }

    /**
     * Works on an array copy and rebuilds the list, so the item at sourceIndex lands at
     * targetIndex and the items between shift by one place. E.g. [a, b, c, d] with move(0, 2)
     * copies a, b one place right to give [a, a, b, d], then writes c first to give [c, a, b, d].
     */
    private void move(int targetIndex, int sourceIndex){
        String[] xsdFilelist = (String[])cachedXSDFileList.toArray( 
                new String[cachedXSDFileList.size()] );
        String xsdFileName = xsdFilelist[sourceIndex];

        if (targetIndex != sourceIndex) {
            if (targetIndex < sourceIndex) {
                System.arraycopy(xsdFilelist,targetIndex, xsdFilelist,
                        targetIndex + 1, sourceIndex - targetIndex);
            } else {
                System.arraycopy(xsdFilelist,sourceIndex + 1, xsdFilelist,
                        sourceIndex, targetIndex - sourceIndex);
            }
            xsdFilelist[targetIndex] = xsdFileName;
            cachedXSDFileList.clear();
            cachedXSDFileList.addAll( Arrays.asList( xsdFilelist ) );
        }
    }

    private void moveOnTop( String givenXSDFilePath ){
        // An unknown path is inserted at the front, which may evict the oldest; a known path is
        // moved to the front unless it is already there.
        if( !cachedXSDFileList.contains( givenXSDFilePath ) )
            addXSDFileList( givenXSDFilePath );
        else{
            int sourceIndex = cachedXSDFileList.indexOf( givenXSDFilePath );

            if(sourceIndex == 0)
                return;
            else{
				int targetIndex = 0;
				move(targetIndex, sourceIndex);
            }
        }
    }

    
    private XSDSchema readSchemaFromFile(String givenXSDFilePath ) throws
            IllegalArgumentException {
		// The factory is put in the global extension registry on every call, so files ending in
		// .xsd load as XSD resources. A fresh resource set per call means nothing parsed earlier
		// is reused by the library.
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(
				"xsd", new XSDResourceFactoryImpl());
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getLoadOptions().put(XSDResourceImpl.XSD_TRACK_LOCATION,
				Boolean.TRUE);
		resourceSet.getResource(URI.createURI(givenXSDFilePath), true);

		// The first XSD resource found in the set supplies the schema; if there is none, the
		// method ends in the exception below.
		Iterator resources = resourceSet.getResources().iterator();
		while (resources.hasNext()) 
		{
			Resource resource = (Resource) resources.next();
			if (resource instanceof XSDResourceImpl) {
				XSDResourceImpl xsdResource = (XSDResourceImpl) resource;
				return xsdResource.getSchema();
			}
		}
        throw new IllegalArgumentException("File not found:" +
                givenXSDFilePath );
    }

    private XSDApiElement readSchema( String givenXSDFilePath ) throws
            IllegalArgumentException {
        // A hit only reorders the list and returns the stored tree. On a miss the tree is parsed
        // and stored, and then the path is put at the front.
        if( cachedXSDFileList.contains( givenXSDFilePath ) ){
            moveOnTop( givenXSDFilePath );
            return (XSDApiElement)XSDElementMap.get( givenXSDFilePath );
        }
        XSDApiElement xsdElement = loadSchema( givenXSDFilePath );
        XSDElementMap.put( givenXSDFilePath, xsdElement );
        moveOnTop( givenXSDFilePath );
        return xsdElement;
    }

    /**
     * Looks for the root name among the attributes of the schema's top-level annotations,
     * comparing the part after any prefix, so both rootElement and x:rootElement match. The first
     * match wins, and null means none was found.
     */
    private String getRootElementName( XSDSchema xsdSchema ){
        List annotations = xsdSchema.getAnnotations();
        Iterator annIt = annotations.iterator();
        while( annIt.hasNext() ){
            XSDAnnotation annotation = (XSDAnnotation)annIt.next();
            Iterator attrIt = annotation.getAttributes().iterator();
            while( attrIt.hasNext() ){
                Attr attribute = (Attr)attrIt.next();
                String name = attribute.getName();
                name = name.substring( name.indexOf(":")+1, name.length() );
                if( name.equals( "rootElement" ) )
                    return attribute.getValue();
            }
        }
        return null;
    }

    private XSDApiElement loadSchema( String givenXSDFilePath ) throws IllegalArgumentException{
        XSDSchema xsdSchema = readSchemaFromFile( givenXSDFilePath );
        String rootElementName = getRootElementName( xsdSchema );
        List allElements = xsdSchema.getElementDeclarations();
        XSDElementDeclarationImpl rootElement=null;
        Iterator iter=allElements.iterator();
        while (iter.hasNext()) {
            XSDElementDeclarationImpl element = (XSDElementDeclarationImpl)iter.next();		    
            if( element.getName().equals( rootElementName ) ){
                rootElement = element;
                break;
            }
        }
        // Only top-level element declarations were searched. A null root name matches no
        // declaration, so this exception also covers a schema without the rootElement attribute.
        if(rootElement == null)
            throw new IllegalArgumentException( "Cannot find the root element in the given XSD file " +
                    givenXSDFilePath );
        XSDApiElement rootxsdelement = new XSDApiElement( rootElement.getName() );
        // The root has no parent, so its path is set explicitly to "/" plus its name before any
        // child is built from it.
        rootxsdelement.setXpathName();

        XSDTypeDefinition xsdTypeDefinition = rootElement.getTypeDefinition();
        // readComplexTypeDef casts this type to a complex type, so the root element must have a
        // complex type.
        rootxsdelement = readComplexTypeDef( xsdTypeDefinition, rootxsdelement );
        return rootxsdelement;
    }

    private XSDApiElement readComplexTypeDef( XSDTypeDefinition xsdTypeDefinition, XSDApiElement parent){
        XSDComplexTypeDefinition xsdComplexTypeDefinition = (XSDComplexTypeDefinition)xsdTypeDefinition;
        // Only this case reads child elements; every content category then goes on to the
        // attribute loop below.
        switch (xsdComplexTypeDefinition.getContentTypeCategory().getValue())
        {
            // element-only content
            case 3 : {
                XSDParticle xsdParticle = (XSDParticle)xsdComplexTypeDefinition.getContentType();
                XSDTerm xsdTerm = xsdParticle.getTerm();
                if (xsdTerm instanceof XSDModelGroup) {
                    XSDModelGroup xsdModelGroup = (XSDModelGroup)xsdTerm;
                    // readParticles flattens nested model groups into one list, so children of a
                    // nested sequence or choice are attached directly to this parent.
                    Iterator i = readParticles( xsdModelGroup ).iterator();
                    while (i.hasNext()) {
                        XSDParticle childXSDParticle = (XSDParticle)i.next();
                        int max = childXSDParticle.getMaxOccurs();
                        int min = childXSDParticle.getMinOccurs();
                        XSDTerm xsdTerm2 = childXSDParticle.getTerm();
                        if (xsdTerm2 instanceof XSDElementDeclaration) {
                            XSDElementDeclaration childElement = (XSDElementDeclaration)xsdTerm2;
                            String name = childElement.getResolvedElementDeclaration().getName();
                            name = name.substring( name.indexOf(":")+1, name.length() );
                            XSDApiElement xsdelement = new XSDApiElement( parent, name, min, max );
                            XSDTypeDefinition childtype = childElement.getTypeDefinition();
                            // A complex type already being expanded on the current path is not
                            // expanded again, so a recursive type yields a childless element
                            // instead of endless recursion. The finally block removes the type, so
                            // a sibling that uses the same type is still expanded.
                            if ( childtype instanceof XSDComplexTypeDefinition && typesInProgress.add( childtype ) ) {
                                try {
                                    xsdelement = readComplexTypeDef( childtype, xsdelement );
                                } finally {
                                    typesInProgress.remove( childtype );
                                }
                            }
                            parent.addChildElement( xsdelement );
                        }
                    }
                }
                else if (xsdTerm instanceof XSDElementDeclaration || xsdTerm instanceof XSDWildcard) 
                {
                    //TODO HANDLE simple of complex type
                }
            }
            break;
        }
        // Attribute group references are expanded into their attribute uses. Each use becomes an
        // XSDApiAttribute, whose constructor upper-cases the use literal, e.g. required becomes
        // REQUIRED.
        Iterator it = readAttributeUses( xsdComplexTypeDefinition.getAttributeContents() ).iterator();
        while (it.hasNext()) {
            XSDAttributeUseImpl xsdattr = (XSDAttributeUseImpl) it.next();
            String use = xsdattr.getUse().getLiteral();
            XSDAttributeDeclaration attrdecl = xsdattr.getAttributeDeclaration();
            String attrname = attrdecl.getName();
            String type = attrdecl.getTypeDefinition().getName();
            // A null name means an anonymous type, so the name is taken from a nested simple type
            // instead, and it may still be null.
            if( type == null )
                type = ReadSimpleTypeDef( attrdecl.getTypeDefinition() );
            XSDApiAttribute xsdattribute = new XSDApiAttribute( parent, attrname, type, use );
            parent.addAttribute( xsdattribute );
        }
        return parent;
    }

    private List readParticles( XSDModelGroup xsdModelGroup ){
        List particles = new ArrayList();
        Iterator it = xsdModelGroup.getParticles().iterator();
        while (it.hasNext()) {
            XSDParticle particle = (XSDParticle)it.next();
            if (particle.getTerm() instanceof XSDModelGroup)
                particles.addAll( readParticles( (XSDModelGroup)particle.getTerm() ) );
            else
                particles.add( particle );
        }
        return particles;
    }

    private List readAttributeUses( List attributeContents ){
        List uses = new ArrayList();
        Iterator it = attributeContents.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // For a group reference, only the referenced group's own attribute uses are added;
            // other entries are added as they are, and the caller casts them to attribute uses.
            if (o instanceof XSDAttributeGroupDefinition)
                uses.addAll( ((XSDAttributeGroupDefinition)o).getResolvedAttributeGroupDefinition().getAttributeUses() );
            else
                uses.add( o );
        }
        return uses;
    }

    private String ReadSimpleTypeDef( XSDSimpleTypeDefinition xsdSimpleTypeDefinition ){
        // Returns the base type name of the first nested simple type whose base type's target
        // namespace contains the fixed marker text, or null when none matches.
        Iterator i = xsdSimpleTypeDefinition.getContents().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof XSDSimpleTypeDefinition)
            {
                String type = ((XSDSimpleTypeDefinition)o).getBaseTypeDefinition().getName();
                String targetNamespace = ((XSDSimpleTypeDefinition)o).getBaseTypeDefinition().getTargetNamespace();
                if (targetNamespace.indexOf("yantra") != -1) {
                    //handle simple/complex types from yantra's namespace.
                    return type;
                }
            }
        }
        return null;
    }

    public XSDApiElement getElement( String givenXSDFilePath, String elementXpath ) throws IllegalArgumentException{
        XSDApiElement xsdelement = null;
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        // An attribute path such as /Order/Line@Qty is cut at '@', so it resolves to the owning
        // element /Order/Line.
        if( elementXpath.indexOf("@") != -1 )
            elementXpath = elementXpath.substring( 0, elementXpath.indexOf("@"));
        xsdelement = readSchema( givenXSDFilePath );
        if(xsdelement == null)
            throw new IllegalArgumentException( "Cannot find the element given in the XPath" + elementXpath +
                                                    " in the given XSD file " +
                    givenXSDFilePath );
        // The search starts at the root, so elementXpath must be an absolute path beginning with
        // the root name, e.g. /Order/Line.
        xsdelement = xsdelement.findElementByXpathName( elementXpath );
        if(xsdelement == null)
            throw new IllegalArgumentException( "Cannot find the element given in the XPath" + elementXpath +
                                                    " in the given XSD file " +
                    givenXSDFilePath );
        return xsdelement;
    }

    public XSDApiAttribute getAttribute( String givenXSDFilePath, String attributeXpath ) throws Exception{
        XSDApiAttribute xsdattribute = null;
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        // Normalising the file path again leaves it unchanged, because the prefix is already
        // present. getElement drops the '@' part, while findAttribute below keeps only that part,
        // so one path serves both steps.
        XSDApiElement xsdelement = getElement( givenXSDFilePath, attributeXpath );
        if(xsdelement == null)
            throw new Exception( "Cannot find the element given in the attribute XPath " + attributeXpath +
                    " in the given XSD file " +
                    givenXSDFilePath );
        xsdattribute = xsdelement.findAttribute( attributeXpath );
        if(xsdattribute == null)
            throw new Exception( "Cannot find the attribute given in the XPath " + attributeXpath +
                    " in the given XSD file " +
                    givenXSDFilePath );
        return xsdattribute;
    }

    private String parseXSDFilepath( String givenXSDFilePath ){
        String prefix = "file:///";
        if( !givenXSDFilePath.startsWith( prefix ) )
            givenXSDFilePath = prefix + givenXSDFilePath;  
        return givenXSDFilePath;
    }

    /**
     * This and the query methods below let the exception from the lookup propagate when the path
     * is unknown, rather than returning false.
     */
    public boolean isRepeatingElement( String givenXSDFilePath, String elementXpath )
            throws IllegalArgumentException{
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        XSDApiElement xsdElement = this.getElement( givenXSDFilePath, elementXpath );
        return xsdElement.isRepeatingElement();
    }

    public boolean isMandatoryElement( String givenXSDFilePath, String elementXpath )
            throws IllegalArgumentException{
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        XSDApiElement xsdElement = this.getElement( givenXSDFilePath, elementXpath );
        return xsdElement.isMandatoryElement();
    }

    public boolean isAttributeMandatory( String givenXSDFilePath, String attributeXpath ) throws Exception{
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        XSDApiAttribute xsdAttribute = this.getAttribute( givenXSDFilePath, attributeXpath );
        return xsdAttribute.isMandatory();
    }

    public boolean isAttributeOptional( String givenXSDFilePath, String attributeXpath ) throws Exception{
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        XSDApiAttribute xsdAttribute = this.getAttribute( givenXSDFilePath, attributeXpath );
        return xsdAttribute.isOptional();
    }

    public boolean isAttributeProhibited( String givenXSDFilePath, String attributeXpath ) throws Exception{
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        XSDApiAttribute xsdAttribute = this.getAttribute( givenXSDFilePath, attributeXpath );
        return xsdAttribute.isProhibited();
    }
    
    /**
     * Collects the attributes whose use is REQUIRED, in the attribute map's unspecified iteration
     * order; an element with none gives an empty list.
     */
    public List getMandatoryAttributes( String givenXSDFilePath, String elementXpath ){
        List mandatoryAttributes = new ArrayList();
        givenXSDFilePath = parseXSDFilepath( givenXSDFilePath );
        XSDApiElement xsdElement = this.getElement( givenXSDFilePath, elementXpath );
        Collection attributes = xsdElement.getAttributes().values();
        Iterator attIt = attributes.iterator();
        while( attIt.hasNext()){
            XSDApiAttribute attribute = (XSDApiAttribute)attIt.next();
            if( attribute.isMandatory() )
                mandatoryAttributes.add( attribute );
        }
        return mandatoryAttributes;
    }

}
