/*
 * Declares a package-private interface whose one method, destroy, takes no arguments and returns
 * nothing.
 */
package com.ralvalor.safeclient.certcreation.adapter;

interface Unregister {
    void destroy();
}
