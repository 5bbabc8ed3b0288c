/*
 * Empty class with no fields or methods.
 */
package com.braletia.smssdk;

public class Test {
}
