package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.entitymeta.EntityMetadata;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.gui.xuml.TextComponentFactoryI;
import com.jalvelio.util.gui.xuml.TextComponentI;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import org.w3c.dom.Element;

/**
 * Bean table view definition read from an entity metadata XML element.
 */
public class BeanTableDef implements TextComponentFactoryI {

  /** Expected value for {@code entity} attribute of {@link EntityMetadata}. */
  public static String METADATA_TYPE_NAME = "BeanTableDef";

  /**
   * Tag of the column definition elements. getColumns matches every element with this tag anywhere
   * below the root, in document order, not only direct children.
   */
  public static String COL_TAG_NAME = "Col";

  /** Used column def version. */
  private final String version;

  /**
   * {@link BackupTreeNode#getDataType()} of the nodes using this definition.
   */
  private final String dataType;

  /**
   * {@link BackupTreeNode#getName()} of the nodes using this definition.
   */
  private final String name;

  /** Element containing column defs. */
  private final Element root;

  /**
   * Constructor.
   *
   * @param rootElement root XML element describing bean table. Must not be
   *          {@code null}.
   */
  public BeanTableDef(Element rootElement) {

    if (rootElement == null) {
      throw new ArgumentNullException("rootElement");
    }

    this.root = rootElement;
    // Only name is validated below, so version and data-type may be absent from the element
    // without an error.
    this.version = rootElement.getAttribute("version");
    this.dataType = rootElement.getAttribute("data-type");
    this.name = rootElement.getAttribute("name");

    // Name is required because it also becomes the table name, content type and title of the
    // created component.
    if ((name == null) || name.length() == 0) {
      throw new IllegalArgumentException("name attribute are missing");
    }
  }

  /**
   * Returns a definition version.
   */
  public String getVersion() {
    return version;
  }

  /**
   * {@link BackupTreeNode#getDataType()} of the nodes using this definition.
   */
  public String getDataType() {
    return dataType;
  }

  /**
   * {@link BackupTreeNode#getName()} of the nodes using this definition.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns all column definitions in this definition.
   */
  public Iterable<BeanTableDefColumn> getColumns() {
    // Each call builds new column objects. A Col element without a name attribute makes the
    // BeanTableDefColumn constructor throw IllegalArgumentException.
    return Itq.from(root.getElementsByTagName(COL_TAG_NAME)).cast(Element.class)
        .select(new Transform<Element, BeanTableDefColumn>() {
          @Override
          public BeanTableDefColumn transform(Element el) {
            return new BeanTableDefColumn(el.getAttribute("name"),
                el.getAttribute("caption"), el.getAttribute("type"),
                el.getAttribute("visible"), el.getAttribute("width"),
                el.getAttribute("fixed"), el.getAttribute("align"));
          }
        });
  }

  /**
   * Loads view definition from an {@link EntityMetadata} XML file.
   */
  public static BeanTableDef loadFromEntityMetaData(File file)
      throws IOException, ParseException {
    // The domain content element goes straight to the constructor, so a null element raises
    // ArgumentNullException there.
    Element root = EntityMetadata.loadFromXml(file).getDomainContent();
    return new BeanTableDef(root);
  }

  /**
   * Loads view definition from {@link EntityMetadata} XML.
   */
  public static BeanTableDef loadFromEntityMetaData(String xmlDef)
      throws ParseException {
    Element root = EntityMetadata.loadFromXml(xmlDef).getDomainContent();
    return new BeanTableDef(root);
  }

  @Override
  public TextComponentI createComponent() throws Exception {
    // The table is named after this definition, and its columns come from a CSVTableDef built over
    // this same definition.
    CsvTable<Object> result = new CsvTable<Object>(name);
    CsvTableModel<Object> model = new CsvTableModel<Object>();
    model.setCSVColumnModel(new CSVTableDef(this));
    result.setModel(model);
    return result;
  }

  /**
   * Content type and title are both the definition name.
   */
  @Override
  public String getContentType() {
    return this.name;
  }

  @Override
  public String getTitle() {
    return this.name;
  }
}
