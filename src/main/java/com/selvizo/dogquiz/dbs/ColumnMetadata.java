package com.selvizo.dogquiz.dbs;

/**
 * Utility interface that makes it easier to create tables and projections on-the-fly and keep them
 * type-safe and up-to-date with their columns. It is designed so that classes implement this
 * interface as an enumeration.
 */
public interface ColumnMetadata {

    /**
     * Returns the ordinal index for the {@link Enum} that implements this interface.
     */
    int getIndex();

    /**
     * Returns the name of the column to which this enum refers.
     */
    String getName();
}
