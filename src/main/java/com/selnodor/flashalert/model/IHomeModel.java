/*
 * Empty interface for the home screen's model layer; it declares no methods.
 */
package com.selnodor.flashalert.model;

public interface IHomeModel {
}
