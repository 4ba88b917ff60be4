/* Stand-in for the host framework's psdi.app.person.PersonCalRemote: remote view of a person calendar record */
package psdi.app.person;

public interface PersonCalRemote extends psdi.mbo.MboRemote
{
}
