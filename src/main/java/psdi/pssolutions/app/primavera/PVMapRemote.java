/*
 * Remote interface for the mapping row; declares nothing beyond MboRemote.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboRemote;

public interface PVMapRemote extends MboRemote

{
	 
	
}
