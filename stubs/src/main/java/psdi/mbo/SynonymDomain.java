/*
 * Stand-in for the host framework's psdi.mbo.SynonymDomain: field class of an attribute with a
 * synonym domain (MAXATTRIBUTE.DOMAINID); validate refuses a value that is not one of the
 * domain's external values.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SynonymDomain extends MboValueAdapter {

    public SynonymDomain(MboValue mboValue) {
        super(mboValue);
    }

    public void validate() throws MXException, RemoteException {
        MboValue v = getMboValue();
        String domain = v.attr.domain;
        if (domain == null || v.isNull())
            return;
        if (getTranslator().notInDomain(domain, v.getString()))
            throw new MXApplicationException("system", "notvalid", new Object[] { v.getName(), v.getString() });
    }
}
