/*
 * Subclasses the support-library FileProvider with no added behaviour.
 */
package com.ralvalor.safeclient.certcreation;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
