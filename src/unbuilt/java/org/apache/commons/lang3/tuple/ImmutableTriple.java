/*
 * Stores the three elements in public final fields set once by the constructor, and the getters
 * return them for the base class's comparison, equality and hashing.
 */
package org.apache.commons.lang3.tuple;

public final class ImmutableTriple<L, M, R> extends AbstractTriple<L, M, R> {
    public final L left;
    public final M middle;
    public final R right;

    public ImmutableTriple(L l, M m, R r) {
        this.left = l;
        this.middle = m;
        this.right = r;
    }

    @Override
    public L getLeft() {
        return this.left;
    }

    @Override
    public M getMiddle() {
        return this.middle;
    }

    @Override
    public R getRight() {
        return this.right;
    }
}
