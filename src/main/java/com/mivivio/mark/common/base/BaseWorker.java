/*
 * Empty class with no fields or methods.
 */
package com.mivivio.mark.common.base;

public class BaseWorker {

}
