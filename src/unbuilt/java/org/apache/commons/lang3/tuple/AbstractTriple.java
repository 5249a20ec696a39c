/*
 * Gives three-element tuples ordering, equality, hashing and text through the three abstract
 * getters. compareTo casts its argument and orders by left, then middle, then right using
 * CompareToBuilder. equals compares the elements null-safely against any AbstractTriple, and
 * toString prints "(left,middle,right)".
 */
package org.apache.commons.lang3.tuple;

import java.io.Serializable;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;

public abstract class AbstractTriple<L, M, R> implements Serializable, Comparable {
    @Override
    public int compareTo(Object obj) {
        return compare((AbstractTriple) obj);
    }

    public int compare(AbstractTriple<L, M, R> abstractTriple) {
        return new CompareToBuilder().append(getLeft(), abstractTriple.getLeft()).append(getMiddle(), abstractTriple.getMiddle()).append(getRight(), abstractTriple.getRight()).toComparison();
    }

    public abstract L getLeft();

    public abstract M getMiddle();

    public abstract R getRight();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AbstractTriple) {
            AbstractTriple abstractTriple = (AbstractTriple) obj;
            return ObjectUtils.equals(getLeft(), abstractTriple.getLeft()) && ObjectUtils.equals(getMiddle(), abstractTriple.getMiddle()) && ObjectUtils.equals(getRight(), abstractTriple.getRight());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int i;
        int i2;
        int i3 = 0;
        if (getLeft() == null) {
            i = 0;
        } else {
            i = getLeft().hashCode();
        }
        if (getMiddle() == null) {
            i2 = 0;
        } else {
            i2 = getMiddle().hashCode();
        }
        if (getRight() != null) {
            i3 = getRight().hashCode();
        }
        // The hash XORs the three element hashes, with null counting as 0, e.g. hashes 1, 2 and 4
        // give 7.
        return i3 ^ (i ^ i2);
    }

    @Override
    public String toString() {
        return "(" + getLeft() + "," + getMiddle() + "," + getRight() + ")";
    }
}
