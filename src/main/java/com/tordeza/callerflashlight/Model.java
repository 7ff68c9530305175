/*
 * Mutable holder for one app row: the name is fixed at construction, while package, icon and
 * selection are set afterwards and read by the list and its sorters.
 */
package com.tordeza.callerflashlight;

import android.graphics.drawable.Drawable;

/**
 * One launchable app in the list: its name, package, icon and whether it is selected.
 */
public class Model {
    private String name;
    private String packageName;
    private Drawable icon;
    private boolean selected;

    /**
     * Package and icon start null and selection false until their setters run.
     */
    public Model(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
