/*
 * DBFlow database holder whose constructor registers the cert database definition with itself.
 */
package com.raizlabs.android.dbflow.config;

public final class cert_creationGeneratedDatabaseHolder extends DatabaseHolder {
  public cert_creationGeneratedDatabaseHolder() {
    new CertConfigDataBasecertDataBase_Database(this);
  }
}
