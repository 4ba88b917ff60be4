/* Stand-in for the host framework's psdi.app.person.PersonRemote: remote view of a person record */
package psdi.app.person;

public interface PersonRemote extends psdi.mbo.MboRemote
{
}
