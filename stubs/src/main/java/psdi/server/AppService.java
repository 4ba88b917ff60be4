/*
 * Stand-in for the host framework's psdi.server.AppService: the service handed to every MboSet
 * (as its MboServerInterface); it leads back to the server.
 */
package psdi.server;

import psdi.mbo.MboServerInterface;

public class AppService implements MboServerInterface {

    private final MXServer server;

    public AppService(MXServer server) {
        this.server = server;
    }

    public MXServer getMXServer() {
        return server;
    }
}
