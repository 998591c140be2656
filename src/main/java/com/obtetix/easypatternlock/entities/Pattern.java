/*
 * Holds two int values, typeShape and shape, together as one pattern setting. Both can be read and
 * replaced through plain accessors, and no range checks are made.
 */
package com.obtetix.easypatternlock.entities;

public class Pattern {
    private int typeShape;
    private int shape;

    public Pattern(int typeShape, int shape) {
        this.typeShape = typeShape;
        this.shape = shape;
    }

    public void setTypeShape(int typeShape) {
        this.typeShape = typeShape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getTypeShape() {
        return typeShape;
    }

    public int getShape() {
        return shape;
    }
}
