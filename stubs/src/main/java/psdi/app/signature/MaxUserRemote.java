/* Stand-in for the host framework's psdi.app.signature.MaxUserRemote: remote view of a user record */
package psdi.app.signature;

public interface MaxUserRemote extends psdi.mbo.MboRemote
{
}
