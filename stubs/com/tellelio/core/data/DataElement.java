package com.tellelio.core.data;

/**
 * Stand-in for the platform's data element: anything that a DataMap holds by name.
 */
public interface DataElement {

	String getName();
}
