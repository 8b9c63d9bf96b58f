/*
 * Shape description whose accessors return fixed values: every edge and corner size is
 * EdgeSize.ZERO, each shape getter returns the one stored holder, and the setters do nothing.
 * equals and hashCode both use the same five properties: circular, edge-rounded, bottom and left
 * edge sizes, and shadow provider. Because of this, the two stay consistent for subclasses that
 * override those getters.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;

public class ShapeModel {

  /**
   * Built once when the class loads by a chain of ShapeBuilder calls; withCorners returns this
   * shared instance whatever its arguments.
   */
  public static final ShapeHolder DEFAULT_SHAPE = new ShapeBuilder(6).cornerSize().shapeAppearance.getShape().shapeAppearance.getTopShape().shapeAppearance.getBottomShape();
  public final ShapeHolder shape;

  public ShapeModel(ShapeHolder shape) {
    this.shape = shape;
  }

  public ShapeHolder getShape() {
    return shape;
  }

  public ShapeHolder getTopShape() {
    return shape;
  }

  public ShapeHolder getBottomShape() {
    return shape;
  }

  /**
   * The position is ignored, and every corner gets the same zero size.
   */
  public EdgeSize getCornerSize(int position) {
    return EdgeSize.ZERO;
  }

  /**
   * The top, right and bottom-corner sizes all delegate to getBottomEdgeSize, so a subclass that
   * overrides that one method changes all four.
   */
  public EdgeSize getTopEdgeSize() {
    return getBottomEdgeSize();
  }

  public EdgeSize getLeftEdgeSize() {
    return EdgeSize.ZERO;
  }

  public EdgeSize getRightEdgeSize() {
    return getBottomEdgeSize();
  }

  public EdgeSize getBottomEdgeSize() {
    return EdgeSize.ZERO;
  }

  public EdgeSize getBottomCornerSize() {
    return getBottomEdgeSize();
  }

  public boolean isCircular() {
    return  false;
  }

  public boolean isEdgeRounded() {
    return  false;
  }

  public ShadowProvider getShadowProvider() {
    return null;
  }

  public void clipView(View view) {}

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ShapeModel)) {
      return  false;
    }
    ShapeModel shapeModel = (ShapeModel) other;
    // Equal only when none of the five properties differs; the top and right sizes are left out
    // because in this class they come from the bottom size.
    return
             (
                            isCircular() != shapeModel.isCircular()
                            || isEdgeRounded() != shapeModel.isEdgeRounded()
                            || !ShapeUtils.equal(getBottomEdgeSize(), shapeModel.getBottomEdgeSize())
                            || !ShapeUtils.equal(getLeftEdgeSize(), shapeModel.getLeftEdgeSize())
                            || !ShapeUtils.equal(getShadowProvider(), shapeModel.getShadowProvider())
            )
            ? false
            : true;
  }

  @Override
  public int hashCode() {
    return ShapeUtils.hash(
            isCircular(),
            isEdgeRounded(),
            getBottomEdgeSize(),
            getLeftEdgeSize(),
            getShadowProvider());
  }

  public void setCorner(ShapeHolder shape) {
  }

  public void setEdgeSize(EdgeSize edgeSize) {}

  public void setEdgeSizes(EdgeSize[] edgeSizes) {}

  public ShapeHolder withCorners(int shapeTopLeft, int mode, int shapeBottomRightSize, int shapeBottomLeftSize) {
         return DEFAULT_SHAPE;
  }

}
