/*
 * Stand-in for the host client's SDK class com.ibm.jac.JACException, which no
 * registry serves (see README.md).
 */
package com.ibm.jac;

public class JACException extends Exception {
}
