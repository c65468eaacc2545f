// Stand-in for the maker's document library: turns one document model into another.
package com.beldetia.noam.connector;

public interface Inverter<S, T> {
    T invert(S source);
}
