/*
 * Empty interface for the app-list model layer, with no methods declared.
 */
package com.selnodor.flashalert.model;

public interface IListAppModel {
}
