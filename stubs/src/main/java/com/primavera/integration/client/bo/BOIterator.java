/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.BOIterator: the objects a
   load found, in order. */
package com.primavera.integration.client.bo;

import com.primavera.ServerException;
import com.primavera.integration.network.NetworkException;
import java.lang.reflect.Array;
import java.util.List;

public class BOIterator {
    private final Class<?> type;
    private final List<BusinessObject> objects;
    private int next;

    BOIterator(Class<?> type, List<BusinessObject> objects) {
        this.type = type;
        this.objects = objects;
    }

    public boolean hasNext() throws BusinessObjectException, ServerException, NetworkException {
        return next < objects.size();
    }

    public BusinessObject next() throws BusinessObjectException, ServerException, NetworkException {
        if (next >= objects.size())
            throw new BusinessObjectException("No more objects.");
        return objects.get(next++);
    }

    public int getCount() throws BusinessObjectException, ServerException, NetworkException {
        return objects.size();
    }

    /** All objects, in an array of their own class. */
    public BusinessObject[] getAll() throws BusinessObjectException, ServerException, NetworkException {
        return objects.toArray((BusinessObject[]) Array.newInstance(type, 0));
    }
}
