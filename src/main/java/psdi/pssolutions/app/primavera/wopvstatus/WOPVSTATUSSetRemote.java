package psdi.pssolutions.app.primavera.wopvstatus;

import psdi.mbo.MboSetRemote;

public interface WOPVSTATUSSetRemote extends MboSetRemote
{
}
