/*
 * Builds a Swing list panel from two DOM trees: a table definition whose Type/Column elements
 * describe the columns, and an init-data tree whose elements of the defined type become the rows.
 * The constructor first reads one column spec per Column element. When a tree of interest is
 * given, it marks each data item with select and value attributes. It then turns each item's
 * attributes into typed cell objects, chosen by each column's type, and hands the specs and cells
 * to a TablePanel placed below a FilterToolbar. setColumnPrefs and setFilterPrefs either fill
 * empty preference vectors from the live column model or apply stored values back, and the
 * remaining methods pass grouping and counting queries through to the TablePanel.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultsStats;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field is final except cells. setFilterPrefs reads cells to compare the total row count
 * against the rows the sorter leaves visible.
 */
public class XmlListPanel
	extends BaseListPanel
{

    /**
     * Created with this panel and the project id filter, and added at the top of the layout.
     */
    private final FilterToolbar filterBar;
    /**
     * Built once at the end of the constructor from the column specs and cells; every preference
     * and query method works through it.
     */
    private final TablePanel    tablePanel;
    /**
     * One row per selected data item and one column per Column element, in definition order. After
     * construction no cell is null, and the array is empty rather than null when there is no init
     * data.
     */
    Object[][]                  cells;


    /**
     * Passes a null tree of interest, so the select/value marking pass is skipped. All eight tree
     * types are -1 and the table is read-only.
     */
    public XmlListPanel( BasePanel panel,
                         long[] _projectIdFilter,
                         Node _tableDef,
                         Node _tableInitData )
    {
        this( panel,
              _projectIdFilter,
              _tableDef,
              _tableInitData,
              null,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              true );
    }


    /**
     * Supplies four tree types, sets treeType5 to treeType8 to -1 and makes the table read-only.
     */
    public XmlListPanel( BasePanel panel,
                         long[] _projectIdFilter,
                         Node _tableDef,
                         Node _tableInitData,
                         Node treeOfInterest1,
                         short treeType1,
                         short treeType2,
                         short treeType3,
                         short treeType4 )
    {
        this( panel,
              _projectIdFilter,
              _tableDef,
              _tableInitData,
              treeOfInterest1,
              treeType1,
              treeType2,
              treeType3,
              treeType4,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              true );
    }


    /**
     * Supplies three tree types, sets the remaining five to -1 and makes the table read-only.
     */
    public XmlListPanel( BasePanel panel,
                         long[] _projectIdFilter,
                         Node _tableDef,
                         Node _tableInitData,
                         Node treeOfInterest1,
                         short treeType1,
                         short treeType2,
                         short treeType3 )
    {
        this( panel,
              _projectIdFilter,
              _tableDef,
              _tableInitData,
              treeOfInterest1,
              treeType1,
              treeType2,
              treeType3,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              true );
    }


    /**
     * Same as the three-tree-type form, but the caller chooses readOnly.
     */
    public XmlListPanel( BasePanel panel,
                         long[] _projectIdFilter,
                         Node _tableDef,
                         Node _tableInitData,
                         Node treeOfInterest1,
                         short treeType1,
                         short treeType2,
                         short treeType3,
                         boolean readOnly )
    {
        this( panel,
              _projectIdFilter,
              _tableDef,
              _tableInitData,
              treeOfInterest1,
              treeType1,
              treeType2,
              treeType3,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              ( short ) -1,
              readOnly );
    }


    /**
     * Preconditions: _tableDef must hold a Type element with a nodeName attribute. Each
     * Type/Column must carry name, preferedSize, minimumSize, maximumSize, readOnly,
     * sourceAttribute and type. A missing attribute makes getNamedItem return null and the chained
     * getNodeValue throw, and a non-numeric size throws NumberFormatException, aborting
     * construction.
     */
    public XmlListPanel( BasePanel panel,
                         long[] _projectIdFilter,
                         Node _tableDef,
                         Node _tableInitData,
                         Node treeOfInterest1,
                         short treeType1,
                         short treeType2,
                         short treeType3,
                         short treeType4,
                         short treeType5,
                         short treeType6,
                         short treeType7,
                         short treeType8,
                         boolean readOnly )
    {
        // The base class gets the parent panel first; the field this.panel is replaced further
        // down by the layout panel built here.
        super( panel );

        CTraceUtils.trace( ( short ) 4, AppContext.traceLevel, true, "[disp list     ]  ", "disp panel list constructed" );

        // The filter bar exists before any data is read, so it is available whatever the table
        // contents turn out to be.
        filterBar = new FilterToolbar( this, _projectIdFilter );
        // The nodeName value doubles as the relative XPath used to pick row elements from the init
        // data. For example, "test" selects the child elements named test.
        String objectType = CXmlDocumentFactory.getNodeFromXPath( _tableDef, "Type" )
                                               .getAttributes()
                                               .getNamedItem( "nodeName" )
                                               .getNodeValue();

        // column description object
        NodeList tableColumnNodeList = CXmlDocumentFactory.getNodeObjListFromXPath( _tableDef, "Type/Column" );
        // The column count fixes the width of every row array, and index j in a row always refers
        // to tableColumnDescription[j].
        int tableColumnCount = tableColumnNodeList.getLength();
        ColumnSpec[] tableColumnDescription = new ColumnSpec[ tableColumnCount ];
        CTraceUtils.trace( ( short ) 4,
                           AppContext.traceLevel,
                           true,
                           "[disp list     ]  ",
                           "preparing " + tableColumnCount + " columns..." );

        // The first seven attributes are read with no guard. The later ones sit in try blocks
        // because they are optional per column.
        for ( int i = 0; i < tableColumnCount; i++ ) {
            String name = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "name" ).getNodeValue();
            // Attribute names must match the definition exactly, including "preferedSize".
            int preferredSize = Integer.parseInt( tableColumnNodeList.item( i ).getAttributes().getNamedItem( "preferedSize" ).getNodeValue() );
            int minimumSize = Integer.parseInt( tableColumnNodeList.item( i ).getAttributes().getNamedItem( "minimumSize" ).getNodeValue() );
            int maximumSize = Integer.parseInt( tableColumnNodeList.item( i ).getAttributes().getNamedItem( "maximumSize" ).getNodeValue() );
            String readOnlyAttr = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "readOnly" ).getNodeValue();
            String sourceAttributeAttr = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "sourceAttribute" ).getNodeValue();
            String typeAttributeAttr = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "type" ).getNodeValue();
            // When colorRGBAttribute is absent, the NullPointerException is swallowed and the
            // value stays null. The same pattern gives null for the two unique-id attributes.
            String colorRGBAttributeAttr = null;
            try {
                colorRGBAttributeAttr = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "colorRGBAttribute" ).getNodeValue();
            }
            catch ( Exception e ) {
            }

            // -1 means no tree type. It is kept both when the attribute is absent and when its
            // text is not a valid short.
            short treeTypeAttr = -1;
            try {
                treeTypeAttr = Short.parseShort( tableColumnNodeList.item( i ).getAttributes().getNamedItem( "treeType" ).getNodeValue() );
            }
            catch ( Exception e ) {
            }

            String uniqueIdAttributeAttr = null;
            try {
                uniqueIdAttributeAttr = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "uniqueIdAttribute" ).getNodeValue();
            }
            catch ( Exception e ) {
            }

            String uniqueSubIdAttributeAttr = null;
            try {
                uniqueSubIdAttributeAttr = tableColumnNodeList.item( i ).getAttributes().getNamedItem( "uniqueSubIdAttribute" ).getNodeValue();
            }
            catch ( Exception e ) {
            }

            // The fifth argument is true only when readOnly equals "false" ignoring case. For
            // example, "FALSE" gives true, while "no", "0" or "" give false.
            tableColumnDescription[ i ] = new ColumnSpec( name,
                                                          preferredSize,
                                                          minimumSize,
                                                          maximumSize,
                                                          readOnlyAttr.equalsIgnoreCase( "false" ),
                                                          sourceAttributeAttr,
                                                          colorRGBAttributeAttr,
                                                          uniqueIdAttributeAttr,
                                                          uniqueSubIdAttributeAttr,
                                                          treeTypeAttr,
                                                          typeAttributeAttr );
        }

        // data
        if ( _tableInitData != null ) {
            // Rows come from every element matching objectType relative to the init-data node, in
            // document order.
            NodeList itemList = CXmlDocumentFactory.getNodeObjListFromXPath( _tableInitData, objectType );

            // The marking pass runs only with a tree of interest. It writes attributes into the
            // init-data items themselves, so columns whose sourceAttribute is select or value read
            // them in the cell loop below.
            if ( treeOfInterest1 != null ) {
                for ( int i = 0; i < itemList.getLength(); i++ ) {
                    Node _item = itemList.item( i );
                    // Each item must have typeAttr and id attributes; a missing one throws out of
                    // the constructor.
                    String typeAttr = _item.getAttributes().getNamedItem( "typeAttr" ).getNodeValue();
                    String idAttr = _item.getAttributes().getNamedItem( "id" ).getNodeValue();

                    boolean _select = false;
                    String _value = "";

                    // Boolean-typed items default to "0" so an unmatched item still parses as
                    // false. Other types default to an empty string.
                    if ( typeAttr.equalsIgnoreCase( "boolean" ) ) {
                        _value = "0";
                    }

                    // The XPath starts with //, so it searches the whole document that owns
                    // treeOfInterest1, not only the subtree under it. It matches object elements
                    // whose typeAttr and id equal this item's.
                    Node _structItem = CXmlDocumentFactory.getNodeFromXPath( treeOfInterest1.getOwnerDocument(),
                                                                             "//object[@typeAttr='" + typeAttr + "' and @id='"
                                                                                     + idAttr + "']" );

                    // A match sets select to true. Its value attribute, when present, replaces the
                    // default; when absent, the default ("0" or "") stays.
                    if ( _structItem != null ) {
                        _select = true;

                        try {
                            _value = _structItem.getAttributes().getNamedItem( "value" ).getNodeValue();
                        }
                        catch ( Exception e ) {
                        }
                    }

                    // setNamedItem replaces any existing attribute of the same name, so repeated
                    // construction over the same tree overwrites select and value instead of
                    // duplicating them. For example, an item with typeAttr="boolean" and no match
                    // gets select="false" and value="0".
                    NamedNodeMap _attributes = _item.getAttributes();

                    Attr selectAttr = _item.getOwnerDocument().createAttribute( "select" );
                    selectAttr.setNodeValue( "" + _select );
                    _attributes.setNamedItem( selectAttr );

                    Attr valueAttr = _item.getOwnerDocument().createAttribute( "value" );
                    valueAttr.setNodeValue( _value );
                    _attributes.setNamedItem( valueAttr );
                }
            }

            // Read after the marking pass; that pass only adds attributes, so the item count is
            // the same as before.
            int itemCount = itemList.getLength();
            cells = new Object[ itemCount ][];
            CTraceUtils.trace( ( short ) 4,
                               AppContext.traceLevel,
                               true,
                               "[disp list     ]  ",
                               "preparing " + itemCount + " items for listing..." );

            for ( int i = 0; i < itemCount; i++ ) {
                CTraceUtils.trace( ( short ) 4, AppContext.traceLevel, true, "[disp list     ]  ", "line #" + i );
                cells[ i ] = new Object[ tableColumnCount ];
                // These four are declared per row, not per column. A value found for one column
                // carries over to later columns of the same row when their own lookup fails. For
                // example, a colored_string column that read 255 leaves 255 for the next colored
                // column missing its color attribute.
                int targetColorValue = 0;
                String targetIdValue = "";
                String targetSubIdValue = "";
                String targetNormalValuesValue = "";

                for ( int j = 0; j < tableColumnCount; j++ ) {
                    CTraceUtils.trace( ( short ) 4, AppContext.traceLevel, true, "[disp list     ]  ", "column #" + j );
                    String targetSourceAttribute = tableColumnDescription[ j ].getSourceAttribute();
                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetSourceAttribute       = " + targetSourceAttribute );

                    String targetColorRGBAttribute = tableColumnDescription[ j ].getColorRGBAttribute();
                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetColorRGBAttribute     = " + targetColorRGBAttribute );

                    String targetUniqueIdAttribute = tableColumnDescription[ j ].getUniqueIdAttribute();
                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetUniqueIdAttribute     = " + targetUniqueIdAttribute );

                    String targetUniqueSubIdAttribute = tableColumnDescription[ j ].getUniqueSubIdAttribute();
                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetUniqueSubIdAttribute  = " + targetUniqueSubIdAttribute );

                    short targetTreeType = tableColumnDescription[ j ].getTreeType();
                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetTreeType              = " + targetTreeType );

                    String targetTypeAttribute = tableColumnDescription[ j ].getTypeAttribute();
                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetTypeAttribute         = " + targetTypeAttribute );

                    // Each column reads the item attribute named by its sourceAttribute; that text
                    // is the input to the type conversion below.
                    String targetValue = null;
                    try {
                        targetValue = itemList.item( i ).getAttributes().getNamedItem( targetSourceAttribute ).getNodeValue();
                    }
                    catch ( Exception e ) {
                        // A missing source attribute yields the literal "attr_not_found". A string
                        // column shows it as-is, while the numeric types below fail to parse it
                        // and throw out of the constructor.
                        targetValue = "attr_not_found";
                    }

                    CTraceUtils.trace( ( short ) 4,
                                       AppContext.traceLevel,
                                       true,
                                       "[disp list     ]  ",
                                       "- targetValue             = " + targetValue );

                    // The branches compare the column type ignoring case and are tried in order. A
                    // type matched by none leaves the cell null until the check at the end of the
                    // column loop.
                    if ( targetTypeAttribute.equalsIgnoreCase( "string" ) ) {
                        cells[ i ][ j ] = targetValue;
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "html" ) ) {
                        // The raw attribute text is wrapped without escaping or parsing here.
                        cells[ i ][ j ] = new HtmlValue( targetValue );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "colored_string" ) ) {
                        // The color attribute is parsed as a decimal int. On failure the row's
                        // previous color value stays, which is 0 (black) for the first colored
                        // column.
                        try {
                            targetColorValue = Integer.parseInt( itemList.item( i )
                                                                         .getAttributes()
                                                                         .getNamedItem( targetColorRGBAttribute )
                                                                         .getNodeValue() );
                        }
                        catch ( Exception e ) {
                        }

                        JLabel renderedLabel = new JLabel( targetValue );
                        // Color(int) uses the low 24 bits as RGB. For example, 16711680 (0xFF0000)
                        // gives red and 255 gives blue.
                        renderedLabel.setForeground( new Color( targetColorValue ) );
                        cells[ i ][ j ] = renderedLabel;
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "anchor" ) ) {
                        // If the id attribute is missing, targetIdValue keeps the row's previous
                        // value, which is "" before any anchor column has set it.
                        try {
                            targetIdValue = itemList.item( i ).getAttributes().getNamedItem( targetUniqueIdAttribute ).getNodeValue();
                        }
                        catch ( Exception e ) {
                        }

                        cells[ i ][ j ] = new AnchorValue( targetValue, NodeData.parseUniqueId( targetIdValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "anchor_result" ) ) {
                        // uniqueIdAttribute holds three attribute names split on ':'. For example,
                        // "pname:ptype:itype" reads the parent name from pname and turns the
                        // integers in ptype and itype into labels via NodeData.getLabel with 6 and
                        // 7. Fewer than three names, a missing attribute or a non-integer all fall
                        // to the catch and give "-".
                        try {
                            // attribute names separated by ':'
                            String[] idData = targetUniqueIdAttribute.split( ":" );

                            String parentName = itemList.item( i ).getAttributes().getNamedItem( idData[ 0 ] ).getNodeValue();

                            String parentType = NodeData.getLabel( ( short ) 6,
                                                                   Integer.parseInt( itemList.item( i )
                                                                                             .getAttributes()
                                                                                             .getNamedItem( idData[ 1 ] )
                                                                                             .getNodeValue() ) );

                            String itemType = NodeData.getLabel( ( short ) 7, Integer.parseInt( itemList.item( i )
                                                                                                       .getAttributes()
                                                                                                       .getNamedItem( idData[ 2 ] )
                                                                                                       .getNodeValue() ) );

                            cells[ i ][ j ] = new AnchorResult( parentName, parentType, itemType );
                        }
                        catch ( Exception e ) {
                            cells[ i ][ j ] = "-";
                        }
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "subanchor" ) ) {
                        // Both ids are read, but only the sub id builds the anchor. If the first
                        // read throws, the sub id read is skipped and targetSubIdValue keeps its
                        // previous row value.
                        try {
                            targetIdValue = itemList.item( i ).getAttributes().getNamedItem( targetUniqueIdAttribute ).getNodeValue();
                            targetSubIdValue = itemList.item( i ).getAttributes().getNamedItem( targetUniqueSubIdAttribute ).getNodeValue();
                        }
                        catch ( Exception e ) {
                        }

                        cells[ i ][ j ] = new AnchorValue( targetValue, NodeData.parseUniqueId( targetSubIdValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "boolean" ) ) {
                        // True only for "true" or "1", ignoring case. Anything else, including
                        // "attr_not_found", gives false.
                        cells[ i ][ j ] = Boolean.valueOf( targetValue.equalsIgnoreCase( "true" ) || targetValue.equalsIgnoreCase( "1" ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "integer" ) ) {
                        // Integer.valueOf throws NumberFormatException for non-numeric text;
                        // nothing here catches it, so construction fails.
                        cells[ i ][ j ] = Integer.valueOf( targetValue );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "color" ) ) {
                        // The value must parse as a short or construction fails. Codes 0 to 4 and
                        // 8 map to the style colors; any other number, for example 5 or -1, gives
                        // white.
                        switch ( Short.parseShort( targetValue ) ) {
                            case 0: // not executed
                                cells[ i ][ j ] = IConstantsStyle.COLOR_RESULT_NOT_EXECUTED;
                                break;
                            case 1: // pass
                                cells[ i ][ j ] = IConstantsStyle.COLOR_RESULT_SUCCESS;
                                break;
                            case 2: // fail
                                cells[ i ][ j ] = IConstantsStyle.COLOR_RESULT_FAILURE;
                                break;
                            case 3: // indefinite
                                cells[ i ][ j ] = IConstantsStyle.COLOR_RESULT_INDEFINITE;
                                break;
                            case 4: // not executable
                                cells[ i ][ j ] = IConstantsStyle.COLOR_RESULT_NOT_EXECUTABLE;
                                break;
                            case 8: // information
                                cells[ i ][ j ] = IConstantsStyle.COLOR_RESULT_INFO;
                                break;
                            default:
                                cells[ i ][ j ] = Color.white;
                                break;
                        }
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon" ) ) {
                        // The attribute text is used as the icon key passed to IconLoader; the
                        // label carries only the icon and no text.
                        JLabel label = new JLabel();
                        label.setIcon( IconLoader.getIcon( targetValue ) );
                        cells[ i ][ j ] = label;
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_result" ) ) {
                        // This and the other short-based icon types below parse the value with
                        // Short.parseShort; non-numeric text throws out of the constructor.
                        cells[ i ][ j ] = new ResultIcon( Short.parseShort( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_developed" ) ) {
                        cells[ i ][ j ] = new DevelopedIcon( Short.parseShort( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_authored" ) ) {
                        cells[ i ][ j ] = new AuthoredIcon( Short.parseShort( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_dynamic" ) ) {
                        // Takes "true" or "1", ignoring case, as true.
                        cells[ i ][ j ] = new DynamicIcon( targetValue.equalsIgnoreCase( "true" ) || targetValue.equalsIgnoreCase( "1" ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_node_type" ) ) {
                        cells[ i ][ j ] = new NodeTypeIcon( Short.parseShort( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_locked" ) ) {
                        // Boolean.parseBoolean accepts only "true", ignoring case, so "1" gives
                        // false here, unlike the icon_dynamic branch above.
                        cells[ i ][ j ] = new LockedIcon( Boolean.parseBoolean( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_freeze_status" ) ) {
                        cells[ i ][ j ] = new FreezeStatusIcon( Short.parseShort( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "icon_signature_status" ) ) {
                        cells[ i ][ j ] = new SignatureStatusIcon( Short.parseShort( targetValue ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "percentage" ) ) {
                        // The raw text is handed to CPercentageNumber unchanged; any parsing
                        // happens in that class.
                        cells[ i ][ j ] = new CPercentageNumber( targetValue );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "results_stats" ) ) {
                        // Expects at least seven semicolon-separated integers, such as
                        // "3;1;0;0;2;0;4". Fewer parts throw ArrayIndexOutOfBoundsException and
                        // extra parts are ignored.
                        String[] targetValues = targetValue.split( ";" );
                        cells[ i ][ j ] = new CResultsStats( Integer.parseInt( targetValues[ 0 ] ),
                                                            Integer.parseInt( targetValues[ 1 ] ),
                                                            Integer.parseInt( targetValues[ 2 ] ),
                                                            Integer.parseInt( targetValues[ 3 ] ),
                                                            Integer.parseInt( targetValues[ 4 ] ),
                                                            Integer.parseInt( targetValues[ 5 ] ),
                                                            Integer.parseInt( targetValues[ 6 ] ) );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "attribute_type" ) ) {
                        // Maps integer to 2, boolean to 3 and string to 1. Any other text uses the
                        // no-argument constructor.
                        if ( targetValue.equalsIgnoreCase( "integer" ) ) {
                            cells[ i ][ j ] = new AttributeType( ( short ) 2 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "boolean" ) ) {
                            cells[ i ][ j ] = new AttributeType( ( short ) 3 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "string" ) ) {
                            cells[ i ][ j ] = new AttributeType( ( short ) 1 );
                        }
                        else {
                            cells[ i ][ j ] = new AttributeType();
                        }
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "attribute_typed_value" ) ) {
                        // A row with no normalValues attribute keeps the value carried over in the row.
                        try {
                            targetNormalValuesValue = itemList.item( i )
                                                              .getAttributes()
                                                              .getNamedItem( "normalValues" ).getNodeValue();
                        }
                        catch ( Exception e ) {
                        }

                        // targetNormalValuesValue is shared with the param typed-value branches,
                        // so a value read by any of them can carry over to the others in the same
                        // row.
                        cells[ i ][ j ] = new AttributeTypedValue( targetNormalValuesValue, targetValue );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "custom_field_type" ) ) {
                        // Same mapping as attribute_type, plus html as 4 and string_choice as 5;
                        // anything else uses the no-argument constructor.
                        if ( targetValue.equalsIgnoreCase( "integer" ) ) {
                            cells[ i ][ j ] = new CustomFieldType( ( short ) 2 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "boolean" ) ) {
                            cells[ i ][ j ] = new CustomFieldType( ( short ) 3 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "string" ) ) {
                            cells[ i ][ j ] = new CustomFieldType( ( short ) 1 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "html" ) ) {
                            cells[ i ][ j ] = new CustomFieldType( ( short ) 4 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "string_choice" ) ) {
                            cells[ i ][ j ] = new CustomFieldType( ( short ) 5 );
                        }
                        else {
                            cells[ i ][ j ] = new CustomFieldType();
                        }
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "custom_field_typed_value" ) ) {
                        // Only the raw value is passed; no normal-values attribute is read for
                        // this type.
                        cells[ i ][ j ] = new CustomFieldTypedValue( targetValue );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "param_type" ) ) {
                        // Uses the same integer/boolean/string codes as attribute_type.
                        if ( targetValue.equalsIgnoreCase( "integer" ) ) {
                            cells[ i ][ j ] = new ParamType( ( short ) 2 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "boolean" ) ) {
                            cells[ i ][ j ] = new ParamType( ( short ) 3 );
                        }
                        else if ( targetValue.equalsIgnoreCase( "string" ) ) {
                            cells[ i ][ j ] = new ParamType( ( short ) 1 );
                        }
                        else {
                            cells[ i ][ j ] = new ParamType();
                        }
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "param_typed_value" ) ) {
                        try {
                            targetNormalValuesValue = itemList.item( i )
                                                              .getAttributes()
                                                              .getNamedItem( "normalValues" ).getNodeValue();
                        }
                        catch ( Exception e ) {
                        }

                        // The third argument is true here and false in the combination variant
                        // below; otherwise the two branches read their input the same way.
                        cells[ i ][ j ] = new ParamTypedValue( targetNormalValuesValue, targetValue, true );
                    }
                    else if ( targetTypeAttribute.equalsIgnoreCase( "param_combination_typed_value" ) ) {
                        try {
                            targetNormalValuesValue = itemList.item( i )
                                                              .getAttributes()
                                                              .getNamedItem( "normalValues" ).getNodeValue();
                        }
                        catch ( Exception e ) {
                        }

                        // Like param_typed_value, except the third argument is false.
                        cells[ i ][ j ] = new ParamTypedValue( targetNormalValuesValue, targetValue, false );
                    }

                    // Only a column type matched by no branch leaves the cell null. Replacing it
                    // with "" means the table and the filters never see a null cell.
                    if ( cells[ i ][ j ] == null ) {
                        cells[ i ][ j ] = "";
                    }
                }
            }
        }
        else {
            // With no init data the table has zero rows, and setFilterPrefs shows "0 items".
            cells = new Object[0][];
        }

        // table panel
        tablePanel = new TablePanel( panel,
                                     tableColumnDescription,
                                     cells,
                                     ( int ) ( AppContext.uiScale * 18 ),
                                     treeType1,
                                     treeType2,
                                     treeType3,
                                     treeType4,
                                     treeType5,
                                     treeType6,
                                     treeType7,
                                     readOnly );

        // main panel
        this.panel = new JPanel();
        // BorderLayout lets the table in the centre take all space the filter bar at the top does
        // not use.
        this.panel.setLayout( new BorderLayout() );
        // The border comes from the shared AppContext, so every list panel gets the same frame.
        this.panel.setBorder( AppContext.panelBorder );

        // The two sub-panels are the only children of this panel, so later changes to either one
        // show up here without re-adding them.
        this.panel.add( filterBar.getPanel(), BorderLayout.NORTH );
        this.panel.add( tablePanel.getPanel(), BorderLayout.CENTER );
    }


    /**
     * The vector goes to the table panel unchanged, with no size check against the column count.
     */
    public void setColumnWidthPrefs( Vector maximumColumnsWidths )
    {
        tablePanel.setColumnWidthPrefs( maximumColumnsWidths );
    }


    /**
     * The five width/index/name vectors work as both input and output. When columnsNames is empty,
     * they are filled from the live column model so the caller can store them. Otherwise stored
     * values are applied to view column i. columnMovable and columnResizable are only passed on,
     * never checked here.
     */
    public void setColumnPrefs( Vector minimumColumnsWidths,
                                Vector preferedColumnsWidths,
                                Vector maximumColumnsWidths,
                                Vector columnsIndexes,
                                Vector columnsNames,
                                Vector columnMovable,
                                Vector columnResizable )
    {
        // A size mismatch among the five compared vectors is only traced, never rejected. For
        // example, sizes 5, 5, 5, 4, 4 log "5:5:5:4:4", and the method then goes on as usual.
        if ( ( minimumColumnsWidths.size() != preferedColumnsWidths.size() )
             || ( preferedColumnsWidths.size() != maximumColumnsWidths.size() )
             || ( maximumColumnsWidths.size() != columnsIndexes.size() )
             || ( columnsIndexes.size() != columnsNames.size() ) ) {
            CTraceUtils.trace( ( short ) 2, AppContext.traceLevel, true, "[disp list     ]  ", "INCONSISTENT COLUMNS SIZING/POSITION PREFERENCES: "
                    + minimumColumnsWidths.size() + ":"
                    + preferedColumnsWidths.size() + ":"
                    + maximumColumnsWidths.size() + ":"
                    + columnsIndexes.size() + ":"
                    + columnsNames.size() );
        }

        // Only an empty name vector triggers initialisation. The other vectors are not cleared
        // first, so any entries they already hold stay ahead of the appended ones.
        if ( columnsNames.size() == 0 ) {
            CTraceUtils.trace( ( short ) 3, AppContext.traceLevel, true, "[disp list     ]  ", "initializing columns sizing/position preferences..." );

            for ( int i = 0; i < tablePanel.getTable().getColumnModel().getColumnCount(); i++ ) {
                TableColumn col = tablePanel.getTable().getColumnModel().getColumn( i );
                // Values are stored in view order and autoboxed to Integer. The header value is
                // cast to String, so a non-String header would throw ClassCastException here.
                columnsIndexes.add( col.getModelIndex() );
                columnsNames.add( ( String ) col.getHeaderValue() );
                minimumColumnsWidths.add( col.getMinWidth() );
                preferedColumnsWidths.add( col.getPreferredWidth() );
                maximumColumnsWidths.add( col.getMaxWidth() );
            }
        }
        else {
            CTraceUtils.trace( ( short ) 3, AppContext.traceLevel, true, "[disp list     ]  ", "restoring columns preferences..." );

            // Each property has its own try block, so a short vector or a non-Integer entry skips
            // just that property of that column. Min and max are set before preferred because
            // TableColumn clamps the preferred width to the current bounds, and setting it first
            // could clamp it to the old ones.
            for ( int i = 0; i < tablePanel.getTable().getColumnModel().getColumnCount(); i++ ) {
                try {
                    tablePanel.getTable().getColumnModel().getColumn( i ).setMinWidth( ( Integer ) minimumColumnsWidths.get( i ) );
                }
                catch ( Exception e ) {
                }

                try {
                    tablePanel.getTable().getColumnModel().getColumn( i ).setMaxWidth( ( Integer ) maximumColumnsWidths.get( i ) );
                }
                catch ( Exception e ) {
                }

                try {
                    tablePanel.getTable().getColumnModel().getColumn( i ).setPreferredWidth( ( Integer ) preferedColumnsWidths.get( i ) );
                }
                catch ( Exception e ) {
                }

                try {
                    // Changing the model index changes which model column this view position
                    // displays. The header restored next keeps the label in step with it.
                    tablePanel.getTable().getColumnModel().getColumn( i ).setModelIndex( ( Integer ) columnsIndexes.get( i ) );
                }
                catch ( Exception e ) {
                }

                try {
                    tablePanel.getTable().getColumnModel().getColumn( i ).setHeaderValue( columnsNames.get( i ) );
                }
                catch ( Exception e ) {
                }
            }
        }

        // The table panel receives the same vector objects, now either freshly filled or as
        // stored.
        tablePanel.setColumnPrefs( minimumColumnsWidths,
                                   preferedColumnsWidths,
                                   maximumColumnsWidths,
                                   columnsIndexes,
                                   columnsNames,
                                   columnMovable,
                                   columnResizable );
    }


    /**
     * The two vectors run in parallel, indexed by model column, because RowFilter column indexes
     * refer to the model. A type entry is a filter Class or null, and its value is the matching
     * filter value object.
     */
    public void setFilterPrefs( Vector columnFilterTypes,
                                Vector columnFilterValues,
                                FilterToolbar filterToolbar )
    {
        // As with column prefs, a length mismatch is only traced.
        if ( columnFilterTypes.size() != columnFilterValues.size() ) {
            CTraceUtils.trace( ( short ) 2, AppContext.traceLevel, true, "[disp list     ]  ", "INCONSISTENT COLUMNS FILTER PERFERENCES: "
                    + columnFilterTypes.size() + ":"
                    + columnFilterValues.size() );
        }

        // An empty type vector is padded with one null pair per column. In that case no filter is
        // applied and the toolbar icons are left as they are.
        if ( columnFilterTypes.size() == 0 ) {
            CTraceUtils.trace( ( short ) 3, AppContext.traceLevel, true, "[disp list     ]  ", "initializing columns filter preferences..." );

            for ( int i = 0; i < tablePanel.getTable().getColumnModel().getColumnCount(); i++ ) {
                columnFilterTypes.add( null );
                columnFilterValues.add( null );
            }
        }
        else {
            CTraceUtils.trace( ( short ) 3, AppContext.traceLevel, true, "[disp list     ]  ", "restoring columns filter preferences..." );

            // Counts non-null type entries, not filters that are successfully built. A column with
            // an invalid regex still counts towards the "on" icon.
            int filterCount = 0;

            for ( int i = 0; i < columnFilterTypes.size(); i++ ) {
                if ( ( columnFilterTypes.get( i ) != null ) ) {
                    filterCount++;
                }
            }

            // A null toolbar only skips the icon update; the row filter below is still applied.
            if ( filterToolbar != null ) {
                // The listener of the former state is replaced, not kept beside the new one.
                for ( MouseListener listener : filterToolbar.getFilterButton().getMouseListeners() ) {
                    // Only HoverIconListener instances are removed; any other mouse listeners on
                    // the button stay attached.
                    if ( listener instanceof HoverIconListener ) {
                        filterToolbar.getFilterButton().removeMouseListener( listener );
                    }
                }

                // Any counted filter enables the clear button and switches the icon and its hover
                // pair to the "on" set.
                if ( filterCount > 0 ) {
                    filterToolbar.getClearFiltersButton().setEnabled( true );
                    filterToolbar.getFilterButton()
                               .setIcon( IconLoader.getIcon( "FILTERCOLUMNSON_NOFOCUS" ) );
                    filterToolbar.getFilterButton()
                               .addMouseListener( new HoverIconListener( filterToolbar.getFilterButton(),
                                                                         IconLoader.getIcon( "FILTERCOLUMNSON_NOFOCUS" ),
                                                                         IconLoader.getIcon( "FILTERCOLUMNSON_FOCUS" ) ) );
                }
                else {
                    // With no filters, the clear button is disabled and the "off" icon set is
                    // installed.
                    filterToolbar.getClearFiltersButton().setEnabled( false );
                    filterToolbar.getFilterButton()
                               .setIcon( IconLoader.getIcon( "FILTERCOLUMNSOFF_NOFOCUS" ) );
                    filterToolbar.getFilterButton()
                               .addMouseListener( new HoverIconListener( filterToolbar.getFilterButton(),
                                                                         IconLoader.getIcon( "FILTERCOLUMNSOFF_NOFOCUS" ),
                                                                         IconLoader.getIcon( "FILTERCOLUMNSOFF_FOCUS" ) ) );
                }
            }

            // The capacity is only a sizing hint; the list can end up shorter when a filter fails
            // to build.
            List filters = new ArrayList( filterCount );

            for ( int i = 0; i < columnFilterTypes.size(); i++ ) {
                // Types are compared as Class objects by identity. Null entries and unrecognised
                // classes add no filter for that column.
                if ( columnFilterTypes.get( i ) == StringFilterType.class ) {
                    String stringFilterValue = ( String ) columnFilterValues.get( i );
                    try {
                        // regexFilter uses find(), so "fail" keeps rows whose column text is
                        // "failed" or "unfailing". A null or invalid pattern throws, the exception
                        // is swallowed and the column stays unfiltered.
                        filters.add( RowFilter.regexFilter( stringFilterValue, i ) );
                    }
                    catch ( Exception e ) {
                    }
                }
                else if ( columnFilterTypes.get( i ) == ChoiceFilterType.class ) {
                    ChoiceFilterValue choiceFilterValue = ( ChoiceFilterValue ) columnFilterValues.get( i );
                    try {
                        // A constructor that throws is swallowed the same way, leaving that column
                        // unfiltered; the object and type branches below do the same.
                        filters.add( new ChoiceRowFilter( choiceFilterValue, i ) );
                    }
                    catch ( Exception e ) {
                    }
                }
                else if ( columnFilterTypes.get( i ) == ObjectFilterType.class ) {
                    ObjectFilterValue objectFilterValue = ( ObjectFilterValue ) columnFilterValues.get( i );
                    try {
                        filters.add( new ObjectRowFilter( objectFilterValue, i ) );
                    }
                    catch ( Exception e ) {
                    }
                }
                else if ( columnFilterTypes.get( i ) == TypeFilterType.class ) {
                    TypeFilterValue typeFilterValue = ( TypeFilterValue ) columnFilterValues.get( i );
                    try {
                        filters.add( new TypeRowFilter( typeFilterValue, i ) );
                    }
                    catch ( Exception e ) {
                    }
                }
            }

            // All column filters must pass for a row to stay. With an empty list the AND filter
            // includes every row, which clears any earlier filtering.
            RowFilter filter = RowFilter.andFilter( filters );

            // The table's sorter must be a TableRowSorter. Setting the filter re-filters at once,
            // so getRowCount below already returns the visible count.
            TableRowSorter rowSorter = ( TableRowSorter ) tablePanel.getTable().getRowSorter();
            rowSorter.setRowFilter( filter );

            // The total comes from the cells built at construction, not from the model, so it
            // counts every row whatever the filter.
            int _rows = this.cells.length;
            int _visibleRows = tablePanel.getTable().getRowCount();

            // When some rows are hidden the label says so, for example "12 / 40 items". Otherwise
            // it shows the plain count.
            if ( ( _rows > 0 ) && ( _visibleRows != _rows ) ) {
                // The "items" word comes from the dictionary term "label.items".
                tablePanel.getItemCountLabel().setText( _visibleRows
                        + " / "
                        + _rows + " " + AppContext.dictionary.getTerm( "label.items" ) );
            }
            else {
                // All rows visible, or an empty table, falls back to the table panel's own count
                // label.
                tablePanel.showItemCount();
            }
        }
    }


    /**
     * Passes the three column ids straight to the table panel and returns its table unchanged; the
     * grouping logic lives there.
     */
    public Hashtable getCountsBy3( short byColumnID1,
                                   short byColumnID2,
                                   short byColumnID3 )
    {
        return tablePanel.getCountsBy3( byColumnID1, byColumnID2, byColumnID3 );
    }


    /**
     * Two-column form of the same pass-through.
     */
    public Hashtable getCountsBy2( short byColumnID1,
                                   short byColumnID2 )
    {
        return tablePanel.getCountsBy2( byColumnID1, byColumnID2 );
    }


    /**
     * Pass-through to the table panel's totals by one column grouped on another.
     */
    public Hashtable getTotalsBy2( short byColumnID1,
                                   short groupByColumnID1 )
    {
        return tablePanel.getTotalsBy2( byColumnID1, groupByColumnID1 );
    }


    /**
     * Four-column form of the count pass-through.
     */
    public Hashtable getCountsBy4( short byColumnID1,
                                   short byColumnID2,
                                   short byColumnID3,
                                   short byColumnID4 )
    {
        return tablePanel.getCountsBy4( byColumnID1, byColumnID2, byColumnID3, byColumnID4 );
    }


    /**
     * Pass-through that summarises summaryColumnID grouped by byColumnID in the table panel.
     */
    public Hashtable getSummary( short byColumnID,
                                 short summaryColumnID )
    {
        return tablePanel.getSummary( byColumnID, summaryColumnID );
    }


    /**
     * Three-id form of the totals pass-through.
     */
    public Hashtable getTotalsBy3( short byColumnID1,
                                   short groupByColumnID1,
                                   short groupByColumnID2 )
    {
        return tablePanel.getTotalsBy3( byColumnID1, groupByColumnID1, groupByColumnID2 );
    }


    /**
     * Returns the single TablePanel built in the constructor, so callers act on the live table
     * shown here.
     */
    public TablePanel getTablePanel()
    {
        return tablePanel;
    }
}
