/*
 * Declares an empty class with no fields or methods.
 */
package com.mivivio.mark.model.manager;

public class DataManager {
}
