/*
 * Declares mAdsPrefrence, an empty class with no fields or methods.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

public class mAdsPrefrence {}
