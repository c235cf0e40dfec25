/*
 * Checked exception that carries only a message describing a configuration problem.
 */
package com.ibm.configuration;

public class ConfigurationException extends Exception {
    public ConfigurationException(String s) {
        super(s);
    }
}
