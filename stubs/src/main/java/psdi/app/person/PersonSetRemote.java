/* Stand-in for the host framework's psdi.app.person.PersonSetRemote: remote view of a set of person records */
package psdi.app.person;

public interface PersonSetRemote extends psdi.mbo.MboSetRemote
{
}
