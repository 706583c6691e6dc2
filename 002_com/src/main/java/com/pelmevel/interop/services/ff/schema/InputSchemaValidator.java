/*
 * Parses a positional flat-file schema XML with a validating, namespace-aware parser checked
 * against an XSD, or a DTD when useDTD is true, and then checks and converts it. validate runs the
 * steps in a fixed order: build the parser, parse, copy misspelled occurrence attributes under
 * Root, check for cycles over a read-only view of the DOM, build the AST, build one FFRecord per
 * record definition, and fill the SchemaHolder. Each step leaves its result in a field that later
 * steps read, so the order matters. Subclasses replace the protected steps. The class is also the
 * parser's ErrorHandler, and it logs and rethrows every report.
 */
package com.pelmevel.interop.services.ff.schema;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.FFSchemaLiterals;
import com.pelmevel.interop.services.ff.ast.ASTNode;
import com.pelmevel.interop.services.ff.ast.ASTNodeCreator;
import com.pelmevel.interop.services.ff.ast.ASTNodeIterator;
import com.pelmevel.interop.services.ff.ast.ASTNodeVisitor;
import com.pelmevel.interop.services.ff.ast.CycleChecker;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class InputSchemaValidator extends YFCObject implements ErrorHandler, FFSchemaLiterals, FFErrorConsts {

    private static YFCLogCategory cat = YFCLogCategory.instance(InputSchemaValidator.class.getName());

    /**
     * Supplies the schema or DTD entity to the parser. The entity name set in the constructor or
     * setSchemaEntity serves as a fallback when the schema reference is missing.
     */
    final private FFEntityResolver _resolver;
    protected DocumentBuilder _db;
    private DocumentBuilderFactory _bf;
    protected YFCElement _parsedRoot;

    protected ASTNode _schemaAST;
    /**
     * Holds one entry per child of RecordDefinitions, in document order.
     * createAndValidateRecordStructures fills it and populateSchemaHolder reads it.
     */
    private FFRecord _records[];
    
    /**
     * The same holder instance is returned after every validate on this object, so running
     * validate twice adds to the same recordMap.
     */
    protected SchemaHolder _schemaHolder = new SchemaHolder();
    
            
    /**
     * The factory always validates. In XSD mode it also turns on schema validation and sets
     * positionalreceiver.xsd as the default no-namespace schema, which setSchemaEntity can
     * replace.
     */
    public InputSchemaValidator(boolean useDTD) throws ParserConfigurationException {
        if (useDTD) {
            cat.debug("Using a DTD resolver, to locate and provide the dtd");
            _resolver = FFEntityResolver.getDTDResolver(); 
        } else {
            cat.debug("Using an XSD resolver, to locate and provide the xsd");
            _resolver = FFEntityResolver.getXSDResolver(); 
        }
        
        _bf = DocumentBuilderFactory.newInstance();
        _bf.setValidating(true);
        _bf.setNamespaceAware(true);

        if (!useDTD) {
            _bf.setAttribute("http://apache.org/xml/features/validation/schema", Boolean.TRUE);
            _bf.setAttribute("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", "positionalreceiver.xsd");
            // set default schema value for resolver. just in case xsd is
            // missing.
            _resolver.setEntityName("positionalreceiver.xsd");
        }
    }

    /**
     * Takes effect only if called before validate, because the settings apply to document builders
     * that init creates afterwards.
     */
    public void setSchemaEntity(String schemaEntityName){
            _bf.setAttribute("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schemaEntityName);
            // set schema value for resolver. just in case xsd is
            // missing.            
            _resolver.setEntityName(schemaEntityName);
    }
    
    /**
     * Creates a new builder from the current factory settings on every call, and routes its errors
     * to this object and its entity lookups to the resolver.
     */
    public void init() {
        try {
            _db = _bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not create a document builder"), e);
            return;
        }

        _db.setErrorHandler(this);
        _db.setEntityResolver(_resolver);
    }

    public SchemaHolder getValidatedSchemaHolder() {
        return _schemaHolder;
    }
    public ASTNode getSchemaAST() {
        return _schemaAST;
    }

    public FFRecord[] getRecordDefinitions() {
        return _records;
    }
    

    public YFCElement getSchemaXML() {
        return _parsedRoot;
    }

    public YFCElement validate(InputSource schema) throws SAXException, IOException, InvalidSchemaException {
        init();
        _db.setErrorHandler(this);
        // Only the Root child of the parsed document element is walked as the schema tree.
        // RecordDefinitions and ParserDefaults are read later in separate steps.
        _parsedRoot = YFCDocument.getDocumentFor(_db.parse(schema)).getDocumentElement();       
        YFCElement rootSchemaElem = _parsedRoot.getChildElement("Root");
        // Runs before the cycle check and the AST build, so both see the correctly spelled
        // MinOccurrence and MaxOccurrence attributes.
        fixDeprecatedOccurence(rootSchemaElem);
        // ASTDOMNode equality compares only the Name attribute, so the checker compares nodes by
        // name rather than by DOM element.
        CycleChecker cc = new CycleChecker(new ASTDOMNode(rootSchemaElem));
        List cycle = cc.getCycle();
        if (null != cycle) {
            cat.fatal(G11N.getString("resources/afc", "A cycle exists in the schema"));
            cat.fatal(new ASTNode.ASTCycle(cycle));
            // The message names the ids of the first and last nodes in the reported cycle list.
            String msg = FFResource.msg("YIF_SCHEMA_CONTAINS_CYCLE", ((ASTNode) cycle.get(0)).getId(), ((ASTNode) cycle.get(cycle.size()-1)).getId());
            throw new InvalidSchemaException("YIF_SCHEMA_CONTAINS_CYCLE", msg);
        } else {
            _schemaAST = buildAST();
        }        
        createAndValidateRecordStructures();
        populateSchemaHolder();
        return _parsedRoot;
    }

    // Copies the misspelled occurrence attributes to their correctly spelled names
    private void fixDeprecatedOccurence(YFCElement rootSchemaElem) {
        // When Root is absent there is nothing to walk.
        if(rootSchemaElem != null) {
			Stack stack = new Stack();
			stack.push(rootSchemaElem);
			while(!stack.isEmpty())
			{
				YFCElement elem = (YFCElement) stack.pop();
				
				if (elem.hasAttribute("MinOccurence"))
					elem.setAttribute("MinOccurrence", elem.getAttribute("MinOccurence"));
				if (elem.hasAttribute("MaxOccurence"))
					elem.setAttribute("MaxOccurrence", elem.getAttribute("MaxOccurence"));
				

				// Pushes every child, so each element under Root, Root included, is visited
				// exactly once, depth first. The order does not matter because each element is
				// handled on its own.
				for(Iterator i = elem.getChildren(); i.hasNext(); stack.push(i.next()));
			}			
		}
	}

	/**
	 * Always marks the schema as positional. The holder's maximum record length is the longest
	 * record length found, so records of lengths 40, 80 and 60 give 80.
	 */
	protected void populateSchemaHolder() throws InvalidSchemaException {
		_schemaHolder.schemaType = SchemaHolder.POSITIONAL_SCHEMA;
        _schemaHolder.schemaElement = _parsedRoot;
        _schemaHolder.node = _schemaAST;
        cat.assertLog(null != _schemaHolder.recordMap, "Record Map cannot be null here");
        int i=0; int maxLengthSoFar = 0;
        for(i=0;i<_records.length;i++) {
            _schemaHolder.recordMap.put(_records[i].recordId, _records[i]);
            if (_records[i].getRecordLength() > maxLengthSoFar) {
                maxLengthSoFar = _records[i].getRecordLength();
            }
        }
        cat.assertLog(maxLengthSoFar>0, "Max Record Length has to be positive");
        _schemaHolder.setMaxRecordLength(maxLengthSoFar);
        
        YFCElement parserDefaults = _parsedRoot.getChildElement("ParserDefaults");
        
        // The positions are stored before the bounds check, so the holder keeps them even when the
        // check throws.
        int ridStartPos = parserDefaults.getIntAttribute("RecordIdStartPosition");
        int ridEndPos = parserDefaults.getIntAttribute("RecordIdEndPosition");
        
        _schemaHolder.setRecordIdStartPosition(ridStartPos);
        _schemaHolder.setRecordIdEndPosition(ridEndPos);
        
        // A start of 10 with an end of 5 is rejected, while equal positions are allowed.
        if (ridStartPos > ridEndPos) {
            String msg = FFResource.msg("YIF_INVALID_RID_BOUNDS", new Integer(ridStartPos), new Integer(ridEndPos));
            throw new InvalidSchemaException("YIF_INVALID_RID_BOUNDS", msg);
        }
        
        // A delimiter is set only when the attribute is non-empty and is not the word Newline.
        // Only its first character is used, so "|;" gives '|'. Otherwise the holder keeps its own
        // setting.
        if(!YFCCommon.isVoid(parserDefaults.getAttribute("DefaultRecordDelimiter")) && !parserDefaults.getAttribute("DefaultRecordDelimiter").equals("Newline"))        {        	
        	                       
            _schemaHolder.setRecordDelimiter(parserDefaults.getAttribute("DefaultRecordDelimiter").charAt(0));
        	_schemaHolder.setRecordDelimiterIsNewLine(false);
        }
        // Only the first character of DefaultPadCharacter is used, and only when the attribute is
        // not void.
        if(!isVoid(parserDefaults.getAttribute("DefaultPadCharacter"))   )
        	_schemaHolder.setDefaultPadCharacter(parserDefaults.getAttribute("DefaultPadCharacter").charAt(0));
        _schemaHolder.setIgnoreNewLine(parserDefaults.getBooleanAttribute("SkipCarriageReturn"));
                
        // File Control Info (header and trailer) for the POSITIONAL file type
        if(_parsedRoot.getChildElement("ParserDefaults").getChildElement("FileHeader") != null) {
            YFCElement fileHeaderElem = _parsedRoot.getChildElement("ParserDefaults").getChildElement("FileHeader");
            YFCElement fileTrailerElem = _parsedRoot.getChildElement("ParserDefaults").getChildElement("FileTrailer");
            
            _schemaHolder.controlInfo = new SchemaHolder.FileControlInfo();
            _schemaHolder.controlInfo.fileHeaderId = fileHeaderElem.getAttribute("FileHeaderId");
            _schemaHolder.controlInfo.fileHeaderStartPos = fileHeaderElem.getIntAttribute("FileHeaderStartPos");
            _schemaHolder.controlInfo.fileHeaderLength = fileHeaderElem.getIntAttribute("FileHeaderLength");

            _schemaHolder.controlInfo.fileTrailerId = fileTrailerElem.getAttribute("FileTrailerId");
            _schemaHolder.controlInfo.fileTrailerStartPos = fileTrailerElem.getIntAttribute("FileTrailerStartPos");
            _schemaHolder.controlInfo.fileTrailerLength = fileTrailerElem.getIntAttribute("FileTrailerLength");
        }
        
    }

    /**
     * The first pass counts the children to size _records, and the second pass fills it by index
     * in the same order.
     */
    protected void createAndValidateRecordStructures() throws InvalidSchemaException {
        Iterator it;
        int numRecords;
        YFCElement item;
        YFCElement recordDefinitions = _parsedRoot.getChildElement("RecordDefinitions");
        it = recordDefinitions.getChildren();
        numRecords = 0;
        do {
            numRecords++;
            it.next();
        } while (it.hasNext());
        it = recordDefinitions.getChildren();
        _records = new FFRecord[numRecords];
        int recordCounter = 0;
        for (int i = 0; it.hasNext(); i++) {
            item = (YFCElement) it.next();
            createAndValidateRecordStructure(item, recordCounter++);
        }
    }

    /**
     * A RecordIdStartPosition of 0 means records carry no id. In that case the end position is
     * forced to 0 and only the first definition is allowed, so a second definition at index 1
     * throws InvalidLayoutException.
     */
    protected void createAndValidateRecordStructure(YFCElement recordElem, int recordIndex) throws InvalidSchemaException {
        YFCElement parserDefaults = _parsedRoot.getChildElement("ParserDefaults");
        int ridStartPos = parserDefaults.getIntAttribute("RecordIdStartPosition");
        int ridEndPos = parserDefaults.getIntAttribute("RecordIdEndPosition");
      
        if(equals(ridStartPos,0l))
        {
        	ridEndPos=0;
        	if (recordIndex > 0) {
        	    String msg = FFResource.msg("YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID", parserDefaults.getAttribute("RecordIdStartPosition"));                
                throw new InvalidLayoutException("YIF_MULTIPLE_RECORD_DEFN_WITHOUT_RECORD_ID", msg);
            }
        }
                  
        // getElementsByTagName returns every descendant named Field, not only direct children. The
        // FFRecord is sized from that count, and fieldCounter assigns the indexes.
        YFCNodeList fieldChildren = recordElem.getElementsByTagName("Field");
        _records[recordIndex] = new FFRecord(fieldChildren.getLength());
        _records[recordIndex].recordName = recordElem.getAttribute("Name");
        _records[recordIndex].xmlElementName = recordElem.getAttribute("XMLName");
        _records[recordIndex].recordId = recordElem.getAttribute("RecordId");
        _records[recordIndex].ridStartPos = ridStartPos;
        _records[recordIndex].ridEndPos = ridEndPos;
        // When the attribute is absent, WriteRecordId defaults to true, and PadToRecordLength and
        // AllowFieldGaps default to false.
        _records[recordIndex].writeRecordId = recordElem.getBooleanAttribute("WriteRecordId", true);
        _records[recordIndex].padToRecordLength = recordElem.getBooleanAttribute("PadToRecordLength", false);
        _records[recordIndex].allowFieldGaps = recordElem.getBooleanAttribute("AllowFieldGaps", false);
        int fieldCounter = 0;
        YFCNode item;
        for (int j = 0; j < fieldChildren.getLength(); j++) {
            item = fieldChildren.item(j);
            // only element nodes describe fields
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                populateField(_records[recordIndex], (YFCElement) item, fieldCounter++);
            }
        }
        // The layout is checked only after every field has been populated.
        _records[recordIndex].checkRecordLayout();
    }

    /**
     * Only the exact values "Element" and "Right" select the element and right-justified types.
     * Any other value makes the field an attribute and left-justified.
     */
    protected void populateField(FFRecord record, YFCElement fieldElement, int fieldIndex) {
        record.fields[fieldIndex].fieldName = fieldElement.getAttribute("Name");        
        if(fieldElement.getAttribute("ContainmentType").equals("Element"))
        	record.fields[fieldIndex].layout.containmentType = FFRecord.Field.FieldLayout.FieldType.ELEMENT_TYPE;
        else
        	record.fields[fieldIndex].layout.containmentType = FFRecord.Field.FieldLayout.FieldType.ATTRIBUTE_TYPE;
        	
        record.fields[fieldIndex].xmlName = fieldElement.getAttribute("XMLName");
        record.fields[fieldIndex].layout.startPos = fieldElement.getIntAttribute("StartPosition");
        record.fields[fieldIndex].layout.endPos = fieldElement.getIntAttribute("EndPosition");
        if (fieldElement.getAttribute("Justification").equals("Right"))
            record.fields[fieldIndex].layout.justification = FFRecord.Field.FieldLayout.JustificationType.RIGHT;
        else
            record.fields[fieldIndex].layout.justification = FFRecord.Field.FieldLayout.JustificationType.LEFT;
    }

    /**
     * Builds the AST from the same Root element that the cycle check already passed, so the
     * recursion in buildAST(YFCElement, ASTNode) cannot loop.
     */
    protected ASTNode buildAST() {
        cat.assertLog(null != _parsedRoot, "The schema xml should not be null");
        cat.debug("Starting BFS build of the AST from the schema DOM");
        YFCElement rootElement = _parsedRoot.getChildElement("Root");
        _schemaAST = ASTNodeCreator.createRootNode(rootElement);
        buildAST(rootElement, _schemaAST);
        cat.debug("Finished BFS build of the AST from the schema DOM");
        cat.debug(_schemaAST);
        return _schemaAST;
    }

    /**
     * Gives a read-only ASTNode view of a DOM element so CycleChecker can walk the schema before
     * any AST exists. Adding or removing children only logs, and the node type is always -1.
     */
    protected class ASTDOMNode extends ASTNode {

        private final YFCElement _element;
        private final Iterator _elementChildren;
        private YFCLogCategory cat = YFCLogCategory.instance(ASTDOMNode.class.getName());
        
        ASTDOMNode(YFCElement element) {
            super(element.getAttribute("Name"));
            _element = element;
            _elementChildren = element.getChildren();
        }

        public int getNodeType() {
            return -1;
        }

        /**
         * Creates new wrapper nodes on every call. A child with no Name is logged but still added.
         */
        public ASTNodeIterator getChildren() {
            LinkedList l = new LinkedList();
            Iterator it = _element.getChildren();
            while (it.hasNext()) {
                YFCElement child = (YFCElement) it.next();
                String childName = child.getAttribute("Name");
                cat.assertLog(!YFCObject.isVoid(childName), "Name attribute cannot be null");
                if(YFCObject.isVoid(childName))
                	cat.fatal(G11N.getString("resources/afc", "Element [{1}] is invalid ", new String[]{child.getTagName()}));
                l.add(new ASTDOMNode(child));
            }
            return new ASTNodeIterator.ChildListIterator(l);
        }

        public void addChild(ASTNode node) {
            cat.fatal(G11N.getString("resources/afc", "Read only AST view of dom"));
            cat.fatal(G11N.getString("resources/afc", "Cannot add child to this node"));
        }

        public void removeChild(ASTNode node) {
            cat.fatal(G11N.getString("resources/afc", "Read only AST view of dom"));
            cat.fatal(G11N.getString("resources/afc", "Cannot remove child "));
        }
        
        public void acceptVisitor(ASTNodeVisitor visitor) {
            visitor.visitNode(this);
        }

        public boolean hasChildren() {
            // Reads the iterator created in the constructor, not a fresh one.
            return _elementChildren.hasNext();
        }

        /**
         * Two nodes are equal when their ids, taken from the Name attribute, are equal. hashCode
         * uses the same id and gives 0 when the id is null.
         */
        public boolean equals(Object o) {
            if (null == o)
                return false;
            if (!(o instanceof ASTDOMNode))
                return false;
            ASTDOMNode that = (ASTDOMNode) o;
            return this._id.equals(that._id);
        }

        public int hashCode() {
            if (null == _id)
                return 0;
            else
                return _id.hashCode();
        }

    }

    /**
     * Pairs a DOM element with the AST node created for it, so buildAST can recurse on both
     * together.
     */
    private class BFSNode {

        private final YFCElement _parentElem;
        private final ASTNode _parentNode;

        YFCElement getElement() {
            return _parentElem;
        }

        ASTNode getNode() {
            return _parentNode;
        }

        BFSNode(YFCElement parentElem, ASTNode parentNode) {
            _parentElem = parentElem;
            _parentNode = parentNode;
        }
    }

    /**
     * Creates every child of one parent in document order before descending into any of them. Each
     * child subtree is then finished before the next child's subtree starts.
     */
    protected void buildAST(YFCElement parentElem, ASTNode parentNode) {
        LinkedList childQueue = new LinkedList();
        Iterator it = parentElem.getChildren();
        while (it.hasNext()) {
            YFCElement childElem = (YFCElement) it.next();
            ASTNode childNode = ASTNodeCreator.createChild(parentNode, childElem);
            cat.assertLog(null != childNode, "Child Node cannot be null here");
            childQueue.addLast(new BFSNode(childElem, childNode));
        }
        Iterator it1 = childQueue.listIterator();
        while (it1.hasNext()) {
            BFSNode child = (BFSNode) it1.next();
            buildAST(child.getElement(), child.getNode());
        }
    }

    /**
     * Warnings are rethrown as well, so any parser warning makes parse, and therefore validate,
     * fail.
     */
    public void warning(SAXParseException ex) throws SAXParseException {
        cat.warn(getLocationString(ex) + ": " + ex.getMessage());
        throw ex;
    }

    public void error(SAXParseException ex) throws SAXParseException {
        cat.fatal(getLocationString(ex) + ": " + ex.getMessage());
        throw ex;
    }

    public void fatalError(SAXParseException ex) throws SAXParseException {
        cat.fatal(getLocationString(ex) + ": " + ex.getMessage());
        throw ex;
    }

    private String getLocationString(SAXParseException ex) {
        StringBuffer location = new StringBuffer();

        String systemId = ex.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1)
                systemId = systemId.substring(index + 1);
            location.append(systemId);
        }

        location.append(':');
        location.append("[Line: " + ex.getLineNumber() + " ] ");
        location.append(':');
        location.append("[Column: " + ex.getColumnNumber() + " ] ");

        return location.toString();
    }

}
