/*
 * Compares names with compareToIgnoreCase, so "beta" sorts between "Alpha" and "Zeta"; both names
 * must be non-null.
 */
package com.tordeza.callerflashlight;

import java.util.Comparator;

/**
 * Orders apps by name, ignoring case.
 */
public class SortByString implements Comparator<Model> {
    @Override
    public int compare(Model a, Model b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
