/* Stand-in for the scheduler client API's com.primavera.integration.common.DatabaseInstance: one
   database the server offers (id and name), as listed in the stand-in's data file. */
package com.primavera.integration.common;

public class DatabaseInstance {
    private final String databaseId;
    private final String databaseName;

    public DatabaseInstance(String databaseId, String databaseName) {
        this.databaseId = databaseId;
        this.databaseName = databaseName;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
