/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.UDFIndicator: the
   value type of an indicator user-defined field. The project names the type only, no value. */
package com.primavera.integration.client.bo.enm;

public enum UDFIndicator {
}
