package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.Alignment;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

/**
 * Bean table column description to support {@link CSVTableDef}.
 *
 */
public class BeanTableDefColumn {

  /** Default csv column type. */
  public static String DEFAULT_TYPE = "text";

  /** Default column width. */
  public static String DEFAULT_WIDTH = "auto";

  /** Column name. */
  private final String name;

  /** Column type. */
  private final String type;

  /** Text alignment in the column. */
  private final Alignment alignment;

  /** Column width. */
  private final String width;

  /** {@code true} if width is fixed. */
  private final boolean fixedWidth;

  /** {@code true} if column is visible. */
  private final boolean visible;

  /** Column caption. Shown in the column header. */
  private final String caption;

  /**
   * Takes raw attribute strings. A null or empty value falls back as follows: caption to name,
   * type to "text", visible to true and width to "auto". Only name is mandatory.
   */
  public BeanTableDefColumn(String name, String caption, String type,
      String visible, String width, String fixedWidth, String alignment) {

    if ((name == null) || (name.length() == 0)) {
      throw new IllegalArgumentException(
          "Error with column: name must be specified");
    }

    this.name = name;
    this.caption = ((caption == null) || (caption.length() == 0))
        ? name
        : caption;
    this.type = ((type == null) || (type.length() == 0))
        ? DEFAULT_TYPE
        : type;
    // Visible is tested with hasText rather than the null or empty check used for the other
    // attributes. It defaults to true only when no text is given.
    this.visible = StringUtils.hasText(visible)
        ? Cast.toBoolean(visible)
        : true;
    this.width = ((width == null) || (width.length() == 0))
        ? DEFAULT_WIDTH
        : width;
    // Fixed width has no explicit default here. A missing value is passed as-is to Cast.toBoolean.
    this.fixedWidth = Cast.toBoolean(fixedWidth);
    // Alignment.getInstance decides the result for a missing or unknown align value.
    this.alignment = Alignment.getInstance(alignment);
  }

  /** Column name. */
  public String getName() {
    return this.name;
  }

  /** Column type. */
  public String getType() {
    return this.type;
  }

  /** {@code true} if column is visible. */
  public boolean isVisible() {
    return this.visible;
  }

  /** Column width. */
  public String getWidth() {
    return this.width;
  }

  /** {@code true} if width is fixed. */
  public boolean isWidthFixed() {
    return this.fixedWidth;
  }

  /** Column caption. Shown in the column header. */
  public String getCaption() {
    return this.caption;
  }

  /** Text alignment in the column. */
  public Alignment getAlignment() {
    return this.alignment;
  }
}
