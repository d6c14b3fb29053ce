/*
 * Empty public class in the app package with no members.
 */
package com.solvedor.com;

public class DataBindingInfo {
}
