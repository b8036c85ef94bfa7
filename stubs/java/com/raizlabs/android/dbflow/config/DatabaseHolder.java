/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/** The generated holder registers each database per table and per name. */
public abstract class DatabaseHolder {
    final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    final Map<String, DatabaseDefinition> databaseNameMap = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
        databaseNameMap.put(databaseDefinition.getDatabaseName(), databaseDefinition);
    }
}
