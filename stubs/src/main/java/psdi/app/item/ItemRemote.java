/* Stand-in for the host framework's psdi.app.item.ItemRemote: remote view of an item record */
package psdi.app.item;

public interface ItemRemote extends psdi.mbo.MboRemote
{
}
