/*
 * Declares an empty public class named service, with no fields or methods.
 */
package com.solretec.common.web;

public class service {
}
