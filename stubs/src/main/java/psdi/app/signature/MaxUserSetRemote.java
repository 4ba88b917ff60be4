/* Stand-in for the host framework's psdi.app.signature.MaxUserSetRemote: remote view of a set of user records */
package psdi.app.signature;

public interface MaxUserSetRemote extends psdi.mbo.MboSetRemote
{
}
