/*
 * Stand-in for the host framework's psdi.mbo.MboServerInterface: the service a set is built with
 * (the stand-in hands every set the server's AppService).
 */
package psdi.mbo;

public interface MboServerInterface {
}
