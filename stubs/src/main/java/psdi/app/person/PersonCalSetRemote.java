/* Stand-in for the host framework's psdi.app.person.PersonCalSetRemote: remote view of a set of person calendar records */
package psdi.app.person;

public interface PersonCalSetRemote extends psdi.mbo.MboSetRemote
{
}
