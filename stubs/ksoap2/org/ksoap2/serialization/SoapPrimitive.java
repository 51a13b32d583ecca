/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: a simple value read
 * from a SOAP response.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String namespace;
    final String name;
    final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
