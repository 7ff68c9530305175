/*
 * Swaps the arguments to Boolean.compare, so true sorts before false and equal flags compare as 0.
 */
package com.tordeza.callerflashlight;

import java.util.Comparator;

/**
 * Puts selected apps first.
 */
public class SortByCheck implements Comparator<Model> {
    @Override
    public int compare(Model a, Model b) {
        return Boolean.compare(b.isSelected(), a.isSelected());
    }
}
