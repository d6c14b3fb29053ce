/*
 * Declares an empty class with no fields or methods.
 */
package com.solvedor.com.helper;

public class FacebookHelper {
}
