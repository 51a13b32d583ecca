/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: a SOAP request, its
 * method name, namespace and properties in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // Unlike ksoap2, which keeps the value object, this stub stores its text at once, so null
        // becomes "null".
        properties.add(new String[] {name, String.valueOf(value)});
        return this;
    }
}
