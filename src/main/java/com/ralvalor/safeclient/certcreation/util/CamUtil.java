/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.ralvalor.safeclient.certcreation.util;

public class CamUtil {
}
