/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> tables = new HashMap<>();
    private static final Map<String, DatabaseDefinition> names = new HashMap<>();

    /** Loads the registered database holders; databases open on first use. */
    public static synchronized void init(FlowConfig flowConfig) {
        for (DatabaseDefinition definition : names.values()) {
            definition.close();
        }
        config = flowConfig;
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.databaseHolders) {
            DatabaseHolder holder;
            try {
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load " + holderClass, e);
            }
            tables.putAll(holder.databaseDefinitionMap);
            names.putAll(holder.databaseNameMap);
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("You must call FlowManager.init() first");
        }
        return config.context;
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition definition = names.get(databaseName);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseName + " is not registered");
        }
        return definition;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = tables.get(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table.getName() + " has no registered database");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        // Returns null when the table's database has no adapter for it, whereas DBFlow throws
        // instead.
        return getDatabaseForTable(table).modelAdapters.get(table);
    }
}
